package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.NoticeCommentsActivity;

/**
 * 공지 게시물을 편집 화면으로 열 때 사용할 클릭 객체. 작성자 본인일 때만 수정 모드로 엶.
 */
public class NoteEditClickListener implements View.OnClickListener {
	
	public final ClassUpApplication application;
	public final NoticeCommentsActivity.CommentsAdapter owner;
	public final Note note;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.activity, EditNoteActivity.class);
		// The note travels as an extra, so Note must be Parcelable or Serializable.
		intent.putExtra("note", note);
		// A text comparison: userId 42 matches "42" but not "042". Anyone else opens read-only.
		if(Integer.toString(application.userId).equals(note.userId)) {
			intent.putExtra("edit", true);
		} else {
			intent.putExtra("edit", false);
		}
		intent.putExtra("bulletinType", NoteKind.NoticeType);
		// The result comes back to owner.activity under request code 8888.
		owner.activity.startActivityForResult(intent, 8888);
	}

	/**
	 * NoteEditClickListener의 생성자
	 * @param anchor CommentsAdapter 객체
	 * @param note 사용자가 수정하고자 하는 게시물 객체
	 * @param application ClassUpApplication 객체
	 */
	public NoteEditClickListener(NoticeCommentsActivity.CommentsAdapter anchor, Note note, ClassUpApplication application) {
		this.owner = anchor;
		this.note = note;
		this.application = application;
	}

}
