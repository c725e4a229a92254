/*
 * Rebuilds ScheduleNote entries from parcels through the Parcel constructor and allocates typed
 * arrays for them.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public final class NoteCreator
		implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel parcel)
	{
		return new ScheduleNote(parcel);
	}

	@Override
	public Object[] newArray(int size)
	{
		return new ScheduleNote[size];
	}
}
