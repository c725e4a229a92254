/*
 * Handles the text typed into the class-code dialog: blank text, text that is not valid Base64, or
 * a decoded code that FileUtils rejects all end in the same "enter a correct code" toast. A valid
 * code shows a loading dialog and starts the activity's loading thread, which posts the new code
 * to the subject's update_notice_code endpoint along with the stored table id, the user id and the
 * previous code.
 */
package app.listeners;

import android.util.Base64;
import android.widget.Toast;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.eventListActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.UnsupportedEncodingException;

public class ClassCodeInputListener implements MaterialDialog.InputCallback {
    public final EventCodeClickListener owner;

    public ClassCodeInputListener(EventCodeClickListener eventCodeClickListener) {
        owner = eventCodeClickListener;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        boolean check = false;
        if (FileUtils.isBlank(input.toString().trim())){
            check = true;
        }
        else {
            // Starts as an empty array so data is never null if the UTF-8 conversion throws.
            byte[] data = new byte[0];
            try {
                data = input.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The entered code is Base64 encoded
            try {
                data = Base64.decode(data, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                check = true;
            }

            // Decoded bytes are turned into text with the platform default charset.
            String classCode = new String(data);
            if (check || FileUtils.isInvalidCode(classCode)){
                check = true;
            }
            else {
                eventListActivity.setLoadingDialog(owner.activity, LoadingDialog.showLoadingDialog(owner.activity, null, true, null));

                // Falls back to "0" when no main server id has been stored.
                String currentServerId = app.prefs.getString("main_server_id", "0");
                String targetURL = "https://www.notes-server.example/subjects/" + eventListActivity.getServerId(owner.activity) + "/update_notice_code";
                String body = "table_id=" + currentServerId + "&notice_subject_id=" + classCode +
                        "&user_id=" + app.userId  + "&prev_notice_subject_id=" + eventListActivity.getNoticeSubjectId(owner.activity);
                eventListActivity.setHttpThread(owner.activity, owner.activity.new loadingThread(targetURL, body, 5));
                eventListActivity.getHttpThread(owner.activity).start();
            }
        }

        if (check) {
            FileUtils.showToast(owner.activity, owner.activity.getString(R.string.InputCorrectCode), Toast.LENGTH_SHORT);
        }
    }
}
