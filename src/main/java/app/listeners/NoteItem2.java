/*
 * A note with schedule details (start and end times, place, instructor, type and an extra string)
 * added on top of ParcelableNote's common fields. It can format its times and be passed in a
 * Parcel. The fields added here are written after the superclass fields and read back in the same
 * order, so writeToParcel and readFromParcel must change together.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.Date;

public class NoteItem2 extends ParcelableNote {
	public String startTime;
	public String endTime;
	public String place;
	public String instructor;
	public int type;
	public String extra;

	@SuppressWarnings("WeakerAccess")
	public NoteItem2(String uniqueId, String serverTimestamp, String deviceTimestamp, String updateTimestamp, String subjectId, String userId, String userName, String profileId, int isFacebook, int useOwnProfile, int status, int noteType, int visibility, int commentCount, String content,
					 String startTime, String endTime, String place, String instructor, String extra, int type, int note8, String note9, String imageKey, int picCount) {
		super(uniqueId, serverTimestamp, deviceTimestamp, updateTimestamp, subjectId, userId, userName, profileId, isFacebook, useOwnProfile, content, imageKey, picCount, status, noteType, visibility, commentCount);

		this.startTime = startTime;
		this.endTime = endTime;
		this.place = place;
		this.instructor = instructor;
		this.extra = extra;
		this.type = type;

	}

	/**
	 * timeType 1 picks endTime and any other value picks startTime; the chosen string must hold
	 * epoch milliseconds or parseLong throws. showDay 0 passes -1 as the date style with a short
	 * time, 1 gives a full date with a short time, and any other value passes a full date with -1
	 * as the time style.
	 */
	public String formatTime(int timeType, int showDay) {
		String targetTime = startTime;
		if (timeType == 1)
			targetTime = endTime;

		Date date = new Date(Long.parseLong(targetTime));

		if (showDay == 0) {
			return FileUtils.formatDateTime(date, -1, DateFormat.SHORT);
		} else if (showDay == 1) {
			return FileUtils.formatDateTime(date, DateFormat.FULL, DateFormat.SHORT);
		} else {
			return FileUtils.formatDateTime(date, DateFormat.FULL, -1);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(place);
		dest.writeString(instructor);
		dest.writeInt(type);
		dest.writeString(extra);
	}

	/**
	 * Android finds this static CREATOR field by name when it rebuilds instances from a Parcel.
	 */
	public static final Parcelable.Creator<NoteItem2> CREATOR = new NoteItem2Creator();

	public NoteItem2(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);

		// Must mirror writeToParcel exactly: four strings, then the type int, then extra.
		startTime = in.readString();
		endTime = in.readString();
		place = in.readString();
		instructor = in.readString();
		type = in.readInt();
		extra = in.readString();
	}
}
