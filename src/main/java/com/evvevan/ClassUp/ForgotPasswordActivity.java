/*
 * Password reset screen, built on the same gradient background and request pattern as the first
 * sign-up step. sendBtnPressed checks the email format, shows the spinner and starts a
 * PasswordResetThread that performs one GET. The thread hands a flag and the body to
 * PasswordResetHandler, which was built with the activity on the main thread. The handler restores
 * the button, shows a success or failure toast from the JSON "success" field and closes the
 * screen; only request and parse errors keep it open.
 */
package com.evvevan.ClassUp;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import app.listeners.BaseActivity;
import app.listeners.ForgotPasswordEditorActionListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {
    public View backView;
    public EditText etEmail;
    public Button sendBtn;
    public ProgressBar progress;

    public PasswordResetThread sendThread;
    public PasswordResetHandler sendHandler = new PasswordResetHandler(this);

    /**
     * True when the whole address fails the pattern, so "name@mail" is rejected for lacking a dot
     * in its domain.
     */
    public boolean isInvalidEmail(String email) {
        String regex = "^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return !m.matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forget_password);
        ButterKnife.bind(this);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { ClassUpApplication.fallbackColors[65], ClassUpApplication.highlightColors[65] });
        gd.setCornerRadius(0f);

        backView.setBackgroundDrawable(gd);

        etEmail.setOnEditorActionListener(new ForgotPasswordEditorActionListener(this));
    }

    public void backBtnPressed(View view) {
        finish();
    }

    public void sendBtnPressed(View view) {
        String email = etEmail.getText().toString();

        // A bad format only shows a toast; no request is sent.
        if (isInvalidEmail(email)) {
            Toast.makeText(this, getString(R.string.EmailCheck), Toast.LENGTH_SHORT).show();
        } else {
            progress.setVisibility(View.VISIBLE);
            sendBtn.setText("");
            String encodedEmail;
            try {
                encodedEmail = URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodedEmail = email;
            }
            // isMobile and encrypt_type go with every request as fixed values after the encoded
            // email.
            String url = "https://www.app-service.example/sessions/search_pass?email=" + encodedEmail+"&isMobile=1&encrypt_type=1";
            sendThread = new PasswordResetThread(url);
            sendThread.start();
        }
    }

    static class PasswordResetHandler extends Handler {
        public String response;
        public ForgotPasswordActivity activity;

        public PasswordResetHandler(ForgotPasswordActivity a) {
            activity = a;
        }

        @Override
        public void handleMessage(Message msg) {
            // Spinner and button label are restored before the result is checked, so they reset on
            // every outcome.
            response = (String) msg.obj;
            activity.progress.setVisibility(View.GONE);
            activity.sendBtn.setText(activity.getString(R.string.ForgotPassword_Send));
            if (msg.arg1 == 1) {
                Toast.makeText(activity, activity.getString(R.string.serviceerr)+"", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    String isGood = json.getString("success");
                    String message;
                    // Only the exact string Good counts as success; a missing key throws
                    // JSONException, and any other value shows the failure text. Both outcomes
                    // finish the activity.
                    if ("Good".equals(isGood)) {
                        message = activity.getString(R.string.ForgotPassword_Success);
                    } else {
                        message = activity.getString(R.string.ForgotPassword_Fail);
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.serviceerr)+"", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same single GET as the sign-up check: 1000 ms connect timeout, body read only on HTTP 200,
     * and errorFlag 1 on any exception or missing body.
     */
    class PasswordResetThread extends Thread {
        public int errorFlag;
        public String url, responseBody;

        public PasswordResetThread(String u) {
            url = u;
            responseBody = null;
            errorFlag = 0;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            BufferedReader in = null;
            StringBuilder response = new StringBuilder();

            try {
                // Process-wide system property, not a per-connection setting.
                System.setProperty("http.keepAlive", "false");
                URL requestUrl = new URL(url);
                conn = (HttpURLConnection) requestUrl.openConnection();

                if (conn != null) {
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        in = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));

                        while (true) {
                            String line = in.readLine();
                            if (line == null) {
                                break;
                            }
                            response.append(line + "\n");
                        }
                        in.close();
                        responseBody = response.toString();
                    }
                    conn.disconnect();
                }
            } catch (Exception e) {
                errorFlag = 1;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Non-200 replies leave the body null and so report as errors too.
            if (responseBody == null) {
                errorFlag = 1;
            }

            // Queued to sendHandler, which handles it on the main thread.
            Message msg = new Message();
            msg.arg1 = errorFlag;
            msg.obj = responseBody;
            sendHandler.sendMessage(msg);
        }
    }
}
