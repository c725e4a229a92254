package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;

public class SyncNowClickListener implements View.OnClickListener {

    public final TimetableFragment fragment;

    public SyncNowClickListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Each tap builds and shows a new SyncNow prompt with Ok and Cancel labels. Both dialog
        // listeners are handed this click listener.
        e.a.a.h_2.a_2 dialogBuilder = new e.a.a.h_2.a_2(
            TimetableFragment.getClassUpActivity(fragment));

        dialogBuilder.a(fragment.a(R.string.SyncNow));
        dialogBuilder.m = fragment.a(R.string.Ok);
        dialogBuilder.o = fragment.a(R.string.Cancel);
        dialogBuilder.x = new ConfirmDialogListener(this);
        dialogBuilder.y = new DismissClickListener3(this);
        dialogBuilder.b();
    }
}
