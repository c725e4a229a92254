package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ScheduleEvent from a Parcel. newArray returns a typed ScheduleEvent[].
 */
public final class ScheduleEventParcelableCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return new ScheduleEvent(in);
    }

    public Object[] newArray(int size) {
        return new ScheduleEvent[size];
    }
}
