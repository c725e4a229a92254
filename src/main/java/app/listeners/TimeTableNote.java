/*
 * Extends Note with a schedule's start, end, repeat and all-day values and carries them through
 * parcels, clones, JSON and a builder. writeToParcel appends these fields after the Note data, and
 * readFromParcel reads them back in the same order after super.readFromParcel. Builder(JSONObject)
 * maps server keys into builder fields, and build() hands the builder to the constructor that
 * copies them. Entries sort by startDate, and the formatDate methods turn stored millisecond
 * strings into display text.
 */
package app.listeners;

import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableNote
		extends Note
{
	/**
	 * TimeTableNoteCreator builds entries through the Parcel constructor.
	 */
	public static final Parcelable.Creator<TimeTableNote> CREATOR = new TimeTableNoteCreator();
	public String startDate;
	public String endDate;
	public String repeatDate;
	public String allDayStart;
	public String allDayEnd;
	public String repeatType;
	public String memo;
	/**
	 * isAllDay comes from the JSON "is_all_day" text, truncated to an int.
	 */
	public int isAllDay;
	public int repeatFlag;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// The Note data comes first. readFromParcel follows the same order, so both methods must
		// change together.
		super.writeToParcel(parcel, flags);
		parcel.writeString(this.startDate);
		parcel.writeString(this.endDate);
		parcel.writeString(this.repeatDate);
		parcel.writeString(this.allDayStart);
		parcel.writeString(this.allDayEnd);
		parcel.writeInt(this.isAllDay);
		parcel.writeInt(this.repeatFlag);
		parcel.writeString(this.repeatType);
		parcel.writeString(this.memo);
	}

	/**
	 * The shared values go to Note in Note's own argument order, which differs from this parameter
	 * list. memo has no parameter here and stays null.
	 */
	public TimeTableNote(String noteId, String dateTimeMillies, String greaterTimeMillies,
	                     String tupdatedAt, String extraText, String userId, String userName,
	                     String userPhoto, String creationDate, String abstractText, int viewNumber,
	                     int tLikeNumber, int likeNumber, int extraNumber, int flagNumber, int vis_access,
	                     int typeNumber, String content_string, String start_date, String end_date,
	                     String repeatDate, String allDayStart, String allDayEnd, int isAllDay, int repeatFlag,
	                     String repeatType, String imagePathsString, int isPersonal, String extraString, int optionNumber)
	{
		super(noteId, dateTimeMillies, greaterTimeMillies, tupdatedAt, extraText, userId, userName, userPhoto,
				creationDate, abstractText, viewNumber, tLikeNumber, content_string, imagePathsString, isPersonal,
				extraString, likeNumber, extraNumber, flagNumber, vis_access, typeNumber, optionNumber);
		this.startDate = start_date;
		this.endDate = end_date;
		this.repeatDate = repeatDate;
		this.allDayStart = allDayStart;
		this.allDayEnd = allDayEnd;
		this.isAllDay = isAllDay;
		this.repeatFlag = repeatFlag;
		this.repeatType = repeatType;
	}

	/**
	 * Note copies the shared fields from the builder first, then every schedule field is copied,
	 * including memo.
	 */
	public TimeTableNote(TimeTableNote.Builder builder, TimeTableNoteCreator timeTableNoteCreator)
	{
		super(builder);

		this.startDate = builder.startDate;
		this.endDate = builder.endDate;
		this.repeatDate = builder.repeatDate;
		this.allDayStart = builder.allDayStart;
		this.allDayEnd = builder.allDayEnd;
		this.repeatType = builder.repeatType;
		this.memo = builder.memo;
		this.isAllDay = builder.isAllDay;
		this.repeatFlag = builder.repeatFlag;
	}

	@Override
	public Object clone()
			throws CloneNotSupportedException
	{
		// super.clone supplies the Note part, then the schedule fields are assigned from this
		// entry; the string references are shared, not copied.
		TimeTableNote timeTableNote = (TimeTableNote) super.clone();
		timeTableNote.startDate = this.startDate;
		timeTableNote.endDate = this.endDate;
		timeTableNote.repeatDate = this.repeatDate;
		timeTableNote.allDayStart = this.allDayStart;
		timeTableNote.allDayEnd = this.allDayEnd;
		timeTableNote.isAllDay = this.isAllDay;
		timeTableNote.repeatFlag = this.repeatFlag;
		timeTableNote.repeatType = this.repeatType;
		timeTableNote.memo = this.memo;
		return timeTableNote;
	}

	@Override
	public int compareTo(Object another)
	{
		// Compares as text, so millisecond strings order by time only when they have the same
		// number of digits: "999" sorts after "1000". A null startDate throws.
		return this.startDate.compareTo(((TimeTableNote) another).startDate);
	}

	@Override
	public void readFromParcel(Parcel parcel)
	{
		// The Note fields are read first, matching writeToParcel.
		super.readFromParcel(parcel);
		this.startDate = parcel.readString();
		this.endDate = parcel.readString();
		this.repeatDate = parcel.readString();
		this.allDayStart = parcel.readString();
		this.allDayEnd = parcel.readString();
		this.isAllDay = parcel.readInt();
		this.repeatFlag = parcel.readInt();
		this.repeatType = parcel.readString();
		this.memo = parcel.readString();
	}

	/**
	 * This constructor sets no schedule field itself; those fields are read by readFromParcel.
	 */
	public TimeTableNote(Parcel parcel)
	{
		super(parcel);
	}

	@Override
	public String formatDate(int modifier)
	{
		String millied = this.dateMillis;
		if (modifier == 1)
		{
			// modifier 1 uses repeatDate and modifier 2 uses allDayStart, each only when noteType
			// is 1. Every other case keeps dateMillis.
			if (noteType == 1)
			{
				millied = this.repeatDate;
			}
		}
		else if (modifier == 2 && noteType == 1)
		{
			millied = this.allDayStart;
		}

		// The chosen value must be decimal milliseconds; null or non-numeric text throws
		// NumberFormatException. The result is the date in the default time zone as yyyyMMdd, so
		// "0" gives "19700101" under UTC.
		Date date = new Date(Long.parseLong(millied));
		// From API 24 the first system locale is used; earlier versions use the single legacy
		// locale field.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Resources.getSystem().getConfiguration()
				.getLocales().get(0) : Resources.getSystem().getConfiguration().locale);
		return simpleDateFormat.format(date);
	}

	public String formatDate(int dateIndex, int style)
	{
		// dateIndex 1 selects endDate, and any other value selects startDate; both must hold
		// decimal milliseconds.
		String millis = this.startDate;
		if (dateIndex == 1)
		{
			millis = this.endDate;
		}
		Date date = new Date(Long.parseLong(millis));
		if (style == 0)
		{
			return CommonUtils.formatDateTime(date, -1, 3);
		}
		if (style == 1)
		{
			return CommonUtils.formatDateTime(date, 0, 3);
		}
		return CommonUtils.formatDateTime(date, 0, -1);
	}

	/**
	 * Holds the schedule fields until build(); the shared note fields come from Note.NoteBuilder.
	 */
	public static class Builder extends Note.NoteBuilder
	{
		public String startDate;
		public String endDate;
		public String repeatDate;
		public String allDayStart;
		public String allDayEnd;
		public String repeatType;
		public String memo;
		public int isAllDay;
		public int repeatFlag;

		public Builder()
		{
			this.allDayEnd = null;
			// visibility is an inherited builder field, set to 1 for builders made with this
			// constructor.
			this.visibility = 1;
		}

		@Override
		public Note build()
		{
			// The result is a TimeTableNote, returned through the Note type.
			return new TimeTableNote(this, null);
		}

		public Builder(JSONObject json)
		{
			super(json);
			try
			{
				// get throws JSONException for a missing key, and the cast throws
				// ClassCastException when the value is not a string, such as a JSON number. Only
				// JSONException is caught below.
				String start = (String)json.get("start_schedule_timestamp");
				String end = null;
				// The end is optional: a missing key or a JSON null leaves it null.
				if (json.has("end_schedule_timestamp") && json.get("end_schedule_timestamp") != JSONObject.NULL)
				{
					end = (String)json.get("end_schedule_timestamp");
				}
				// The flags arrive as text and may carry a fraction: "1.0" becomes 1, and "1.9"
				// also becomes 1 by truncation.
				int isAllDay = (int)Float.parseFloat((String)json.get("is_all_day"));
				int repeatFlag = (int)Float.parseFloat((String)json.get("repeat_type"));
				String repeatTimestamp = null;
				if (json.has("repeat_timestamp") && json.get("repeat_timestamp") != JSONObject.NULL)
				{
					repeatTimestamp = (String)json.get("repeat_timestamp");
				}
				// All assignments come after all reads, so a JSONException from any read leaves
				// every schedule field at its default.
				this.startDate = start;
				this.endDate = end;
				// repeatDate takes the start timestamp and allDayStart takes the end timestamp,
				// while repeat_timestamp goes into repeatType and repeat_type into repeatFlag.
				this.repeatDate = start;
				this.allDayStart = end;
				this.isAllDay = isAllDay;
				this.repeatFlag = repeatFlag;
				this.repeatType = repeatTimestamp;
			}
			catch (JSONException e)
			{
				// The exception is printed and swallowed. The builder keeps the Note part from
				// super(json) and has no schedule fields.
				e.printStackTrace();
			}
		}
	}
}
