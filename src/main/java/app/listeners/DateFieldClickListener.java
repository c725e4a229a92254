/*
 * Opens a themed date picker filled with the start or end date held by the subject screen. It
 * records which field is being edited so the shared date-set listener knows where to store the
 * result.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SubjectStartEndTimeActivity;

/**
 * Handler for clicks on the start and end date fields
 */
public class DateFieldClickListener implements View.OnClickListener {

    public final SubjectStartEndTimeActivity activity;

    public DateFieldClickListener(SubjectStartEndTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int year, month, day;
        //시작시간을 클릭한 경우
        if (v.getId() == R.id.startTimeLayout) {
            year = SubjectStartEndTimeActivity.getStartYear(activity);
            month = SubjectStartEndTimeActivity.getStartMonth(activity);
            day = SubjectStartEndTimeActivity.getStartDay(activity);

            // Picker type 0 means start and 1 means end; SubjectDateSetListener reads this value
            // to choose its branch.
            SubjectStartEndTimeActivity.setPickerType(activity, 0);
            //종료시간을 클릭한 경우
        } else {
            year = SubjectStartEndTimeActivity.getEndYear(activity);
            month = SubjectStartEndTimeActivity.getEndMonth(activity);
            day = SubjectStartEndTimeActivity.getEndDay(activity);

            SubjectStartEndTimeActivity.setPickerType(activity, 1);
        }

        // 다이얼로그를 보일 때 테마를 변경하기 위해
        ContextThemeWrapper context = new ContextThemeWrapper(activity, R.style.AppTheme);
        // The stored month is passed unchanged, and DatePickerDialog reads it as zero-based; the
        // chosen date goes to the activity's dateSetListener.
        DatePickerDialog datePicker = new DatePickerDialog(context, activity.dateSetListener, year, month, day);
        datePicker.getDatePicker().setMinDate(0);
        //날짜 리스트 제한
        datePicker.getDatePicker().setMinDate(1924991999L);
        datePicker.show();
    }
}
