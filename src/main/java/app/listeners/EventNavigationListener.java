/*
 * Steps the event input bar back or forward through its date, day, weekday and sub-step choices.
 * The step state lives in static ScheduleMode fields that every branch reads and rewrites. The
 * draft event lives in the model's EventDraft, and the suggestions are the bar's items list, which
 * is cleared, refilled and followed by updateListHeight whenever it changes. Back either swaps the
 * time picker for the date picker or rebuilds the list and refocuses the text field; forward saves
 * the draft and resets all step state.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.AutoCompleteInputView;
import com.evvevan.ClassUp.TextInputBar;

import java.util.Calendar;

import static app.listeners.ScheduleMode.AutoCompleteType.AutoCompleteAllType;
import static app.listeners.ScheduleMode.DateType.ACEventDateType;
import static app.listeners.ScheduleMode.DateType.ACEventNoneType;
import static app.listeners.ScheduleMode.DateType.ACEventThisWeekType;
import static app.listeners.ScheduleMode.DayType.ACEventDayAllType;
import static app.listeners.ScheduleMode.DayType.ACEventDayNoneType;
import static app.listeners.ScheduleMode.DayType.ACEventDayTimeType;
import static app.listeners.ScheduleMode.SubType.ACEventSubNoneType;
import static app.listeners.ScheduleMode.WeekDayType.ACEventWeekDayNoneType;

/**
 * Handles the back and forward buttons for the event input bar's step-by-step picker. Back undoes
 * one step of ScheduleMode and rebuilds the suggestion list; any other button saves the event.
 */
public class EventNavigationListener implements View.OnClickListener {
    /**
     * Adapter through which the bar is reached on each click: its callback is cast to
     * SuggestionCallbackBar, and that callback's bar field gives the views, items and fragment.
     */
    public final AutoCompleteAdapter host;

