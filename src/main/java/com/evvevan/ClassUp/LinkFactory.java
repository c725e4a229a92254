/*
 * Fetches a link identifier for a subject from the server on a background thread and stores it in
 * the local database. makeOpenLink picks the address and starts the task, and doInBackground calls
 * send, which retries failed or empty responses. onPostExecute then parses the JSON body, saves
 * any uuid against subject_id and reports the link and a status code to the registered listener.
 */
package com.evvevan.ClassUp;

import android.content.Context;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkFactory extends AsyncTask<String, Void, String> {
    Context mCfx;
    String subject_id;
    public LinkFactory(Context context, String id) {
        mCfx = context;
        failCount = 0;
        subject_id = id;
    }

    /**
     * Type 0 requests a uuid for this subject, and any other type requests the site root. As with
     * any AsyncTask, each instance can be executed only once.
     */
    public void makeOpenLink(int type) {
        String addr;
        if (type == 0) {
            addr = "https://www.classup.co/subjects/" + subject_id + "/make_uuid";
        } else {
            addr = "https://www.classup.co/";
        }
        execute(addr);
    }

    @Override
    protected String doInBackground(String... params) {
        return send(params[0], 0);
    }

    int failCount;
    /**
     * Recursion retries on exceptions, non-200 responses and empty bodies while trial is at most
     * 5, so a call starting at trial 0 makes up to seven attempts before returning null.
     */
    public String send(String addr, int trial) {
        String rString = null;
        boolean failConnection = false;
        StringBuilder html = new StringBuilder();

        try {
            System.setProperty("http.keepAlive", "false");
            URL url = new URL(addr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(1000);
                conn.setUseCaches(false);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while (true) {
                        String line = br.readLine();
                        if (line == null)
                            break;
                        // readLine strips line endings, so a newline is appended to keep lines
                        // apart.
                        html.append(line + "\n");
                    }
                    br.close();
                    rString = html.toString();
                }
            }
            conn.disconnect();

        } catch (Exception ex) {
            ex.printStackTrace();
            if (trial <= 5) return send(addr, trial + 1);
            else failConnection = true;
        }

        // retry when the response was empty
        if (rString == null || rString.length() == 0) {
            if (trial <= 5) return send(addr, trial + 1);
            else failConnection = true;
        }

        if (failConnection) rString = null;
        return rString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Status 0 means the uuid was saved, 1 that the response had no usable uuid, 2 a JSON
        // parse error, 3 a NullPointerException, and 4 any other error, such as a
        // ClassCastException when uuid is not a string.
        int status = 0;
        String newLink = null;
        try {
            JSONObject jObj = new JSONObject(result);
            if (jObj.has("uuid") && jObj.get("uuid") != JSONObject.NULL) newLink = (String) jObj.get("uuid");

            if (newLink != null) {
                classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(mCfx);

                dbAdapter.updateSubjectToDatabaseWithUUIDAndUniqueId(newLink, subject_id);
            } else {
                status = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            status = 2;
        } catch (NullPointerException e) {
            status = 3;
        } catch (Exception e) {
            status = 4;
        }

        // The listener is optional and must be set before the task finishes, or the result goes
        // unreported.
        if (mLinkFactoryListener != null) mLinkFactoryListener.finishLinkFactory(newLink, status);
    }

    public void setmLinkFactoryListener(LinkFactoryListener linkFactoryListener) {
        mLinkFactoryListener = linkFactoryListener;
    }

    public interface LinkFactoryListener {
        void finishLinkFactory(String UUID, int status);
    }

    LinkFactoryListener mLinkFactoryListener;
}
