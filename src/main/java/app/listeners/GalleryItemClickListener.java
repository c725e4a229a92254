package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.CustomGalleryActivity;

/**
 * 갤러리 결과 화면에서 이미지 아이템 선택 시 리액션을 담당할 객체
 */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	public final CustomGalleryActivity activity;

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id) {
		// Deselecting is always allowed. Only selecting is limited.
		if ((activity.galleryAdapter.items.get(position)).selected) {
			activity.galleryAdapter.items.get(position).selected = false;
		} else {
			// The limit shrinks as mode grows: mode 1 gives 3, and any mode above 4 blocks new
			// selections.
			int selectLimit = 4
					- activity.galleryAdapter.mode;
			if (selectLimit < 0) {
				return;
			} else {
				// The test is "greater than", so with limit 3 a count of 3 still passes and a
				// fourth item can be selected.
				if (activity.galleryAdapter.getSelectedItems().size() > 4
						- activity.galleryAdapter.mode) {
					return;
				}

				if (activity.galleryAdapter.getSelectedItems().size() > 4
						- activity.galleryAdapter.mode) {
					return;
				}

				activity.galleryAdapter.items.get(position).selected = true;
			}
		}

		//리스트뷰의 tag 속성에서 홀더 객체를 가져옴
		GalleryAdapter.ViewHolder holder = (GalleryAdapter.ViewHolder) convertView.getTag();
		// Updates only the tapped cell. convertView's tag must hold the ViewHolder set by
		// GalleryAdapter.
		holder.selectedMark.setSelected(activity.galleryAdapter.items.get(position).selected);
	}

	/**
	 * GalleryItemClickListener의 생성자
	 * @param anchor CustomGalleryActivity 객체
	 */
	public GalleryItemClickListener(CustomGalleryActivity anchor) {
		activity = anchor;
	}

}
