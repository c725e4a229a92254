/*
 * Edits one schedule value (a date, a duration or an HHmm time), with the accepted format chosen
 * from the global ScheduleMode state each time it is shown or validated. init inflates the layout
 * into this view, gives both control buttons one AutoCompleteClickListener and gives the edit text
 * an AutoCompleteTextWatcher. Both listeners are built with this view and reach its fields through
 * the static accessors below. Input that passes isValidInput is saved into dateText, timeText or
 * durationText, and setVisibility(VISIBLE) writes the saved value back into the edit text. reset
 * clears all three.
 */
package com.evvevan.ClassUp;

import app.listeners.ScheduleMode;
import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.AutoCompleteClickListener;
import app.listeners.AppUtils;
import app.listeners.EventDraft;
import app.listeners.AutoCompleteTextWatcher;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Single-line input whose accepted format depends on ScheduleMode: a date (yyyyMMdd) when the day
 * type is ACEventDayNoneType, otherwise a duration or an HHmm time. Input that passes isValidInput
 * is kept in dateText, timeText or durationText, and setVisibility restores it from there.
 */
public class AutoCompleteInputView extends LinearLayout {
    /**
     * Shows the prompt string that setVisibility picks for the current mode.
     */
    public TextView infoTextView;
    public EditText inputEdit;
    public TextView startTextView;
    public TextView endTextView;

    public Context context;
    public ControlButtonListener controlButtonListener;
    public MatchPatternListener matchPatternListener;

    /**
     * Last accepted input for each mode. These are set to "" by init and reset and are replaced
     * only through isValidInput or the static setters.
     */
    public String timeText;
    public String durationText;
    public String dateText;

    public AutoCompleteInputView(Context context) {
        super(context);
        init(context);
    }

    public AutoCompleteInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoCompleteInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AutoCompleteInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Declares no methods here; the view only stores the instance and returns it through
     * getControlButtonListener.
     */
    public interface ControlButtonListener {
    }

    public interface MatchPatternListener {
    }

    // Accessors used by the listener classes
    public static MatchPatternListener getMatchPatternListener(AutoCompleteInputView view) {
        return view.matchPatternListener;
    }

    public static EditText getInputEdit(AutoCompleteInputView view) {
        return view.inputEdit;
    }

    public static String getTimeText(AutoCompleteInputView view) {
        return view.timeText;
    }

    /**
     * Each static setter returns the value it stored, so a listener can assign it and use it in
     * one expression.
     */
    public static String setDateText(AutoCompleteInputView view, String dateText) {
        view.dateText = dateText;
        return dateText;
    }

    public static boolean isValidInput(AutoCompleteInputView view, String input) {
        // Goes through the instance method, so a true result has already stored the input in one
        // of the text fields.
        return view.isValidInput(input);
    }

    public static String setTimeText(AutoCompleteInputView view, String timeText) {
        view.timeText = timeText;
        return timeText;
    }

    public static String setDurationText(AutoCompleteInputView view, String durationText) {
        view.durationText = durationText;
        return durationText;
    }

    public static ControlButtonListener getControlButtonListener(AutoCompleteInputView view) {
        return view.controlButtonListener;
    }

    public static void setStartEndText(AutoCompleteInputView view, EventDraft dr) {
        view.setStartEndText(dr);
    }

    public final void init(Context context) {
        this.context = context;
        // The layout is attached to this view as its root, so the returned view is this
        // LinearLayout and the lookups below search its children.
        View view = inflate(context, R.layout.ac_input_view, this);

        // Control Button
        Button nextButton = (Button) view.findViewById(R.id.nextBtn);
        // Both buttons share one listener instance, so the listener must tell them apart itself.
        nextButton.setOnClickListener(buttonClickListener);

        Button prevButton = (Button) view.findViewById(R.id.prevBtn);
        prevButton.setOnClickListener(buttonClickListener);

        // Input View
        infoTextView = (TextView) view.findViewById(R.id.infoTextView);
        inputEdit = (EditText) view.findViewById(R.id.inputEdit);
        // textWatcher is already set here because field initializers run before the constructor
        // body that calls init.
        inputEdit.addTextChangedListener(textWatcher);

        // Text View
        startTextView = (TextView) view.findViewById(R.id.start);
        endTextView = (TextView) view.findViewById(R.id.end);

        // Text Parsing
        timeText = "";
        durationText = "";
        dateText = "";
    }

