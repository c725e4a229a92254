/*
 * Rebuilds TimeTableNote entries from parcels through the Parcel constructor and allocates typed
 * arrays for them.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeTableNoteCreator
		implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return new TimeTableNote(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return new TimeTableNote[size];
	}
}
