/*
 * Rebuilds ParcelableEntry objects from a Parcel and creates typed arrays of them.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator implements Parcelable.Creator {
    @Override
    public ParcelableEntry createFromParcel(Parcel source) {
        return new ParcelableEntry(source);
    }

    @Override
    public ParcelableEntry[] newArray(int size) {
        return new ParcelableEntry[size];
    }
}