    public EventNavigationListener(AutoCompleteAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        SuggestionCallbackBar callback = (SuggestionCallbackBar) AutoCompleteAdapter.getCallback(this.host);
        // Model and draft are fetched from the bar on every click rather than stored, so they
        // follow whatever fragment the bar currently refers to.
        NoteBaseModel model = TextInputBar.getFragmentRef(callback.bar).get();
        EventDraft helper = model.getHelper();

        // prevBtn means back; a click from any other view is treated as the forward, save action.
        if (view.getId() == R.id.prevBtn) {
            // Set by each branch that rebuilt the suggestion list; the text field is then
            // refocused at the end.
            boolean reload = false;
            // An active sub-step is undone first and the date and day steps are left as they are.
            // Only when no sub-step is active does back undo a date or day step.
            if (ScheduleMode.getSubType() != ACEventSubNoneType) {
                ScheduleMode.setSubType(ACEventSubNoneType);
                if (ScheduleMode.dateType == ACEventDateType) {
                    if (ScheduleMode.getSubType() != ACEventSubNoneType) {
                        // The end date is pulled back onto the start date, and the time picker is
                        // swapped out for the date picker.
                        helper.setEndDate(helper.startDate);
                        helper.setAllDay(helper.allDay);
                        TextInputBar.getTimePickerView(callback.bar).setVisibility(View.GONE);
                        TextInputBar.getDatePickerView(callback.bar).setVisibility(View.VISIBLE);
                    } else {
                        // Otherwise the list goes back to the Duration and Alert options.
                        reload = true;
                        if (ScheduleMode.dayType == ACEventDayAllType) {
                            TextInputBar.getItems(callback.bar).clear();
                            TextInputBar.getItems(callback.bar).add(model.getString(R.string.Duration));
                            TextInputBar.getItems(callback.bar).add(model.getString(R.string.EventInput_Alert));
                            callback.bar.updateListHeight();
                        } else {
                            TextInputBar.getItems(callback.bar).clear();
                            TextInputBar.getItems(callback.bar).add(model.getString(R.string.Duration));
                            TextInputBar.getItems(callback.bar).add(model.getString(R.string.EventInput_Alert));
                            callback.bar.updateListHeight();
                        }
                    }
                } else {
                    if (ScheduleMode.getSubType() != ACEventSubNoneType) {
                        helper.setEndDate(helper.startDate);
                        helper.setAllDay(helper.allDay);
                        TextInputBar.getTimePickerView(callback.bar).setVisibility(View.GONE);
                        TextInputBar.getDatePickerView(callback.bar).setVisibility(View.VISIBLE);
                    } else {
                        reload = true;
                        if (ScheduleMode.dayType == ACEventDayAllType) {
                            TextInputBar.getItems(callback.bar).clear();
                            TextInputBar.getItems(callback.bar).add(model.getString(R.string.Duration));
                            TextInputBar.getItems(callback.bar).add(model.getString(R.string.EventInput_Alert));
                            callback.bar.updateListHeight();
                        } else {
                            TextInputBar.getItems(callback.bar).clear();
                            TextInputBar.getItems(callback.bar).add(model.getString(R.string.Duration));
                            TextInputBar.getItems(callback.bar).add(model.getString(R.string.EventInput_Alert));
                            callback.bar.updateListHeight();
                        }
                    }
                }
            } else {
                // With no sub-step, what back undoes depends on dateType first and then on
                // dayType.
                if (ScheduleMode.dateType == ACEventDateType) {
                    // With no day choice or a time choice, back only swaps the time picker for the
                    // date picker and leaves the list alone.
                    if (ScheduleMode.dayType == ACEventDayNoneType) {
                        TextInputBar.getTimePickerView(callback.bar).setVisibility(View.GONE);
                        TextInputBar.getDatePickerView(callback.bar).setVisibility(View.VISIBLE);
                    } else if (ScheduleMode.dayType == ACEventDayTimeType) {
                        TextInputBar.getTimePickerView(callback.bar).setVisibility(View.GONE);
                        TextInputBar.getDatePickerView(callback.bar).setVisibility(View.VISIBLE);
                    } else if (ScheduleMode.dayType == ACEventDayAllType) {
                        // Leaving all-day: the draft becomes a timed event ending at its start,
                        // dayType returns to none, and the list offers AllDay and StartTime again.
                        reload = true;
                        helper.setEndDate(helper.startDate);
                        helper.setAllDay(false);
                        ScheduleMode.dayType = ACEventDayNoneType;
                        TextInputBar.getItems(callback.bar).clear();
                        TextInputBar.getItems(callback.bar).add(model.getString(R.string.AllDay));
                        TextInputBar.getItems(callback.bar).add(model.getString(R.string.StartTime));
                        callback.bar.updateListHeight();
                    } else {
                        // Any other dayType goes back to the default day-of-week list.
                        reload = true;
                        TextInputBar.getItems(callback.bar).clear();
                        TextInputBar.getItems(callback.bar).addAll(TextInputBar.getDefaultItems(callback.bar).getDayOfWeek());
                        // On the event list screen, a notice-type bulletin drops the first default
                        // entry.
                        if (TextInputBar.getOwnerType(callback.bar) == TextInputBar.ActivityType.EventListActivityType) {
                            if (model.getBulletin() == NoteKind.NoticeType) {
                                TextInputBar.getItems(callback.bar).remove(0);
                            }
                        }
                        callback.bar.updateListHeight();
                    }
                } else {
                    // The other date types follow the same undo steps, with the weekday case
                    // handled separately below.
                    if (ScheduleMode.dayType == ACEventDayTimeType) {
                        TextInputBar.getTimePickerView(callback.bar).setVisibility(View.GONE);
                        TextInputBar.getDatePickerView(callback.bar).setVisibility(View.VISIBLE);
                    } else if (ScheduleMode.dayType == ACEventDayAllType) {
                        reload = true;
                        // If no weekday was picked, the start date is first reset to the current
                        // time, so the end date set next can follow it.
                        if (ScheduleMode.weekDayType == ACEventWeekDayNoneType) {
                            helper.setStartDate(Calendar.getInstance().getTime());
                        }

                        helper.setEndDate(helper.startDate);
                        helper.setAllDay(false);
                        ScheduleMode.dayType = ACEventDayNoneType;
                        TextInputBar.getItems(callback.bar).clear();
                        TextInputBar.getItems(callback.bar).add(model.getString(R.string.AllDay));
                        TextInputBar.getItems(callback.bar).add(model.getString(R.string.StartTime));
                        callback.bar.updateListHeight();
                    } else {
                        // Undoes a picked weekday: the picker is reset, start and end are set from
                        // ScheduleMode.getToday(), and the weekday list is rebuilt.
                        if (ScheduleMode.weekDayType != ACEventWeekDayNoneType) {
                            callback.bar.resetPicker();
                            helper.setStartDate((ScheduleMode.getToday().getTime()));
                            helper.setEndDate(helper.startDate);
                            helper.setAllDay(false);
                            ScheduleMode.weekDayType = ACEventWeekDayNoneType;
                            // Entry 0 is a blank filler, so indices 1 to 7 line up with Sunday to
                            // Saturday.
                            String weekDays[] = new String[] {"",
                                    callback.bar.getContext().getString(R.string.Sunday),
                                    callback.bar.getContext().getString(R.string.Monday),
                                    callback.bar.getContext().getString(R.string.Tuesday),
                                    callback.bar.getContext().getString(R.string.Wednesday),
                                    callback.bar.getContext().getString(R.string.Thursday),
                                    callback.bar.getContext().getString(R.string.Friday),
                                    callback.bar.getContext().getString(R.string.Saturday )};
                            TextInputBar.getItems(callback.bar).clear();
                            int startFrom = 1;
                            // For this-week dates the list starts after the stored weekDay.
                            // weekDay 3 gives startFrom 4 and the items Wednesday to Saturday;
                            // weekDay 7 gives startFrom 8 and an empty list.
                            if (ScheduleMode.dateType == ACEventThisWeekType) {
                                startFrom = ScheduleMode.weekDay + 1;
                            }
                            for (int i = startFrom; i <= 7; i++) {
                                TextInputBar.getItems(callback.bar).add(weekDays[i]);
                            }
                        } else {
                            // With no weekday to undo, the date choice itself is dropped and the
                            // default day-of-week list returns.
                            ScheduleMode.dateType = ACEventNoneType;
                            TextInputBar.getItems(callback.bar).clear();
                            TextInputBar.getItems(callback.bar).addAll(TextInputBar.getDefaultItems(callback.bar).getDayOfWeek());
                        }

                        callback.bar.updateListHeight();

                        reload = true;
                    }
                }
            }

            if (reload) {
                TextInputBar.getEditText(callback.bar).requestFocus();
            }
        } else {
            // Saving needs a chosen date type; when dateType is none, the forward click does
            // nothing.
            if (ScheduleMode.dateType != ACEventNoneType) {
                // A memo that now has a date is saved as a schedule event.
                if (helper.eventType == EventType.MemoEventType) {
                    helper.eventType = EventType.ScheduleEventType;
                }
                ((QuickInputParser) callback.bar.updateDataListener).parseInput(AutoCompleteInputView.getInputEdit(callback.bar.autoCompleteInputView).getText().toString());
                // insertEvent runs only after the typed text has gone through parseInput on the
                // bar's updateDataListener, so it sees anything that parse changed.
                callback.bar.insertEvent(helper);

                // ScheduleMode is static, so without this reset the next event would open on the
                // old step. The adapter type, date picker and autocomplete list are also returned
                // to the all-types start.
                ScheduleMode.reset();
                TextInputBar.getAutoCompleteAdapter(callback.bar).type = AutoCompleteAllType;
                TextInputBar.getDatePickerView(callback.bar).reset();

                callback.bar.showAutoComplete(false, AutoCompleteAllType);
            }
        }
    }
}
