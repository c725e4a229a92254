/*
 * Holds one timetable's layout and display settings and carries them between components as a
 * Parcelable. The full constructor sets every field, including timestamps, background, alpha and
 * status. The shorter constructor leaves those at null or 0. Both constructors derive one_period
 * and total_period from the hour range and the period lengths. The parcel constructor restores
 * those two values as stored, so writeToParcel and readFromParcel must keep the same field order.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeTable implements android.os.Parcelable {
	/**
	 * Required by Parcelable so that receivers can rebuild a TimeTable or an array of them from a
	 * Parcel.
	 */
	public static final android.os.Parcelable.Creator<TimeTable> CREATOR = new Creator<TimeTable>() {
		@Override
		public TimeTable createFromParcel(Parcel source) {
			return new TimeTable(source);
		}

		@Override
		public TimeTable[] newArray(int size) {
			return new TimeTable[size];
		}
	};
	String unique_id, server_timestamp, update_timestamp,
			device_timestamp, tableName;
	String background_timestamp;
	int startDay, endDay, startHour, endHour, startMinute, endMinute,
			status, table_type, isLine, color, isScroll;
	int lesson_period, pause_period, isZero, lineAlpha, viewType,
			isBackground, isMain, subjectTextColor, total_period, one_period,
			textSize;
	int isLunch, lunch_after, lunch_period;
	int isDinner, dinner_after, dinner_period;
	int isShowStartTime, isShowEndTime;
	int subjectAlpha, dtTextSize,background_type,background_number;

	/**
	 * Full constructor. Parameter order differs from the short one: unique_id comes first here and
	 * status comes last.
	 */
	TimeTable(String unique_id, String server_timestamp,
			String update_timestamp, String device_timestamp,
			String tableName, int startDay, int endDay, int startHour,
			int endHour, int startMinute, int endMinute, int table_type,
			int isLine, int color, int isScroll, int lesson_period,
			int pause_period, int isZero, int lineAlpha, int viewType,
			int isBackground, int isMain, int subjectTextColor, int textSize,
			int isLunch, int lunch_after, int lunch_period, int isDinner,
			int dinner_after, int dinner_period, int isShowStartTime,
			int isShowEndTime, int subjectAlpha, int dtTextSize,
			String background_timestamp, int background_type, int background_number,int status) {
		this.unique_id = unique_id;
		this.server_timestamp = server_timestamp;
		this.update_timestamp = update_timestamp;
		this.device_timestamp = device_timestamp;
		this.tableName = tableName;
		this.startDay = startDay;
		this.endDay = endDay;
		this.startHour = startHour;
		this.endHour = endHour;
		this.startMinute = startMinute;
		this.endMinute = endMinute;
		this.table_type = table_type;
		this.isLine = isLine;
		this.color = color;
		this.isScroll = isScroll;
		this.lesson_period = lesson_period;
		this.pause_period = pause_period;
		this.isZero = isZero;
		this.lineAlpha = lineAlpha;
		this.viewType = viewType;
		this.isBackground = isBackground;
		this.isMain = isMain;
		this.subjectTextColor = subjectTextColor;
		this.textSize = textSize;

		// Counts how many lesson-plus-break periods fit in the day, counting the end hour as whole
		// and truncating any remainder. For example, 9:00 to 17:00 with lesson 50 and pause 10
		// gives ((17-9+1)*60+0)/60 = 540/60 = 9. The zero check avoids division by zero when both
		// lengths are 0.
		if (lesson_period + pause_period != 0)
			this.total_period = ((endHour - startHour + 1) * 60 + (endMinute - startMinute))
					/ (lesson_period + pause_period);
		else
			this.total_period = 0;

		// Length in minutes of one lesson plus its break, for example 50+10 = 60.
		this.one_period = lesson_period + pause_period;
		this.isLunch = isLunch;
		this.lunch_after = lunch_after;
		this.lunch_period = lunch_period;
		this.isDinner = isDinner;
		this.dinner_after = dinner_after;
		this.dinner_period = dinner_period;
		this.isShowStartTime = isShowStartTime;
		this.isShowEndTime = isShowEndTime;
		this.subjectAlpha = subjectAlpha;
		this.dtTextSize = dtTextSize;
		this.background_timestamp = background_timestamp;
		this.background_type=background_type;
		this.background_number=background_number;
		this.status=status;
	}
	
	/** 생성자 **/
	TimeTable(String tableName, int startDay, int endDay, int startHour,
			int endHour, int startMinute, int endMinute, int table_type,
			int isLine, int color, String unique_id, int isScroll,
			int lesson_period, int pause_period, int isZero, int lineAlpha,
			int viewType, int isBackground, int isMain, int subjectTextColor,
			int textSize, int isLunch, int lunch_after, int lunch_period,
			int isDinner, int dinner_after, int dinner_period,
			int isShowStartTime, int isShowEndTime) {
		// Short constructor. It leaves the server, update, device and background timestamps null,
		// and leaves subjectAlpha, dtTextSize, background_type, background_number and status at 0.
		// Here unique_id comes after color in the parameter list.
		this.unique_id = unique_id;
		this.tableName = tableName;
		this.startDay = startDay;
		this.endDay = endDay;
		this.startHour = startHour;
		this.endHour = endHour;
		this.startMinute = startMinute;
		this.endMinute = endMinute;
		this.table_type = table_type;
		this.isLine = isLine;
		this.color = color;
		this.isScroll = isScroll;
		this.lesson_period = lesson_period;
		this.pause_period = pause_period;
		this.isZero = isZero;
		this.lineAlpha = lineAlpha;
		this.viewType = viewType;
		this.isBackground = isBackground;
		this.isMain = isMain;
		this.subjectTextColor = subjectTextColor;
		this.textSize = textSize;

		// Same period formula as the full constructor; keep the two in step.
		if (lesson_period + pause_period != 0)
			this.total_period = ((endHour - startHour + 1) * 60 + (endMinute - startMinute))
					/ (lesson_period + pause_period);
		else
			this.total_period = 0;
		this.one_period = lesson_period + pause_period;
		this.isLunch = isLunch;
		this.lunch_after = lunch_after;
		this.lunch_period = lunch_period;
		this.isDinner = isDinner;
		this.dinner_after = dinner_after;
		this.dinner_period = dinner_period;
		this.isShowStartTime = isShowStartTime;
		this.isShowEndTime = isShowEndTime;
	}

	/**
	 * Rebuilds an instance from the exact field sequence that writeToParcel produced.
	 */
	TimeTable(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Strings and ints are read in exactly the order writeToParcel writes them. Any added, removed
	 * or reordered field must be changed in both methods, or every later value is read into the
	 * wrong field.
	 */
	public void readFromParcel(Parcel source) {
		this.unique_id = source.readString();
		this.server_timestamp = source.readString();
		this.update_timestamp = source.readString();
		this.device_timestamp = source.readString();
		this.tableName = source.readString();
		this.startDay = source.readInt();
		this.endDay = source.readInt();
		this.startHour = source.readInt();
		this.endHour = source.readInt();
		this.startMinute = source.readInt();
		this.endMinute = source.readInt();
		this.table_type = source.readInt();
		this.isLine = source.readInt();
		this.color = source.readInt();
		this.isScroll = source.readInt();
		this.lesson_period = source.readInt();
		this.pause_period = source.readInt();
		this.isZero = source.readInt();
		this.lineAlpha = source.readInt();
		this.viewType = source.readInt();
		this.isBackground = source.readInt();
		this.isMain = source.readInt();
		this.subjectTextColor = source.readInt();
		// The derived period values are taken from the parcel rather than recomputed from the
		// hours.
		this.total_period = source.readInt();
		this.one_period = source.readInt();
		this.textSize = source.readInt();
		this.isLunch = source.readInt();
		this.lunch_after = source.readInt();
		this.lunch_period = source.readInt();
		this.isDinner = source.readInt();
		this.dinner_after = source.readInt();
		this.dinner_period = source.readInt();
		this.isShowStartTime = source.readInt();
		this.isShowEndTime = source.readInt();
		this.subjectAlpha = source.readInt();
		this.dtTextSize = source.readInt();
		this.background_timestamp = source.readString();
		this.background_type = source.readInt();
		this.background_number = source.readInt();
		this.status = source.readInt();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here defines the parcel layout that readFromParcel relies on.
		dest.writeString(this.unique_id);
		dest.writeString(this.server_timestamp);
		dest.writeString(this.update_timestamp);
		dest.writeString(this.device_timestamp);
		dest.writeString(this.tableName);
		dest.writeInt(this.startDay);
		dest.writeInt(this.endDay);
		dest.writeInt(this.startHour);
		dest.writeInt(this.endHour);
		dest.writeInt(this.startMinute);
		dest.writeInt(this.endMinute);
		dest.writeInt(this.table_type);
		dest.writeInt(this.isLine);
		dest.writeInt(this.color);
		dest.writeInt(this.isScroll);
		dest.writeInt(this.lesson_period);
		dest.writeInt(this.pause_period);
		dest.writeInt(this.isZero);
		dest.writeInt(this.lineAlpha);
		dest.writeInt(this.viewType);
		dest.writeInt(this.isBackground);
		dest.writeInt(this.isMain);
		dest.writeInt(this.subjectTextColor);
		dest.writeInt(this.total_period);
		dest.writeInt(this.one_period);
		dest.writeInt(this.textSize);
		dest.writeInt(this.isLunch);
		dest.writeInt(this.lunch_after);
		dest.writeInt(this.lunch_period);
		dest.writeInt(this.isDinner);
		dest.writeInt(this.dinner_after);
		dest.writeInt(this.dinner_period);
		dest.writeInt(this.isShowStartTime);
		dest.writeInt(this.isShowEndTime);
		dest.writeInt(this.subjectAlpha);
		dest.writeInt(this.dtTextSize);
		dest.writeString(this.background_timestamp);
		dest.writeInt(this.background_type);
		dest.writeInt(this.background_number);
		dest.writeInt(this.status);
	}
}
