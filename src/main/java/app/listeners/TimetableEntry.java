package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable timetable record. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order and types. A field added to one must go at the same position in the
 * other.
 */
public class TimetableEntry implements Parcelable {
    public String code;
    public String title;
    // attributes
    public int weekday;
    public int startHour;
    public int startMinute;
    public int startPeriod;
    public int endPeriod;
    public int startTime;
    public int endTime;
    public int colorIndex;
    public int alpha;
    public int attendCount;
    public int lectureCount;
    public int absenceCount;
    public int lateCount;
    public int sectionStart;
    public int sectionEnd;
    public int textColor;
    public int isRegistered;
    public int unitMinutes;
    public int minutesPerUnit;
    public int totalSessions;
    public int repeatCount;
    public int noteCount;
    public int eventCount;
    public int reminderCount;
    public int flagA;
    public int pickerTarget;
    public int flagC;
    public int flagD;
    public int flagE;
    public int flagF;
    public int flagG;

    public String professor;
    public String room;

    public String memo;
    public String extra;
    public int extraA;
    public int extraB;
    public int backgroundType;
    public int extraC;

    /**
     * Android requires this public static CREATOR to rebuild entries from a Parcel.
     */
    public static final Creator<TimetableEntry> CREATOR = new ParcelableFactory2();

    public int describeContents() {
        return 0;
    }

    /**
     * Order is five strings, then ints, then extra as a string before the last four ints.
     * minutesPerUnit and totalSessions are written as stored, not recomputed.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.code);
        parcel.writeString(this.professor);
        parcel.writeString(this.room);
        parcel.writeString(this.memo);
        parcel.writeString(this.title);

        parcel.writeInt(this.startHour);
        parcel.writeInt(this.startMinute);
        parcel.writeInt(this.startPeriod);
        parcel.writeInt(this.endPeriod);
        parcel.writeInt(this.startTime);
        parcel.writeInt(this.endTime);
        parcel.writeInt(this.weekday);
        parcel.writeInt(this.colorIndex);
        parcel.writeInt(this.alpha);

        parcel.writeInt(this.attendCount);
        parcel.writeInt(this.lectureCount);
        parcel.writeInt(this.absenceCount);
        parcel.writeInt(this.lateCount);
        parcel.writeInt(this.sectionStart);
        parcel.writeInt(this.sectionEnd);
        parcel.writeInt(this.textColor);
        parcel.writeInt(this.isRegistered);

        parcel.writeInt(this.unitMinutes);
        parcel.writeInt(this.minutesPerUnit);
        parcel.writeInt(this.totalSessions);
        parcel.writeInt(this.repeatCount);
        parcel.writeInt(this.noteCount);
        parcel.writeInt(this.eventCount);
        parcel.writeInt(this.reminderCount);
        parcel.writeInt(this.flagA);

        parcel.writeInt(this.pickerTarget);
        parcel.writeInt(this.flagC);
        parcel.writeInt(this.flagD);
        parcel.writeInt(this.flagE);
        parcel.writeInt(this.flagF);
        parcel.writeInt(this.flagG);

        parcel.writeString(this.extra);
        parcel.writeInt(this.extraA);
        parcel.writeInt(this.extraB);
        parcel.writeInt(this.backgroundType);
        parcel.writeInt(this.extraC);
    }

    /**
     * This short form leaves professor, room, memo and extra null, and flagF, flagG, extraA,
     * extraB, backgroundType and extraC zero. Note that title comes first and code comes after
     * alpha.
     */
    public TimetableEntry(String title, int startHour, int startMinute, int startPeriod, int endPeriod, int startTime,
                   int endTime, int weekday, int colorNumber, int alpha, String code, int attendance, int lectureCount, int absenceCount,
                   int lateCount, int sectionStart, int sectionEnd, int textColor, int isRegistered, int unitMinutes,
                   int repeatCount, int noteCount, int eventCount, int reminderCount, int flagA, int pickerTarget, int flagC, int flagD, int flagE){
        //timetable attributes
        this.code = code;
        this.title = title;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.startPeriod = startPeriod;
        this.endPeriod = endPeriod;
        this.startTime = startTime;
        this.endTime = endTime;
        this.weekday = weekday;
        this.colorIndex = colorNumber;
        this.alpha = alpha;

        //subject detailed info.
        this.attendCount = attendance;
        this.lectureCount = lectureCount;
        this.absenceCount = absenceCount;
        this.lateCount = lateCount;
        this.sectionStart = sectionStart;
        this.sectionEnd = sectionEnd;
        this.textColor = textColor;
        this.isRegistered = isRegistered;
        this.unitMinutes = unitMinutes;

        //attribute calculation
        this.repeatCount = repeatCount;
        // Zero sessions give 0 instead of dividing by zero. Example: periods 2 to 3, startTime 0,
        // endTime 30 and 3 sessions give ((3-2+1)*60+30-0)/3 = 50. Integer division truncates.
        if (this.lectureCount + this.absenceCount == 0)
            this.minutesPerUnit = 0;
        else
            this.minutesPerUnit = ((endPeriod - startPeriod + 1) * 60 + endTime - startTime) / (this.lectureCount + this.absenceCount);
        // The session total counts lectures plus absences. attendCount is not included.
        this.totalSessions = this.lectureCount + this.absenceCount;

        this.noteCount = noteCount;
        this.eventCount = eventCount;
        this.reminderCount = reminderCount;
        this.flagA = flagA;
        this.pickerTarget = pickerTarget;
        this.flagC = flagC;
        this.flagD = flagD;
        this.flagE = flagE;
    }

