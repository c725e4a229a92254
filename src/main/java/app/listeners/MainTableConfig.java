/*
 * Holds one full set of display settings for the main-table widgets and carries it between
 * components as a Parcelable. Values enter either through the long constructor or through
 * readFromParcel, and writeToParcel is the only path out. The parcel layout is 75 ints with one
 * string in the middle, written and read strictly in field order. Nothing in the layout records
 * field names or a count, so both parcel methods must list the same fields in the same order for a
 * round trip to give back equal values.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable bundle of display settings for the widgets of the main table (one row of the widget
 * table; moved here from the older com.evvevan.ClassUp.Widget). Every value is an int except table_id, so
 * the whole object crosses process and intent boundaries as a flat sequence of ints with one
 * string.
 */
public class MainTableConfig implements Parcelable {
    /**
     * The cube groups hold six settings each, under the suffixes 42 and 43. Each text color has a
     * matching textSize field only for 23, 24, 43 and 44.
     */
    public int textColor23, textColor24, textColor42, textColor43, cubeAlpha42, cubeSubjectColor42, cubeDayColor42, cubeTextSize42, cubeStartDay42, cubeEndDay42, cubeAlpha43, cubeSubjectColor43, cubeDayColor43, cubeTextSize43, cubeStartDay43, cubeEndDay43;
    /**
     * The same thirteen table settings repeat for the suffixes 44, 54, 55 and 45. All four blocks
     * are declared, assigned, written and read in the same inner order, from StartDay to TextSize.
     */
    public int tableStartDay44, tableEndDay44, tableStartTime44, tableEndTime44, tableStartPeriod44, tableEndPeriod44, tableIsLine44, tableBackAlpha44, tableBoxAlpha44, tableLineAlpha44, tableSubjectColor44, tableDayColor44, tableTextSize44;
    public int tableStartDay54, tableEndDay54, tableStartTime54, tableEndTime54, tableStartPeriod54, tableEndPeriod54, tableIsLine54, tableBackAlpha54, tableBoxAlpha54, tableLineAlpha54, tableSubjectColor54, tableDayColor54, tableTextSize54;
    public int tableStartDay55, tableEndDay55, tableStartTime55, tableEndTime55, tableStartPeriod55, tableEndPeriod55, tableIsLine55, tableBackAlpha55, tableBoxAlpha55, tableLineAlpha55, tableSubjectColor55, tableDayColor55, tableTextSize55;
    /**
     * mainTableId is the only non-int field. It may be null, because writeString and readString
     * carry null through a Parcel unchanged.
     */
    public String mainTableId;
    /**
     * The 45 block is declared after mainTableId, and the parcel methods keep it in that same
     * place, after the string.
     */
    public int tableStartDay45, tableEndDay45, tableStartTime45, tableEndTime45, tableStartPeriod45, tableEndPeriod45, tableIsLine45, tableBackAlpha45, tableBoxAlpha45, tableLineAlpha45, tableSubjectColor45, tableDayColor45, tableTextSize45;
    /**
     * The three flags are plain ints, not booleans, so any int value survives a round trip.
     */
    public int isShowSetting, isOpenClick, isShowBorder;
    public int textSize23, textSize24, textSize43, textSize44;

