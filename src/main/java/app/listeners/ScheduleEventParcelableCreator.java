package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a EventDraft from a Parcel. newArray returns a typed EventDraft[].
 */
public final class ScheduleEventParcelableCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return new EventDraft(in);
    }

    public Object[] newArray(int size) {
        return new EventDraft[size];
    }
}