    /**
     * Takes every field except minutesPerUnit and totalSessions, which are derived the same way as
     * in the short constructor.
     */
    public TimetableEntry(String code, String professor, String room, String memo, String title, int startHour, int startMinute,
                   int startPeriod, int endPeriod, int startTime, int endTime, int weekday, int colorNumber, int alpha, int attendance, int lectureCount, int absenceCount, int lateCount,
                   int sectionStart, int sectionEnd, int textColor, int isRegistered, int unitMinutes,
                   int repeatCount, int noteCount, int eventCount, int reminderCount, int flagA, int pickerTarget, int flagC, int flagD, int flagE,
                   int flagF, int flagG, String extra, int extraA, int extraB, int backgroundType, int extraC) {
        //timetable attributes
        this.code = code;
        this.professor = professor;
        this.room = room;
        this.memo = memo;

        this.title = title;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.startPeriod = startPeriod;
        this.endPeriod = endPeriod;
        this.startTime = startTime;
        this.endTime = endTime;
        this.weekday = weekday;
        this.colorIndex = colorNumber;
        this.alpha = alpha;

        //subject detailed info.
        this.attendCount = attendance;
        this.lectureCount = lectureCount;
        this.absenceCount = absenceCount;
        this.lateCount = lateCount;
        this.sectionStart = sectionStart;
        this.sectionEnd = sectionEnd;
        this.textColor = textColor;
        this.isRegistered = isRegistered;
        this.unitMinutes = unitMinutes;

        //attribute counter
        this.repeatCount = repeatCount;
        if (this.lectureCount + this.absenceCount == 0)
            this.minutesPerUnit = 0;
        else
            this.minutesPerUnit = ((endPeriod - startPeriod + 1) * 60 + endTime - startTime) / (this.lectureCount + this.absenceCount);
        this.totalSessions = this.lectureCount + this.absenceCount;
        this.noteCount = noteCount;
        this.eventCount = eventCount;
        this.reminderCount = reminderCount;
        this.flagA = flagA;
        this.pickerTarget = pickerTarget;
        this.flagC = flagC;
        this.flagD = flagD;
        this.flagE = flagE;
        this.flagF = flagF;
        this.flagG = flagG;

        //extra
        this.extra = extra;
        this.extraA = extraA;
        this.extraB = extraB;
        this.backgroundType = backgroundType;
        this.extraC = extraC;
    }

    /**
     * Must mirror writeToParcel exactly. One misplaced read shifts every field after it.
     */
    public TimetableEntry(Parcel parcel) {
        this.code = parcel.readString();
        this.professor = parcel.readString();
        this.room = parcel.readString();
        this.memo = parcel.readString();
        this.title = parcel.readString();

        this.startHour = parcel.readInt();
        this.startMinute = parcel.readInt();
        this.startPeriod = parcel.readInt();
        this.endPeriod = parcel.readInt();
        this.startTime = parcel.readInt();
        this.endTime = parcel.readInt();
        this.weekday = parcel.readInt();
        this.colorIndex = parcel.readInt();
        this.alpha = parcel.readInt();

        this.attendCount = parcel.readInt();
        this.lectureCount = parcel.readInt();
        this.absenceCount = parcel.readInt();
        this.lateCount = parcel.readInt();
        this.sectionStart = parcel.readInt();
        this.sectionEnd = parcel.readInt();
        this.textColor = parcel.readInt();
        this.isRegistered = parcel.readInt();

        this.unitMinutes = parcel.readInt();
        this.minutesPerUnit = parcel.readInt();
        this.totalSessions = parcel.readInt();
        this.repeatCount = parcel.readInt();
        this.noteCount = parcel.readInt();
        this.eventCount = parcel.readInt();
        this.reminderCount = parcel.readInt();
        this.flagA = parcel.readInt();

        this.pickerTarget = parcel.readInt();
        this.flagC = parcel.readInt();
        this.flagD = parcel.readInt();
        this.flagE = parcel.readInt();
        this.flagF = parcel.readInt();
        this.flagG = parcel.readInt();

        this.extra = parcel.readString();
        this.extraA = parcel.readInt();
        this.extraB = parcel.readInt();
        this.backgroundType = parcel.readInt();
        this.extraC = parcel.readInt();
    }
}
