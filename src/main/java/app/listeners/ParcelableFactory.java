/*
 * Rebuilds MainTableConfig objects from a Parcel through their Parcel constructor and creates
 * typed arrays for the Parcelable framework.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel에서 MainTableConfig 객체를 복원해주는 Creator 객체
 */
public final class ParcelableFactory implements Parcelable.Creator<MainTableConfig> {
	@Override
	public MainTableConfig createFromParcel(Parcel source) {
		return new MainTableConfig(source);
	}

	@Override
	public MainTableConfig[] newArray(int size) {
		return new MainTableConfig[size];
	}
}
