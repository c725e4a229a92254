/*
 * Obtains Cognito identity credentials for the app's own login provider by asking a backend for an
 * OpenID Connect token and identity id. refresh builds a GET query from the email, user id and
 * last identity id kept in the application's shared preferences. It retries the request when it
 * fails, parses the JSON reply, and saves both values back to preferences before passing them to
 * the base class through update. GetDataTask performs the same request and parsing off the main
 * thread and delivers its results in onPostExecute. The setters change the cached token and
 * identity id directly.
 */
package com.evvevan.ClassUp;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.auth.AWSAbstractCognitoIdentityProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token and identityId are fields inherited from the base provider; refresh, GetDataTask and the
 * setters all write them.
 */
public class ClassUpCognitoIdentityProvider extends AWSAbstractCognitoIdentityProvider {


    /**
     * Constructor.
     *
     * @param accountId  The AWS account ID.
     * @param identityPoolId   The Cognito Identity Pool ID.
     *
     */
    public ClassUpCognitoIdentityProvider(String accountId, String identityPoolId) {
        super(accountId, identityPoolId);

    }


    /**
     * Requests a new OpenID Connect token and identity id from the server,
     * retrying on failure, and stores them.
     */
    @Override
    public String refresh() {
        int COUNT = 5;
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        // A missing email key yields the empty string, which the check below leaves as it is; only
        // null or the literal text "null" causes an address to be generated.
        String email = singleton.prefs.getString("email", "");
        int user_id = singleton.prefs.getInt("user_id", 0);

        if (email == null || "null".equals(email)) {
            // The generated address is saved, so later refreshes send the same email.
            email = singleton.profileId + "@sample-service.example";
            singleton.prefsEditor.putString("email", email);
            singleton.prefsEditor.commit();
        }

        String encodedEmail = email;
        try {
            // Encoding keeps characters such as '+' and '@' from breaking the query string; for
            // example "a+b@x" becomes "a%2Bb%40x".
            encodedEmail = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available
        }

        // When no identity id has been stored yet, the literal text "null" is sent in the query.
        String iid = singleton.prefs.getString("identityId", "null");
        String addr = "https://www.sample-service.example/sessions/get_cognito?session[email]=" + encodedEmail + "&session[identity_id]=" + iid + "&session[user_id]=" + user_id;
        Log.d("TAG","Amazon addr : "+addr);

        int conn_cnt = 0;
        boolean conn_check;

        String receiveString = null;
        StringBuilder html = new StringBuilder();

        // conn_check == true means the connection failed.
        // Retry while it fails, up to COUNT retries.
        do {

            // Both the failure flag and the buffer are reset, so a previous attempt's partial body
            // is not carried into this one.
            conn_check = false;
            html.setLength(0);
            // When the connection is successful, receiveString = JSON (String).

            try {
                // Turns off HTTP keep-alive for the whole process, so each attempt opens a fresh
                // connection.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(addr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                if (conn != null) {
                    conn.setRequestMethod("GET");
                    // Only the connect phase is limited, to one second.
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);

                    try {
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            BufferedReader br =
                                    new BufferedReader(new InputStreamReader(conn.getInputStream()));

                            try {
                                while (true) {
                                    String line = br.readLine();
                                    if (line == null) break;
                                    html.append(line + '\n');
                                }
                            } finally {
                                br.close();
                            }

                            receiveString = html.toString();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }

            } catch (Exception ex) {
                /**
                 *  IOException, SocketTimeoutException, MalformedURLException, FileNotFoundException ...
                 */
                conn_check = true;
            }

            /**
             * Even if no exception occurred, receiveString can be null
             * when the server did not answer with HTTP 200.
             */
            if (receiveString == null) {
                conn_check = true;
            }
            // conn_cnt counts attempts. With COUNT at 5, repeated failures end the loop after the
            // sixth attempt, when conn_cnt becomes 6 and the condition 6 <= 5 is false.
            conn_cnt += 1;

        } while (conn_check && conn_cnt <= COUNT);

        try {
            // If every attempt failed, receiveString is still null and the JSONObject constructor
            // throws NullPointerException. That exception is caught below and leaves token and
            // identityId at their previous values.
            JSONObject values = new JSONObject(receiveString);

            token = values.get("token").toString();
            identityId = values.get("identity_id").toString();

            singleton.prefsEditor.putString("identityId", identityId);
            singleton.prefsEditor.putString("token", token);
            singleton.prefsEditor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ex) {
            // No response was received from the server.
        }

        // update runs even when the request or parsing failed, so the base class then receives
        // whatever token and identity id were already held.
        update(identityId, token);
        return token;

    }

    @Override
    public String getProviderName() {
        // Returns a fixed provider name and does not depend on any state.
        return "login.evvevan.ClassUp";
    }



    @Override
    public void setToken(String oidToken) {
        // Changes only the cached field; unlike refresh, it neither writes to preferences nor
        // calls update.
        token = oidToken;
    }

    public void setIdentityID(String cognitoId) {
        identityId = cognitoId;
    }

    /**
     * Fetches url[0] with a single GET on a background thread, with no retries. Any exception is
     * swallowed, so a failure reaches onPostExecute as null.
     */
    private class GetDataTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... url) {
            String receiveString = null;
            StringBuilder html = new StringBuilder();

            // 접속하는 부분
            try {
                System.setProperty("http.keepAlive", "false");
                URL url_obj = new URL(url[0]);
                HttpURLConnection conn = (HttpURLConnection) url_obj.openConnection();

                if (conn != null) {
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);

                    // 실제 데이터 받는 곳
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br =
                                new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        while(true)
                        {
                            String line = br.readLine();
                            if (line == null)
                                break;
                            html.append(line + "\n");
                        }

                        br.close();

                        receiveString = html.toString();
                    }

                    // Connection 끊음
                    conn.disconnect();
                }

            } catch (Exception ex) {

            }

            return receiveString;
        }


        @Override
        protected void onPostExecute(String json) {
            // Runs on the main thread once doInBackground returns. Unlike refresh, it persists
            // only the identity id, so the token is kept in memory alone.
            ClassUpApplication singleton = ClassUpApplication.getInstance();

            //if data was received (so not null)
            if (json != null)
            {
                JSONObject values = null;

                try
                {
                    values = new JSONObject(json);

                    token = values.get("token").toString();

                    identityId = values.get("identity_id").toString();

                    singleton.prefsEditor.putString("identityId", identityId);
                    singleton.prefsEditor.commit();

                    // Both values reach the base class only after a successful parse; a null body
                    // or a JSON error leaves the provider's state unchanged.
                    update(identityId, token);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            super.onPostExecute(json);
        }
    }

}
