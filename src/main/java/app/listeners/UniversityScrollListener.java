package app.listeners;

import android.util.Log;
import android.widget.AbsListView;

import com.evvevan.ClassUp.userSchoolActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 학교 선택을 위해 검색 결과를 가져오는 목적으로 사용되는 스크롤 리스너 객체
 */
public class UniversityScrollListener implements AbsListView.OnScrollListener {

	public final userSchoolActivity activity;

	/**
	 * 스크롤 변화 시 처리 과정을 실행할 메서드
	 * @param view 현재 스크롤을 담당하는 뷰 객체
	 * @param fvi 첫 번째 요소의 인덱스 값
	 * @param vic 뷰에 바인딩된 요소의 개수
	 * @param tic 전체 요소의 개수
	 */
	@Override
	public void onScroll(AbsListView view, int fvi, int vic, int tic) {
		Log.d("TAG", "fvi : " + fvi);
		Log.d("TAG", "vic : " + vic);
		Log.d("TAG", "tic : " + tic);

		// True only when the last visible row is the last item, e.g. tic 30, fvi 20, vic 10 gives
		// 30 - 20 == 10. onScroll also fires on layout, not only on user scrolling.
		if (tic - fvi == vic) {
			// Nothing loaded yet, so there is no page to continue from.
			if(userSchoolActivity.getUniversities(activity).size() == 0) {
				return;
			}
			
			//이미 로딩하고 있는 상태면 더 가져오지 않음
			if(userSchoolActivity.isEndReached(activity)) {
				return;
			}
			
			// This flag is set just before a page request starts, so while it stays true no
			// further page is requested.
			if(userSchoolActivity.isLoadingMore(activity)) {
				return;
			}
			
			Log.d("TAG", "here is load more");
	
			String query = userSchoolActivity.getSearchField(activity).getText().toString();
			try {
				userSchoolActivity.setLoadingMore(activity, true);
				// from is the count already loaded, so 20 loaded rows ask for rows starting at
				// offset 20.
				String url = "https://www.classup.co/universities/get_university?uniName=" + URLEncoder.encode(query, "UTF-8") + "&countryCode=" + userSchoolActivity.getCountryCode(activity) + "&from=" + userSchoolActivity.getUniversities(activity).size();
						
		        userSchoolActivity.setRequestThread(activity, activity.new HttpRequestThread(url, null, 0));
		        userSchoolActivity.getRequestThread(activity).start();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		return;
	}

	/**
	 * UniversityScrollListener 객체의 생성자
	 * @param activity userSchoolActivity 객체
	 */
	public UniversityScrollListener(userSchoolActivity activity) {
		this.activity = activity;
	}

}
