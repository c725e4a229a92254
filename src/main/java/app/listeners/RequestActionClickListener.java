/*
 * On click, stores the row's position in the requests activity and then sends action 3 for that
 * row's item. The position is set before the action call.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.RequestsActivity;

public class RequestActionClickListener implements View.OnClickListener
{

	public final RequestsActivity.RequestsAdapter adapter;
	public final int position;
	public final NoteItem item;
	
	public RequestActionClickListener( RequestsActivity.RequestsAdapter adapter, int position, NoteItem item)
	{
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		RequestsActivity.setSelectedPosition( adapter.activity, position );
		adapter.activity.sendRequestAction(3, item);
	}

}