	/**
	 * The parameter order is not the field or parcel order: after _tc23 come _tc42 and _tc43,
	 * while _tc24 comes 56th, right after _table_id in 55th place. A caller lining arguments up
	 * against the field list would therefore store values in the wrong text colors.
	 */
	public MainTableConfig( int _tc23, int _tc42, int _tc43,
	        int _cubeAlpha42, int _cubeSubjectColor42, int _cubeDayColor42, int _cubeTextSize42, int _cubeStartDay42, int _cubeEndDay42,
	        int _cubeAlpha43, int _cubeSubjectColor43, int _cubeDayColor43, int _cubeTextSize43, int _cubeStartDay43, int _cubeEndDay43,
	        int _tableStartDay44, int _tableEndDay44, int _tableStartTime44, int _tableEndTime44, int _tableStartPeriod44, int _tableEndPeriod44, int _tableIsLine44, int _tableBackAlpha44, int _tableBoxAlpha44, int _tableLineAlpha44, int _tableSubjectColor44, int _tableDayColor44, int _tableTextSize44,
	        int _tableStartDay54, int _tableEndDay54, int _tableStartTime54, int _tableEndTime54, int _tableStartPeriod54, int _tableEndPeriod54, int _tableIsLine54, int _tableBackAlpha54, int _tableBoxAlpha54, int _tableLineAlpha54, int _tableSubjectColor54, int _tableDayColor54, int _tableTextSize54,
	        int _tableStartDay55, int _tableEndDay55, int _tableStartTime55, int _tableEndTime55, int _tableStartPeriod55, int _tableEndPeriod55, int _tableIsLine55, int _tableBackAlpha55, int _tableBoxAlpha55, int _tableLineAlpha55, int _tableSubjectColor55, int _tableDayColor55, int _tableTextSize55,
	        String _table_id, int _tc24,
	        int _tableStartDay45, int _tableEndDay45, int _tableStartTime45, int _tableEndTime45, int _tableStartPeriod45, int _tableEndPeriod45, int _tableIsLine45, int _tableBackAlpha45, int _tableBoxAlpha45, int _tableLineAlpha45, int _tableSubjectColor45, int _tableDayColor45, int _tableTextSize45,
	        int _isShowSetting, int _isOpenClick, int _isShowBorder,
	        int _ts23, int _ts24, int _ts43, int _ts44)
	{
		textColor23 = _tc23;
		// textColor24 is taken from _tc24, which sits near the end of the parameter list rather
		// than beside _tc23.
		textColor24 = _tc24;
		textColor42 = _tc42;
		textColor43 = _tc43;
		
		cubeAlpha42 = _cubeAlpha42;
		cubeSubjectColor42 = _cubeSubjectColor42;
		cubeDayColor42 = _cubeDayColor42;
		cubeTextSize42 = _cubeTextSize42;
		cubeStartDay42 = _cubeStartDay42;
		cubeEndDay42 = _cubeEndDay42;
		
		cubeAlpha43 = _cubeAlpha43;
		cubeSubjectColor43 = _cubeSubjectColor43;
		cubeDayColor43 = _cubeDayColor43;
		cubeTextSize43 = _cubeTextSize43;
		cubeStartDay43 = _cubeStartDay43;
		cubeEndDay43 = _cubeEndDay43;
		
		tableStartDay44 = _tableStartDay44;
		tableEndDay44 = _tableEndDay44;
		tableStartTime44 = _tableStartTime44;
		tableEndTime44 = _tableEndTime44;
		tableStartPeriod44 = _tableStartPeriod44;
		tableEndPeriod44 = _tableEndPeriod44;
		tableIsLine44 = _tableIsLine44;
		tableBackAlpha44 = _tableBackAlpha44;
		tableBoxAlpha44 = _tableBoxAlpha44;
		tableLineAlpha44 = _tableLineAlpha44;
		tableSubjectColor44 = _tableSubjectColor44;
		tableDayColor44 = _tableDayColor44;
		tableTextSize44 = _tableTextSize44;
		
		tableStartDay54 = _tableStartDay54;
		tableEndDay54 = _tableEndDay54;
		tableStartTime54 = _tableStartTime54;
		tableEndTime54 = _tableEndTime54;
		tableStartPeriod54 = _tableStartPeriod54;
		tableEndPeriod54 = _tableEndPeriod54;
		tableIsLine54 = _tableIsLine54;
		tableBackAlpha54 = _tableBackAlpha54;
		tableBoxAlpha54 = _tableBoxAlpha54;
		tableLineAlpha54 = _tableLineAlpha54;
		tableSubjectColor54 = _tableSubjectColor54;
		tableDayColor54 = _tableDayColor54;
		tableTextSize54 = _tableTextSize54;
		
		tableStartDay55 = _tableStartDay55;
		tableEndDay55 = _tableEndDay55;
		tableStartTime55 = _tableStartTime55;
		tableEndTime55 = _tableEndTime55;
		tableStartPeriod55 = _tableStartPeriod55;
		tableEndPeriod55 = _tableEndPeriod55;
		tableIsLine55 = _tableIsLine55;
		tableBackAlpha55 = _tableBackAlpha55;
		tableBoxAlpha55 = _tableBoxAlpha55;
		tableLineAlpha55 = _tableLineAlpha55;
		tableSubjectColor55 = _tableSubjectColor55;
		tableDayColor55 = _tableDayColor55;
		tableTextSize55 = _tableTextSize55;
		
		// The id is kept by reference and not copied, which is harmless because String is
		// immutable.
		mainTableId = _table_id;
		
		tableStartDay45 = _tableStartDay45;
		tableEndDay45 = _tableEndDay45;
		tableStartTime45 = _tableStartTime45;
		tableEndTime45 = _tableEndTime45;
		tableStartPeriod45 = _tableStartPeriod45;
		tableEndPeriod45 = _tableEndPeriod45;
		tableIsLine45 = _tableIsLine45;
		tableBackAlpha45 = _tableBackAlpha45;
		tableBoxAlpha45 = _tableBoxAlpha45;
		tableLineAlpha45 = _tableLineAlpha45;
		tableSubjectColor45 = _tableSubjectColor45;
		tableDayColor45 = _tableDayColor45;
		tableTextSize45 = _tableTextSize45;
		
		isShowSetting = _isShowSetting;
		isOpenClick = _isOpenClick;
		isShowBorder = _isShowBorder;
		
		textSize23 = _ts23;
		textSize24 = _ts24;
		textSize43 = _ts43;
		textSize44 = _ts44;
	}
	
