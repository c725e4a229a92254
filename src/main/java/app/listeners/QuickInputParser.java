/*
 * Turns quick-entry text into dates on the event draft held by the input bar's source. The static
 * ScheduleMode state chooses how the text is read. With no day type, the text is a yyyyMMdd date
 * used for both start and end. Otherwise it is either a duration such as "1d2h30m" added to the
 * end time, or a four-digit HHmm time applied to the start or the end. The same draft object is
 * edited and returned.
 */
package app.listeners;

import com.evvevan.ClassUp.AutoCompleteInputView;
import com.evvevan.ClassUp.TextInputBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuickInputParser implements AutoCompleteInputView.MatchPatternListener {

	public final TextInputBar bar;
	
	
	public QuickInputParser(TextInputBar bar) {
		super();
		this.bar = bar;
	}


	public EventDraft parseInput(String input) {

		String in_text = input;
		EventDraft trunkEvent = ((NoteBaseModel)TextInputBar.getSourceHolder(bar).get()).getHelper();
		// Empty input makes a zero-length event by copying the start into the end. The allDay call
		// reapplies the current value.
		if("".equals(in_text)) {
			trunkEvent.setEndDate(trunkEvent.startDate);
			trunkEvent.setAllDay(trunkEvent.allDay);
			return trunkEvent;
		}
		
		if(ScheduleMode.dayType != ScheduleMode.DayType.ACEventDayNoneType) {
			if(ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubDurationType) { //duration
				int day = 0;
				int hour = 0;
				int minute = 0;
				// Each unit takes only its first match, so "2h 3h" gives hour 2, and a missing
				// unit stays 0. The trailing letter is cut off before parsing.
				Matcher matcher = Pattern.compile("\\d+d").matcher(in_text);
				
				if(matcher.find()) {
					day = Integer.parseInt(in_text.substring(matcher.start(), matcher.end()-1));
					matcher = null;
				}

				matcher = Pattern.compile("\\d+h").matcher(in_text);
				if(matcher.find()) {
					hour = Integer.parseInt(in_text.substring(matcher.start(), matcher.end()-1));
					matcher = null;
				}
				matcher = Pattern.compile("\\d+m").matcher(in_text);
				if(matcher.find()) {
					minute = Integer.parseInt(in_text.substring(matcher.start(), matcher.end()-1));
				}
				
				// The duration is added to the draft's current end time, not to its start.
				Calendar end_cal = Calendar.getInstance();
				end_cal.setTime(trunkEvent.endDate);
				int start_hour = end_cal.get(Calendar.HOUR_OF_DAY);
				int start_minute = end_cal.get(Calendar.MINUTE);
				
				/*
				 * case1 : 4::40 + 30m = 5:10
				 * case2 : 23:40 + 30m = 00:10
				 * case3 : 23:40 + 20m = 00:00
				 * case4 : 00:00 + 10m = 00:10
				 */
				if(start_minute + minute > 60) { //case 1,2
					// Minutes past 60 carry one hour: 04:40 plus 30m gives 70 minutes, so the
					// result is 5:10.
					start_hour += hour+1;
					start_minute = (start_minute+minute)-60;
				}
				else { //case 3,4
					start_hour += hour;
					start_minute += minute;
				}
				
				// 전날짜 + 1 / ~23:59:59/
				if(start_hour > 24) {
					// An hour count above 24 moves one day forward: hour 23 plus 2h gives 25, so
					// the result is hour 1 of the next day.
					day += 1;
					start_hour = start_hour-24;
				}
				
				// For the all-day type, one day fewer is added and never below zero: "2d" adds 1
				// day, and "0d" adds none.
				if(ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayAllType) {
					if(day-1 <0)
						day = 0;
					else
						day -= 1;
					Calendar temp = Calendar.getInstance();
					temp.setTime(trunkEvent.endDate);
					temp.add(Calendar.DATE, day);
					trunkEvent.setEndDate(temp.getTime());
				}
				else {
					Calendar temp = Calendar.getInstance();
					temp.setTime(trunkEvent.endDate);
					temp.add(Calendar.DATE, day);
					trunkEvent.setEndDate(temp.getTime());
				}
				
				// Hour and minute are written onto the shifted date with seconds and milliseconds
				// cleared. A lenient Calendar rolls an hour of 24 into the next day.
				end_cal.setTime(trunkEvent.endDate);
				end_cal.set(Calendar.HOUR_OF_DAY, start_hour);
				end_cal.set(Calendar.MINUTE, start_minute);
				end_cal.set(Calendar.SECOND, 0);
				end_cal.set(Calendar.MILLISECOND, 0);

				trunkEvent.setEndDate(end_cal.getTime());
			}
			
			else { // time inputted.
				
				// The first four characters must be digits in HHmm form; for example, "0930" gives
				// 9:30. Shorter input makes substring throw.
				int hour = Integer.parseInt(in_text.substring(0,2));
				int minute = Integer.parseInt(in_text.substring(2,4));
				
				// With no subtype, the time sets the start and the end is moved to match. Any
				// other subtype changes only the end.
				if(ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubNoneType) { //start time inputted
					Calendar start_cal = Calendar.getInstance();
					start_cal.setTime(trunkEvent.startDate);
					
					start_cal.set(Calendar.HOUR_OF_DAY, hour);
					start_cal.set(Calendar.MINUTE, minute);
					start_cal.set(Calendar.SECOND, 0);
					start_cal.set(Calendar.MILLISECOND, 0);
					
					trunkEvent.setStartDate(start_cal.getTime());
					trunkEvent.setEndDate(trunkEvent.startDate);
				}
				else {
					Calendar end_cal = Calendar.getInstance();
					end_cal.setTime(trunkEvent.endDate);
					
					end_cal.set(Calendar.HOUR_OF_DAY, hour);
					end_cal.set(Calendar.MINUTE, minute);
					end_cal.set(Calendar.SECOND, 0);
					end_cal.set(Calendar.MILLISECOND, 0);
					
					trunkEvent.setEndDate(end_cal.getTime());
				}
			}
		}
		else {
			// Here the text is read as yyyyMMdd with the resources' locale. Text that fails to
			// parse falls back to the current time.
			Locale locale = bar.getResources().getConfiguration().locale;
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", locale);
			Date date = null;
			try {
				date = formatter.parse(in_text);
			} catch (ParseException e) {
				date = Calendar.getInstance().getTime();
			}
			trunkEvent.setStartDate(date);
			trunkEvent.setEndDate(date);
		}
		
		return trunkEvent;
	}
}
