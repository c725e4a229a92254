/*
 * Asks the server to make a UUID for a subject, stores it and reports the outcome. startFetch
 * builds the URL and calls executeRequest, and doInBackground fetches it through fetchWithRetry,
 * which retries failed or empty responses. onPostExecute parses the JSON, saves the uuid,
 * notice_subject_id and subject id through TimetableDatabase, and calls the listener if
 * setListener gave one. The result codes are 0 saved, 1 no uuid, 2 bad JSON, 3
 * NullPointerException and 4 any other exception.
 */
package app.listeners;

import android.content.Context;

import com.evvevan.ClassUp.ClassUpApplication;

import app.async.AsyncTask2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UuidFetchTask extends AsyncTask2 {
    public UuidCallback listener;
    public Context context;
    public String subjectId;

    public UuidFetchTask(Context context, String subjectId) {
        this.context = context;
        this.subjectId = subjectId;
    }

    @Override
    public Object doInBackground(Object[] objectArr) {
        String[] param = (String[]) objectArr;
        // The retry count starts at 0.
        return fetchWithRetry(param[0], 0);
    }

    @Override
    public void onPostExecute(Object obj) {
        String result = (String) obj;
        // super.onPostExecute runs before parsing, so it runs whether or not parsing succeeds.
        super.onPostExecute(result);
        String uuid = null;
        String noticeSubjectId = null;
        int resultCode;
        try {
            // When all retries fail, the result is null, and the exception it causes here selects
            // code 2, 3 or 4.
            JSONObject jsonObject = new JSONObject(result);
            // A key that holds JSON null counts as absent. A value that is not a string throws
            // ClassCastException, which gives code 4.
            if (jsonObject.has("uuid") && jsonObject.get("uuid") != JSONObject.NULL) {
                uuid = (String) jsonObject.get("uuid");
            }
            if (jsonObject.has("notice_subject_id") && jsonObject.get("notice_subject_id") != JSONObject.NULL) {
                noticeSubjectId = (String) jsonObject.get("notice_subject_id");
            }
            if (uuid != null) {
                TimetableDatabase.getInstance(this.context).saveLink(uuid, noticeSubjectId, this.subjectId);
                resultCode = 0;
            } else {
                resultCode = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            resultCode = 2;
        } catch (NullPointerException e) {
            resultCode = 3;
        } catch (Exception e) {
            resultCode = 4;
        }
        if (this.listener != null) {
            this.listener.onResult(uuid, noticeSubjectId, resultCode);
        }
    }

    public void startFetch(int which) {
        String url;
        // which 0 builds the make_uuid URL, so subjectId "42" and userId 7 give
        // .../subjects/42/make_uuid?user_id=7. Any other value requests the site root.
        if (which == 0) {
            ClassUpApplication app = ClassUpApplication.getInstance();
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://www.timetable-app.example/subjects/");
            urlBuilder.append(this.subjectId);
            urlBuilder.append("/make_uuid?user_id=");
            urlBuilder.append(app.userId);
            url = urlBuilder.toString();
        } else {
            url = "https://www.timetable-app.example/";
        }
        executeRequest(new String[]{url});
    }

    // Retries while the request fails or returns an empty body, giving up after the sixth retry.
    public String fetchWithRetry(String url, int attempt) {
        // Attempts 0 to 5 each retry at once with no wait, so attempt 6 is the last one, for at
        // most seven requests.
        boolean giveUp = false;
        StringBuilder body = new StringBuilder();
        String resultString = null;
        HttpURLConnection mHttpURLConnection = null;
        BufferedReader reader = null;
        try {
            System.setProperty("http.keepAlive", "false");
            mHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (mHttpURLConnection != null) {
                mHttpURLConnection.setRequestMethod("GET");
                mHttpURLConnection.setConnectTimeout(1000);
                mHttpURLConnection.setUseCaches(false);
                // A non-200 status leaves the result null, which takes the retry path below.
                if (mHttpURLConnection.getResponseCode() == 200) {
                    reader = new BufferedReader(new InputStreamReader(mHttpURLConnection.getInputStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        body.append(line + "\n");
                    }
                    reader.close();
                    resultString = body.toString();
                }
            }
            mHttpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // The reader and connection of the failed attempt are closed before the retry.
            release(reader, mHttpURLConnection);
            if (attempt <= 5) {
                return fetchWithRetry(url, attempt + 1);
            }
            giveUp = true;
        }
        if (resultString == null || resultString.length() == 0) {
            if (attempt <= 5) {
                return fetchWithRetry(url, attempt + 1);
            }
            giveUp = true;
        }
        if (giveUp) {
            return null;
        }
        return resultString;
    }

    /**
     * Errors from closing the reader are ignored.
     */
    private static void release(BufferedReader reader, HttpURLConnection connection) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void setListener(UuidCallback listener) {
        this.listener = listener;
    }

    public interface UuidCallback {
        void onResult(String uuid, String noticeSubjectId, int resultCode);
    }
}
