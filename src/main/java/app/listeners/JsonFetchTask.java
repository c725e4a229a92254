/*
 * Downloads a URL as text on a background thread, then in onPostExecute parses it as JSON and
 * passes it to a ClassUpController event. requestMode 0 sets GET, a one-second connect timeout and
 * no caching, while any other mode leaves the connection defaults. Only resultType 1 leads to the
 * callback. Any failure yields a null result.
 */
package app.listeners;

import android.content.Context;

import app.async.AsyncTask2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFetchTask extends AsyncTask2 {
    public Context context;
    public ClassUpController callback;
    public int resultType;
    public int requestMode;

    public JsonFetchTask(Context context, ClassUpController callback, int resultType, int requestMode) {
        this.context = context;
        this.callback = callback;
        this.resultType = resultType;
        this.requestMode = requestMode;
    }

    @Override
    public Object doInBackground(Object[] objectArr) {
        // The task must be executed with a String[], and its first element is the URL.
        String[] param = (String[]) objectArr;
        String url = param[0];
        String resultString = null;
        StringBuilder sb = new StringBuilder();
        try {
            // This sets a process-wide system property, so keep-alive stays off for later
            // HttpURLConnection use too.
            System.setProperty("http.keepAlive", "false");

            HttpURLConnection mHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (mHttpURLConnection != null) {
                if (this.requestMode == 0) {
                    mHttpURLConnection.setRequestMethod("GET");
                    mHttpURLConnection.setConnectTimeout(1000);
                    mHttpURLConnection.setUseCaches(false);
                } else if (this.requestMode == 1) {
                }
                try {
                // Any status other than 200 leaves the result null.
                if (mHttpURLConnection.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(mHttpURLConnection.getInputStream()));
                    try {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Each line gets a trailing newline, so a one-line body "{}" comes back as
                        // "{}\n".
                        sb.append(line + "\n");
                    }
                    } finally {
                        reader.close();
                    }
                    resultString = sb.toString();
                }
                } finally {
                    mHttpURLConnection.disconnect();
                }
            }
        } catch (Exception e) {
        }
        // Exceptions are caught and dropped above, which leaves the result null.
        return resultString;
    }

    @Override
    public void onPostExecute(Object obj) {
        String result = (String) obj;
        // A null body, an empty body or the literal "null" skips the callback, and super.onPostExecute still
        // runs.
        if (!(result == null || result.length() == 0 || result.equals("null"))) {
            if (this.resultType == 0) {
            } else if (this.resultType == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Event code 4096 is sent with the resultType and the parsed object.
                    callback.sendEventWithValue(context, 4096L, resultType, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onPostExecute(result);
    }
}
