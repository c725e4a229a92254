package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a SearchEntry from a Parcel and makes SearchEntry arrays.
 */
public final class NoteParcelCreator implements Parcelable.Creator<SearchEntry> {
    @Override
    public SearchEntry createFromParcel(Parcel source) {
        return new SearchEntry(source);
    }

    @Override
    public SearchEntry[] newArray(int size) {
        return new SearchEntry[size];
    }
}
