/*
 * Lets the user change the stored email after a format check, a confirm dialog and a server check.
 * okBtnPressed tests the text and opens a dialog offering the address or Cancel, whose choice goes
 * to ChangeEmailOptionListener. EmailCheckThread sends an HTTP GET off the main thread and posts
 * the body with an error flag to ResponseHandler, which parses the JSON error code and either
 * shows a message or saves the email and closes the screen. The static accessors let other classes
 * read the entered email and hold the running check thread.
 */
package com.evvevan.ClassUp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import app.listeners.BaseActivity;
import app.listeners.ChangeEmailOptionListener;
import app.listeners.ImeDoneEditorListener;
import app.listeners.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailActivity extends BaseActivity {

    /**
     * Set by okBtnPressed and read back through getEmail when the change is saved.
     */
    public String email;

    /**
     * Built with the no-argument Handler constructor as the activity is constructed, so messages
     * are handled on the looper of that thread.
     */
    static class ResponseHandler extends Handler {
        public final ChangeEmailActivity activity;
        public String response;

        public ResponseHandler(ChangeEmailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            ClassUpApplication application = ClassUpApplication.getInstance();
            ChangeEmailActivity activity = this.activity;
            this.response = (String) msg.obj;
            // arg1 is 1 when the request threw or returned no body; the form comes back with a
            // service error.
            if (msg.arg1 == 1) {
                activity.progress.setVisibility(View.GONE);
                activity.subLayout.setVisibility(View.VISIBLE);
                AppUtils.showToast(activity, new StringBuilder().append(activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
            } else {
                try {
                    JSONObject obj = new JSONObject(response);
                    int errorcode = ((Integer) obj.get("error")).intValue();
                    // Codes 2 and 0 show the DuplicateEmail message over the bottom layout, 1
                    // saves, and any other code is a service error.
                    if (errorcode == 2 || errorcode == 0) {
                        activity.progress.setVisibility(View.GONE);
                        activity.bottomLayout.setVisibility(View.VISIBLE);
                        AppUtils.showToast(activity, new StringBuilder().append(activity.getString(R.string.DuplicateEmail)), Toast.LENGTH_SHORT);
                    } else if (errorcode == 1) {
                        // On success the email is saved, the facebook and google flags are
                        // cleared, and a Facebook login also gets isUseOwnProfile 1 and profileId
                        // "0".
                        application.prefsEditor.putString("email", ChangeEmailActivity.getEmail(activity));
                        if (!application.isFacebookLogin) {
                            application.prefs.getBoolean("google", false);
                        }
                        application.prefsEditor.putString("facebook", "NO");
                        application.prefsEditor.putBoolean("google", false);
                        if (application.isFacebookLogin) {
                            application.prefsEditor.putInt("isUseOwnProfile", 1);
                            application.prefsEditor.putString("profileId", "0");
                            application.profileId = "0";
                            application.useOwnProfile = 1;
                        }
                        // commit writes synchronously, so the values are stored before the
                        // in-memory login flag changes and the activity finishes.
                        application.prefsEditor.commit();
                        application.isFacebookLogin = false;
                        ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.etEmail.getWindowToken(), 0);
                        activity.finish();
                    } else {
                        activity.progress.setVisibility(View.GONE);
                        activity.subLayout.setVisibility(View.VISIBLE);
                        AppUtils.showToast(activity, new StringBuilder().append(activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.progress.setVisibility(View.GONE);
                    activity.subLayout.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, new StringBuilder().append(activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Inner class so it can reach responseHandler; each run ends by sending one message.
     */
    public class EmailCheckThread extends Thread {
        public String response = null;
        public int errorCode = 0;
        public String url;

        public EmailCheckThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            BufferedReader br = null;
            HttpURLConnection conn = null;
            StringBuilder sb = new StringBuilder();
            try {
                // This property is process-wide, so keep-alive is off for every later connection
                // too.
                System.setProperty("http.keepAlive", "false");
                conn = (HttpURLConnection) new URL(this.url).openConnection();
                if (conn != null) {
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);
                    // Any status other than 200 leaves response null, and the check below turns
                    // that into errorCode 1.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while (true) {
                            String line = br.readLine();
                            if (line == null) {
                                break;
                            }
                            // Each line gets its newline back, so the body ends with one.
                            sb.append(line + "\n");
                        }
                        br.close();
                        this.response = sb.toString();
                    }
                    conn.disconnect();
                }
            } catch (Exception e) {
                this.errorCode = 1;
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e2) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (this.response == null) {
                this.errorCode = 1;
            }
            Message message = new Message();
            // arg1 carries the error flag and obj the body, which is null whenever no body was
            // read.
            message.arg1 = this.errorCode;
            message.obj = this.response;
            ChangeEmailActivity.this.responseHandler.sendMessage(message);
        }
    }

    public EditText etEmail;

    public ProgressBar progress;

    public RelativeLayout bottomLayout;

    public RelativeLayout subLayout;
    public EmailCheckThread checkThread;
    /**
     * Created with the activity so it exists before any check thread can post to it.
     */
    public ResponseHandler responseHandler = new ResponseHandler(this);

    public void backBtnPressed(View v) {
        finish();
    }

    public void okBtnPressed(android.view.View view) {
        email = etEmail.getText().toString();

        // Only a matching address opens the confirm dialog; anything else shows the EmailCheck
        // toast.
        if (isInvalidEmail(email)) {
            AppUtils.showToast(this, new StringBuilder().append(this.getString(R.string.EmailCheck)), Toast.LENGTH_SHORT);
        } else {
            showEmailConfirmDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_email);
        ButterKnife.bind(this);
        ClassUpApplication application = ClassUpApplication.getInstance();

        etEmail.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Prefills the saved email, leaving the field empty if none is stored.
        etEmail.append(application.prefs.getString("email", ""));
        etEmail.setOnEditorActionListener(new ImeDoneEditorListener(this));
    }

    public void showEmailConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        // Item 0 is the entered address and item 1 is Cancel.
        builder.items(new CharSequence[] { email, getString(R.string.Cancel) });
        builder.itemsCallback(new ChangeEmailOptionListener(this));
        builder.show();
    }

    public boolean isInvalidEmail(String address) {
        return !Pattern.compile("^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$").matcher(address).matches();
    }

    public static String getEmail(ChangeEmailActivity activity) {
        return activity.email;
    }

    public static EmailCheckThread getCheckThread(ChangeEmailActivity activity) {
        return activity.checkThread;
    }

    /**
     * Stores the thread and returns the same one.
     */
    public static EmailCheckThread setCheckThread(ChangeEmailActivity activity, EmailCheckThread checkThread) {
        activity.checkThread = checkThread;
        return checkThread;
    }
}
