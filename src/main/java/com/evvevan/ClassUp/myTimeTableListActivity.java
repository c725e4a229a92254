/*
 * Lists the user's timetables and lets them make one the main table or, in delete mode, remove one
 * from the server and the local database. Row taps and button presses start a loadingThread and
 * show a LoadingDialog. The thread posts one Message whose arg1 encodes the outcome to
 * InnerHandler, which dismisses the dialog and updates the UI. The activity, the adapter and the
 * handler share two flags: isDelBtnPressed makes getView show per-row delete buttons, and
 * isDeleting blocks a new delete while one is in flight. The handler clears both after a failure
 * or a completed delete.
 */
package com.evvevan.ClassUp;

import app.alarm.AlarmUtils;
import app.listeners.LoadingDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class myTimeTableListActivity extends Activity implements AdapterView.OnItemClickListener {

    private timeTableCustomAdapter mAdapter;
    private ListView tableList; 
    /**
     * Shared by both worker paths; InnerHandler dismisses it if it is still showing.
     */
    private LoadingDialog mProgress;
    /**
     * Set when a DELETE thread starts and cleared by InnerHandler on failure or on a removed
     * table; manageBtnPressed ignores presses while it is true.
     */
    private boolean isDeleting;
    /**
     * Holds the most recently started worker; starting another one replaces this reference without
     * stopping the earlier thread.
     */
    private loadingThread mThread;
    /**
     * Turns on delete mode, in which each non-main row shows its manageBtn; deleteBtnPressed turns
     * it on, and a back press or the handler turns it off.
     */
    private boolean isDelBtnPressed;
    
    /**
     * Created in the activity's constructor on the main thread, so the handler is bound to the
     * main looper and handleMessage runs where views may be touched.
     */
    InnerHandler mAfterLoading = new InnerHandler(this);
                
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_timetable_list);
        isDelBtnPressed = false;
        isDeleting = false;
        
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        tableList = (ListView) findViewById(R.id.tableList);
        // The adapter reads the singleton's myTimeTables list directly, so rows show whatever that
        // list holds when notifyDataSetChanged is called.
        mAdapter = new timeTableCustomAdapter(this, singleton.myTimeTables);
        tableList.setOnItemClickListener(this);
        tableList.setAdapter(mAdapter);
    }
    
    /**
     * Enters delete mode once; repeated presses do nothing, and the redraw makes getView reveal
     * the buttons on non-main rows.
     */
    public void deleteBtnPressed(View v){
        if(!isDelBtnPressed){
            isDelBtnPressed = true;
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Handles a row's manageBtn, whose tag is that row's unique_id as set in getView. A tag of "0"
     * sends the user to SyncAppActivity with the main table id and an invalid-timetable flag; any
     * other id is deleted on the server by a DELETE on a worker thread. Presses are ignored while
     * a delete is pending.
     */
    public void manageBtnPressed(View v){
        if(!isDeleting){
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            if(v.getTag().equals("0")){
                // readTimeTableFromDatabase is called first when mainTable is null, because the
                // bundle below dereferences mainTable.unique_id.
                if(singleton.mainTable == null){
                    ClassUpDbUtil.readTimeTableFromDatabase(this);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isInvalidTimetable", true);
                bundle.putString("main_table_id", singleton.mainTable.unique_id);
                Intent intent = new Intent(this, SyncAppActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
            }else{
                // Set before the thread starts so that a second press cannot launch a parallel
                // delete.
                isDeleting = true;
                mProgress = LoadingDialog.showLoadingDialog(this, null, true, null);
                // The unique_id becomes the last path segment; for example, tag "17" gives
                // .../time_tables/17.
                String addr = "https://www.school-app.example/time_tables/"+v.getTag();
                mThread = new loadingThread(addr);
                mThread.start();
            }
        }
    }
    
    /**
     * A tap on any row makes that timetable the main one; the position indexes the same singleton
     * list the adapter displays.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        mProgress = LoadingDialog.showLoadingDialog(this, null, true, null);
        TimeTable tt = singleton.myTimeTables.get(position);
        mThread = new loadingThread(tt);
        mThread.start();
    }
       
    /**
     * The first back press leaves delete mode and hides the row buttons; only a back press outside
     * delete mode closes the activity.
     */
    @Override
    public void onBackPressed(){
        if(isDelBtnPressed){
            isDelBtnPressed = false;
            mAdapter.notifyDataSetChanged();
        }else{
            finish();
        }
    }
    
    /**
     * Receives the worker's result on the main thread. arg1 is 1 for a failed request, 2 for a
     * finished main-table switch and 0 for a successful DELETE, whose response body is in obj.
     */
    static class InnerHandler extends Handler {
        private final myTimeTableListActivity mActivity;

        private String receiveString;
        InnerHandler(myTimeTableListActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            receiveString = (String)msg.obj;
            ClassUpApplication.getInstance();
            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(mActivity);
            // The dialog is null if no worker path has shown one yet, so it is checked before
            // being dismissed.
            if(mActivity.mProgress != null){
                if( mActivity.mProgress.isShowing() ) {
                    mActivity.mProgress.dismiss();
                }
            }
            // On failure the screen leaves delete mode, unlocks deletes, redraws without buttons
            // and shows the service error toast.
            if(msg.arg1 == 1){
                mActivity.isDelBtnPressed = false;
                mActivity.isDeleting = false;
                mActivity.mAdapter.notifyDataSetChanged();
                Toast.makeText(mActivity, new StringBuilder().append(mActivity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT).show();
            }else if(msg.arg1 == 2){
                // If ClassUpActivity is already in the task, CLEAR_TOP closes the activities above
                // it, including this list.
                Intent intent = new Intent(mActivity, ClassUpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
            }else{
                try {
                    // The DELETE response is a JSON object whose table_id names the removed table;
                    // for example, {"table_id":"17"} clears local data for 17. A table_id of "0"
                    // leaves the database and both flags unchanged.
                    String table_id = new JSONObject(receiveString).get("table_id").toString();
                    if(!table_id.equals("0")){
                        // Local rows are removed before readTimeTableFromDatabase rereads the
                        // timetables, so the redraw that follows uses the updated database.
                        dbAdapter.deleteData(table_id, 1);
                        dbAdapter.deleteDataWithTableId(table_id);
                        
                        mActivity.isDelBtnPressed = false;
                        mActivity.isDeleting = false;
                        ClassUpDbUtil.readTimeTableFromDatabase(mActivity);
                        mActivity.mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mActivity.isDelBtnPressed = false;
                    mActivity.isDeleting = false;
                    mActivity.mAdapter.notifyDataSetChanged();
                    Toast.makeText(mActivity, new StringBuilder().append(mActivity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Background worker whose constructor chooses the mode: an address means send a DELETE to it,
     * and a TimeTable means switch the main table locally. run ends by posting a single Message to
     * mAfterLoading.
     */
    class loadingThread extends Thread {
        String mAddr;
        String[] receiveData;
        String receiveString;
        int failConnection;
        TimeTable tt;
        
        /**
         * Leaves mAddr null, which selects the main-table switch branch in run.
         */
        public loadingThread(TimeTable t) {
            mAddr = null;
            tt = t;
        }
        
        public loadingThread(String addr) {
            mAddr = addr;
            receiveString = null;
            receiveData = null;
            failConnection = 0;
        }
        
        @Override
        public void run() {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(myTimeTableListActivity.this);
            
            if(mAddr != null){
                StringBuilder html = new StringBuilder();
                try {
                    // This system property disables HTTP keep-alive for the whole process, not
                    // just this connection.
                    System.setProperty("http.keepAlive", "false");
                    HttpURLConnection conn = (HttpURLConnection)new URL(mAddr).openConnection();
                    if(conn != null){
                        try {
                        conn.setRequestMethod("DELETE");
                        // Only the connect phase is bounded, at 1000 ms; no read timeout is set
                        // here.
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);
                        // Only a 200 response is read; any other status leaves receiveString null,
                        // which the check below reports as a failure.
                        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            try {
                            for(;;){
                                String line = br.readLine();
                                if(line == null) break;
                                // readLine strips line terminators, so a newline is added back
                                // after each line.
                                html.append(line+'\n');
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
                } catch (Exception e) {
                    failConnection = 1;
                }
                if(receiveString == null){
                    failConnection = 1;
                }
            }else{
                // Switching the main table: mark the current main table as non-main and the chosen one as main
                AlarmUtils.rescheduleAlarms(myTimeTableListActivity.this);
                // Reads the current main table's settings from preferences, using the defaults
                // when a key is absent; for example, a missing main_server_id gives "0".
                String server_id = singleton.prefs.getString("main_server_id", "0");
                String tableName = singleton.prefs.getString("main_tableName", "Timetable");
                int startDay = singleton.prefs.getInt("main_startDay", 0);
                int endDay = singleton.prefs.getInt("main_endDay", 4);
                int startHour = singleton.prefs.getInt("main_startHour", 8);
                int endHour = singleton.prefs.getInt("main_endHour", 23);
                int startMinute = singleton.prefs.getInt("main_startMinute", 0);
                int endMinute = singleton.prefs.getInt("main_endMinute", 0);
                int table_type = singleton.prefs.getInt("main_table_type", 0);
                int isScroll = singleton.prefs.getInt("main_isScroll", 0);
                int lesson_period = singleton.prefs.getInt("main_lesson_period", 50);
                int pause_period = singleton.prefs.getInt("main_pause_period", 10);
                int isZero = singleton.prefs.getInt("main_isZero", 0);
                int viewType = singleton.prefs.getInt("main_viewType", 0);
                int isBackground = singleton.prefs.getInt("main_isBackground", 0);
                int isLine = singleton.prefs.getInt("main_isLine", 0);
                int color = singleton.prefs.getInt("main_color", 34);
                int lineAlpha = singleton.prefs.getInt("main_lineAlpha", 1);
                ArrayList<CharSequence> prevTableData = new ArrayList<CharSequence>();
                prevTableData.add(server_id);
                prevTableData.add(tableName);
                prevTableData.add(Integer.toString(startDay));
                prevTableData.add(Integer.toString(endDay));
                prevTableData.add(Integer.toString(startHour));
                prevTableData.add(Integer.toString(endHour));
                prevTableData.add(Integer.toString(startMinute));
                prevTableData.add(Integer.toString(endMinute));
                prevTableData.add(Integer.toString(table_type));
                prevTableData.add(Integer.toString(isLine));
                prevTableData.add(Integer.toString(color));
                prevTableData.add(Integer.toString(isScroll));
                prevTableData.add(Integer.toString(lesson_period));
                prevTableData.add(Integer.toString(pause_period));
                prevTableData.add(Integer.toString(isZero));
                prevTableData.add(Integer.toString(lineAlpha));
                prevTableData.add(Integer.toString(viewType));
                prevTableData.add(Integer.toString(isBackground));
                prevTableData.add(Integer.toString(0));
                // The previous main table, identified by the stored server id, is demoted before
                // the chosen table is promoted by its unique_id below.
                dbAdapter.updateTimetableIsMain(server_id, 0);
                
                ArrayList<CharSequence> tableData = new ArrayList<CharSequence>();
                tableData.add(tt.unique_id);
                tableData.add(tt.tableName);
                tableData.add(Integer.toString(tt.startDay));
                tableData.add(Integer.toString(tt.endDay));
                tableData.add(Integer.toString(tt.startHour));
                tableData.add(Integer.toString(tt.endHour));
                tableData.add(Integer.toString(tt.startMinute));
                tableData.add(Integer.toString(tt.endMinute));
                tableData.add(Integer.toString(tt.table_type));
                tableData.add(Integer.toString(tt.isLine));
                tableData.add(Integer.toString(tt.color));
                tableData.add(Integer.toString(tt.isScroll));
                tableData.add(Integer.toString(tt.lesson_period));
                tableData.add(Integer.toString(tt.pause_period));
                tableData.add(Integer.toString(tt.isZero));
                tableData.add(Integer.toString(tt.lineAlpha));
                tableData.add(Integer.toString(tt.viewType));
                tableData.add(Integer.toString(tt.isBackground));
                tableData.add(Integer.toString(1));
                dbAdapter.updateTimetableIsMain(tt.unique_id, 1);
                // Status 2 tells InnerHandler to open ClassUpActivity; receiveString stays null on
                // this path.
                failConnection = 2;
            }
            
            // arg1 carries the status (0 success, 1 failure, 2 switched) and obj carries the
            // DELETE body or null.
            Message msg = new Message();
            msg.arg1 = failConnection;
            msg.obj = receiveString;
            mAfterLoading.sendMessage(msg);
        }
    }

    /**
     * Cached in the row view's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
         TextView tableName;
         Button manageBtn;
    }
    
    /**
     * Shows one row per TimeTable in the list it was given, and reads the outer activity's
     * isDelBtnPressed to decide which rows get a delete button.
     */
    public class timeTableCustomAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mCfx;
        private LinkedList<TimeTable> tableList;
        
        public timeTableCustomAdapter(Context cfx, LinkedList<TimeTable> list) {
            mCfx = cfx;
            mInflater = LayoutInflater.from(cfx);
            tableList = list;
        }

        @Override
        public int getCount() {
            // A null list is shown as empty instead of causing an error.
            int count = 0;
            if(tableList != null) count = tableList.size();
            return count;
           
        }

        @Override
        public Object getItem(int position) {
            return tableList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id changes whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.timetable_data_row, parent, false);
                holder.tableName = (TextView)convertView.findViewById(R.id.tableName);
                holder.manageBtn = (Button)convertView.findViewById(R.id.manageBtn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The button is hidden at the start of every bind because a recycled view keeps the
            // visibility from its previous row.
            holder.manageBtn.setVisibility(View.GONE);
            
            TimeTable tt = tableList.get(position);
            // The tag carries the unique_id that manageBtnPressed uses to choose its action.
            holder.manageBtn.setTag(tt.unique_id);
            holder.tableName.setText(tt.tableName);
            // In delete mode the button shows on every row except the main table (isMain 1), so
            // the main table cannot be deleted from this list.
            if(isDelBtnPressed){
                holder.manageBtn.setVisibility(View.VISIBLE);
                if(tt.isMain == 1){
                    holder.manageBtn.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
