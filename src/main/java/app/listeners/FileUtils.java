package app.listeners;

import com.evvevan.ClassUp.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.graphics.drawable.GradientDrawable;
import android.widget.ListView;

import com.evvevan.ClassUp.ClassUpApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The helpers that the screens name FileUtils; each is the AppUtils helper of the same job, plus the
 * few that only these callers use.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        AppUtils.showToast(context, text, duration);
    }

    public static void showMessage(Context context, CharSequence text, int duration) {
        AppUtils.showToast(context, text, duration);
    }

    public static void openUrl(Context context, String url) {
        AppUtils.openUrl(context, url);
    }

    public static void loadLanguage(Context context) {
        AppUtils.loadLanguage(context);
    }

    /** The locale's digits again (ClassUpApplication.numberStrings), for a widget built after a locale change. */
    public static void initialize(Context context) {
        ClassUpApplication.getInstance().initNumberStrings();
    }

    public static void copyFile(String sourcePath, String targetPath) {
        AppUtils.copyFile(sourcePath, targetPath);
    }

    public static int generateViewId() {
        return AppUtils.generateViewId();
    }

    // colors: custom color numbers (see AppUtils)

    public static int getCustomColor(int number) {
        return AppUtils.getCustomColor(number);
    }

    public static int colorForIndex(int number) {
        return AppUtils.getCustomColor(number);
    }

    public static int getColorValue(int number) {
        return AppUtils.getCustomColor(number);
    }

    public static int toColor(int number) {
        return AppUtils.getCustomColor(number);
    }

    public static GradientDrawable createColorDrawable(int number) {
        return AppUtils.createGradient(number);
    }

    public static GradientDrawable makeColorDrawable(int number) {
        return AppUtils.createGradient(number);
    }

    public static GradientDrawable gradientForColor(int number) {
        return AppUtils.createGradient(number);
    }

    public static GradientDrawable createGradientDrawable(int number) {
        return AppUtils.createGradient(number);
    }

    // timestamps (epoch milliseconds as strings)

    public static String timestamp() {
        return AppUtils.currentTimestamp();
    }

    public static String currentTimestamp() {
        return AppUtils.currentTimestamp();
    }

    public static String getCurrentTimestamp() {
        return AppUtils.currentTimestamp();
    }

    public static String currentTimeString() {
        return AppUtils.currentTimestamp();
    }

    public static String currentDatetime() {
        return AppUtils.currentTimestamp();
    }

    public static String currentDateKey() {
        return AppUtils.currentTimestamp();
    }

    public static String getCurrentDate() {
        return AppUtils.currentTimestamp();
    }

    public static String todayString() {
        return AppUtils.currentTimestamp();
    }

    public static String newFileNamePrefix() {
        return AppUtils.currentTimestamp();
    }

    /** The last second of today, as AppUtils.getToday. */
    public static String getToday() {
        return AppUtils.getToday();
    }

    // dates and text

    public static String formatDate(Date date, int mode) {
        return AppUtils.formatDate(date, mode);
    }

    public static String formatDateTime(Date date, int dateStyle, int timeStyle) {
        return AppUtils.formatDate(date, dateStyle, timeStyle);
    }

    public static String formatTime(Context context, String text, String pattern, int dateStyle, int timeStyle) {
        return AppUtils.formatTime(context, text, pattern, dateStyle, timeStyle);
    }

    public static String formatTimeText(Context context, String text, String pattern, int dateStyle, int timeStyle) {
        return AppUtils.formatTime(context, text, pattern, dateStyle, timeStyle);
    }

    public static String formatHourMinute(int hour, int minute) {
        return AppUtils.formatClock(hour, minute);
    }

    public static String minutesToTimeString(int minutes) {
        return AppUtils.formatMinutes(minutes);
    }

    public static String formatText(String text) {
        return AppUtils.formatText(text);
    }

    public static String formatLabel(String text) {
        return AppUtils.formatText(text);
    }

    public static String toDisplayText(String text) {
        return AppUtils.formatText(text);
    }

    /**
     * The command text of an always-today event that starts at the date: "Event(yyyyMMddHHmm//0)",
     * a start with no end and no alert, which EventDraft.setInputText reads back as always today.
     */
    public static String getDateText(Context context, Date startDate) {
        Locale locale = Locale.US;
        return "Event(" + new SimpleDateFormat("yyyyMMddHHmm", locale).format(startDate) + "//"
                + AlertType.NoneAlertType.value + ")";
    }

    /** Whether the day is left out of the main timetable (AppUtils.isOutsideTable). */
    public static boolean isDayAlertSet(Context context, String day) {
        return AppUtils.isOutsideTable(context, day);
    }

    public static boolean isTableDay(Context context, String day) {
        return AppUtils.isOutsideTable(context, day);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A class code is the board's number: anything but digits is invalid. */
    public static boolean isInvalidCode(String code) {
        return code == null || !code.matches("[0-9]+");
    }

    public static boolean useAlternateLayout() {
        return AppUtils.useAltLayout();
    }

    public static int getTargetSize() {
        return AppUtils.getMaxImageSize();
    }

    public static void updateListLayout(ListView listView) {
        AppUtils.resetScroll(listView);
    }
    /**
     * Writes the timetable's bundled background as a JPEG to path, for a table whose background
     * is not an image of its own.
     */
    public static void saveCurrentBackground(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_timetable_12);
        AppUtils.saveBitmap(path, bitmap);
    }

    /**
     * The date of an epoch-millisecond timestamp in the widget formats: 0 time only, 1 date and
     * time, anything else the date only (the same formats as the list widget's rows).
     */
    public static String formatTimestamp(String timestamp, int format) {
        Date date = new Date(Long.parseLong(timestamp));
        switch (format) {
            case 0:
                return formatDateTime(date, -1, DateFormat.SHORT);
            case 1:
                return formatDateTime(date, DateFormat.FULL, DateFormat.SHORT);
            default:
                return formatDateTime(date, DateFormat.FULL, -1);
        }
    }

    /** The notes feed's layout pass (keyboard shown or hidden) begins: logged with the window's height. */
    public static void onLayoutChanged(Activity activity) {
        Log.d("ClassUpActivity", "layout changed: " + activity.getWindow().getDecorView().getHeight());
    }

    /** The notes feed's layout pass is done: logged with the content height left above the keyboard. */
    public static void afterLayoutChanged(Activity activity) {
        Log.d("ClassUpActivity", "content height: " + activity.findViewById(android.R.id.content).getHeight());
    }
}
