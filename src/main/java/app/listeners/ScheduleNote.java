/*
 * Holds one schedule entry as a flat set of public string and int slots and moves it between
 * components as a Parcelable. writeToParcel and the Parcel constructor share one fixed sequence: a
 * header of seven strings and num1 to num4, then the full slot list, so title, subject_id and num1
 * to num4 travel twice. NoteCreator, exposed as CREATOR, rebuilds entries through the Parcel
 * constructor. The 12- to 18-argument constructors pass the start and end times through
 * normalizeTime, while the full constructor and the Parcel constructor store values unchanged.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable schedule entry. It sorts by startTime and carries numbered text and int slots.
 */
public class ScheduleNote
		implements Parcelable,
		Comparable<Object>
{
	/**
	 * The class only copies the numbered slots between constructors and parcels; it never reads
	 * their values itself.
	 */
	public int num1;
	public int num2;
	public int num3;
	public int num4;
	public int num5;
	public int num6;
	public int num7;
	public int num8;
	public int num9;
	public String text1;
	public String text2;
	public String text3;
	/**
	 * title is the first string of the parcel header and also sits between text3 and text4 in the
	 * full constructor and in the slot list.
	 */
	public String title;
	public String text4;
	public String text5;
	public String text6;
	public String text7;
	public String text8;
	public String text9;
	public String text10;
	public String text11;
	public String text12;
	public String text13;
	public String text14;
	public String text15;
	public String text16;
	public String text17;
	public String text18;
	public String text19;
	public String text20;
	public String text21;
	public String text22;
	public String text23;
	/**
	 * subject_id is written in the header and again after text23; the Parcel constructor reads
	 * both and keeps the second.
	 */
	public String subject_id;
	/**
	 * This is the sort key for compareTo. Through the shorter constructors, an empty or colon-less
	 * value becomes "06:00" and a negative hour becomes "00:00".
	 */
	public String startTime;
	/**
	 * Through the shorter constructors, an empty or colon-less value becomes "23:00" and a
	 * negative hour becomes "01:00".
	 */
	public String endTime;
	public String tag;
	public String text24;
	public String text25;
	public String text26;
	public String text27;
	public String text28;
	public String text29;
	public String text30;
	public String text31;
	public String text32;
	public String text33;
	public String text34;
	public String text35;
	public String text36;
	public String text37;
	public String text38;
	public String text39;
	public String text40;
	public String text41;
	public String text42;
	public String text43;
	public String text44;
	public String text45;
	public String text46;
	public String text47;
	public String text48;
	public String noteId;
	/**
	 * path is set by the shorter constructors and the Parcel constructor; the full constructor has
	 * no parameter for it.
	 */
	public String path;
	/**
	 * Android looks up this static field to rebuild entries. NoteCreator calls the Parcel
	 * constructor, so that constructor's read order must match writeToParcel.
	 */
	public static final Parcelable.Creator<ScheduleNote> CREATOR = new NoteCreator();

	/**
	 * Every slot keeps its default here: null strings and zero ints. compareTo on such an entry
	 * throws until startTime is set.
	 */
	public ScheduleNote()
	{
	}

	// Falls back to a default time when the value is empty or has no ':', and clamps negative hours
	public String normalizeTime(String time, int timeKind)
	{
		// A null time skips all checks and is returned as null.
		if (time != null)
		{
			// split drops trailing empty parts but keeps a leading one, so ":30" gives an empty
			// first part and "" gives a single empty part.
			String[] parts = time.split(":");
			// An empty hour part, as in "" or ":30", selects the default for timeKind. 0 means
			// start ("06:00"), and any other value means end ("23:00").
			if ("".equals(parts[0]))
			{
				return timeKind == 0 ? "06:00" : "23:00";
			}
			// Text without a colon, such as "7", also gets the default. parts[0] is "7" here, and
			// it is never parsed.
			if (!time.contains(":"))
			{
				return timeKind == 0 ? "06:00" : "23:00";
			}
			// Only the hour part is parsed, so a non-numeric hour such as "ab:00" throws
			// NumberFormatException. A negative hour such as "-2:15" becomes "00:00" for a start
			// or "01:00" for an end, and the minutes are dropped.
			if (Integer.parseInt(parts[0]) < 0)
			{
				if (timeKind == 0)
				{
					time = "00:00";
				}
				else
				{
					time = "01:00";
				}
			}
		}
		// Valid input comes back as given, without padding, so "7:05" stays "7:05".
		return time;
	}

	/**
	 * Plain string order, so "9:00" sorts after "10:00". Times order correctly only when hours are
	 * zero-padded. Throws if startTime is null.
	 */
	@Override
	public int compareTo(Object another)
	{
		// The cast throws ClassCastException when another is not a ScheduleNote.
		return this.startTime.compareTo(((ScheduleNote) another).startTime);
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// This is the header block. The Parcel constructor reads exactly this sequence, so a new
		// field must be added at the same position in both methods or every later value shifts.
		parcel.writeString(this.title);
		parcel.writeString(this.noteId);
		parcel.writeString(this.subject_id);
		parcel.writeString(this.path);
		parcel.writeString(this.startTime);
		parcel.writeString(this.endTime);
		parcel.writeString(this.tag);
		parcel.writeInt(this.num1);
		parcel.writeInt(this.num2);
		parcel.writeInt(this.num3);
		parcel.writeInt(this.num4);
		// This is the slot block, in the full constructor's argument order. title, subject_id and
		// num1 to num4 are written a second time here.
		parcel.writeString(this.text1);
		parcel.writeString(this.text2);
		parcel.writeString(this.text3);
		parcel.writeString(this.title);
		parcel.writeString(this.text4);
		parcel.writeString(this.text5);
		parcel.writeString(this.text6);
		parcel.writeString(this.text7);
		parcel.writeString(this.text8);
		parcel.writeString(this.text9);
		parcel.writeString(this.text10);
		parcel.writeString(this.text11);
		parcel.writeString(this.text12);
		parcel.writeString(this.text13);
		parcel.writeString(this.text14);
		parcel.writeString(this.text15);
		parcel.writeString(this.text16);
		parcel.writeString(this.text17);
		parcel.writeString(this.text18);
		parcel.writeString(this.text19);
		parcel.writeString(this.text20);
		parcel.writeString(this.text21);
		parcel.writeString(this.text22);
		parcel.writeString(this.text23);
		parcel.writeString(this.subject_id);
		parcel.writeInt(this.num1);
		parcel.writeInt(this.num2);
		parcel.writeInt(this.num3);
		parcel.writeString(this.text24);
		parcel.writeInt(this.num4);
		parcel.writeInt(this.num5);
		parcel.writeInt(this.num6);
		parcel.writeInt(this.num7);
		parcel.writeString(this.text25);
		parcel.writeInt(this.num8);
		parcel.writeString(this.text26);
		parcel.writeString(this.text27);
		parcel.writeString(this.text28);
		parcel.writeString(this.text29);
		parcel.writeString(this.text30);
		parcel.writeString(this.text31);
		parcel.writeString(this.text32);
		parcel.writeString(this.text33);
		parcel.writeString(this.text34);
		parcel.writeString(this.text35);
		parcel.writeString(this.text36);
		parcel.writeString(this.text37);
		parcel.writeString(this.text38);
		parcel.writeString(this.text39);
		parcel.writeString(this.text40);
		parcel.writeString(this.text41);
		parcel.writeString(this.text42);
		parcel.writeString(this.text43);
		parcel.writeString(this.text44);
		parcel.writeString(this.text45);
		parcel.writeString(this.text46);
		parcel.writeString(this.text47);
		// num9 comes before text48, matching the end of the full constructor's parameter list.
		parcel.writeInt(this.num9);
		parcel.writeString(this.text48);
	}

	/**
	 * Leaves path, tag, startTime and endTime null. Times are normalized only by the shorter
	 * constructors.
	 */
	public ScheduleNote(String noteId, String text1, String text2, String text3, String title, String text4,
	                    String text5, String text6, String text7, String text8, String text9, String text10,
	                    String text11, String text12, String text13, String text14, String text15, String text16,
	                    String text17, String text18, String text19, String text20, String text21, String text22,
	                    String text23, String subject_id, int num1, int num2, int num3, String text24, int num4,
	                    int num5, int num6, int num7, String text25, int num8, String text26, String text27,
	                    String text28, String text29, String text30, String text31, String text32, String text33,
	                    String text34, String text35, String text36, String text37, String text38, String text39,
	                    String text40, String text41, String text42, String text43, String text44, String text45,
	                    String text46, String text47, int num9, String text48)
	{
		// Each argument goes into the field of the same name. No time normalization runs here, and
		// path, tag and both times are not among the parameters.
		this.noteId = noteId;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.title = title;
		this.text4 = text4;
		this.text5 = text5;
		this.text6 = text6;
		this.text7 = text7;
		this.text8 = text8;
		this.text9 = text9;
		this.text10 = text10;
		this.text11 = text11;
		this.text12 = text12;
		this.text13 = text13;
		this.text14 = text14;
		this.text15 = text15;
		this.text16 = text16;
		this.text17 = text17;
		this.text18 = text18;
		this.text19 = text19;
		this.text20 = text20;
		this.text21 = text21;
		this.text22 = text22;
		this.text23 = text23;
		this.subject_id = subject_id;
		this.num1 = num1;
		this.num2 = num2;
		this.num3 = num3;
		this.text24 = text24;
		this.num4 = num4;
		this.num5 = num5;
		this.num6 = num6;
		this.num7 = num7;
		this.text25 = text25;
		this.num8 = num8;
		this.text26 = text26;
		this.text27 = text27;
		this.text28 = text28;
		this.text29 = text29;
		this.text30 = text30;
		this.text31 = text31;
		this.text32 = text32;
		this.text33 = text33;
		this.text34 = text34;
		this.text35 = text35;
		this.text36 = text36;
		this.text37 = text37;
		this.text38 = text38;
		this.text39 = text39;
		this.text40 = text40;
		this.text41 = text41;
		this.text42 = text42;
		this.text43 = text43;
		this.text44 = text44;
		this.text45 = text45;
		this.text46 = text46;
		this.text47 = text47;
		this.num9 = num9;
		this.text48 = text48;
	}

	public ScheduleNote(String noteId, int num1, int num2, String title, String path, String startTime,
	                    String endTime, String tag, String subjectId, int num3, int num4, int num5, int num6,
	                    String text25, String text48) {
		// Delegates to the 18-argument constructor with text46 and text47 null and num9 0.
		this(noteId, num1, num2, title, path, startTime, endTime, tag, subjectId, num3, num4, num5, num6,
				text25, null, null, 0, text48);
	}

	public ScheduleNote(String noteId, int num1, int num2, String title, String path, String startTime,
	                    String endTime, String tag, String subjectId, int num3, int num4, int num5, int num6,
	                    String text25)
	{
		// Delegates to the 15-argument form with text48 null, which ends in the 18-argument
		// constructor.
		this(noteId, num1, num2, title, path, startTime, endTime, tag, subjectId, num3, num4, num5, num6,
				text25, null);
	}

	/**
	 * Sets the header fields and num3 to num5 only. num6 and all text slots other than title stay
	 * at their defaults.
	 */
	public ScheduleNote(String noteId, int num1, int num2, String title,
	                    String path, String startTime, String endTime, String tag,
	                    String subjectId, int num3, int num4, int num5)
	{
		this.noteId = noteId;
		this.num1 = num1;
		this.num2 = num2;
		this.title = title;
		this.subject_id = subjectId;
		this.path = path;
		this.tag = tag;
		this.num3 = num3;

		// normalizeTime uses kind 0 for the start and 1 for the end, so a blank start becomes
		// "06:00" and a blank end becomes "23:00".
		this.startTime = this.normalizeTime(startTime, 0);
		this.endTime = this.normalizeTime(endTime, 1);

		this.num4 = num4;
		this.num5 = num5;
	}

	/**
	 * Works like the 12-argument constructor and also sets num6, text25, text46, text47, num9 and
	 * text48. The 14- and 15-argument forms end up here.
	 */
	public ScheduleNote(String noteId, int num1, int num2, String title,
	                    String path, String startTime, String endTime, String tag,
	                    String subjectId, int num3, int num4, int num5, int num6, String text25, String text46,
	                    String text47, int num9, String text48)
	{
		this.noteId = noteId;
		this.num1 = num1;
		this.num2 = num2;
		this.title = title;
		this.subject_id = subjectId;
		this.path = path;
		this.tag = tag;
		this.num3 = num3;

		this.startTime = this.normalizeTime(startTime, 0);
		this.endTime = this.normalizeTime(endTime, 1);

		this.num4 = num4;
		this.num5 = num5;
		this.num6 = num6;
		this.text25 = text25;
		this.text46 = text46;
		this.text47 = text47;
		this.num9 = num9;
		this.text48 = text48;
	}

	public ScheduleNote(Parcel parcel)
	{
		// Reads in the exact order of writeToParcel. title, subject_id and num1 to num4 are
		// assigned twice; the second read wins and carries the value written from the same field.
		this.title = parcel.readString();
		this.noteId = parcel.readString();
		this.subject_id = parcel.readString();
		this.path = parcel.readString();
		// Times are taken as stored, without normalizeTime.
		this.startTime = parcel.readString();
		this.endTime = parcel.readString();
		this.tag = parcel.readString();
		this.num1 = parcel.readInt();
		this.num2 = parcel.readInt();
		this.num3 = parcel.readInt();
		this.num4 = parcel.readInt();
		this.text1 = parcel.readString();
		this.text2 = parcel.readString();
		this.text3 = parcel.readString();
		this.title = parcel.readString();
		this.text4 = parcel.readString();
		this.text5 = parcel.readString();
		this.text6 = parcel.readString();
		this.text7 = parcel.readString();
		this.text8 = parcel.readString();
		this.text9 = parcel.readString();
		this.text10 = parcel.readString();
		this.text11 = parcel.readString();
		this.text12 = parcel.readString();
		this.text13 = parcel.readString();
		this.text14 = parcel.readString();
		this.text15 = parcel.readString();
		this.text16 = parcel.readString();
		this.text17 = parcel.readString();
		this.text18 = parcel.readString();
		this.text19 = parcel.readString();
		this.text20 = parcel.readString();
		this.text21 = parcel.readString();
		this.text22 = parcel.readString();
		this.text23 = parcel.readString();
		this.subject_id = parcel.readString();
		this.num1 = parcel.readInt();
		this.num2 = parcel.readInt();
		this.num3 = parcel.readInt();
		this.text24 = parcel.readString();
		this.num4 = parcel.readInt();
		this.num5 = parcel.readInt();
		this.num6 = parcel.readInt();
		this.num7 = parcel.readInt();
		this.text25 = parcel.readString();
		this.num8 = parcel.readInt();
		this.text26 = parcel.readString();
		this.text27 = parcel.readString();
		this.text28 = parcel.readString();
		this.text29 = parcel.readString();
		this.text30 = parcel.readString();
		this.text31 = parcel.readString();
		this.text32 = parcel.readString();
		this.text33 = parcel.readString();
		this.text34 = parcel.readString();
		this.text35 = parcel.readString();
		this.text36 = parcel.readString();
		this.text37 = parcel.readString();
		this.text38 = parcel.readString();
		this.text39 = parcel.readString();
		this.text40 = parcel.readString();
		this.text41 = parcel.readString();
		this.text42 = parcel.readString();
		this.text43 = parcel.readString();
		this.text44 = parcel.readString();
		this.text45 = parcel.readString();
		this.text46 = parcel.readString();
		this.text47 = parcel.readString();
		this.num9 = parcel.readInt();
		this.text48 = parcel.readString();
	}
}
