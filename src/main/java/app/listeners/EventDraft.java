/*
 * Holds one event a user is entering for a note and converts it between three forms. The first is
 * Date fields with matching millisecond strings; the second is an "Event(...)" text built by
 * toDisplayString and read back by setInputText; the third is a Parcel. setInputText strips the
 * "Event(" wrapper, splits the rest on "/", and picks all-day or timed parsing from the length of
 * the first date, then fills in the dates, the all-day flag and the alert. The Parcel form carries
 * the millisecond strings and enum names, and the Context travels separately through a static
 * holder set while writing.
 */
package app.listeners;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evvevan.ClassUp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 사용자가 Note에 추가하기 위해 입력한 일정을 문자열로 저장하고 파싱한다.
 */
public class EventDraft implements Parcelable {
	public EventType eventType;
	public String summary;
	public RepeatType repeatType;
	public boolean allDay;
	public AlertType alertType;
	public boolean alwaysToday;
	public Date startDate;
	public Date endDate;
	public String subjectId;
	public String tag;
	public String subjectTitle;
	public TextSelection firstLink;
	public TextSelection secondLink;
	public Context context;
	public String inputText;
	/**
	 * The millisecond strings mirror startDate and endDate; setStartDate and setEndDate keep the
	 * two in step. These strings, not the Dates, are what gets parcelled.
	 */
	public String endMillis;
	public String startMillis;
	
	public NoteKind eventKind;


	public EventDraft (Context context) {
		super();
		this.context = context;
		repeatType = RepeatType.NoneRepeatType;
		alertType = AlertType.NoneAlertType;
		eventType = EventType.MemoEventType;
	}

	/**
	 * Passing null clears endMillis too, so the draft is parcelled with no end and rebuilt without
	 * one.
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
		if (endDate == null) {
			this.endMillis = null;
		} else {
			this.endMillis = Long.toString(endDate.getTime());
		}
	}

	/**
	 * startDate must not be null, since its time is read without a check.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		this.startMillis = Long.toString(startDate.getTime());
	}

	public static final Parcelable.Creator<EventDraft> CREATOR = new ScheduleEventParcelableCreator();
	
	@Override
	  public int describeContents() {
		return 0;
	  }

	@Override
	  public void writeToParcel(final Parcel out, final int flags) {
	    //EventDraft 에서 전송되는 값 입력.
		out.writeString(summary);
	    out.writeString(inputText);
	    out.writeString(startMillis);
	    out.writeString(endMillis);
	    out.writeString(tag);
	    out.writeString(subjectId);
	    out.writeString(subjectTitle);
	    // Enums go out by name and come back through valueOf in the Parcel constructor, so the
	    // read order there must match this write order field for field.
	    out.writeString(repeatType.name());
	    out.writeByte((byte) (allDay ? 1 : 0));
	    out.writeByte((byte) (alwaysToday ? 1 : 0));
	    out.writeString(alertType.name());
	    out.writeParcelable(firstLink, flags);
	    out.writeParcelable(secondLink, flags);
	    out.writeString(eventType.name());

		// A Context is not Parcelable, so it is parked in a static holder for the Parcel
		// constructor to pick up.
		AppContextHolder.context = context;
	  }
	
	/**
	 * Maps an alert code from 0 to 9 to its enum constant; any other number, negative ones
	 * included, falls back to no alert.
	 */
	public void setAlertType(int alertType) {
		switch (alertType) {
		case 0: this.alertType = AlertType.NoneAlertType; break;
		case 1: this.alertType = AlertType.NowAlertType; break;
		case 2: this.alertType = AlertType.FiveMinutesAgoAlertType; break;
		case 3: this.alertType = AlertType.FifteenMinutesAgoAlertType; break;
		case 4: this.alertType = AlertType.ThirtyMinutesAgoAlertType; break;
		case 5: this.alertType = AlertType.OneHourAgoAlertType; break;
		case 6: this.alertType = AlertType.TwoHoursAgoAlertType; break;
		case 7: this.alertType = AlertType.OneDayAgoAlertType; break;
		case 8: this.alertType = AlertType.TwoDaysAgoAlertType; break;
		case 9: this.alertType = AlertType.SevenDaysAgoAlertType; break;
		default: this.alertType = AlertType.NoneAlertType; break;
		}
	}

