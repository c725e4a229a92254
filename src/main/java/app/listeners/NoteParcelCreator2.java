/*
 * Raw Parcelable.Creator that rebuilds ParcelableNote objects from a Parcel and allocates
 * ParcelableNote arrays of a given size.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel Creator
 */
public final class NoteParcelCreator2 implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new ParcelableNote(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableNote[size];
    }
}
