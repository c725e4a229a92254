/*
 * Click handler on a fan-letter row that asks for confirmation before deleting. The alert's OK
 * button runs FanLetterDeleteListener and its Cancel button runs DialogCancelListener. Both
 * receive this listener, so they can reach the adapter and the item. The adapter's activity
 * supplies the context and the strings.
 */
package app.listeners;

import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.fanLetterActivity;

public class DeleteAlertClickListener implements View.OnClickListener {

    public final com.evvevan.ClassUp.fanLetterActivity.LetterAdapter owner;
    public final FanLetter item;

    public DeleteAlertClickListener(com.evvevan.ClassUp.fanLetterActivity.LetterAdapter letterAdapter, FanLetter item) {
        this.owner = letterAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        // The message is wrapped in a black font tag and parsed as HTML, so the text stays dark on
        // the white background set below.
        Spanned sp = Html.fromHtml("<font color='#000000'>" + owner.activity.getString(R.string.fanLetter_DeleteAlert) + "</font >");
        builder.setMessage(sp);
        builder.setPositiveButton(owner.activity.getString(R.string.Ok), new FanLetterDeleteListener(this));
        builder.setNegativeButton(owner.activity.getString(R.string.Cancel), new DialogCancelListener(this));
        final Dialog d = builder.create();
        // The window background is set after create, when the dialog has a window, and before
        // show.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        d.show();

    }
}
