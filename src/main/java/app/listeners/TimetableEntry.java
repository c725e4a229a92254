/*
 * Holds one timetable's settings: its span of days and hours, lesson and pause lengths, meal
 * breaks, display options and background. It is Parcelable so it can be passed between Android
 * components. Two constructors fill the fields from arguments and derive periodCount and
 * periodMinutes from the hours and the lesson plus pause length. The Parcel constructor instead
 * reads every field back in the exact order writeToParcel writes them.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public class TimetableEntry implements Parcelable {
    /**
     * The code is the first string written to the parcel and the one read first back.
     */
    public String code;
    public String title;
    // attributes
    public int tableType;
    public int startDay;
    public int endDay;
    /**
     * The hour range counts both end hours when periods are derived, so 9 to 17 spans nine hours.
     */
    public int startHour;
    public int endHour;
    public int startMinute;
    public int endMinute;
    public int isLine;
    public int color;
    public int isScroll;
    /**
     * lessonMinutes and pauseMinutes together give periodMinutes and divide the span to get
     * periodCount.
     */
    public int lessonMinutes;
    public int pauseMinutes;
    public int isZero;
    public int lineAlpha;
    public int viewType;
    public int isBackground;
    /**
     * 1 marks the registered timetable. The list refresh picks the first entry with 1 as current,
     * and the background save writes preferences only when it is 1.
     */
    public int isRegistered;
    public int subjectTextColor;
    /**
     * Both constructors derive this value; the Parcel constructor reads it back as stored instead.
     */
    public int periodCount;
    public int periodMinutes;
    public int textSize;
    public int isLunch;
    public int lunchAfterPeriod;
    public int lunchMinutes;
    public int isDinner;
    public int dinnerAfterPeriod;
    public int dinnerMinutes;
    public int isShowStartTime;
    public int isShowEndTime;
    /**
     * The background save copies subjectAlpha, subjectTextColor, status and serverTimestamp from
     * the timetable being edited.
     */
    public int subjectAlpha;
    public int dtTextSize;

    /**
     * The short constructor leaves this and the other timestamp strings null. Parcel writes and
     * reads null strings, so a round trip keeps them null.
     */
    public String serverTimestamp;
    public String updateTimestamp;

    public String deviceTimestamp;
    /**
     * Among the trailing background fields, this is the only string in the parcel layout, placed
     * after dtTextSize.
     */
    public String backgroundTimestamp;
    public int backgroundType;
    public int backgroundNumber;
    public int status;
    public int backgroundExtensionType;

    /**
     * Android finds the factory for unparceling through this static field named CREATOR.
     */
    public static final Creator<TimetableEntry> CREATOR = new ParcelableFactory2();

    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Order is five strings, then ints, then backgroundTimestamp as a string before the last four
     * ints. periodCount and periodMinutes are written as stored, not recomputed.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.code);
        parcel.writeString(this.serverTimestamp);
        parcel.writeString(this.updateTimestamp);
        parcel.writeString(this.deviceTimestamp);
        parcel.writeString(this.title);

        parcel.writeInt(this.startDay);
        parcel.writeInt(this.endDay);
        parcel.writeInt(this.startHour);
        parcel.writeInt(this.endHour);
        parcel.writeInt(this.startMinute);
        parcel.writeInt(this.endMinute);
        parcel.writeInt(this.tableType);
        parcel.writeInt(this.isLine);
        parcel.writeInt(this.color);

        parcel.writeInt(this.isScroll);
        parcel.writeInt(this.lessonMinutes);
        parcel.writeInt(this.pauseMinutes);
        parcel.writeInt(this.isZero);
        parcel.writeInt(this.lineAlpha);
        parcel.writeInt(this.viewType);
        parcel.writeInt(this.isBackground);
        parcel.writeInt(this.isRegistered);

        parcel.writeInt(this.subjectTextColor);
        parcel.writeInt(this.periodCount);
        parcel.writeInt(this.periodMinutes);
        parcel.writeInt(this.textSize);
        parcel.writeInt(this.isLunch);
        parcel.writeInt(this.lunchAfterPeriod);
        parcel.writeInt(this.lunchMinutes);
        parcel.writeInt(this.isDinner);

        parcel.writeInt(this.dinnerAfterPeriod);
        parcel.writeInt(this.dinnerMinutes);
        parcel.writeInt(this.isShowStartTime);
        parcel.writeInt(this.isShowEndTime);
        parcel.writeInt(this.subjectAlpha);
        parcel.writeInt(this.dtTextSize);

        parcel.writeString(this.backgroundTimestamp);
        parcel.writeInt(this.backgroundType);
        parcel.writeInt(this.backgroundNumber);
        parcel.writeInt(this.status);
        parcel.writeInt(this.backgroundExtensionType);
    }

    /**
     * This short form leaves serverTimestamp, updateTimestamp, deviceTimestamp and
     * backgroundTimestamp null, and subjectAlpha, dtTextSize, backgroundType, backgroundNumber,
     * status and backgroundExtensionType zero. Note that title comes first and code comes after
     * color.
     */
    public TimetableEntry(String title, int startDay, int endDay, int startHour, int endHour, int startMinute,
                   int endMinute, int tableType, int isLine, int color, String code, int isScroll, int lessonMinutes, int pauseMinutes,
                   int isZero, int lineAlpha, int viewType, int isBackground, int isRegistered, int subjectTextColor,
                   int textSize, int isLunch, int lunchAfterPeriod, int lunchMinutes, int isDinner, int dinnerAfterPeriod, int dinnerMinutes, int isShowStartTime, int isShowEndTime){
        //timetable attributes
        this.code = code;
        // The short constructor fills the timetable attributes in its own argument order, which
        // differs from the parcel order.
        this.title = title;
        this.startDay = startDay;
        this.endDay = endDay;
        this.startHour = startHour;
        this.endHour = endHour;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.tableType = tableType;
        this.isLine = isLine;
        this.color = color;

        //subject detailed info.
        this.isScroll = isScroll;
        this.lessonMinutes = lessonMinutes;
        this.pauseMinutes = pauseMinutes;
        this.isZero = isZero;
        this.lineAlpha = lineAlpha;
        this.viewType = viewType;
        this.isBackground = isBackground;
        this.isRegistered = isRegistered;
        this.subjectTextColor = subjectTextColor;

        //attribute calculation
        this.textSize = textSize;
        // A zero lesson plus pause length gives 0 instead of dividing by zero. Example: hours 2 to
        // 3, minutes 0 to 30 and a 3-minute period give ((3-2+1)*60+30-0)/3 = 50. Integer division
        // truncates.
        if (this.lessonMinutes + this.pauseMinutes == 0)
            this.periodCount = 0;
        else
            this.periodCount = ((endHour - startHour + 1) * 60 + endMinute - startMinute) / (this.lessonMinutes + this.pauseMinutes);
        // A period is the lesson length plus the pause length.
        this.periodMinutes = this.lessonMinutes + this.pauseMinutes;

        // Meal break and start or end time display settings follow the derived values and are
        // stored unchanged.
        this.isLunch = isLunch;
        this.lunchAfterPeriod = lunchAfterPeriod;
        this.lunchMinutes = lunchMinutes;
        this.isDinner = isDinner;
        this.dinnerAfterPeriod = dinnerAfterPeriod;
        this.dinnerMinutes = dinnerMinutes;
        this.isShowStartTime = isShowStartTime;
        this.isShowEndTime = isShowEndTime;
    }

    /**
     * Takes every field except periodCount and periodMinutes, which are derived the same way as
     * in the short constructor.
     */
    public TimetableEntry(String code, String serverTimestamp, String updateTimestamp, String deviceTimestamp, String title, int startDay, int endDay,
                   int startHour, int endHour, int startMinute, int endMinute, int tableType, int isLine, int color, int isScroll, int lessonMinutes, int pauseMinutes, int isZero,
                   int lineAlpha, int viewType, int isBackground, int isRegistered, int subjectTextColor,
                   int textSize, int isLunch, int lunchAfterPeriod, int lunchMinutes, int isDinner, int dinnerAfterPeriod, int dinnerMinutes, int isShowStartTime, int isShowEndTime,
                   int subjectAlpha, int dtTextSize, String backgroundTimestamp, int backgroundType, int backgroundNumber, int status, int backgroundExtensionType) {
        //timetable attributes
        this.code = code;
        this.serverTimestamp = serverTimestamp;
        this.updateTimestamp = updateTimestamp;
        this.deviceTimestamp = deviceTimestamp;

        this.title = title;
        this.startDay = startDay;
        this.endDay = endDay;
        this.startHour = startHour;
        this.endHour = endHour;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.tableType = tableType;
        this.isLine = isLine;
        this.color = color;

        //subject detailed info.
        this.isScroll = isScroll;
        this.lessonMinutes = lessonMinutes;
        this.pauseMinutes = pauseMinutes;
        this.isZero = isZero;
        this.lineAlpha = lineAlpha;
        this.viewType = viewType;
        this.isBackground = isBackground;
        this.isRegistered = isRegistered;
        this.subjectTextColor = subjectTextColor;

        //attribute counter
        this.textSize = textSize;
        // The derivation matches the short constructor. For example, hours 9 to 17, minutes 0 to
        // 0, 50-minute lessons and 10-minute pauses give (9*60+0-0)/60 = 9 periods of 60 minutes.
        if (this.lessonMinutes + this.pauseMinutes == 0)
            this.periodCount = 0;
        else
            this.periodCount = ((endHour - startHour + 1) * 60 + endMinute - startMinute) / (this.lessonMinutes + this.pauseMinutes);
        this.periodMinutes = this.lessonMinutes + this.pauseMinutes;
        this.isLunch = isLunch;
        this.lunchAfterPeriod = lunchAfterPeriod;
        this.lunchMinutes = lunchMinutes;
        this.isDinner = isDinner;
        this.dinnerAfterPeriod = dinnerAfterPeriod;
        this.dinnerMinutes = dinnerMinutes;
        this.isShowStartTime = isShowStartTime;
        this.isShowEndTime = isShowEndTime;
        // Unlike the short constructor, this one also sets subjectAlpha, dtTextSize, the three
        // extra timestamps and every background field.
        this.subjectAlpha = subjectAlpha;
        this.dtTextSize = dtTextSize;

        //background
        this.backgroundTimestamp = backgroundTimestamp;
        this.backgroundType = backgroundType;
        this.backgroundNumber = backgroundNumber;
        this.status = status;
        this.backgroundExtensionType = backgroundExtensionType;
    }

    /**
     * Each read must stay in the same position as its write in writeToParcel. A field added or
     * moved in one place but not the other shifts every value after it.
     */
    public TimetableEntry(Parcel parcel) {
        this.code = parcel.readString();
        this.serverTimestamp = parcel.readString();
        this.updateTimestamp = parcel.readString();
        this.deviceTimestamp = parcel.readString();
        this.title = parcel.readString();

        this.startDay = parcel.readInt();
        this.endDay = parcel.readInt();
        this.startHour = parcel.readInt();
        this.endHour = parcel.readInt();
        this.startMinute = parcel.readInt();
        this.endMinute = parcel.readInt();
        this.tableType = parcel.readInt();
        this.isLine = parcel.readInt();
        this.color = parcel.readInt();

        this.isScroll = parcel.readInt();
        this.lessonMinutes = parcel.readInt();
        this.pauseMinutes = parcel.readInt();
        this.isZero = parcel.readInt();
        this.lineAlpha = parcel.readInt();
        this.viewType = parcel.readInt();
        this.isBackground = parcel.readInt();
        this.isRegistered = parcel.readInt();

        this.subjectTextColor = parcel.readInt();
        // These derived values are taken from the parcel rather than recomputed, so the copy
        // matches the sender even if lesson or pause minutes were changed after construction.
        this.periodCount = parcel.readInt();
        this.periodMinutes = parcel.readInt();
        this.textSize = parcel.readInt();
        this.isLunch = parcel.readInt();
        this.lunchAfterPeriod = parcel.readInt();
        this.lunchMinutes = parcel.readInt();
        this.isDinner = parcel.readInt();

        this.dinnerAfterPeriod = parcel.readInt();
        this.dinnerMinutes = parcel.readInt();
        this.isShowStartTime = parcel.readInt();
        this.isShowEndTime = parcel.readInt();
        this.subjectAlpha = parcel.readInt();
        this.dtTextSize = parcel.readInt();

        // The string read here pairs with the writeString after dtTextSize; reading an int in its
        // place would misalign the remaining four ints.
        this.backgroundTimestamp = parcel.readString();
        this.backgroundType = parcel.readInt();
        this.backgroundNumber = parcel.readInt();
        this.status = parcel.readInt();
        this.backgroundExtensionType = parcel.readInt();
    }
}
