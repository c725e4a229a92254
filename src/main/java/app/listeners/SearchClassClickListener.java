/*
 * Click listener that opens the class search screen, passing the subject name typed so far as the
 * "searchName" extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.searchClassActivity;
import com.evvevan.ClassUp.subjectInputActivity;

public class SearchClassClickListener implements View.OnClickListener
{
    public final subjectInputActivity activity;

    public SearchClassClickListener(subjectInputActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, searchClassActivity.class);
        intent.putExtra("searchName", subjectInputActivity.getSubjectNameEdit(activity).getText().toString());
        activity.startActivity(intent);
    }
}