	/**
	 * Turning all-day on widens the range to whole days: the start moves to 00:00:00.000 of its
	 * day and the end to 23:59:59.999 of its day. Both millisecond strings must already be set,
	 * since Long.parseLong runs on them.
	 */
	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
		if (allDay) {
			Calendar startCal = Calendar.getInstance();
			startCal.setTimeInMillis(Long.parseLong(startMillis));
			startCal.set(Calendar.HOUR_OF_DAY, 0);
			startCal.set(Calendar.MINUTE, 0);
			startCal.set(Calendar.SECOND, 0);
			startCal.set(Calendar.MILLISECOND, 0);
			setStartDate(startCal.getTime());
			Calendar endCal = Calendar.getInstance();
			endCal.setTimeInMillis(Long.parseLong(endMillis));
			endCal.set(Calendar.HOUR_OF_DAY, 23);
			endCal.set(Calendar.MINUTE, 59);
			endCal.set(Calendar.SECOND, 59);
			endCal.set(Calendar.MILLISECOND, 999);
			setEndDate(endCal.getTime());
		}
	}
	
	
	public EventDraft(Parcel in) {
	    //EventDraft 에서 전송된 값을 Data Model에 입력
		summary = in.readString();
		inputText = in.readString();
		this.startMillis = in.readString();
		this.endMillis = in.readString();
	    tag = in.readString();
		subjectId = in.readString();
		subjectTitle = in.readString();
		repeatType = RepeatType.valueOf(in.readString());
	    allDay = (in.readByte() != 0);
	    alwaysToday = (in.readByte() != 0);
	    alertType = AlertType.valueOf(in.readString());
	    firstLink = in.readParcelable(TextSelection.class.getClassLoader());
	    secondLink = in.readParcelable(TextSelection.class.getClassLoader());
	    eventType = EventType.valueOf(in.readString());

		// A missing start falls back to the current time, while a missing end leaves endDate
		// unset.
		Calendar startCal = Calendar.getInstance(), endCal = Calendar.getInstance();
		if (startMillis != null) {
			startCal.setTimeInMillis(Long.parseLong(startMillis));
		}
		setStartDate(startCal.getTime());

		if (endMillis != null) {
			endCal.setTimeInMillis(Long.parseLong(endMillis));
			setEndDate(endCal.getTime());
		}
		this.context = AppContextHolder.context;
	}

	 public void setInputText(String inputText) {
		this.inputText = inputText;

		try {

			// The always-today command is "/" plus the localised AlwaysToday string with its
			// spaces removed, compared case-insensitively. It yields a schedule starting at
			// today's midnight with no end, no repeat and no alert, with the formatted date as its
			// summary.
			String alwaysToday = "/" + context.getString(R.string.AlwaysToday).replace(" ", "");
			if (alwaysToday.equalsIgnoreCase(inputText)) {
				this.alwaysToday = true;
				this.allDay = false;
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				this.setStartDate(c.getTime());
				this.summary = FileUtils.getDateText(context, this.startDate);
				this.setEndDate(null);
				this.eventType = EventType.ScheduleEventType;
				this.repeatType = RepeatType.NoneRepeatType;
				this.alertType = AlertType.NoneAlertType;
				return;
			} else this.summary = inputText;
			// With null text, summary has already been set to null, and the draft resets to a memo
			// that starts and ends now.
			if (inputText == null) {
				this.alwaysToday = false;
				this.allDay = false;
				this.setStartDate(Calendar.getInstance().getTime());
				this.setEndDate(startDate);
				this.eventType = EventType.MemoEventType;
				this.repeatType = RepeatType.NoneRepeatType;
				this.alertType = AlertType.NoneAlertType;
				return;
			} else {
				// Drops the six-character "Event(" prefix and the closing parenthesis, so
				// "Event(A/B/3)" leaves "A/B/3" for the split. Java's split drops trailing empty
				// strings but keeps inner ones.
				inputText = inputText.substring(6, inputText.length()-1);
				String[] splited = inputText.split("/");
				if (splited.length == 1) {
					String dateStr1 = splited[0];
					Date startDate, endDate;
					Locale locale = context.getResources().getConfiguration().locale;
					SimpleDateFormat dateFormat;
					// A first date of 8 characters is read as yyyyMMdd and makes the event
					// all-day; any other length is read as yyyyMMddHHmm. A start that cannot be
					// parsed falls back to now.
					if (dateStr1.length() == 8) {
						this.allDay = true;
						dateFormat = new SimpleDateFormat("yyyyMMdd", locale);
					} else {
						this.allDay = false;
						dateFormat = new SimpleDateFormat("yyyyMMddHHmm", locale);
					}
					try {
						startDate = dateFormat.parse(dateStr1);
					} catch (ParseException e) {
						startDate = Calendar.getInstance().getTime();
					}
					setStartDate(startDate);
					// With one part, an all-day event ends at 23:59:59.999 of its start day, a
					// timed one ends at its start, and there is no alert.
					if (this.allDay) {
						Calendar c = Calendar.getInstance();
						c.setTime(startDate);
						c.set(Calendar.HOUR_OF_DAY, 23);
						c.set(Calendar.MINUTE, 59);
						c.set(Calendar.SECOND, 59);
						c.set(Calendar.MILLISECOND, 999);
						endDate = c.getTime();
						setEndDate(endDate);
					} else {
						endDate = startDate;
						setEndDate(endDate);
					}
					setAlertType(0);
				} else if (splited.length == 2) {
					String dateStr1 = splited[0];
					String dateStr2 = splited[1];
					Date startDate, endDate;
					Locale locale = context.getResources().getConfiguration().locale;
					SimpleDateFormat dateFormat;
					if (dateStr1.length() == 8) {
						this.allDay = true;
						dateFormat = new SimpleDateFormat("yyyyMMdd", locale);
					} else {
						this.allDay = false;
						dateFormat = new SimpleDateFormat("yyyyMMddHHmm", locale);
					}
					try {
						startDate = dateFormat.parse(dateStr1);
					} catch (ParseException e) {
						startDate = Calendar.getInstance().getTime();
					}
					setStartDate(startDate);

					// A second part that parses as a date becomes the end, with no alert.
					// Otherwise the end is derived from the start as in the one-part case, and the
					// second part is read as the alert code.
					try {
						endDate = dateFormat.parse(dateStr2);
					} catch (ParseException e) {
						endDate = null;
					}

					if (endDate != null) {
						setEndDate(endDate);
						setAlertType(0);
					} else {
						if (this.allDay) {
							Calendar c = Calendar.getInstance();
							c.setTime(startDate);
							c.set(Calendar.HOUR_OF_DAY, 23);
							c.set(Calendar.MINUTE, 59);
							c.set(Calendar.SECOND, 59);
							c.set(Calendar.MILLISECOND, 999);
							endDate = c.getTime();
							setEndDate(endDate);
						} else {
							endDate = startDate;
							setEndDate(endDate);
						}
						setAlertType(Integer.parseInt(splited[1]));	
					}				
				} else {
					// Three or more parts are read as start, end and alert code in that order; any
					// further parts are ignored. An end that cannot be parsed falls back to the
					// start.
					String dateStr1 = splited[0];
					String dateStr2 = splited[1];
					Locale locale = context.getResources().getConfiguration().locale;
					Date startDate, endDate;
					SimpleDateFormat dateFormat;
					if (dateStr1.length() == 8) {
						this.allDay = true;
						dateFormat = new SimpleDateFormat("yyyyMMdd", locale);
					} else {
						this.allDay = false;
						dateFormat = new SimpleDateFormat("yyyyMMddHHmm", locale);
					}
					try {
						startDate = dateFormat.parse(dateStr1);
					} catch (ParseException e) {
						startDate = Calendar.getInstance().getTime();
					}
					try {
						endDate = dateFormat.parse(dateStr2);
					} catch (ParseException e) {
						endDate = startDate;
					}

					Log.d("TAG", "dateStr2 : " + dateStr2);

					setStartDate(startDate);

					if (dateStr2.length() == 0) { //"//0"처럼 들어오면 endDate 가 null이 되어 alwaysToday굳어진다.
						this.alwaysToday = true;
						this.inputText = "/" + context.getString(R.string.AlwaysToday).replace(" ", "");
						setEndDate(null);
					} else if (this.allDay) {
						Calendar c = Calendar.getInstance();
						c.setTime(endDate);
						c.set(Calendar.HOUR_OF_DAY, 23);
						c.set(Calendar.MINUTE, 59);
						c.set(Calendar.SECOND, 59);
						c.set(Calendar.MILLISECOND, 999);
						endDate = c.getTime();
						setEndDate(endDate);
					} else {
						setEndDate(endDate);
					}
					setAlertType(Integer.parseInt(splited[2]));			
				}
				// Every text that reaches the parsing branch turns the draft into a schedule
				// rather than a memo.
				this.eventType = EventType.ScheduleEventType;
				
			}
		} catch (NullPointerException e) {}
	}
	
	/**
	 * Builds the "Event(start/end/alert)" text that setInputText parses. eventKind chooses the
	 * cast: MyNoteType reads a TimeTableNote's start and end millisecond strings, all-day flag and
	 * alert. Any other kind reads the corresponding NoteItem2 fields and keeps the alert at none.
	 */
	public String toDisplayString(Note noteItem) {
		int alert = AlertType.NoneAlertType.value;
		String dateStr1 = null, dateStr2 = null, allDayStart = null;
		int isAllday = 0;
		if (eventKind == NoteKind.MyNoteType) {
			TimeTableNote item = (TimeTableNote) noteItem;
			isAllday = item.isAllDay;
			dateStr1 = item.repeatDate;
			allDayStart = item.allDayStart;
			alert = item.alert;
		} else {
			NoteItem2 item = (NoteItem2) noteItem;
			isAllday = item.type;
			dateStr1 = item.place;
			allDayStart = item.instructor;
		}
		SimpleDateFormat sdf;
		Locale locale = Locale.US;
		
		// All-day notes format as yyyyMMdd and others as yyyyMMddHHmm in the US locale, so
		// setInputText's length-8 test picks the same pattern back.
		if (isAllday == 1) {
			sdf = new SimpleDateFormat("yyyyMMdd", locale);
		} else {
			allDay = false;
			sdf = new SimpleDateFormat("yyyyMMddHHmm", locale);
		}
        Date date1 = new Date(Long.parseLong(dateStr1));
		dateStr1 = sdf.format(date1);
		Date date2 = null;
		if (allDayStart != null && allDayStart.length() != 0) {
	        date2 = new Date(Long.parseLong(allDayStart));
			dateStr2 = sdf.format(date2);
		}
		Log.d("Schedule", "next_date : " + date2 + ", endDateStr : " + dateStr2);
		String dateStr = null;
		// Equal formatted start and end collapse to "Event(S/alert)". A missing end gives
		// "Event(S//alert)", which setInputText treats as always today; otherwise the text is
		// "Event(S/E/alert)". For example, an all-day note that starts and ends on the same day
		// with alert 2 becomes "Event(S/2)".
		if (dateStr1.equals(dateStr2)) {
			dateStr = "Event(" + dateStr1 + "/";
		} else if (date2 == null && dateStr2 == null) {
			dateStr = "Event(" + dateStr1 + "//";			
		} else {
			dateStr = "Event(" + dateStr1 + "/" + dateStr2 + "/";
		}
		return dateStr + alert + ")";
	}

	/**
	 * Moves both dates by the same number of days, negative for earlier, through Calendar, so
	 * month and year boundaries roll over; endDate must be set.
	 */
	public void shiftByDays(int days) {
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(this.startDate);
		calendar.add(Calendar.DATE, days);
		setStartDate(calendar.getTime());
		
		calendar.setTime(this.endDate);
		calendar.add(Calendar.DATE, days);
		setEndDate(calendar.getTime());
	}
}
