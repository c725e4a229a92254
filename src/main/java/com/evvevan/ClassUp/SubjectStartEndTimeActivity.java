/*
 * Lets the user choose a start and end date for a subject and returns them to the caller as
 * millisecond timestamp strings. onCreate reads the incoming "startTimestamp" and "endTimestamp"
 * extras and fills the year, month and day fields from them, or from today. It also loads saved
 * recent ranges from the "UserPref" preferences into a list shown newest first below a fixed
 * "None" row. Taps on the date fields, date picker callbacks, recent-row clicks and delete clicks
 * are handled by listener classes built with this activity, which use the static accessors to
 * change its state. Saving returns both timestamps with RESULT_OK, while back returns
 * RESULT_CANCELED.
 */
package com.evvevan.ClassUp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.alarm.AlarmUtils;
import app.listeners.BaseActivity;
import app.listeners.DateFieldClickListener;
import app.listeners.RemoveTimeClick;
import app.listeners.SubjectDateSetListener;
import app.listeners.SubjectTimeItemClickListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SubjectStartEndTimeActivity extends BaseActivity {
    /**
     * Date parts as Calendar gives them, so months are zero-based (January is 0).
     */
    public int startYear;
    public int startMonth;
    public int startDay;
    public int endYear;
    public int endMonth;
    public int endDay;
    /**
     * Decimal epoch milliseconds, as parsed with Long.parseLong. A value is null when the caller
     * did not send it.
     */
    public String startTimestamp;
    public String endTimestamp;

    public TextView startTimeText;
    public TextView endTimeText;

    /**
     * Each entry is expected to hold three "_"-separated tokens. The adapter reads the first two
     * as start and end milliseconds.
     */
    public ArrayList<String> recentTimes;
    public RecentAdapter recentAdapter;

    /**
     * Set and read only through the static accessors.
     */
    public int pickerType;

    // Accessors used by the listener classes
    public static String getStartTimestamp(SubjectStartEndTimeActivity activity) {
        return activity.startTimestamp;
    }

    public static String getEndTimestamp(SubjectStartEndTimeActivity activity) {
        return activity.endTimestamp;
    }

    public static TextView getStartTimeText(SubjectStartEndTimeActivity activity) {
        return activity.startTimeText;
    }

    public static TextView getEndTimeText(SubjectStartEndTimeActivity activity) {
        return activity.endTimeText;
    }

    public static RecentAdapter getRecentAdapter(SubjectStartEndTimeActivity activity) {
        return activity.recentAdapter;
    }

    public static ArrayList<String> getRecentTimes(SubjectStartEndTimeActivity activity) {
        return activity.recentTimes;
    }

    public static int getStartYear(SubjectStartEndTimeActivity activity) {
        return activity.startYear;
    }

    public static int getStartMonth(SubjectStartEndTimeActivity activity) {
        return activity.startMonth;
    }

    public static int getStartDay(SubjectStartEndTimeActivity activity) {
        return activity.startDay;
    }

    public static int getPickerType(SubjectStartEndTimeActivity activity) {
        return activity.pickerType;
    }

    public static int getEndYear(SubjectStartEndTimeActivity activity) {
        return activity.endYear;
    }

    public static int getEndMonth(SubjectStartEndTimeActivity activity) {
        return activity.endMonth;
    }

    public static int getEndDay(SubjectStartEndTimeActivity activity) {
        return activity.endDay;
    }

    /**
     * Each static setter returns the value it stored.
     */
    public static String setStartTimestamp(SubjectStartEndTimeActivity activity, String startTimestamp) {
        activity.startTimestamp = startTimestamp;
        return startTimestamp;
    }

    public static String setEndTimestamp(SubjectStartEndTimeActivity activity, String endTimestamp) {
        activity.endTimestamp = endTimestamp;
        return endTimestamp;
    }

    public static int setStartDay(SubjectStartEndTimeActivity activity, int startDay) {
        activity.startDay = startDay;
        return startDay;
    }

    public static int setPickerType(SubjectStartEndTimeActivity activity, int pickerType) {
        activity.pickerType = pickerType;
        return pickerType;
    }

    public static int setEndYear(SubjectStartEndTimeActivity activity, int endYear) {
        activity.endYear = endYear;
        return endYear;
    }

    public static int setEndMonth(SubjectStartEndTimeActivity activity, int endMonth) {
        activity.endMonth = endMonth;
        return endMonth;
    }

    public static int setEndDay(SubjectStartEndTimeActivity activity, int endDay) {
        activity.endDay = endDay;
        return endDay;
    }

    public static int setStartYear(SubjectStartEndTimeActivity activity, int startYear) {
        activity.startYear = startYear;
        return startYear;
    }

    public static int setStartMonth(SubjectStartEndTimeActivity activity, int startMonth) {
        activity.startMonth = startMonth;
        return startMonth;
    }

    class RecentViewHolder {
        public TextView startTimeText;
        public TextView endTimeText;
        public ImageView deleteButton;
    }

    public class RecentAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<String> recentTimes;
        /**
         * Points to the enclosing activity, which this adapter passes to RemoveTimeClick.
         */
        public SubjectStartEndTimeActivity activity = SubjectStartEndTimeActivity.this;

        public RecentAdapter(Context context, ArrayList<String> recentTimes) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.recentTimes = recentTimes;
        }

        @Override
        public int getCount() {
            // One more than the saved entries, for the fixed "None" row at position 0.
            return recentTimes.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // No item object is returned, so click handling has to work from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecentViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new RecentViewHolder();
                convertView = inflater.inflate(R.layout.recent_data_row, parent, false);

                viewHolder.startTimeText = (TextView) convertView.findViewById(R.id.startTimeText);
                viewHolder.endTimeText = (TextView) convertView.findViewById(R.id.endTimeText);
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteBtn);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RecentViewHolder) convertView.getTag();
            }

            // text view
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is made on each bind because a recycled row can show a different
            // position. Row 0 then hides its delete button.
            viewHolder.deleteButton.setOnClickListener(new RemoveTimeClick(this, position));

            if (position == 0) {
                viewHolder.startTimeText.setText(getString(R.string.None));
                viewHolder.endTimeText.setText(getString(R.string.None));
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                // Rows show the list in reverse. With three entries, position 1 shows index 2 and
                // position 3 shows index 0.
                String recentTime = recentTimes.get(recentTimes.size() - position);
                String token[] = recentTime.split("_");
                // An entry without exactly three tokens is shown as "None" for both dates instead
                // of being parsed.
                if (token.length != 3) {
                    viewHolder.startTimeText.setText(getString(R.string.None));
                    viewHolder.endTimeText.setText(getString(R.string.None));
                } else {
                    String startTime = token[0];
                    String endTime = token[1];

                    Date sDate = new Date();
                    sDate.setTime(Long.parseLong(startTime));
                    Date eDate = new Date();
                    eDate.setTime(Long.parseLong(endTime));

                    String dateText;

                    // Dates use the long style for the current configuration locale, the same
                    // format onCreate uses.
                    DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,
                            getResources().getConfiguration().locale);

                    dateText = df.format(sDate);
                    viewHolder.startTimeText.setText(dateText);

                    dateText = df.format(eDate);
                    viewHolder.endTimeText.setText(dateText);
                }
            }

            return convertView;
        }
    }

    public void backBtnPressed(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void saveBtnPressed(View view) {
        // A missing timestamp is copied from the other one, so setting a single date returns the
        // same value for both. When both are null, both extras are null.
        if (startTimestamp == null) {
            startTimestamp = endTimestamp;
        }

        if (endTimestamp == null) {
            endTimestamp = startTimestamp;
        }

        Intent data = new Intent();
        data.putExtra("startTimestamp", startTimestamp);
        data.putExtra("endTimestamp", endTimestamp);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_start_end_time);

        startTimestamp = getIntent().getStringExtra("startTimestamp");
        endTimestamp = getIntent().getStringExtra("endTimestamp");

        RelativeLayout startTimeLayout = (RelativeLayout) findViewById(R.id.startTimeLayout);
        startTimeLayout.setOnClickListener(timeClickListener);

        RelativeLayout endTimeLayout = (RelativeLayout) findViewById(R.id.endTimeLayout);
        endTimeLayout.setOnClickListener(timeClickListener);

        startTimeText = (TextView) findViewById(R.id.startTimeText);
        endTimeText = (TextView) findViewById(R.id.endTimeText);

        String dateText;
        Calendar c = Calendar.getInstance();

        // If either timestamp is missing, both date parts start at today and the text views keep
        // their layout text. The timestamp that was given is still kept for saving.
        if (startTimestamp == null || endTimestamp == null) {
            startYear = c.get(Calendar.YEAR);
            startMonth = c.get(Calendar.MONTH);
            startDay = c.get(Calendar.DAY_OF_MONTH);

            endYear = startYear;
            endMonth = startMonth;
            endDay = startDay;
        } else {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,
                    getResources().getConfiguration().locale);

            // A Calendar set to the given milliseconds supplies the date parts and the date shown.
            c.setTimeInMillis(Long.parseLong(startTimestamp));
            startYear = c.get(Calendar.YEAR);
            startMonth = c.get(Calendar.MONTH);
            startDay = c.get(Calendar.DAY_OF_MONTH);
            dateText = df.format(c.getTime());
            startTimeText.setText(dateText);

            c.setTimeInMillis(Long.parseLong(endTimestamp));
            endYear = c.get(Calendar.YEAR);
            endMonth = c.get(Calendar.MONTH);
            endDay = c.get(Calendar.DAY_OF_MONTH);
            dateText = df.format(c.getTime());
            endTimeText.setText(dateText);
        }

        // recent data
        SharedPreferences mPref = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        recentTimes = new ArrayList<String>();
        // AlarmUtils fills the list in place, so it must be created before the adapter is built on
        // it.
        AlarmUtils.loadRecentTimes(mPref, recentTimes);
        recentAdapter = new RecentAdapter(this, recentTimes);

        ListView listView = (ListView) findViewById(R.id.recentLists);
        listView.setAdapter(recentAdapter);
        listView.setOnItemClickListener(new SubjectTimeItemClickListener(this));
    }

    /**
     * One DateFieldClickListener serves both the start and the end layout.
     */
    public View.OnClickListener timeClickListener = new DateFieldClickListener(this);

    /**
     * SubjectDateSetListener is built with this activity and receives the date picked in a
     * DatePickerDialog.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new SubjectDateSetListener(this);

}
