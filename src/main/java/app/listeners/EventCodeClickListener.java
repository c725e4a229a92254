/*
 * On click, shows a two-item list dialog for the event list's notice code. The first item copies
 * the stored Base64 code to the clipboard and confirms with a toast. The second item closes the
 * list and opens an input dialog, whose entered code is handled by a ClassCodeInputListener.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.eventListActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class EventCodeClickListener implements View.OnClickListener {
    public final eventListActivity activity;

    public EventCodeClickListener(eventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        // Item order matters: the callback below treats position 0 as copy and any other position
        // as entering another code.
        builder.items(new CharSequence[]{activity.getString(R.string.CopyCode),
                activity.getString(R.string.AnotherCode)});
        // Inside this lambda, this is the enclosing listener, and that instance is what
        // ClassCodeInputListener receives.
        builder.itemsCallback((dialog, itemView, position, text) -> {
                    if (position == 0) { // copy
                        // getSystemService may return null, hence the check before setting the
                        // clip; the dialog still closes and the toast still shows in that case.
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The label is clip metadata only; the copied text is the code that
                        // EventShareCallback saved on the activity.
                        ClipData clip = ClipData.newPlainText("ClassUpNoticeCode", eventListActivity.getNoticeCodeBase64(activity));
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }

                        dialog.dismiss();
                        AppUtils.showToast(activity, new StringBuilder().append(activity.getString(R.string.CodeCopied)), Toast.LENGTH_SHORT);
                    } else { // another
                        dialog.dismiss();

                        MaterialDialog.Builder inputBuilder = new MaterialDialog.Builder(activity);
                        inputBuilder.content(activity.getString(R.string.InputCodeTitle));
                        // With allowEmptyInput false, the dialog's positive action stays disabled
                        // until something is typed; a null prefill starts the field empty.
                        inputBuilder.input(activity.getString(R.string.InputCodeHint), null, false,
                                new ClassCodeInputListener(this));

                        inputBuilder.show();
                    }
                });

        builder.show();
    }
}
