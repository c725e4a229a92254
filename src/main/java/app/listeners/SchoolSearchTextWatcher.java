package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.userSchoolActivity;

/**
 * 학교 검색 화면에서 검색어 입력 관련 이벤트를 감지하여 결과를 즉시 로딩하기 위해 만든 클래스
 */
public class SchoolSearchTextWatcher implements TextWatcher {

	public final userSchoolActivity activity;

	// 최종 검색어를 확정하고, 실질적으로 검색을 요청해줄 메서드
	@Override
	public void afterTextChanged(Editable s) {
		userSchoolActivity.setLastQuery(activity, s.toString());
		userSchoolActivity.setListMode(activity, 1);
		// Debounce: each edit cancels the pending search and posts a new one 700 ms later. Three
		// keystrokes 200 ms apart give one search, 700 ms after the third.
		userSchoolActivity.getUiHandler(activity).removeCallbacks(activity.refreshRunnable);
		// An empty query posts nothing, but lastQuery is still set to "" and the list mode still
		// set to 1.
		if (userSchoolActivity.getLastQuery(activity).length() != 0) {
			userSchoolActivity.getUiHandler(activity).postDelayed(activity.refreshRunnable, 700);
		}

	}

	/**
	 * 텍스트가 변화되었을 때 예약된 검색 요청을 취소하는 메서드
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// afterTextChanged follows this and posts the search again.
		userSchoolActivity.getUiHandler(activity).removeCallbacks(activity.refreshRunnable);
	}

	/**
	 * 텍스트가 처음으로 변화될 때 발생되는 이벤트를 모니터링해줄 메서드
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * SchoolSearchTextWatcher 클래스의 생성자
	 * @param anchor userSchoolActivity 객체
	 */
	public SchoolSearchTextWatcher(userSchoolActivity anchor) {
		this.activity = anchor;
	}

	

}
