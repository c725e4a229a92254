/*
 * Builds and holds one calendar entry for a note, keeping a command string of the form
 * Event(start/end/alert) in step with parsed fields. setNote copies the subject name from the
 * application's subject list and, for non-memo notes, turns the note into a command string with
 * makeCommandStrWithNote, then parses it back through setCommandStr. That parse sets the dates,
 * the all-day and always-today flags and the alert. setSelectedDate and setNextDate keep each Date
 * and its epoch-millisecond string together. The Context does not go into the parcel:
 * writeToParcel stores it in AppContextHolder and readFromParcel takes it back from there.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.listeners.AlertType;
import app.listeners.AppContextHolder;
import app.listeners.EventType;
import app.listeners.Note;
import app.listeners.NoteKind;
import app.listeners.RepeatType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Schedule implements Parcelable{
	private static final String TAG = "Schedule";
	/**
	 * Supplies the localized always-today keyword and the locale for parsing; set by the
	 * constructor, or taken from AppContextHolder when unparcelled.
	 */
	Context mCfx;
	/**
	 * Machine form such as Event(20140330/20140331/0); expressedStr keeps the input as given, or
	 * the always-today keyword.
	 */
	String commandStr;
	String expressedStr;
	
	/**
	 * Epoch milliseconds as decimal strings, written only through setSelectedDate and setNextDate;
	 * the end is null for always-today entries.
	 */
	String start_schedule_timestamp;
	String end_schedule_timestamp;
	String repeat_timestamp;
	String subject_id;
	String subjectName;
	boolean isAllDay;
	boolean isAlwaysToday;

	AlertType alertType;
	Date selected_date;
	Date next_date; // for event
	/**
	 * Decides which Note subclass makeCommandStrWithNote casts to. It is not parcelled, so it is
	 * null after unparcelling.
	 */
	NoteKind bulletinType; // for event

	RepeatType repeatType;
	JavaNSRange event_range;// for event
	JavaNSRange subject_range;// for event

	EventType eventType;
	
	public void setSelectedDate(Date selected_date) {
		this.selected_date = selected_date;
		// Overwrites the start timestamp each time, so the string and the Date cannot drift apart.
		start_schedule_timestamp = Long.toString(selected_date.getTime());
	}

	public void setNextDate(Date next_date) {
		this.next_date = next_date;
		// A null end clears the timestamp too; the parcel code uses that null to mark an entry
		// with no end.
		if (next_date == null)
			end_schedule_timestamp = null;
		else
			end_schedule_timestamp = Long.toString(next_date.getTime());
	}

	/**
	 * Maps 0 to 9 onto the alert kinds in order of growing lead time; any other number, negatives
	 * included, gives NoneAlertType.
	 */
	public void setAlertType(int alertTypeNumber) {
		
		switch (alertTypeNumber) {
			case 0:
				alertType = AlertType.NoneAlertType;
				break;
			case 1:				
				alertType = AlertType.NowAlertType;
				break;	
			case 2:				
				alertType = AlertType.FiveMinutesAgoAlertType;
				break;	
			case 3:				
				alertType = AlertType.FifteenMinutesAgoAlertType;
				break;	
			case 4:				
				alertType = AlertType.ThirtyMinutesAgoAlertType;
				break;	
			case 5:				
				alertType = AlertType.OneHourAgoAlertType;
				break;	
			case 6:				
				alertType = AlertType.TwoHoursAgoAlertType;
				break;	
			case 7:				
				alertType = AlertType.OneDayAgoAlertType;
				break;	
			case 8:				
				alertType = AlertType.TwoDaysAgoAlertType;
				break;	
			case 9:				
				alertType = AlertType.SevenDaysAgoAlertType;
				break;	
			default:
				alertType = AlertType.NoneAlertType;
		}	
	}
	
	/**
	 * Parses either the always-today keyword, null or an Event(...) string, and sets dates, flags,
	 * alert and event type from it. The shape of the input is chosen by the number of
	 * slash-separated items.
	 */
	public void setCommandStr(String input) {
		
		expressedStr = input;
		try {
			// Matches "/" plus the localized keyword with spaces removed, ignoring case, so "/
			// Always Today" style input is not accepted but "/alwaystoday" is.
			if (("/" + mCfx.getString(R.string.AlwaysToday).replace(" ", "")).equalsIgnoreCase(input)) {
				isAlwaysToday = true;
				isAllDay = false;
				// Start is midnight today and there is no end, so the entry follows the current
				// day.
				Calendar cal_selected_date = Calendar.getInstance();
		        cal_selected_date.set(Calendar.HOUR_OF_DAY, 0);
		        cal_selected_date.set(Calendar.MINUTE, 0);
		        cal_selected_date.set(Calendar.SECOND, 0);
		        cal_selected_date.set(Calendar.MILLISECOND, 0);
		        setSelectedDate(cal_selected_date.getTime());
				commandStr = ClassUpUtil.makeAlwaysTodayCommandTextWithStartDate(mCfx, selected_date);
				setNextDate(null);
				eventType = EventType.ScheduleEventType;
				repeatType = RepeatType.NoneRepeatType;
				alertType = AlertType.NoneAlertType;				
			} else {
				commandStr = input;
				// Null input makes a memo that starts and ends at the current instant.
				if (commandStr == null) {
					isAlwaysToday = false;
					isAllDay = false;
					setSelectedDate(Calendar.getInstance().getTime());
					setNextDate(selected_date);
					eventType = EventType.MemoEventType;
					repeatType = RepeatType.NoneRepeatType;
					alertType = AlertType.NoneAlertType;
				} else {
					// strip the leading "Event(" and the trailing ")"
					String innerStr =  commandStr.substring(6, commandStr.length() - 1);
					// String.split keeps empty middle items, so "20140330//1" gives three items
					// with an empty second one.
					String [] splitedItems = innerStr.split("/");
										
					if (splitedItems.length == 1) {
						String dateStr1 = splitedItems[0];
						SimpleDateFormat dateFormat;
						Locale current = mCfx.getResources().getConfiguration().locale;
						// Eight characters means a date only (all-day); any other length is read
						// as date plus hour and minute.
						if (dateStr1.length() == 8) {
							isAllDay = true;
							dateFormat = new SimpleDateFormat("yyyyMMdd", current);
						} else {
							isAllDay = false;
							dateFormat = new SimpleDateFormat("yyyyMMddHHmm", current);
						}
						
						Date dateStr1ToDate = null;
						try {
							dateStr1ToDate = dateFormat.parse(dateStr1);
						} catch (ParseException e) { 
							// An unparsable start falls back to the current instant instead of
							// failing.
							dateStr1ToDate = Calendar.getInstance().getTime();
						}
						setSelectedDate(dateStr1ToDate);
						
						// All-day entries end at 23:59:59.999 of the start day, e.g. 20140330 runs
						// to the last millisecond of that day.
						if (isAllDay) {
							Calendar calendar = Calendar.getInstance();
							
							calendar.setTime(dateStr1ToDate);
							calendar.set( Calendar.HOUR_OF_DAY, 23 );
							calendar.set( Calendar.MINUTE, 59);
							calendar.set( Calendar.SECOND, 59);
							calendar.set( Calendar.MILLISECOND, 999);
							setNextDate(calendar.getTime());
						} else {
							setNextDate(dateStr1ToDate);
						}
						
						setAlertType(0); // NoneAlertType
					} else if (splitedItems.length == 2) { // Event([20140330]/0) or Event([201403301200]/1)
						String dateStr1 = splitedItems[0];
						String dateStr2 = splitedItems[1];
						
						SimpleDateFormat dateFormat;
						Locale current = mCfx.getResources().getConfiguration().locale;
						if (dateStr1.length() == 8) {
							isAllDay = true;
							dateFormat = new SimpleDateFormat("yyyyMMdd", current);
						} else {
							isAllDay = false;
							dateFormat = new SimpleDateFormat("yyyyMMddHHmm", current);
						}
						
						Date dateStr1ToDate = null;
						try {
							dateStr1ToDate = dateFormat.parse(dateStr1);
						} catch (ParseException e) { 
							dateStr1ToDate = Calendar.getInstance().getTime();
						}
						setSelectedDate(dateStr1ToDate);
						
						Date dateStr2ToDate = null;
						// The second item may be either an end date or an alert number; a failed
						// date parse leaves the value null and selects the alert reading.
						try {
							dateStr2ToDate = dateFormat.parse(dateStr2);
						} catch (ParseException e) { }
						
						if (dateStr2ToDate != null) {
							setNextDate(dateStr2ToDate);
							setAlertType(0);// NoneAlertType
						}
						else {
							if (isAllDay) {
								Calendar calendar = Calendar.getInstance();
								
								calendar.setTime(dateStr1ToDate);
								calendar.set( Calendar.HOUR_OF_DAY, 23 );
								calendar.set( Calendar.MINUTE, 59);
								calendar.set( Calendar.SECOND, 59);
								calendar.set( Calendar.MILLISECOND, 999);
								setNextDate(calendar.getTime());
							} else {
								setNextDate(dateStr1ToDate);
							}
							
							// If the second item is neither a date nor a number, this throws
							// NumberFormatException, which the NullPointerException handler below
							// does not catch.
							setAlertType(Integer.parseInt(splitedItems[1]));
						}
					} else { 	// Event([20140330]/[20140330]/1)
								// or Event([201403301200]/[201403301200]/1)
								// or Event([20140330]//1) // for alwaystoday
						String dateStr1 = splitedItems[0];
						// Start, end and alert; the end uses the same format as the start, chosen
						// by the start's length.
						String dateStr2 = splitedItems[1];
						
						SimpleDateFormat dateFormat;
						Locale current = mCfx.getResources().getConfiguration().locale;
						if (dateStr1.length() == 8) {
							isAllDay = true;
							dateFormat = new SimpleDateFormat("yyyyMMdd", current);
						} else {
							isAllDay = false;
							dateFormat = new SimpleDateFormat("yyyyMMddHHmm", current);
						}
						
						Date dateStr1ToDate = null;
						try {
							dateStr1ToDate = dateFormat.parse(dateStr1);
						} catch (ParseException e) {
							dateStr1ToDate = Calendar.getInstance().getTime();
						}						
						
						Date dateStr2ToDate = null;
						try {
							dateStr2ToDate = dateFormat.parse(dateStr2);
						} catch (ParseException e) {
							// An empty or unparsable end takes the start date, so the later steps
							// always have a Date to work with.
							dateStr2ToDate = dateStr1ToDate;
						}

						Log.d("TAG", "dateStr2 : " + dateStr2);
						setSelectedDate(dateStr1ToDate);
						// An empty end item, as in Event(20140330//1), marks an always-today entry
						// with no end and the keyword as its shown text.
						if (dateStr2.length() == 0) {
							isAlwaysToday = true;
							expressedStr = "/" + mCfx.getString(R.string.AlwaysToday).replace(" ", "");
							setNextDate(null);							
						} else if (isAllDay) {
							Calendar calendar = Calendar.getInstance();
							
							calendar.setTime(dateStr2ToDate);
							calendar.set( Calendar.HOUR_OF_DAY, 23 );
							calendar.set( Calendar.MINUTE, 59);
							calendar.set( Calendar.SECOND, 59);
							calendar.set( Calendar.MILLISECOND, 999);
							setNextDate(calendar.getTime());
						} else {
							setNextDate(dateStr2ToDate);
						}
						
						setAlertType(Integer.parseInt(splitedItems[2]));
					}
					
					// Set on every Event(...) path, even when dates fell back to now.
					eventType = EventType.ScheduleEventType;
				}
			}
		} catch (NullPointerException e) { }
		
		
	}

	/**
	 * Needs bulletinType set first for schedule notes, since makeCommandStrWithNote casts the note
	 * by that field.
	 */
	public void setNote(Note note) {
		ClassUpApplication cApp = ClassUpApplication.getInstance();
		if (note.subjectId != null)
		{
			subject_id = note.subjectId;	
			String subjectName_tmp = null;
			// Linear search; the first subject whose unique_id matches supplies the name.
			for (Subject sd: cApp.allSubjects) {
				if (sd.unique_id.equals(note.subjectId)) {
					subjectName_tmp = sd.subjectName;	
					break;
				}
			}
			if (subjectName_tmp != null) {
				subjectName = subjectName_tmp;	
				// The range covers the name plus one extra character.
				subject_range = new JavaNSRange(0, subjectName.length() + 1);
			}
			else {
				// A subject id with no matching subject clears the subject and gives an empty
				// range.
				subject_id = null;
				subjectName = null;	
				subject_range = new JavaNSRange(0, 0);
			}
		}
		
		// Note type 0 is a memo with no dates parsed; any other type is rebuilt as a command
		// string and parsed.
		if (note.noteType == 0) {
        	eventType = EventType.MemoEventType;
        	
        } else {
        	eventType = EventType.ScheduleEventType;
        	Log.d(TAG, "data : " + makeCommandStrWithNote(note));
        	setCommandStr(makeCommandStrWithNote(note));
        }
	}
	
	/**
	 * Formats the note's default start and end timestamps into an Event string that setCommandStr
	 * can read. It uses Locale.US and a date-only format when is_all_day is 1.
	 */
	public String makeCommandStrWithNote(Note data) {
		
		String startDate_timestamp = null;
		String endDate_timestamp = null;
		int is_all_day = 0;
		int alert = AlertType.NoneAlertType.value;
		
		// Only MyNoteType notes are read as ScheduleNote and carry an alert; every other kind is
		// cast to NoticeScheduleNote and keeps NoneAlertType.
		if (bulletinType == NoteKind.MyNoteType) {
			ScheduleNote sNote = (ScheduleNote) data;
			
			is_all_day = sNote.is_all_day;
			startDate_timestamp = sNote.default_start_schedule_timestamp;
			endDate_timestamp = sNote.default_end_schedule_timestamp;
			alert = sNote.alert;
		} else { // NoticeScheduleNote
			NoticeScheduleNote sNote = (NoticeScheduleNote) data;
			is_all_day = sNote.is_all_day;
			startDate_timestamp = sNote.default_start_schedule_timestamp;
			endDate_timestamp = sNote.default_end_schedule_timestamp;
		}
		
        SimpleDateFormat dateFormat;
		Locale current = Locale.US;
		if (is_all_day == 1) {
			dateFormat = new SimpleDateFormat("yyyyMMdd", current);
		} else {
			// Side effect: also clears this object's isAllDay flag for timed notes.
			isAllDay = false;
			dateFormat = new SimpleDateFormat("yyyyMMddHHmm", current);
		}
		
		String result = "Event(";
		Date startDate = new Date(Long.parseLong(startDate_timestamp));
		Date endDate = null;
		String dateStr1 = dateFormat.format(startDate);
		String dateStr2 = null;
		// A null or empty end timestamp leaves dateStr2 null, which selects the always-today form
		// below.
		if (endDate_timestamp != null && endDate_timestamp.length() != 0)
		{
			endDate = new Date(Long.parseLong(endDate_timestamp));
			dateStr2 = dateFormat.format(endDate);
		}

		Log.d(TAG, "next_date : " + endDate + ", endDateStr : " + dateStr2);

		// Three shapes: equal start and end give Event(20140330/0), no end gives
		// Event(20140330//0), otherwise Event(20140330/20140331/0).
		if (dateStr1.equals(dateStr2)) {
			result += dateStr1;
			result += "/";
		} else {
			if (endDate == null && dateStr2 == null) {
				result += dateStr1;
				result += "/";
				result += "/";
			} else {
				result += dateStr1;
				result += "/";
				result += dateStr2;
				result += "/";
				
			}	
		}
		
		result += alert;
		result += ")";
		return result;
	}


	/**
	 * Starts as a memo with no repeat and no alert until setNote or setCommandStr runs.
	 */
	public Schedule(Context context)
	{
		mCfx = context;
		repeatType = RepeatType.NoneRepeatType;
		alertType = AlertType.NoneAlertType;
		eventType = EventType.MemoEventType;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Field order must match readFromParcel exactly; repeatType, alertType and eventType are
		// written by name and must not be null.
		dest.writeString(commandStr);
        dest.writeString(expressedStr);
        dest.writeString(start_schedule_timestamp);
        dest.writeString(end_schedule_timestamp);
        dest.writeString(repeat_timestamp);
        dest.writeString(subject_id);
        dest.writeString(subjectName);
        dest.writeString(repeatType.name());
        dest.writeByte((byte) (isAllDay ? 1 : 0));
        dest.writeByte((byte) (isAlwaysToday ? 1 : 0));
        dest.writeString(alertType.name());
        dest.writeParcelable(event_range, flags);
        dest.writeParcelable(subject_range, flags);
        dest.writeString(eventType.name());
        
        // Leaves the context in the static holder so readFromParcel can restore it.
        AppContextHolder.context = mCfx;
	}

	public static final Parcelable.Creator<Schedule> CREATOR
			= new Parcelable.Creator<Schedule>() {
		@Override
		public Schedule createFromParcel(Parcel in) {
			return new Schedule(in);
		}

		@Override
		public Schedule[] newArray(int size) {
			return new Schedule[size];
		}
	};

	Schedule(Parcel in) {
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in) {

		commandStr = in.readString();
		expressedStr = in.readString();
		start_schedule_timestamp = in.readString();
		end_schedule_timestamp = in.readString();
		repeat_timestamp = in.readString();
		subject_id = in.readString();
		subjectName = in.readString();
		repeatType = RepeatType.valueOf(in.readString());
		isAllDay = in.readByte() != 0;
		isAlwaysToday = in.readByte() != 0;
		alertType = AlertType.valueOf(in.readString());
		event_range = in.readParcelable(JavaNSRange.class.getClassLoader());
		subject_range = in.readParcelable(JavaNSRange.class.getClassLoader());
		eventType = EventType.valueOf(in.readString());
		
		// A missing start becomes the current instant, and setSelectedDate rewrites the start
		// timestamp to match.
		Calendar cal_selected_date = Calendar.getInstance();
		if (start_schedule_timestamp != null)
       	    cal_selected_date.setTimeInMillis(Long.parseLong(start_schedule_timestamp));
		setSelectedDate(cal_selected_date.getTime());
        
		Calendar cal_next_date = Calendar.getInstance();
        // With no end timestamp, next_date stays null, as it is for always-today entries.
        if (end_schedule_timestamp != null) {
        	cal_next_date.setTimeInMillis(Long.parseLong(end_schedule_timestamp));
        	setNextDate(cal_next_date.getTime());
        }
        
        // the context is not parcelable, so it is handed over through ContextHolder
        mCfx = AppContextHolder.context;
	}
}
