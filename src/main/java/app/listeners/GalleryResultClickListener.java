package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.CustomGalleryActivity;

/**
 * 갤러리에서 이미지 하나를 골랐을 때 그 경로를 결과로 돌려주는 이벤트 핸들러를 정의한 클래스
 */
public class GalleryResultClickListener implements AdapterView.OnItemClickListener {

	public final CustomGalleryActivity activity;

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id) {
		// 사용자가 선택한 값을 호출한 Activity에서 조회할 수 있도록 값을 부여하고 finish()를 호출해줘야 함.
		ItemInfo info = activity.galleryAdapter.items
				.get(position);

		// info.title is returned as the path under "single_path", the key the caller reads.
		Intent data = new Intent().putExtra("single_path", info.title);
		// setResult must come before finish() for the result to be delivered.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	/**
	 * GalleryResultClickListener의 생성자
	 * @param anchor CustomGalleryActivity 객체
	 */
	public GalleryResultClickListener(CustomGalleryActivity anchor) {
		this.activity = anchor;
	}

}
