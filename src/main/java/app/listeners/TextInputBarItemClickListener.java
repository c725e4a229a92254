/*
 * Turns a tap in the input bar's suggestion list into changes to the event draft and the static
 * ScheduleMode, then decides what the bar shows next. First the row is resolved to a display
 * string, plus a note id for schedule notes, from whichever adapter is showing. Then the trigger
 * picks the path: "@" at the start sets the subject, "/" steps through date, day or time and alert
 * choices, and anything else completes the word. Each "/" step either refills the options list and
 * updates its height, or swaps the list for the picker. The alert step inserts the event and
 * resets ScheduleMode, so each step depends on state left by earlier taps.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.TextInputBar;

/**
 * Handles taps in the input bar's suggestion list. What a tap means depends on which adapter is
 * showing, on the trigger character and on the static ScheduleMode.
 */
public class TextInputBarItemClickListener implements AdapterView.OnItemClickListener {
    public final TextInputBar bar;

    public TextInputBarItemClickListener(TextInputBar bar) {
        this.bar = bar;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        String selection;
        String uri;
        boolean releaseFocus;
        boolean doSearchAutoComplete = false;
        NoteBaseModel eventsource = (NoteBaseModel) TextInputBar.getEventSourceRef(this.bar).get();
        EventDraft eventHelper = eventsource.getHelper();
        if (adapterview.getAdapter().equals(TextInputBar.getScheduleAdapter(this.bar))) {
            ScheduleNote note = (ScheduleNote) TextInputBar.getScheduleNotes(this.bar).get(position);
            selection = note.title;
            uri = note.noteId;
        } else {
            if (adapterview.getAdapter().equals(TextInputBar.getTagAdapter(this.bar))) {
                TagCount tg = (TagCount) TextInputBar.getTagCounts(this.bar).get(position);
                selection = tg.tag;
            } else {
                // The options list is offset by one: list row 1 maps to options index 0.
                selection = TextInputBar.getOptions(this.bar).get(position - 1);
            }
            uri = null;
        }
        // "@" at the very start makes the selection the subject title. secondLink covers the selection
        // plus one character; for example, "Math" gives 0..5. Schedule events then start their
        // first link right after it.
        if (TextInputBar.getTrigger(this.bar).equals("@") && TextInputBar.getTriggerRange(this.bar).start.intValue() == 0) {
            eventHelper.subjectTitle = selection;
            eventHelper.secondLink = new TextSelection(Integer.valueOf(0), Integer.valueOf(selection.length() + 1));
            eventHelper.subjectId = uri;
            if (eventHelper.eventType == EventType.ScheduleEventType) {
                // Only schedule events move their first link past the subject text.
                eventHelper.firstLink.start = selection.length() + 1;
            }
            releaseFocus = true;
            doSearchAutoComplete = true;
        } else if (TextInputBar.getTrigger(this.bar).equals("/")) {
            // No date kind has been chosen yet, so this tap picks one. For a notice in the event
            // list host, i is shifted up by one before matching; row 1 then counts as 1 instead of
            // 0.
            if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventNoneType) {
                int i = position - 1;
                if (TextInputBar.getHostType(this.bar) == TextInputBar.ActivityType.EventListActivityType && eventsource.getBulletin() == NoteKind.NoticeType) {
                    i++;
                }
                // i = 0 chooses no date; the selection is simply completed as text.
                if (i == 0) {
                    releaseFocus = true;
                    doSearchAutoComplete = true;
                } else {
                    // Picking a date kind clears alwaysToday and collapses the end date onto the
                    // start date before any day shift.
                    eventHelper.alwaysToday = false;
                    eventHelper.setEndDate(eventHelper.startDate);
                    ScheduleMode.DateType[] values = ScheduleMode.DateType.values();
                    int length = values.length;
                    int i2 = 0;
                    ScheduleMode.DateType dt;
                    // Linear search for the DateType whose value equals i; with no match,
                    // ScheduleMode.dateType becomes null.
                    while (true) {
                        if (i2 >= length) {
                            dt = null;
                            break;
                        }
                        dt = values[i2];
                        if (dt.value == i) {
                            break;
                        }
                        i2++;
                    }
                    ScheduleMode.dateType = dt;
                    // i = 1 replaces the list with the picker, and focus is not moved back to the
                    // text field.
                    if (i == 1) {
                        TextInputBar.getOptionListView(this.bar).setVisibility(View.GONE);
                        TextInputBar.getPickerView(this.bar).setVisibility(View.VISIBLE);
                        releaseFocus = false;
                    } else {
                        String[] weekDayName;
                        if (i == 3) {
                            // i = 3 moves the draft one day forward.
                            eventHelper.shiftByDays(1);
                        }
                        if (i == 4 || i == 5) {
                            // weekDayName has a blank at index 0, so day numbers 1 to 7 (Sunday to
                            // Saturday) index it directly.
                            weekDayName = new String[]{"", this.bar.getContext().getString(R.string.Sunday), this.bar.getContext().getString(R.string.Monday), this.bar.getContext().getString(R.string.Tuesday), this.bar.getContext().getString(R.string.Wednesday), this.bar.getContext().getString(R.string.Thursday), this.bar.getContext().getString(R.string.Friday), this.bar.getContext().getString(R.string.Saturday)};
                            TextInputBar.getOptions(this.bar).clear();
                            // i = 4 lists only the days after ScheduleMode.weekDay; for example,
                            // weekDay 5 gives Friday and Saturday. i = 5 lists all seven days.
                            if (i == 4) {
                                for (int day = ScheduleMode.weekDay + 1; day <= 7; day++) {
                                    TextInputBar.getOptions(this.bar).add(weekDayName[day]);
                                }
                            } else {
                                for (int day = 1; day <= 7; day++) {
                                    TextInputBar.getOptions(this.bar).add(weekDayName[day]);
                                }
                            }
                        } else {
                            // Other date kinds go straight to the all-day or start-time choice.
                            TextInputBar.getOptions(this.bar).clear();
                            TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.AllDay));
                            TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.StartTime));
                        }
                        this.bar.updateListHeight();
                        releaseFocus = true;
                    }
                }
            } else if (ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubAlertType) {
                // Row n maps to the AlertType with value n - 1, so row 1 looks up value 0. The
                // draft is shifted by the bar's day offset and inserted, then ScheduleMode, the
                // autocomplete type and the picker are reset so the next "/" starts over.
                int alertValue = position - 1;
                AlertType[] values2 = AlertType.values();
                int length2 = values2.length;
                int i2 = 0;
                AlertType at;
                while (true) {
                    if (i2 >= length2) {
                        at = null;
                        break;
                    }
                    at = values2[i2];
                    if (at.value == alertValue) {
                        break;
                    }
                    i2++;
                }
                eventHelper.alertType = at;
                eventHelper.shiftByDays(this.bar.getDayOffset());
                this.bar.insertEvent(eventHelper);
                ScheduleMode.reset();
                TextInputBar.getAutoCompleteAdapter(this.bar).type = ScheduleMode.AutoCompleteType.AutoCompleteAllType;
                TextInputBar.getPickerView(this.bar).reset();
                releaseFocus = true;
            } else {
                boolean alertChanged;
                if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayNoneType) {
                    if (ScheduleMode.weekDayType == ScheduleMode.WeekDayType.ACEventWeekDayNoneType) {
                        // Rows here are weekdays from the list built for i = 4 or 5. This week
                        // lists only later days, so row 1 is one day ahead: weekDay 5 shifts 1 day
                        // to WeekDayType 6. Next week lists all seven from Sunday: 7 - (weekDay -
                        // 1) reaches next Sunday, then row - 1 is added. For weekDay 5 and row 3
                        // that is 3 + 2 = 5 days, giving WeekDayType 3.
                        if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventThisWeekType || ScheduleMode.dateType == ScheduleMode.DateType.ACEventNextWeekType) {
                            if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventThisWeekType) {
                                int days = position - 1 + 1;
                                ScheduleMode.weekDayType = ScheduleMode.WeekDayType.fromValue(ScheduleMode.weekDay + days);
                                eventHelper.shiftByDays(days);
                            } else {
                                int days = position - 1;
                                ScheduleMode.weekDayType = ScheduleMode.WeekDayType.fromValue(days + 1);
                                eventHelper.shiftByDays((7 - (ScheduleMode.weekDay - 1)) + days);
                            }
                            TextInputBar.getOptions(this.bar).clear();
                            TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.AllDay));
                            TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.StartTime));
                            this.bar.updateListHeight();
                            alertChanged = false;
                            releaseFocus = true;
                        } else if (position - 1 == 0) {
                            ScheduleMode.dayType = ScheduleMode.DayType.ACEventDayAllType;
                            eventHelper.setAllDay(true);
                            TextInputBar.getOptions(this.bar).clear();
                            TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.Duration));
                            TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.EventInput_Alert));
                            this.bar.updateListHeight();
                            alertChanged = false;
                            releaseFocus = true;
                        } else {
                            ScheduleMode.dayType = ScheduleMode.DayType.ACEventDayTimeType;
                            TextInputBar.getOptionListView(this.bar).setVisibility(View.GONE);
                            TextInputBar.getPickerView(this.bar).setVisibility(View.VISIBLE);
                            alertChanged = false;
                            releaseFocus = false;
                        }
                    } else if (position - 1 != 0) {
                        ScheduleMode.dayType = ScheduleMode.DayType.ACEventDayTimeType;
                        TextInputBar.getOptionListView(this.bar).setVisibility(View.GONE);
                        TextInputBar.getPickerView(this.bar).setVisibility(View.VISIBLE);
                        alertChanged = false;
                        releaseFocus = false;
                    } else {
                        ScheduleMode.dayType = ScheduleMode.DayType.ACEventDayAllType;
                        eventHelper.setAllDay(true);
                        TextInputBar.getOptions(this.bar).clear();
                        TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.Duration));
                        TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.EventInput_Alert));
                        this.bar.updateListHeight();
                        alertChanged = false;
                        releaseFocus = true;
                    }
                } else if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayAllType) {
                    if (position - 1 == 0) {
                        ScheduleMode.setSubType(ScheduleMode.SubType.ACEventSubDurationType);
                        TextInputBar.getOptionListView(this.bar).setVisibility(View.GONE);
                        TextInputBar.getPickerView(this.bar).setVisibility(View.VISIBLE);
                        alertChanged = false;
                        releaseFocus = false;
                    } else {
                        alertChanged = true;
                        releaseFocus = true;
                    }
                } else if (position - 1 == 0) {
                    ScheduleMode.setSubType(ScheduleMode.SubType.ACEventSubDurationType);
                    TextInputBar.getOptionListView(this.bar).setVisibility(View.GONE);
                    TextInputBar.getPickerView(this.bar).setVisibility(View.VISIBLE);
                    alertChanged = false;
                    releaseFocus = false;
                } else {
                    alertChanged = true;
                    releaseFocus = true;
                }
                if (alertChanged) {
                    // On the next tap, the alert branch above maps row n of these ten labels to
                    // the AlertType with value n - 1.
                    ScheduleMode.setSubType(ScheduleMode.SubType.ACEventSubAlertType);
                    TextInputBar.getOptions(this.bar).clear();
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.None));
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.AtTimeOfEvent));
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.FiveMinsBefore));
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.FifteenMinsBefore));
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.ThirtyMinsBefore));
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.OneHourBefore));
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.TwoHoursBefore));
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.OneDayBefore));
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.TwoDaysBefore));
                    TextInputBar.getOptions(this.bar).add(eventsource.getString(R.string.OneWeekBefore));
                    this.bar.updateListHeight();
                }
            }
        } else {
            // Any other trigger just completes the word with the selection.
            releaseFocus = true;
            doSearchAutoComplete = true;
        }
        // releaseFocus is false only on the paths that swap the list for the picker.
        if (releaseFocus) {
            TextInputBar.getEditText(this.bar).requestFocus();
        }
        if (doSearchAutoComplete) {
            this.bar.completeWord(selection, true);
        }
    }
}
