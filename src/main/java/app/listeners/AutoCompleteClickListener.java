/*
 * Handles the previous and next buttons of an auto-complete input view that takes an event's date,
 * day and time one level at a time. It first clears or validates the typed text. Then it moves the
 * shared TextInputBar back or forward a level, rebuilding the bar's option list and switching from
 * the text input to the options. The level lives in static ScheduleMode fields (dateType, dayType,
 * weekDayType and the sub-type). Dates live in the EventDraft of the NoteBaseModel the bar refers
 * to. Both are read and rewritten here, so each branch must leave them consistent for the next
 * press.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.AutoCompleteInputView;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.TextInputBar;

import java.util.Calendar;

public class AutoCompleteClickListener implements View.OnClickListener {
    public final AutoCompleteInputView inputView;

    public AutoCompleteClickListener(AutoCompleteInputView parent) {
        inputView = parent;
    }

    @Override
    public void onClick(View v) {
        // Stays true for any view except the next button. On the next button it takes the result
        // of isValidInput, so invalid text stops the step.
        boolean shouldOverrideBarBehavior = true;
        String inputString = AutoCompleteInputView.getInputEdit(inputView).getText().toString();
        if (v.getId() == R.id.nextBtn) {
            shouldOverrideBarBehavior = AutoCompleteInputView.isValidInput(inputView, inputString);
        }
        else if (ScheduleMode.getSubType() != ScheduleMode.SubType.ACEventSubNoneType) {
            AutoCompleteInputView.getInputEdit(inputView).setText("");
            AutoCompleteInputView.getInputEdit(inputView).append(AutoCompleteInputView.getTimeText(inputView));
            AutoCompleteInputView.setTimeText(inputView, "");
        } else {
            // With no day type yet, the saved date text is cleared, otherwise the saved time text.
            // The field is emptied either way.
            if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayNoneType) {
                AutoCompleteInputView.setDateText(inputView, "");
            } else {
                AutoCompleteInputView.setTimeText(inputView, "");
            }
            AutoCompleteInputView.getInputEdit(inputView).setText("");
        }

        if (shouldOverrideBarBehavior) {
            // Both casts throw ClassCastException if the bar's listener or parent is of another
            // type.
            SuggestionSelectListener listener = (SuggestionSelectListener) AutoCompleteInputView.getControlButtonListener(inputView);
            NoteBaseModel source = (NoteBaseModel) TextInputBar.getParentRef(listener.bar).get();
            EventDraft draft = source.getHelper();

            // Any view that is not the previous button takes the forward path below.
            if (v.getId() == R.id.prevBtn) {
                // Previous button: step back one input level
                if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventDateType) {
                    // At a specific date with no day chosen, going back returns to the first
                    // level. The draft restarts at now, is not all-day, dateType is cleared and
                    // the options become the days of the week.
                    if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayNoneType) {
                        draft.setStartDate(Calendar.getInstance().getTime());
                        draft.setEndDate(draft.startDate);
                        draft.setAllDay(false);
                        ScheduleMode.dateType = ScheduleMode.DateType.ACEventNoneType;
                        // bar 의 키보드 option list 를 새로 update
                        TextInputBar.getOptionList(listener.bar).clear();

                        TextInputBar.getOptionList(listener.bar).addAll(TextInputBar.getOptionSource(listener.bar).getDayOfWeek());
                        TextInputBar.ActivityType parentContextAC = TextInputBar.getParentType(listener.bar);
                        // From the event list, a notice loses the first day-of-week option, the
                        // one at index 0.
                        if (parentContextAC == TextInputBar.ActivityType.EventListActivityType && source.getBulletin() == NoteKind.NoticeType) {
                            TextInputBar.getOptionList(listener.bar).remove(0);
                        }

                        // The options replace the text input, then the list height is recomputed
                        // for the new number of entries.
                        TextInputBar.getInputLayout(listener.bar).setVisibility(View.GONE);
                        TextInputBar.getOptionLayout(listener.bar).setVisibility(View.VISIBLE);
                        listener.bar.updateListHeight();

                    } else if (ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubNoneType) {
                        draft.setEndDate(draft.startDate);
                        draft.setAllDay(false);
                        ScheduleMode.dayType = ScheduleMode.DayType.ACEventDayNoneType;

                        TextInputBar.getInputLayout(listener.bar).setVisibility(View.GONE);
                        TextInputBar.getOptionLayout(listener.bar).setVisibility(View.VISIBLE);
                        TextInputBar.getOptionList(listener.bar).clear();
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.AllDay));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.StartTime));
                        listener.bar.updateListHeight();

                    } else {
                        // A sub-step is active: drop it and show the Duration and Alert choices
                        // again. The options are the same either way; only the all-day flag, taken
                        // from dayType, differs.
                        TextInputBar.getOptionList(listener.bar).clear();
                        draft.setEndDate(draft.startDate);
                        // 이전 depth 의 option list 와 awareness 를 update
                        if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayAllType) {
                            draft.setAllDay(true);
                            TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.Duration));
                            TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.EventInput_Alert));
                        } else {
                            draft.setAllDay(false);
                            TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.Duration));
                            TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.EventInput_Alert));
                        }
                        // Resetting the sub-type puts the flow back at the Duration/Alert level.
                        ScheduleMode.setSubType(ScheduleMode.SubType.ACEventSubNoneType);

                        TextInputBar.getInputLayout(listener.bar).setVisibility(View.GONE);
                        TextInputBar.getOptionLayout(listener.bar).setVisibility(View.VISIBLE);
                        listener.bar.updateListHeight();
                    }
                }

                else {
                    // The date is relative (not a specific date) and there is no sub-step. The
                    // start date is rebuilt before returning to the all-day or start-time choice.
                    if (ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubNoneType) {
                        // No weekday picked means the start is simply now.
                        if (ScheduleMode.weekDayType == ScheduleMode.WeekDayType.ACEventWeekDayNoneType) {
                            draft.setStartDate(Calendar.getInstance().getTime());
                        } else {
                            draft.setStartDate(ScheduleMode.getToday().getTime());
                            if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventThisWeekType) {
                                // This week: the shift is the chosen weekday minus today's. For
                                // example, weekDay 2 and value 5 move 3 days forward; a value
                                // below weekDay moves backward.
                                draft.shiftByDays(ScheduleMode.weekDayType.value - ScheduleMode.weekDay);
                            } else {
                                // Following week: e.g. weekDay 3 and value 2 give 7 - 3 + 2 = 6
                                // days.
                                draft.shiftByDays(7 - ScheduleMode.weekDay + ScheduleMode.weekDayType.value);
                            }
                        }

                        // The end date is reset to the start, the all-day flag is cleared and the
                        // day type dropped, matching the specific-date branch above.
                        draft.setEndDate(draft.startDate);
                        draft.setAllDay(false);
                        ScheduleMode.dayType = ScheduleMode.DayType.ACEventDayNoneType;

                        TextInputBar.getInputLayout(listener.bar).setVisibility(View.GONE);
                        TextInputBar.getOptionLayout(listener.bar).setVisibility(View.VISIBLE);
                        TextInputBar.getOptionList(listener.bar).clear();
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.AllDay));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.StartTime));
                        listener.bar.updateListHeight();
                    } else {
                        // Same as the specific-date sub-step case: the all-day flag comes from
                        // dayType and the Duration and Alert options are shown again.
                        draft.setEndDate(draft.startDate);
                        TextInputBar.getOptionList(listener.bar).clear();

                        if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayAllType) {
                            draft.setAllDay(true);
                            TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.Duration));
                            TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.EventInput_Alert));
                        } else {
                            draft.setAllDay(false);
                            TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.Duration));
                            TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.EventInput_Alert));
                        }
                        ScheduleMode.setSubType(ScheduleMode.SubType.ACEventSubNoneType);
                        TextInputBar.getInputLayout(listener.bar).setVisibility(View.GONE);
                        TextInputBar.getOptionLayout(listener.bar).setVisibility(View.VISIBLE);
                        listener.bar.updateListHeight();
                    }
                }
                // Focus returns to the bar's input field after every step back.
                TextInputBar.getInputField(listener.bar).requestFocus();
            }

            else {
                // Forward with a day type set: choose between the alert list and the
                // Duration/Alert choices.
                if (ScheduleMode.dayType != ScheduleMode.DayType.ACEventDayNoneType) {
                    boolean isCompletedDuration = ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubDurationType;
                    boolean isCompletedTime = ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubNoneType;
                    boolean shouldShowEditAlertSequence;
                    // Duration gives true, since the first test holds. None gives false, since
                    // both tests fail. Any other sub-type gives true through the second test. So
                    // the alert list follows whenever a sub-step is active.
                    if(isCompletedDuration || !isCompletedTime) {
                        shouldShowEditAlertSequence = true;
                    } else {
                        shouldShowEditAlertSequence = false;
                    }

                    TextInputBar.getOptionList(listener.bar).clear();
                    if (shouldShowEditAlertSequence) {
                        // The sub-type becomes alert, then ten options are added in fixed order,
                        // from None to one week before.
                        ScheduleMode.setSubType(ScheduleMode.SubType.ACEventSubAlertType);

                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.None));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.AtTimeOfEvent));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.FiveMinsBefore));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.FifteenMinsBefore));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.ThirtyMinsBefore));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.OneHourBefore));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.TwoHoursBefore));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.OneDayBefore));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.TwoDaysBefore));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.OneWeekBefore));

                    } else {
                        // No sub-step yet: offer Duration and Alert.
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.Duration));
                        TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.EventInput_Alert));
                    }
                    TextInputBar.getInputLayout(listener.bar).setVisibility(View.GONE);
                    TextInputBar.getOptionLayout(listener.bar).setVisibility(View.VISIBLE);
                    listener.bar.updateListHeight();
                    TextInputBar.getInputField(listener.bar).requestFocus();

                } else {
                    // Forward with no day type yet: offer all-day or start time.
                    TextInputBar.getOptionList(listener.bar).clear();
                    TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.AllDay));
                    TextInputBar.getOptionList(listener.bar).add(source.getString(R.string.StartTime));
                    TextInputBar.getInputLayout(listener.bar).setVisibility(View.GONE);
                    TextInputBar.getOptionLayout(listener.bar).setVisibility(View.VISIBLE);
                    listener.bar.updateListHeight();
                    TextInputBar.getInputField(listener.bar).requestFocus();
                }
            }
        }
    }
}
