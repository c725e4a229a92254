/*
 * Runs one HTTP request off the main thread and reports progress to HttpDataListener through the
 * integer status field: 1 once started, 2 when a response arrives, 3 on a JSON or connection
 * failure, and 4 when cancelled. start() chooses GET or POST from the method string. The POST path
 * first reads the newest local row for the chosen category. It then adds that row's id and
 * timestamp, plus user, version and resync flags, to the JSON body and serializes it.
 * doInBackground passes the URL and the body (null for GET) to send(), which retries failed or
 * empty responses, and onPostExecute sends the text to the result or restart callback.
 */
package com.evvevan.ClassUp;

import android.database.Cursor;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance can execute only once, as AsyncTask allows. The listener must be set with
 * setHttpDataListener before start, since every start path calls it without a null check.
 */
public class HttpData extends AsyncTask<String, Void, String> {

    String url;
    String body;
    String method;
    boolean isFirstSync;
    /**
     * Response text kept for the result callback; it is null when send gave up after its retries.
     */
    String receiveString;
    int status;
    int failCount;
    /**
     * Filled by checkRecentTimestamp from the last cursor row; both fields stay null when the
     * cursor is null or empty, and empty strings are then sent instead.
     */
    String share_recent_timestamp;
    String share_unique_id;
    boolean isCheckedTimestamp;
    JSONObject body_dict;
    /**
     * Selects the local table that checkRecentTimestamp reads: 0 for notes, 1 for the timetable,
     * and any other value for subjects.
     */
    int category;
    String space_id;
    HttpDataListener mListener;

    public interface HttpDataListener {
        void HttpDataConnectionStatus(int status);
        void HttpDataConnectionResult(HttpData httpd);
        /**
         * Restart is called instead of Result when send returned null after its retries.
         */
        void HttpDataConnectionRestart(HttpData httpd);
    }

    HttpData(String url, String method){
        this.url = url;
        this.body = null;
        this.method = method;
        this.isFirstSync = false;
        this.status = 0;
        this.failCount = 0;
        this.share_recent_timestamp = null;
        this.share_unique_id = null;
        this.isCheckedTimestamp = false;
        this.body_dict = null;
        this.category = 0;
    }

    /**
     * The constructors differ only in whether a JSON body and a category are given; the body
     * object is stored by reference and later filled in place by startPOSTAction.
     */
    HttpData(String url, JSONObject body, String method){
        this.url = url;
        this.body = null;
        this.method = method;
        this.isFirstSync = false;
        this.status = 0;
        this.failCount = 0;
        this.share_recent_timestamp = null;
        this.share_unique_id = null;
        this.isCheckedTimestamp = false;
        this.body_dict = body;
        this.category = 0;
    }

    HttpData(String url, String method, int category){
        this.url = url;
        this.body = null;
        this.method = method;
        this.isFirstSync = false;
        this.status = 0;
        this.failCount = 0;
        this.share_recent_timestamp = null;
        this.share_unique_id = null;
        this.isCheckedTimestamp = false;
        this.body_dict = null;
        this.category = category;
    }

    HttpData(String url, JSONObject body, String method, int category){
        this.url = url;
        this.body = null;
        this.method = method;
        this.isFirstSync = false;
        this.status = 0;
        this.failCount = 0;
        this.share_recent_timestamp = null;
        this.share_unique_id = null;
        this.isCheckedTimestamp = false;
        this.body_dict = body;
        this.category = category;
    }


    /**
     * Any method other than the exact string GET, including null, takes the POST path.
     */
    public void start(){
        if("GET".equals(method))
            startGETAction();
        else
            startPOSTAction();
    }


    /**
     * Cancelling a running task leads to onCancelled instead of onPostExecute, which reports
     * status 4.
     */
    public void stop(){
        if(this.getStatus() == Status.RUNNING)
            this.cancel(true);
    }


    public void startGETAction(){
        if(this.getStatus() != Status.RUNNING){
            // The null second argument becomes data[1] in doInBackground, which makes send issue a
            // GET.
            this.execute(this.url, null);
            status = 1;
            mListener.HttpDataConnectionStatus(status);
        }
    }




