/*
 * Rebuilds Note objects through Note's Parcel constructor; newArray returns a typed Note array.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public final class NoteParcelableCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return new Note(in);
    }

    public Object[] newArray(int size) {
        return new Note[size];
    }
}
