/*
 * Starts the class search screen with the typed text when the keyboard's search action or the
 * Enter key is used.
 */
package app.listeners;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvevan.ClassUp.searchClassActivity;
import com.evvevan.ClassUp.subjectInputActivity;

public class SearchEditorActionListener implements TextView.OnEditorActionListener
{

	public final subjectInputActivity activity;
	
	public SearchEditorActionListener( subjectInputActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
        // If triggered by an enter key, this is the event; otherwise, this is null.
        if (event != null) {
            // Key-up and other non-down events return false, so one Enter press searches only
            // once.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
        }

        // A null event, as comes with an editor action rather than a key press, also triggers the
        // search, whatever the action id.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null ||
        	event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
        	// Text under 2 characters is consumed without searching; for example, "a" returns true
        	// and opens nothing.
        	if( v.getText().toString().length() < 2 )// 검색할 내용이 없음
        		return true;
            Intent intent = new Intent( activity, searchClassActivity.class );
            intent.putExtra("searchName", v.getText().toString() );
            activity.startActivity(intent);
            return true;
        }
        return false;
	}

}
