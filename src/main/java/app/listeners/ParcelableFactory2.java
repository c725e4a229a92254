package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a TimetableEntry from a Parcel and makes TimetableEntry arrays.
 */
public final class ParcelableFactory2 implements Parcelable.Creator<TimetableEntry> {

    @Override
    public TimetableEntry createFromParcel(Parcel source) {
        return new TimetableEntry(source);
    }

    @Override
    public TimetableEntry[] newArray(int size) {
        return new TimetableEntry[size];
    }
}
