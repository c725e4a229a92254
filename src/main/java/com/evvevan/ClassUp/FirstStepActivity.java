/*
 * First sign-up screen: shows a gradient background and an agreement text whose terms and privacy
 * phrases become clickable spans, then checks the typed email. nextBtnPressed validates the
 * format, and checkEmailExists starts an EmailCheckThread that performs one HTTP GET off the main
 * thread. The thread posts a flag and the body to EmailCheckHandler, which runs on the main
 * thread. The handler restores the button, and when the server reports 0 it stores the email
 * through the application's prefsEditor and opens SecondStepActivity.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import app.listeners.BaseActivity;
import app.listeners.TermsLinkSpan;
import app.listeners.PrivacyLinkSpan;
import app.listeners.FirstStepEditorActionListener;
import app.listeners.AppUtils;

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

public class FirstStepActivity extends BaseActivity {
    public TextView agreeText;
    public EditText etEmail;
    public ProgressBar progress;
    public Button nextBtn;
    public View backView;

    /**
     * Latest check thread; each request replaces it.
     */
    public EmailCheckThread checkThread;
    /**
     * Created with the activity on the main thread, so the no-argument Handler constructor ties it
     * to the main looper and handleMessage may touch views.
     */
    public EmailCheckHandler checkHandler = new EmailCheckHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.first_step);
        ButterKnife.bind(this);

        // The background runs bottom to top between two application colors taken from the same
        // index of two shared arrays.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { ClassUpApplication.fallbackColors[65], ClassUpApplication.highlightColors[65] });
        gd.setCornerRadius(0f);

        backView.setBackgroundDrawable(gd);

        SpannableString massiveString = new SpannableString(getString(R.string.AgreeInfo));

        TermsLinkSpan termsSpan = new TermsLinkSpan(this);
        PrivacyLinkSpan privacySpan = new PrivacyLinkSpan(this);

        ClassUpApplication application = ClassUpApplication.getInstance();

        int termPlace = 0;
        int privacyPlace = 0;

        // indexOf gives -1 when the localized agreement text lacks a phrase.
        termPlace = massiveString.toString().indexOf(getString(R.string.Attributed_Terms));
        privacyPlace = massiveString.toString().indexOf(getString(R.string.Attributed_Policy));

        int termLength = getString(R.string.Attributed_Terms).length();
        int privacyLength = getString(R.string.Attributed_Policy).length();

        if (application.language == null) {
            AppUtils.loadLanguage(this);
        }

        // A -1 start makes setSpan throw IndexOutOfBoundsException, which is swallowed; both spans
        // share one try, so a missing terms phrase also leaves the privacy phrase unlinked.
        try {
            massiveString.setSpan(termsSpan, termPlace, termPlace + termLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            massiveString.setSpan(privacySpan, privacyPlace, privacyPlace + privacyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
        }

        agreeText.setText(massiveString); ;
        // LinkMovementMethod routes taps to the clickable spans; the transparent highlight hides
        // the tap color.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setHighlightColor(Color.TRANSPARENT);

        etEmail.setOnEditorActionListener(new FirstStepEditorActionListener(this));
    }

    public boolean isInvalidEmail(String email) {
        String regex = "^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return !m.matches();
    }

    public void backBtnPressed(View view) {
        finish();
    }

    public void nextBtnPressed(View view) {
        String email = etEmail.getText().toString();

        // A bad format only shows a toast; no request is made.
        if (isInvalidEmail(email)) {
            Toast.makeText(this, getString(R.string.EmailCheck)+"", Toast.LENGTH_SHORT).show();
        } else {
            checkEmailExists(email);
        }
    }

    /**
     * Shows the spinner and blanks the button text until the handler restores them, URL-encodes
     * the email into the query string and starts the check thread.
     */
    public void checkEmailExists(String email) {
        progress.setVisibility(View.VISIBLE);
        nextBtn.setText("");
        String encodedEmail;
        try {
            encodedEmail = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedEmail = email;
        }
        String url = "https://www.app-service.example/sessions/is_already_exist?email=" + encodedEmail;
        checkThread = new EmailCheckThread(url);
        checkThread.start();
    }

    static class EmailCheckHandler extends Handler {
        public String response;
        public FirstStepActivity activity;

        public EmailCheckHandler(FirstStepActivity a) {
            activity = a;
        }

        @Override
        public void handleMessage(Message msg) {
            ClassUpApplication application = ClassUpApplication.getInstance();

            response = (String) msg.obj;
            // Spinner and label are restored before the result is checked, so they reset on every
            // outcome; arg1 of 1 marks a failed request or a missing body.
            activity.progress.setVisibility(View.GONE);
            activity.nextBtn.setText(activity.getString(R.string.Next));
            if (msg.arg1 == 1) {
                Toast.makeText(activity, activity.getString(R.string.serviceerr)+"", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws JSONException when the key is absent or not convertible to an
                    // int, which leads to the service-error toast below.
                    int is_exist = json.getInt("is_exist_user");
                    // Only 0 continues: the email is saved under "email" and the next step opens
                    // while this screen stays on the back stack; any other value shows the
                    // duplicate toast.
                    if (is_exist == 0) {
                        application.prefsEditor.putString("email", activity.etEmail.getText().toString());
                        application.prefsEditor.commit();
                        Intent intent = new Intent(activity, SecondStepActivity.class);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.DuplicateEmail), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.serviceerr)+"", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches url once with GET and reports back; as an inner class it reaches checkHandler
     * through the enclosing activity.
     */
    class EmailCheckThread extends Thread {
        public int errorFlag;
        public String url, responseBody;

        public EmailCheckThread(String u) {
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
                // This is a process-wide system property, not a setting on this one connection.
                System.setProperty("http.keepAlive", "false");
                URL requestUrl = new URL(url);
                conn = (HttpURLConnection) requestUrl.openConnection();

                if (conn != null) {
                    conn.setRequestMethod("GET");
                    // Only the connect step is limited, to 1000 ms.
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);

                    int responseCode = conn.getResponseCode();
                    // Only a 200 reply yields a body; any other status leaves responseBody null,
                    // which the check below turns into an error.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        in = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));

                        while (true) {
                            String line = in.readLine();
                            if (line == null) {
                                break;
                            }
                            // Lines are rejoined with a newline each, so a non-empty body ends in
                            // one.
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
                    } catch (Exception e) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // A missing body counts as failure whether or not an exception occurred.
            if (responseBody == null) {
                errorFlag = 1;
            }

            // arg1 carries the 0 or 1 flag and obj the body; sendMessage queues it for the main
            // thread.
            Message msg = new Message();
            msg.arg1 = errorFlag;
            msg.obj = responseBody;
            checkHandler.sendMessage(msg);
        }
    }
}
