/*
 * Parcelable creator that rebuilds a NoteItem from a Parcel through its Parcel constructor and
 * allocates NoteItem arrays of the requested size.
 */
package app.ui.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class NoteItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new NoteItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new NoteItem[size];
    }
}
