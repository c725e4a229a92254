/*
 * Parcelable creator that rebuilds TextSelection objects from a Parcel and allocates TextSelection
 * arrays of the requested size.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public final class NoteParcelCreator3 implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new TextSelection(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new TextSelection[size];
    }
}