    public void setOnControlButtonClickListener(ControlButtonListener controlButtonListener) {
        this.controlButtonListener = controlButtonListener;
    }

    public void setOnUpdateDataForMatchPatternListener(MatchPatternListener matchPatternListener) {
        this.matchPatternListener = matchPatternListener;
    }

    /**
     * Returns true only when the pattern finds a match, and only then is the input stored. Which
     * field it goes into follows the same ScheduleMode branches used to pick the pattern. Empty
     * or non-matching input leaves all three fields unchanged.
     */
    public final boolean isValidInput(String input) {
        String pattern = "";
        boolean matchFound = false;

        // The three branches below decide the pattern. ScheduleMode is read again further down to
        // decide which field the matched input is stored in.
        if (ScheduleMode.dayType != ScheduleMode.DayType.ACEventDayNoneType) {
            if (ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubDurationType) {
                if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayAllType) { // XXd
                    // Accepts a day count followed by d, such as "30d" or "365d". "366d" fails
                    // every alternative because the hundreds range stops at 36[0-5].
                    pattern = "^([1-9]|[0-9][0-9]|[0-2][0-9][0-9]|3[0-5][0-9]|36[0-5])d$";
                } else { // Xm / Xh / Xd / XhYm / XdYm / XdXh / XdXhYm
                    // Each alternative is anchored on its own with ^ and $. For example, "1d2h30m"
                    // matches the day-hour-minute form, while "24h" fails because hours stop at
                    // 23.
                    pattern = "^([1-9]|0[0-9]|[1-5][0-9])m$|" +
                            "^([0-9]|[0-1][0-9]|2[0-3])h$|" +
                            "^([0-9]|[0-9][0-9]|[0-2][0-9][0-9]|3[0-5][0-9]|36[0-5])d$|" +
                            "^([0-9]|[0-1][0-9]|2[0-3])h([0-9]|0[0-9]|[1-5][0-9])m$|" +
                            "^([0-9]|[0-9][0-9]|[0-2][0-9][0-9]|3[0-5][0-9]|36[0-5])d([0-9]|0[0-9]|[1-5][0-9])m$|" +
                            "^([0-9]|[0-9][0-9]|[0-2][0-9][0-9]|3[0-5][0-9]|36[0-5])d([0-9]|[0-1][0-9]|2[0-3])h([0-9]|0[0-9]|[1-5][0-9])m$|" +
                            "^([0-9]|[0-9][0-9]|[0-2][0-9][0-9]|3[0-5][0-9]|36[0-5])d([0-9]|[0-1][0-9]|2[0-3])h$";
                }
            } else { // HHmm
                // The HHmm pattern has no anchors, so find() would accept "12345" by matching
                // "1234" inside it. This length check, together with the pattern's four digits,
                // limits valid input to exactly four characters. For example, "2359" passes and
                // "2400" fails.
                if (input.length() > 4) { // only HHmm
                    return false;
                }
                pattern = "([0-1][0-9]|2[0123])([0-5][0-9])";
            }
        } else { // Date Input
            // The date pattern has no start anchor, so the exact length of 8 keeps stray leading
            // characters out.
            if (input.length() != 8) { // only yyyyMMdd
                return false;
            }
            // Accepts years 20xx. Day 31 is allowed only for months with 31 days, and 29 or 30
            // only for months other than February. February 29 is allowed only in leap years, so
            // "20240229" matches and "20230229" does not.
            pattern = "(?:(?:20\\d{2})(?:(?:(?:0[13578]|1[02])31)|(?:(?:0[1,3-9]|1[0-2])(?:29|30)))|(?:(?:20(?:0[48]|[2468][048]|[13579][26]))0229)|(?:20\\d{2})(?:(?:0?[1-9])|(?:1[0-2]))(?:0?[1-9]|1\\d|2[0-8]))(?!\\d)";
        }

