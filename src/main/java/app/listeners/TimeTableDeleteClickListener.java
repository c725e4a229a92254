package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.app.AlertDialog;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.timeTableSettingActivity;

/**
 * 시간표 설정 화면에서 시간표 삭제 버튼을 눌렀을 때의 행동을 정의할 클릭 리스너 객체
 */
public class TimeTableDeleteClickListener implements View.OnClickListener {

	public final timeTableSettingActivity activity;

	// 시간표가 두 개 이상이면 삭제 선택지를 띄우고, 하나뿐이면 삭제할 수 없다는 경고 창을 띄움.
	@Override
	public void onClick(View v) {
		ClassUpApplication.getInstance();

		// More than one is required, so the last remaining timetable can never be deleted. Exactly
		// one falls through to the warning.
		if (timeTableSettingActivity.getController(activity).getTimetableCount() > 1) {
			// Item 0 is delete and item 1 is cancel.
			CharSequence[] items = new CharSequence[]{activity.getString(R.string.timeTableSetting_DeleteAlert), activity.getString(R.string.Cancel)};
			MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
			builder.items(items);
			builder.itemsCallback(new ClearSyncDataListener(TimeTableDeleteClickListener.this));
			builder.show();
			// Returning here keeps the cannot-delete warning from also showing.
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.timeTableSetting_CanNotDeleteAlert));
		builder.setPositiveButton(activity.getString(R.string.Ok), new DismissDialogListener(TimeTableDeleteClickListener.this));
		builder.create().show();
	}

	/**
	 * TimeTableDeleteClickListener의 생성자
	 * @param anchor timeTableSettingActivity 객체
	 */
	public TimeTableDeleteClickListener(timeTableSettingActivity anchor) {
		this.activity = anchor;
	}

}
