package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ClassSession objects from a Parcel. newArray returns arrays whose entries are null.
 */
public final class ClassSessionCreator implements Parcelable.Creator {

	public ClassSessionCreator() {
	}

	@Override
	public ClassSession createFromParcel(Parcel parcel) {
		return new ClassSession(parcel);
	}

	@Override
	public ClassSession[] newArray(int newSize) {
		return new ClassSession[newSize];
	}
}
