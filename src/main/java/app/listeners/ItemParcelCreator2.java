/*
 * Parcelable creator that rebuilds SavedNote objects through SavedNote's Parcel constructor and
 * allocates empty typed arrays of them.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public final class ItemParcelCreator2 implements Parcelable.Creator<SavedNote> {

    @Override
    public SavedNote createFromParcel(Parcel source) {
        return new SavedNote(source);
    }

    @Override
    public SavedNote[] newArray(int size) {
        return new SavedNote[size];
    }

}
