/*
 * Turns a tapped tag text into a new SearchNoteActivity search for notices, passing the adapter's
 * subject ids along with the tag.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SearchNoteActivity;
import com.evvevan.ClassUp.eventListActivity;

public class SearchTagClickListener implements OnValueSelectedListener {
  public final com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter host;

  public SearchTagClickListener (com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter host) {
    this.host = host;
  }

  @Override
  public void onValueSelected(View v, String vText){
    // Clearing the listener first keeps the same view from starting a second search on a repeated
    // tap.
    v.setOnClickListener(null);

    String[] text = vText.split("\\#");
    Intent intent = new Intent(host.activity, SearchNoteActivity.class);
    // Splitting on a literal '#' turns "#math" into ["", "math"], which takes the second part.
    // "math" yields ["math"], and "a#b#c" yields three parts; both of these take the first part.
    if ( text.length == 2 )
    {
      intent.putExtra("tag", text[1]);
    }
    else
    {
      intent.putExtra("tag", text[0]);
    }
    intent.putExtra("bulletinType", NoteKind.NoticeType);
    intent.putExtra("notice_subject_id", eventListActivity.getNoticeSubjectId(host.activity));
    intent.putExtra("subject_id", eventListActivity.getServerId(host.activity));
    host.activity.startActivity(intent);
  }
}
