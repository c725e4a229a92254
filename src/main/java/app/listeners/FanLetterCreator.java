package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds FanLetter objects from a Parcel. newArray returns arrays whose entries are null.
 */
public final class FanLetterCreator implements Parcelable.Creator {

	public FanLetterCreator() {
	}

	@Override
	public FanLetter createFromParcel(Parcel parcel) {
		return new FanLetter(parcel);
	}

	@Override
	public FanLetter[] newArray(int newSize) {
		return new FanLetter[newSize];
	}
}
