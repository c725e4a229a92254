/*
 * Parcelable creator that rebuilds NoteItem2 objects from a Parcel and makes NoteItem2 arrays of
 * the requested size.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public final class NoteItem2Creator implements Parcelable.Creator{
    @Override
    public Object createFromParcel(Parcel source) {
        return new NoteItem2(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new NoteItem2[size];
    }
}
