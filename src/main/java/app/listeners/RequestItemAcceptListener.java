/*
 * Accept button on a request row that records the row's position, then sends action 2 with the
 * row's item.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.RequestsActivity;

public class RequestItemAcceptListener implements View.OnClickListener
{
    public final int position;
    public final NoteItem item;
    public final RequestsActivity.RequestsAdapter parent;

    public RequestItemAcceptListener(RequestsActivity.RequestsAdapter parent, int position, NoteItem item)
    {
        this.parent = parent;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        // The position is stored before the action is sent.
        RequestsActivity.setSelectedPosition(parent.activity, position);
        parent.activity.sendRequestAction(2, item);
    }
}