	/**
	 * Unparceling builds the object empty and lets readFromParcel fill every field. The Parcel
	 * must already be positioned at the first int this class wrote.
	 */
	public MainTableConfig( Parcel in ) {
        readFromParcel( in );
    }
 
    /**
     * The Parcelable contract requires a public static field named CREATOR, which the system uses
     * to unparcel MainTableConfig objects and arrays of them.
     */
    public static final Parcelable.Creator<MainTableConfig> CREATOR = new ParcelableFactory();
	
    /**
     * Reading consumes exactly 75 ints and one string in the order writeToParcel produced them.
     * Since nearly every value is an int, a block read one step out of place raises no error and
     * just shifts each later value into its neighbor's field. Being public, this method can also
     * overwrite every field of an existing object from a parcel.
     */
    public void readFromParcel(Parcel in) {
        // The parcel order is 23, 24, 42, 43. The constructor takes the first three in the order
        // 23, 42, 43 and takes 24 later, so the two orders must not be mixed up.
        textColor23 = in.readInt();
        textColor24 = in.readInt();
        textColor42 = in.readInt();
        textColor43 = in.readInt();
		
		cubeAlpha42 = in.readInt();
		cubeSubjectColor42 = in.readInt();
		cubeDayColor42 = in.readInt();
		cubeTextSize42 = in.readInt();
		cubeStartDay42 = in.readInt();
		cubeEndDay42 = in.readInt();
		
		cubeAlpha43 = in.readInt();
		cubeSubjectColor43 = in.readInt();
		cubeDayColor43 = in.readInt();
		cubeTextSize43 = in.readInt();
		cubeStartDay43 = in.readInt();
		cubeEndDay43 = in.readInt();
		
		tableStartDay44 = in.readInt();
		tableEndDay44 = in.readInt();
		tableStartTime44 = in.readInt();
		tableEndTime44 = in.readInt();
		tableStartPeriod44 = in.readInt();
		tableEndPeriod44 = in.readInt();
		tableIsLine44 = in.readInt();
		tableBackAlpha44 = in.readInt();
		tableBoxAlpha44 = in.readInt();
		tableLineAlpha44 = in.readInt();
		tableSubjectColor44 = in.readInt();
		tableDayColor44 = in.readInt();
		tableTextSize44 = in.readInt();
		
		tableStartDay54 = in.readInt();
		tableEndDay54 = in.readInt();
		tableStartTime54 = in.readInt();
		tableEndTime54 = in.readInt();
		tableStartPeriod54 = in.readInt();
		tableEndPeriod54 = in.readInt();
		tableIsLine54 = in.readInt();
		tableBackAlpha54 = in.readInt();
		tableBoxAlpha54 = in.readInt();
		tableLineAlpha54 = in.readInt();
		tableSubjectColor54 = in.readInt();
		tableDayColor54 = in.readInt();
		tableTextSize54 = in.readInt();
		
		tableStartDay55 = in.readInt();
		tableEndDay55 = in.readInt();
		tableStartTime55 = in.readInt();
		tableEndTime55 = in.readInt();
		tableStartPeriod55 = in.readInt();
		tableEndPeriod55 = in.readInt();
		tableIsLine55 = in.readInt();
		tableBackAlpha55 = in.readInt();
		tableBoxAlpha55 = in.readInt();
		tableLineAlpha55 = in.readInt();
		tableSubjectColor55 = in.readInt();
		tableDayColor55 = in.readInt();
		tableTextSize55 = in.readInt();
		
		// The string is the 56th value, after 4 text colors, 12 cube values and 39 table values.
		// If it moved even one place, readString would consume int data and every field after it
		// would be wrong.
		mainTableId = in.readString();
		
		tableStartDay45 = in.readInt();
		tableEndDay45 = in.readInt();
		tableStartTime45 = in.readInt();
		tableEndTime45 = in.readInt();
		tableStartPeriod45 = in.readInt();
		tableEndPeriod45 = in.readInt();
		tableIsLine45 = in.readInt();
		tableBackAlpha45 = in.readInt();
		tableBoxAlpha45 = in.readInt();
		tableLineAlpha45 = in.readInt();
		tableSubjectColor45 = in.readInt();
		tableDayColor45 = in.readInt();
		tableTextSize45 = in.readInt();
		
		// The flags follow the 45 block here exactly as they do in writeToParcel.
		isShowSetting = in.readInt();
		isOpenClick = in.readInt();
		isShowBorder = in.readInt();
		
		// The four text sizes are the last values in the parcel. Any new field should be appended
		// in the same place here and in writeToParcel.
		textSize23 = in.readInt();
		textSize24 = in.readInt();
		textSize43 = in.readInt();
		textSize44 = in.readInt();
	}
 
