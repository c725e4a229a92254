/*
 * Parcelable creator that rebuilds ParcelableNote2 objects from a Parcel. It also makes arrays of
 * them for the Parcelable framework.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableItemCreator implements Parcelable.Creator
{
    public ParcelableItemCreator()
    {

    }

    @Override
    public Object createFromParcel(Parcel source)
    {
        return new ParcelableNote2(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        // Returns an array of the given size with null entries for the framework to fill.
        return new ParcelableNote2[size];
    }
}
