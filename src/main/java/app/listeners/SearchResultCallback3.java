package app.listeners;

import com.evvevan.ClassUp.SearchNoteActivity;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 노트 검색 결과를 받아 목록을 갱신하는 콜백 객체
 */
public class SearchResultCallback3 implements SearchHelper.SearchResultListener {

	public final SearchSuggestionListener owner;

	/**
	 * 데이터가 조회된 이후 최종적으로 리스트에 적용하여 갱신해주는 메서드
	 * @param result 조회된 최종 결과 값들
	 */
	@Override
	public void onResult(HashMap<String, LinkedList<Note>> result) {
		// The result map is not read. Keys are reloaded from the activity and assigned before
		// reload(), so reload sees the new keys.
		LinkedList<String> list = owner.activity.loadSectionKeys();
		SearchNoteActivity.getMyNoteAdapter(owner.activity).sectionKeys = list;
		SearchNoteActivity.getMyNoteAdapter(owner.activity).notifyDataSetChanged();
	}

	/**
	 * SearchResultCallback3의 생성자
	 * @param owner SearchSuggestionListener 객체
	 */
	public SearchResultCallback3(SearchSuggestionListener owner) {
		this.owner = owner;
	}

}
