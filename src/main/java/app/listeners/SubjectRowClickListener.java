/*
 * Row click handler for the subject list: it records the clicked position as the selected row,
 * returns that row and the subject at that position to the caller as an OK result, then finishes
 * the list screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.evvevan.ClassUp.SubjectListsActivity;

public class SubjectRowClickListener implements View.OnClickListener{
	public final SubjectListsActivity.SubjectAdapter holder;
	public final int position;
	
	public SubjectRowClickListener(SubjectListsActivity.SubjectAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		 SubjectListsActivity.setSelectedRow(holder.activity, position);
		                
		 Intent intent = new Intent();
		 intent.putExtra("selected_row", SubjectListsActivity.getSelectedRow(holder.activity));
		 // The subject is cast to Parcelable so putExtra can carry it; an element that is not
		 // Parcelable throws ClassCastException here.
		 intent.putExtra("subject", (Parcelable) SubjectListsActivity.SubjectAdapter.getSubjects(holder).get(position));
		 holder.activity.setResult(Activity.RESULT_OK,   intent);
		 holder.activity.finish();			
	}
}
