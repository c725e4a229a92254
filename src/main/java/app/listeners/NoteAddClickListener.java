/*
 * Posts the comment when the input bar's add button is pressed and disables the button. It then
 * reloads the application's tag list from the timetable database.
 */
package app.listeners;

import android.database.Cursor;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.NoticeCommentsActivity;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.TextInputBar;

/**
 * 댓글 입력 바의 추가 버튼 이벤트 리스너
 */
public class NoteAddClickListener implements TextInputBar.OnInputBarButtonClickListener {

    public final NoticeCommentsActivity activity;

    public NoteAddClickListener(NoticeCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Other buttons on the input bar are ignored.
        if (view.getId() == R.id.addBtn) {
            activity.postComment();
            NoticeCommentsActivity.getInputBar(activity).getAddBtn().setEnabled(false);

            //================================================
            //Update pending alarms
            ClassUpApplication app = ClassUpApplication.getInstance();
            // The list is cleared before querying, so a null cursor leaves it empty rather than
            // holding old tags.
            app.myTags.clear();

            Cursor cur = TimetableDatabase
                    .getInstance(activity)
                    .queryTagCounts(9);

            if (cur != null) {
                try {
                    while (cur.moveToNext()) {
                        // Column 1 must hold a decimal integer string, or parseInt throws; the
                        // finally block still closes the cursor.
                        TagCount tag = new TagCount(cur.getString(0), Integer.parseInt(cur.getString(1)), cur.getString(2));
                        app.myTags.add(tag);
                    }
                }   finally {
                    cur.close();
                }
            }
        }
    }
}
