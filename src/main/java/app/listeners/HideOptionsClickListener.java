/*
 * Closes the options panel on the new-timetable screen. It clears the picker-shown, save-ready and
 * day-changed flags, so later steps treat the options as neither shown nor saved.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.createNewTimeTableActivity;

/**
 * 옵션 설정 메뉴 숨김 버튼 리스너
 */
public class HideOptionsClickListener implements View.OnClickListener {

    public final createNewTimeTableActivity activity;

    public HideOptionsClickListener(createNewTimeTableActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        //Option 메뉴 닫기
        createNewTimeTableActivity.getBackView(activity).setVisibility(View.GONE);
        createNewTimeTableActivity.setPickerShown(activity, false);
        //저장이 되지 않았음을 기록
        createNewTimeTableActivity.setSaveReady(activity, false);
        createNewTimeTableActivity.setDayChanged(activity, false);
    }
}
