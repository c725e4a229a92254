/*
 * Click handler that opens a chooser for composing a plain-text email. The subject is the
 * synonym-improvement string followed by the activity's serverId in parentheses. The body is the
 * shared mail guide text.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ImproveUniversityActivity;
import com.evvevan.ClassUp.R;

public class ImproveSynonymMailListener implements View.OnClickListener {
    public final ImproveUniversityActivity activity;
    public ImproveSynonymMailListener(ImproveUniversityActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_SEND);

        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

        StringBuilder builder = new StringBuilder();
        builder.append(activity.getString(R.string.ImproveUniversity_Synonym)).append("(");
        // serverId is read at click time. For example, a serverId of 42 gives the synonym string
        // followed by "(42)".
        i.putExtra(Intent.EXTRA_SUBJECT, builder.append(activity.serverId).append(")").toString());
        i.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.Guide_MailBody));

        activity.startActivity(Intent.createChooser(i, "Choose Email Client"));
    }
}
