/*
 * Holds the event-input parsing state as static, process-wide fields together with the enum codes
 * those fields take. The static block and reset() both put every field back to its None value and
 * weekDay to Sunday. updateToday() refreshes the cached calendar and the weekday taken from it.
 * Sub-types go through setSubType and getSubType, which use a second, pending slot so a new
 * sub-type does not replace the first one until it is cleared.
 */
package app.listeners;

import java.util.Calendar;

public class ScheduleMode {

	public static enum SubType {
		ACEventSubNoneType(0),
		ACEventSubTimeType(1),
		ACEventSubDurationType(2),
		ACEventSubAlertType(3);
		
		private SubType(int value) {
		}
	}
	
	public static enum AutoCompleteType {
		AutoCompleteSubjectTagType(0),
		AutoCompleteTagType(1),
		AutoCompleteEventType(2),
		AutoCompleteAllType(3);
		
		private AutoCompleteType(int value) {
		}
	}
	
	public static enum DateType {
		ACEventNoneType(0),
		ACEventDateType(1),
		ACEventTodayType(2),
		ACEventTomorrowType(3),
		ACEventThisWeekType(4),
		ACEventNextWeekType(5);
		
		private DateType(int value) {
			this.value = value;
		}
		
		public int value;
	}
	
	public static enum WeekDayType {
		ACEventWeekDayNoneType(0),
		ACEventWeekDayMondayType(1),
		ACEventWeekDayTuesdayType(2),
		ACEventWeekDayWednesdayType(3),
		ACEventWeekDayThursdayType(4),
		ACEventWeekDayFridayType(5),
		ACEventWeekDaySaturdayType(6),
		ACEventWeekDaySundayType(7);
		
		public int value;
		
		WeekDayType(int value) {
			this.value = value;
		}
		
		/**
		 * Linear search over the constants; any value outside 0 to 7 gives null.
		 */
		public static WeekDayType fromValue(int value) {
			 for (WeekDayType timetableType : WeekDayType.values()) {
				 if (timetableType.value == value)
					 return timetableType;
			 }
			
			return null;
		}
	}
	
	public static enum DayType {
		ACEventDayNoneType(0),
		ACEventDayAllType(1),
		ACEventDayTimeType(2);
		
		private DayType(int value) {
		}
	}
	
	public static DateType dateType;
	public static DayType dayType;
	public static SubType subType;
	public static WeekDayType weekDayType;
	public static SubType pendingSubType;
	/**
	 * Holds a Calendar day constant, where SUNDAY is 1 and SATURDAY is 7, unlike WeekDayType,
	 * where Monday is 1 and Sunday is 7.
	 */
	public static int weekDay;
	/**
	 * Null until updateToday() runs; reset() does not touch it.
	 */
	public static Calendar today;
	
	static {
		dateType = DateType.ACEventNoneType;
		weekDayType = WeekDayType.ACEventWeekDayNoneType;
		dayType = DayType.ACEventDayNoneType;
		pendingSubType = subType = SubType.ACEventSubNoneType;
		weekDay = Calendar.SUNDAY;
	}
	
	/**
	 * A pending sub-type wins over the stored one.
	 */
	public static SubType getSubType() {
		if (pendingSubType != SubType.ACEventSubNoneType) {
			return pendingSubType;
		}
		return subType;
	}
	
	/**
	 * Trace from all None: setting TIME fills subType; setting DURATION then goes to pending, and
	 * getSubType reports DURATION; setting None clears pending, so TIME is reported again; setting
	 * None once more clears subType.
	 */
	public static void setSubType(SubType newSubType) {
		if (subType == SubType.ACEventSubNoneType) {
			subType = newSubType;	
		}
		else if (pendingSubType == SubType.ACEventSubNoneType && newSubType == SubType.ACEventSubNoneType) {
			subType = newSubType;	
		}
		else {
			pendingSubType = newSubType;	
		}
	}
	
	public static Calendar getToday() {
		return today;
	}
	
	public static void reset() {
		dateType = DateType.ACEventNoneType;
		dayType = DayType.ACEventDayNoneType;
		pendingSubType = subType = SubType.ACEventSubNoneType;
		weekDayType = WeekDayType.ACEventWeekDayNoneType;
		weekDay = Calendar.SUNDAY;
	}
	
	public static void updateToday() {
		today = Calendar.getInstance();
		weekDay = today.get(Calendar.DAY_OF_WEEK);
	}
}