        Pattern checkPattern = Pattern.compile(pattern);
        Matcher matcher = checkPattern.matcher(input);
        // Every match stores the same input again, so the loop has the same effect as a single
        // successful find().
        while (matcher.find()) {
            matchFound = true;
            if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayNoneType) { // date input
                dateText = input;
            } else if (ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubNoneType) {  // time input
                timeText = input;
            } else if (ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubDurationType) { // duration input
                durationText = input;
            } else {
                durationText = input;
            }
        }
        return matchFound;
    }

    public void reset() {
        timeText = "";
        durationText = "";
        dateText = "";
        // The watcher is taken off while the text is cleared, so AutoCompleteTextWatcher does not
        // react to the reset. It is then reattached for later typing.
        inputEdit.removeTextChangedListener(textWatcher);
        inputEdit.setText("");
        inputEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void setVisibility(int visibility) {
        // The view's own visibility changes first. The prompt, hint, input type and text are
        // refreshed only when the view becomes VISIBLE.
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            if (ScheduleMode.dayType != ScheduleMode.DayType.ACEventDayNoneType) {
                if (ScheduleMode.getSubType() == ScheduleMode.SubType.ACEventSubDurationType) {
                    infoTextView.setText(context.getString(R.string.InputDuration));

                    if (ScheduleMode.dayType == ScheduleMode.DayType.ACEventDayAllType) { // XXd
                        inputEdit.setHint("1d ~ 365d");
                    } else { // Xm / Xh / Xd / XhYm / XdYm / XdXh / XdXhYm
                        inputEdit.setHint("1m ~ 365d23h59m");
                    }

                    if (timeText != null) {
                        inputEdit.setText("");
                    }
                    // Clearing and then appending leaves the cursor after the restored text, not
                    // at the start.
                    inputEdit.setText("");
                    inputEdit.append(durationText);
                    inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else { // HHmm
                    infoTextView.setText(context.getString(R.string.InputTime));
                    inputEdit.setHint("HHmm");
                    inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

                    // The text is restored only for ACEventDateType. Otherwise the edit text keeps
                    // whatever it already holds.
                    if (ScheduleMode.dateType == ScheduleMode.DateType.ACEventDateType) {
                        inputEdit.setText("");
                        if (durationText != null && !"" .equals(durationText)) {
                            inputEdit.append(durationText);
                        } else {
                            inputEdit.append(timeText);
                        }
                    }
                }
            } else { // Date Input
                infoTextView.setText(context.getString(R.string.InputDate));
                inputEdit.setHint("yyyyMMdd");
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // With no saved date, the current contents of the edit text are left as they are.
                if (!"".equals(dateText)) {
                    inputEdit.setText("");
                    inputEdit.append(dateText);
                }
            }
            inputEdit.requestFocus();
        }
    }

    private void setStartEndText(EventDraft dr) {
        // When either date is missing, the end is set to the start. If only the start is missing,
        // it becomes now and a given end date is overwritten with it. If only the end is missing,
        // it copies the start.
        if (dr.startDate == null || dr.endDate == null) {
            if (dr.startDate == null) {
                dr.setStartDate(Calendar.getInstance().getTime());
            }
            dr.setEndDate(dr.startDate);
        }
        String start = AppUtils.formatDate(dr.startDate, 3);
        startTextView.setText(start);
        String end = AppUtils.formatDate(dr.endDate, 3);
        endTextView.setText(end);
    }

    /**
     * Built during field initialization with this view, which is still before init runs.
     */
    public View.OnClickListener buttonClickListener = new AutoCompleteClickListener(this);

    public TextWatcher textWatcher = new AutoCompleteTextWatcher(this);
}
