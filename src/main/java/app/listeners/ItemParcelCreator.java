package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a NoteItem from a Parcel and makes NoteItem arrays.
 */
public final class ItemParcelCreator implements Parcelable.Creator<NoteItem> {
    @Override
    public NoteItem createFromParcel(Parcel source) {
        return new NoteItem(source);
    }

    @Override
    public NoteItem[] newArray(int size) {
        return new NoteItem[size];
    }
}
