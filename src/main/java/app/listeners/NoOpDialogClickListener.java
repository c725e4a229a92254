package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.SelectBackgroundActivity;

/**
 * Dialog click handler that does nothing on click. The activity passed to its constructor is not
 * kept.
 */
public class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener(SelectBackgroundActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