	@Override
	public int describeContents() {
		// Zero means no flags: none of the contents is a file descriptor, since the object holds
		// only ints and one string.
		return 0;
	}
 
	/**
	 * flags is not consulted, so every write uses the same fixed layout. The statement order below
	 * is the wire format that readFromParcel mirrors line for line.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	// The text colors go out as 23, 24, 42, 43, matching the field reads rather than the
    	// constructor parameters.
    	dest.writeInt(textColor23);
        dest.writeInt(textColor24);
        dest.writeInt(textColor42);
        dest.writeInt(textColor43);
		
        dest.writeInt(cubeAlpha42);
        dest.writeInt(cubeSubjectColor42);
        dest.writeInt(cubeDayColor42);
        dest.writeInt(cubeTextSize42);
        dest.writeInt(cubeStartDay42);
        dest.writeInt(cubeEndDay42);
		                                                                         
		dest.writeInt(cubeAlpha43);
        dest.writeInt(cubeSubjectColor43);
		dest.writeInt(cubeDayColor43);
        dest.writeInt(cubeTextSize43);
		dest.writeInt(cubeStartDay43);
        dest.writeInt(cubeEndDay43);
		
		// The 44 block goes out in the thirteen-value order StartDay, EndDay, StartTime, EndTime,
		// StartPeriod, EndPeriod, IsLine, BackAlpha, BoxAlpha, LineAlpha, SubjectColor, DayColor,
		// TextSize, which the 54, 55 and 45 blocks repeat.
		dest.writeInt(tableStartDay44);
		dest.writeInt(tableEndDay44);
		dest.writeInt(tableStartTime44);
		dest.writeInt(tableEndTime44);
		dest.writeInt(tableStartPeriod44);
		dest.writeInt(tableEndPeriod44);
		dest.writeInt(tableIsLine44);
		dest.writeInt(tableBackAlpha44);
		dest.writeInt(tableBoxAlpha44);
		dest.writeInt(tableLineAlpha44);
		dest.writeInt(tableSubjectColor44);
		dest.writeInt(tableDayColor44);
		dest.writeInt(tableTextSize44);
		
		dest.writeInt(tableStartDay54);
		dest.writeInt(tableEndDay54);
		dest.writeInt(tableStartTime54);
		dest.writeInt(tableEndTime54);
		dest.writeInt(tableStartPeriod54);
		dest.writeInt(tableEndPeriod54);
		dest.writeInt(tableIsLine54);
		dest.writeInt(tableBackAlpha54);
		dest.writeInt(tableBoxAlpha54);
		dest.writeInt(tableLineAlpha54);
		dest.writeInt(tableSubjectColor54);
		dest.writeInt(tableDayColor54);
		dest.writeInt(tableTextSize54);
		
		dest.writeInt(tableStartDay55);
		dest.writeInt(tableEndDay55);
		dest.writeInt(tableStartTime55);
		dest.writeInt(tableEndTime55);
		dest.writeInt(tableStartPeriod55);
		dest.writeInt(tableEndPeriod55);
		dest.writeInt(tableIsLine55);
		dest.writeInt(tableBackAlpha55);
		dest.writeInt(tableBoxAlpha55);
		dest.writeInt(tableLineAlpha55);
		dest.writeInt(tableSubjectColor55);
		dest.writeInt(tableDayColor55);
		dest.writeInt(tableTextSize55);
		
		// The string is written after the 55th int, so readFromParcel must call readString at
		// exactly this point. A null id is written as the Parcel's null marker and read back as
		// null.
		dest.writeString(mainTableId);
		
		// The 45 block comes after the string, not next to the other table blocks, and
		// readFromParcel keeps that same position.
		dest.writeInt(tableStartDay45);
		dest.writeInt(tableEndDay45);
		dest.writeInt(tableStartTime45);
		dest.writeInt(tableEndTime45);
		dest.writeInt(tableStartPeriod45);
		dest.writeInt(tableEndPeriod45);
		dest.writeInt(tableIsLine45);
		dest.writeInt(tableBackAlpha45);
		dest.writeInt(tableBoxAlpha45);
		dest.writeInt(tableLineAlpha45);
		dest.writeInt(tableSubjectColor45);
		dest.writeInt(tableDayColor45);
		dest.writeInt(tableTextSize45);
		
		dest.writeInt(isShowSetting);
		dest.writeInt(isOpenClick);
		dest.writeInt(isShowBorder);
		
		// The text sizes close the parcel. Both parcel methods end on textSize44, and the
		// constructor also takes these four last.
		dest.writeInt(textSize23);
		dest.writeInt(textSize24);
		dest.writeInt(textSize43);
		dest.writeInt(textSize44);
	}
}
