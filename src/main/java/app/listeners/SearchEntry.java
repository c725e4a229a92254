/*
 * Search suggestion holding a text and a selected flag, which starts false; getBody returns the
 * text.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SearchEntry implements SearchSuggestion {
    public static final Parcelable.Creator<SearchEntry> CREATOR = new NoteParcelCreator();
    public String text;
    public boolean selected;

    public SearchEntry(String s) {
        this.selected = false;
        this.text = s;
    }

    @Override
    public String getBody() {
        return text;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the string, then the flag as 1 or 0. The parcel constructor reads in that same order
     * and turns any nonzero int into true.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(text);
        parcel.writeInt(selected ? 1 : 0);
    }

    public SearchEntry(Parcel parcel) {
        this.selected = false;
        text = parcel.readString();
        selected = parcel.readInt() != 0;
    }


}
