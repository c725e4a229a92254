/*
 * Stores the date chosen in the shared picker as the subject's start or end, based on the picker
 * type set when the field was tapped. The date is shown in the long, locale-formatted style. Each
 * choice is kept as year, month and day fields and as a millisecond timestamp string.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evvevan.ClassUp.SubjectStartEndTimeActivity;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Start time(End time) select listener
 */
public class SubjectDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final SubjectStartEndTimeActivity activity;

    public SubjectDateSetListener(SubjectStartEndTimeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The calendar starts from the current moment in the device time zone, so the stored
        // timestamp depends on that zone.
        final Calendar cal = Calendar.getInstance();
        final java.text.DateFormat dateformat = DateFormat.getDateInstance(java.text.DateFormat.LONG,
                activity.getResources().getConfiguration().locale);

        String date;
        // 0 selects the start field; any other value is handled as the end.
        if (SubjectStartEndTimeActivity.getPickerType(activity) == 0) {
            //오전 12시 00분으로 고정시킨다.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            //전역변수에도 보존
            SubjectStartEndTimeActivity.setStartYear(activity, year);
            SubjectStartEndTimeActivity.setStartMonth(activity, monthOfYear);
            SubjectStartEndTimeActivity.setStartDay(activity, dayOfMonth);

            //종료시간 = 시작시간 으로 자동설정
            SubjectStartEndTimeActivity.setEndYear(activity, SubjectStartEndTimeActivity.getStartYear(activity));
            SubjectStartEndTimeActivity.setEndMonth(activity, SubjectStartEndTimeActivity.getStartMonth(activity));
            SubjectStartEndTimeActivity.setEndDay(activity, SubjectStartEndTimeActivity.getStartDay(activity));

            //캘린더에 날짜를 저장하고 TextView text를 바꿔준다
            cal.set(SubjectStartEndTimeActivity.getStartYear(activity), SubjectStartEndTimeActivity.getStartMonth(activity),
                    SubjectStartEndTimeActivity.getStartDay(activity));
            date = dateformat.format(cal.getTime());
            //밀리초 값을 문자열로 저장
            SubjectStartEndTimeActivity.setStartTimestamp(activity, Long.toString(cal.getTimeInMillis()));
            SubjectStartEndTimeActivity.getStartTimeText(activity).setText(date);
        } else {
            //오후 11시 59분으로 고정시킨다.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            //전역변수에도 보존
            SubjectStartEndTimeActivity.setEndYear(activity, year);
            SubjectStartEndTimeActivity.setEndMonth(activity, monthOfYear);
            SubjectStartEndTimeActivity.setEndDay(activity, dayOfMonth);
            //캘린더에 날짜를 저장하고 TextView text를 바꿔준다
            cal.set(SubjectStartEndTimeActivity.getEndYear(activity), SubjectStartEndTimeActivity.getEndMonth(activity),
                    SubjectStartEndTimeActivity.getEndDay(activity));
            date = dateformat.format(cal.getTime());
            //밀리초 값을 문자열로 저장
            SubjectStartEndTimeActivity.setEndTimestamp(activity, Long.toString(cal.getTimeInMillis()));
            SubjectStartEndTimeActivity.getEndTimeText(activity).setText(date);
        }
    }
}