    public void startPOSTAction() {
        ClassUpApplication app = ClassUpApplication.getInstance();

        // The body is built and sent only once per instance, because checkRecentTimestamp sets
        // isCheckedTimestamp.
        if(isCheckedTimestamp == false) {
            //check recent timestamp, unique_id(s), user_id
            checkRecentTimestamp();

            // body_dict is written directly, so POST tasks need a constructor that supplies a
            // JSONObject.
            try {
                if (share_recent_timestamp == null || share_recent_timestamp.length() == 0)
                    body_dict.put("recent_timestamp", "");
                else
                    body_dict.put("recent_timestamp", share_recent_timestamp);

                if (share_unique_id == null || share_unique_id.length() == 0)
                    body_dict.put("unique_id", "");
                else
                    body_dict.put("unique_id", share_unique_id);

                body_dict.put("user_id", "" + app.userId);
                body_dict.put("version", "2");

                // The preference defaults to true, so is_need_check is 1 until the preference is
                // stored as false.
                if(app.prefs.getBoolean("isNeedNoteVersionCheck", true)){
                    body_dict.put("is_need_check", "1");
                }
                else{
                    body_dict.put("is_need_check", "0");
                }

                //check resync
                String currentMilliseconds = ClassUpUtil.getTimestamp();

                // A missing preference defaults to the current time, which gives a zero
                // difference, so no resync flag is added for a category with no stored time.
                String noteLastTimestamp = app.prefs.getString("noteLastConnectionTime", currentMilliseconds);
                String timetableLastTimestamp = app.prefs.getString("timetableLastConnectionTime", currentMilliseconds);
                String subjectLastTimestamp = app.prefs.getString("subjectLastConnectionTime", currentMilliseconds);

                // Thirty days in seconds: 60*60*24*30 = 2,592,000.
                long month = 60 * 60 * 24 * 30;

                // Both values are divided by 1000 so the comparison is in seconds. For example, a
                // last connection 31 days earlier gives 2,678,400, which reaches the limit and
                // adds the flag. At 29 days the difference is 2,505,600 and the key is left out.
                if ((Long.parseLong(currentMilliseconds)/1000 - Long.parseLong(noteLastTimestamp)/1000) >= month){
                    body_dict.put("is_note_need_resync", "1");
                }
                if ((Long.parseLong(currentMilliseconds)/1000 - Long.parseLong(timetableLastTimestamp)/1000) >= month){
                    body_dict.put("is_time_table_need_resync", "1");
                }
                if ((Long.parseLong(currentMilliseconds)/1000 - Long.parseLong(subjectLastTimestamp)/1000) >= month){
                    body_dict.put("is_subject_need_resync", "1");
                }

                //serialize body_dict
                this.body = body_dict.toString();

            } catch (JSONException e) {
                // After a JSON error body stays null, so nothing is executed and status 3 is
                // reported below.
                status = 3;
                e.printStackTrace();
            }

            if(body != null) {
                this.execute(this.url,  this.body);
                status = 1;
            }

            // Reports 1 when the request started, or 3 when building the body failed.
            mListener.HttpDataConnectionStatus(status);
        }
    }


    /**
     * Reads the newest local record for the category, taking column 0 as the unique id and column
     * 1 as the timestamp; with several rows, the loop keeps the values of the last one.
     */
    public void checkRecentTimestamp(){
        ClassUpApplication app = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(app.getApplicationContext());

        Cursor cursor = null;

        if(category == 0){
            // A stored note version timestamp selects the timestamp-based query; otherwise the
            // overload taking 1 is used.
            if(app.prefs.getString("NoteVersionUpdateTimestamp", null) != null)
                cursor = dbAdapter.fetchRecentAllNoteData(app.prefs.getString("NoteVersionUpdateTimestamp", null));
            else
                cursor = dbAdapter.fetchRecentAllNoteData(1);
        }
        else if(category == 1){
            cursor = dbAdapter.fetchRecentTimetableData(1);
        }
        else {
            cursor = dbAdapter.fetchRecentSubjectData(1);
        }

        //if it's not the first syncing
        if(cursor != null){
            while (cursor.moveToNext()) {
                share_unique_id = cursor.getString(0);
                share_recent_timestamp = cursor.getString(1);
            }
            //close cursor
            cursor.close();
        }
        // Set even when no row was found, so the query runs once per instance.
        isCheckedTimestamp = true;
    }

    @Override
    protected void onCancelled(String result) {
        // Cancellation is reported only through the status callback; neither the result nor the
        // restart callback is called.
        status = 4;
        mListener.HttpDataConnectionStatus(status);
        super.onCancelled(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... data) {
        // data[1] is the JSON body for POST and null for GET; the retry count starts at 0.
        return send(data[0],data[1],0);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        this.receiveString = result;
        if (this.receiveString != null){
            status = 2;
            mListener.HttpDataConnectionResult(this);
        }
        else{
            status = 3;
            mListener.HttpDataConnectionRestart(this);
        }
    }


    /**
     * failure counts the attempts already made. Each retry calls send recursively with failure +
     * 1, and with the limit failure <= 5 the calls run from 0 to 6, so up to seven attempts are
     * made before null is returned.
     */
    public String send(String addr, String param, int failure) {
        String rString = null;
        boolean failConnection = false;
        StringBuilder html = new StringBuilder();
        HttpURLConnection conn = null;

        try {
            // Turns keep-alive off for the whole process, so each attempt opens a new connection.
            System.setProperty("http.keepAlive", "false");

            URL url = new URL(addr);
            conn = (HttpURLConnection) url
                    .openConnection();

            if (conn != null) {
                // A null param selects GET; any non-null param, even an empty one, is sent as a
                // JSON POST body.
                if (param == null) {
                    conn.setRequestMethod("GET");
                    // Only the connect timeout is set, at 1000 ms.
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);
                } else {
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);

                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept", "application/json");
                    OutputStream opstrm = conn.getOutputStream();
                    opstrm.write(param.getBytes());
                    opstrm.flush();
                    opstrm.close();

                }


                // Any status other than 200 leaves rString null, which the check below treats as a
                // failure and retries.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    while (true) {
                        String line = br.readLine();
                        if (line == null)
                            break;
                        // readLine drops line terminators, so a newline is appended after every
                        // line, including the last.
                        html.append(line + "\n");
                    }
                    br.close();

                    rString = html.toString();
                }
            }
            conn.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (conn != null)
                conn.disconnect();

            // After an exception, the retry is returned directly. At the limit, failConnection is
            // set and the empty-result check below also fails, so null is returned.
            if (failure <= 5)
                return send(addr, param, failure + 1);
            else
                failConnection = true;
        }
        // An empty 200 response also counts as a failure and is retried like a connection error.
        if (rString == null || rString.length() == 0) {
            if (failure <= 5)
                return send(addr, param, failure + 1);
            else
                failConnection = true;
        }

        if (failConnection)
            return null;


        return rString;
    }


    public void setHttpDataListener(HttpDataListener listener) {
        mListener = listener;
    }
}
