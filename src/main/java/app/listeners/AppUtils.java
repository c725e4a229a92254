package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.RegistrationIntentService;
import com.facebook.drawee.backends.pipeline.Fresco;

import app.alarm.AlarmUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: messages, colors, dates and timestamps, files and images.
 *
 * Timestamps are epoch milliseconds written as decimal strings (the form the database, the
 * preferences and the server use). Color numbers are either indexes into ClassUpApplication's color
 * tables or, above the table, a custom color: the picked RGB plus 0x1000000 (black is 0x1000000).
 */
public final class AppUtils {

    private AppUtils() {
    }

    // ---------------------------------------------------------------- messages

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showMessage(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    // ---------------------------------------------------------------- colors

    /** A custom color number back to an opaque color: the RGB with full alpha. */
    public static int getCustomColor(int number) {
        return number | 0xFF000000;
    }

    public static int customColor(int number) {
        return getCustomColor(number);
    }

    public static int getBackgroundColor(int number) {
        return getCustomColor(number);
    }

    /** The color of a color number: the gradient start color of the table, or the custom color above it. */
    public static int gradientColor(int number) {
        if (number >= 0 && number < ClassUpApplication.gradientStartColors.length) {
            return ClassUpApplication.gradientStartColors[number];
        }
        return getCustomColor(number);
    }

    /** The color of a color number: colorPalette up to 35, the custom color above it. */
    public static int paletteColor(int number) {
        return number > 35 ? getCustomColor(number) : ClassUpApplication.colorPalette[number];
    }

    /** The color of a widget list color number: themeColors up to 40, the custom color above it. */
    public static int themeColor(int number) {
        return number > 40 ? getCustomColor(number) : ClassUpApplication.themeColors[number];
    }

    /** A vertical gradient (start color at the bottom) for a color number; one flat color for a custom color. */
    public static GradientDrawable createGradient(int number) {
        int start, end;
        if (number >= 0 && number < ClassUpApplication.gradientStartColors.length) {
            start = ClassUpApplication.gradientStartColors[number];
            end = ClassUpApplication.gradientEndColors[number];
        } else {
            start = end = getCustomColor(number);
        }
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{start, end});
        gradient.setCornerRadius(0.0f);
        return gradient;
    }

    public static GradientDrawable createGradientDrawable(int number) {
        return createGradient(number);
    }

    // ---------------------------------------------------------------- timestamps and dates

    public static String currentTimestamp() {
        return Long.toString(System.currentTimeMillis());
    }

    public static String getCurrentTimestamp() {
        return currentTimestamp();
    }

    public static String getTimestamp() {
        return currentTimestamp();
    }

    public static String getTimeStamp() {
        return currentTimestamp();
    }

    public static String createTimestamp() {
        return currentTimestamp();
    }

    public static String getNowTimestamp() {
        return currentTimestamp();
    }

    public static String timestamp() {
        return currentTimestamp();
    }

    public static String currentTimeString() {
        return currentTimestamp();
    }

    public static String currentDateString() {
        return currentTimestamp();
    }

    /** A new id for a note, subject or image: the current timestamp. */
    public static String generateId() {
        return currentTimestamp();
    }

    public static String newId() {
        return currentTimestamp();
    }

    /** The last second of today (23:59:59), in epoch milliseconds. */
    public static String getToday() {
        return toDayEnd(currentTimestamp());
    }

    public static String getTodayMillis() {
        return getToday();
    }

    /** The start of today (00:00:00), in epoch milliseconds. */
    public static String getTodayString() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return Long.toString(cal.getTimeInMillis());
    }

    /** The last second (23:59:59) of the day of the timestamp. */
    public static String toDayEnd(String timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(timestamp));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        return Long.toString(cal.getTimeInMillis());
    }

    /** The end of the week that starts on the timestamp's day: the last second of the seventh day. */
    public static String getEndTimestamp(String startTimestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(toDayEnd(startTimestamp)));
        cal.add(Calendar.DAY_OF_MONTH, 6);
        return Long.toString(cal.getTimeInMillis());
    }

    /**
     * The date in the user's locale. The styles are java.text.DateFormat's (0 FULL, 1 LONG, 2 MEDIUM,
     * 3 SHORT); -1 leaves that part out.
     */
    public static String formatDate(Date date, int dateStyle, int timeStyle) {
        DateFormat format;
        if (dateStyle < 0) {
            format = DateFormat.getTimeInstance(timeStyle);
        } else if (timeStyle < 0) {
            format = DateFormat.getDateInstance(dateStyle);
        } else {
            format = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
        }
        return format.format(date);
    }

    public static String formatDateTime(Date date, int dateStyle, int timeStyle) {
        return formatDate(date, dateStyle, timeStyle);
    }

    /** Mode 0 the date, 1 the time, any other mode date and time, of a picked date. */
    public static String formatDate(Date date, int mode) {
        if (mode == 0) {
            return formatDate(date, DateFormat.FULL, -1);
        } else if (mode == 1) {
            return formatDate(date, -1, DateFormat.SHORT);
        }
        return formatDate(date, DateFormat.MEDIUM, DateFormat.SHORT);
    }

    /** A date label as it is written. */
    public static String formatDate(String text) {
        return formatText(text);
    }

    /** "HH:mm" of a number of minutes since midnight. */
    public static String formatMinutes(int minutes) {
        return formatClock(minutes / 60, minutes % 60);
    }

    /** "HH:mm" of an hour and minute. */
    public static String formatClock(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** The hour and minute in the user's short time format. */
    public static String formatTime(Context context, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return formatDate(cal.getTime(), -1, DateFormat.SHORT);
    }

    /**
     * A time or date written in the given pattern ("HH:mm"), re-written in the user's locale with
     * the DateFormat styles of formatDate. Text that does not parse is returned as it is.
     */
    public static String formatTime(Context context, String text, String pattern, int dateStyle, int timeStyle) {
        if (text == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(text);
            return formatDate(date, dateStyle, timeStyle);
        } catch (ParseException e) {
            return text;
        }
    }

    public static String formatTimeText(Context context, String text, String pattern, int dateStyle, int timeStyle) {
        return formatTime(context, text, pattern, dateStyle, timeStyle);
    }

    public static String formatTimeString(Context context, String text, String pattern, int dateStyle, int timeStyle) {
        return formatTime(context, text, pattern, dateStyle, timeStyle);
    }

    // ---------------------------------------------------------------- text

    /** The text with its digits written in the digits of the user's locale (ClassUpApplication.numberStrings). */
    public static String formatText(String text) {
        if (text == null) {
            return null;
        }
        ClassUpApplication app = ClassUpApplication.getInstance();
        if (app.numberStrings == null) {
            app.initNumberStrings();
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                builder.append(app.numberStrings[c - '0']);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static String cleanText(String text) {
        return formatText(text);
    }

    public static String formatLabel(String text) {
        return formatText(text);
    }

    public static String format(String text) {
        return formatText(text);
    }

    public static String formatVersion(String version) {
        return formatText(version);
    }

    /** Whether the user's language is written right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRightToLeft() {
        return isRtl();
    }

    public static boolean isRtlLayout() {
        return isRtl();
    }

    /** The mirrored row layouts: from API 17 (layout direction), for right-to-left languages. */
    public static boolean useAltLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isRtl();
    }

    public static boolean useAltWidgetLayout() {
        return useAltLayout();
    }

    /** Rows of values as one list, in order. */
    public static ArrayList<CharSequence> toList(CharSequence... values) {
        return new ArrayList<CharSequence>(Arrays.asList(values));
    }

    public static ArrayList<CharSequence> toValueList(CharSequence... values) {
        return toList(values);
    }

    public static ArrayList<CharSequence> buildDefaultSettings(CharSequence... values) {
        return toList(values);
    }

    // ---------------------------------------------------------------- timetable days

    /** The week days as subjects store them (Monday first), in English and in Korean. */
    private static final String[] DAY_NAMES = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private static final String[] DAY_NAMES_KR = {"\uc6d4", "\ud654", "\uc218", "\ubaa9", "\uae08", "\ud1a0", "\uc77c"};

    /** The index (Monday 0 ... Sunday 6) of a stored subject day, -1 for none. */
    public static int dayIndex(String day) {
        if (day == null) {
            return -1;
        }
        for (int i = 0; i < 7; i++) {
            if (DAY_NAMES[i].equalsIgnoreCase(day) || DAY_NAMES_KR[i].equals(day)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the day is left out of the main timetable, whose days run from main_startDay to
     * main_endDay (Monday 0; a range with the start after the end wraps over the weekend). A
     * subject on such a day sets "isTableDayAlert", the prompt to widen the table.
     */
    public static boolean isOutsideTable(Context context, String day) {
        int index = dayIndex(day);
        if (index < 0) {
            return false;
        }
        SharedPreferences prefs = AlarmUtils.getUserPreferences(context);
        int startDay = prefs.getInt("main_startDay", 0);
        int endDay = prefs.getInt("main_endDay", 4);
        boolean shown = startDay <= endDay ? (index >= startDay && index <= endDay)
                : (index >= startDay || index <= endDay);
        return !shown;
    }

    public static boolean checkDayAlarm(Context context, String day) {
        return isOutsideTable(context, day);
    }

    public static boolean hasDayAlert(Context context, String day) {
        return isOutsideTable(context, day);
    }

    public static boolean scheduleAlarm(Context context, String day) {
        return isOutsideTable(context, day);
    }

    /**
     * Whether a subject's class on the day falls in the shown span: the week of the table (Calendar
     * days firstDay to lastDay, wrapping when wrapsWeek), from rangeStart to rangeEnd (epoch ms),
     * and the subject's own period (subjectStart to subjectEnd, each open when empty). Repeat type
     * 1 (every two weeks) keeps only the weeks an even number of weeks after the subject's start.
     * The calendar is reused as scratch.
     */
    public static boolean isInRange(Calendar cal, String day, boolean wrapsWeek, int repeatType, int firstDay,
                                    int lastDay, String rangeStart, long rangeEnd, String subjectStart,
                                    String subjectEnd) {
        int index = dayIndex(day);
        if (index < 0) {
            return false;
        }
        int dayOfWeek = index + 2 > 7 ? index + 2 - 7 : index + 2;
        boolean shown = wrapsWeek ? (dayOfWeek >= firstDay || dayOfWeek <= lastDay)
                : (dayOfWeek >= firstDay && dayOfWeek <= lastDay);
        if (!shown) {
            return false;
        }
        cal.setTimeInMillis(Long.parseLong(rangeStart));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, (dayOfWeek - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        long classDay = cal.getTimeInMillis();
        if (classDay > rangeEnd) {
            return false;
        }
        long start = parseMillis(subjectStart);
        if (start > 0) {
            cal.setTimeInMillis(start);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (classDay < cal.getTimeInMillis()) {
                return false;
            }
        }
        long end = parseMillis(subjectEnd);
        if (end > 0 && classDay > Long.parseLong(toDayEnd(Long.toString(end)))) {
            return false;
        }
        if (repeatType == 1 && start > 0) {
            long weeks = (classDay - cal.getTimeInMillis() + 12L * 60 * 60 * 1000) / (7L * 24 * 60 * 60 * 1000);
            if (weeks % 2 != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesRange(Calendar cal, String day, boolean wrapsWeek, int repeatType, int firstDay,
                                       int lastDay, String rangeStart, long rangeEnd, String subjectStart,
                                       String subjectEnd) {
        return isInRange(cal, day, wrapsWeek, repeatType, firstDay, lastDay, rangeStart, rangeEnd, subjectStart, subjectEnd);
    }

    private static long parseMillis(String timestamp) {
        if (timestamp == null || timestamp.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- language

    /** ClassUpApplication.language: the language the user picked, or the device's. */
    public static void loadLanguage(Context context) {
        String language = AlarmUtils.getSystemLanguage(context);
        if (language == null || language.length() == 0) {
            language = Locale.getDefault().getLanguage();
        }
        ClassUpApplication.getInstance().language = language;
    }

    public static void initLocale(Context context) {
        loadLanguage(context);
    }

    // ---------------------------------------------------------------- files and images

    /** Copies the file; a failure is logged and leaves what was written. */
    public static void copyFile(String sourcePath, String targetPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(targetPath);
            if (target.getParentFile() != null && !target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Writes the bitmap as a JPEG (quality 100) to the path. */
    public static void saveBitmap(String path, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves what the timetable screen shows (background, header and the visible timetable page)
     * as a JPEG in the app's picture folder and returns its path; null when there is no timetable,
     * the screen has no size yet or the file cannot be written. toGallery also announces the file
     * to the media scanner, so the gallery lists it.
     */
    public static String saveTimetable(Activity activity, TimetableEntry table, boolean toGallery) {
        View screen = activity.findViewById(android.R.id.content);
        if (table == null || screen == null || screen.getWidth() == 0 || screen.getHeight() == 0) {
            return null;
        }
        ClassUpApplication app = ClassUpApplication.getInstance();
        File folder = new File(app.picturesDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String path = new File(folder, "ClassUp_" + getTimestamp() + ".jpeg").getAbsolutePath();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (toGallery) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return path;
    }

    /** Drops the image of the uri from Fresco's memory and disk caches, so a new file at the same path shows. */
    public static void evictImageCache(Uri uri) {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().evictFromCache(uri);
        }
    }

    public static void evictFromCache(Uri uri) {
        evictImageCache(uri);
    }

    public static void deleteUri(Uri uri) {
        evictImageCache(uri);
    }

    /**
     * The file path of an image the user picked or took: the path of a file uri, the MediaStore
     * DATA column of a content uri; null when there is none.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /** Whether the camera wrote the photo: the file of the uri exists and is not empty. */
    public static boolean isImageSaved(Uri uri, Context context) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.length() > 0;
    }

    /** Writes the bundled default timetable background to the path (FileUtils.saveCurrentBackground). */
    public static void saveDefaultBackground(Context context, String path) {
        FileUtils.saveCurrentBackground(context, path);
    }

    /** The largest power of two that keeps the decoded image at least the requested size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The bitmap turned upright by the EXIF orientation of its file (camera photos); the same
     * bitmap when the file has no rotation or cannot be read. Null when it runs out of memory.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** The longer side of the screen: the size images are decoded to. */
    public static int getMaxImageSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getImageRequestSize() {
        return getMaxImageSize();
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static void resetScroll(ListView listView) {
        listView.setSelection(0);
    }

    /** Opens the link in the browser the user has. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- start

    /**
     * Start of the home screen: asks for the push token (RegistrationIntentService answers with the
     * local broadcast "registrationComplete" that RegistrationReceiver stores).
     */
    public static void prepare(Activity activity) {
        activity.startService(new Intent(activity, RegistrationIntentService.class));
    }

    /** Return to the logged-in home screen: the class reminders are armed again. */
    public static void refresh(Activity activity) {
        AlarmUtils.rescheduleAlarms(activity);
    }
    // ---- timetable: new ids, exported images, sync bodies ----

    /**
     * Id (and folder name) of a timetable made on this device: the user id followed by the
     * current timestamp, without a separator, because background file names are split on "_".
     */
    public static String getFolderName() {
        return "" + ClassUpApplication.getInstance().userId + getTimestamp();
    }

    /**
     * Draws the view into a JPEG at path. Returns the path, or null when the view has no size yet
     * or the file cannot be written. transparent false paints the image white first.
     */
    public static String exportImage(Context context, View view, boolean transparent, String path) {
        if (view == null || path == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    /**
     * The sync body of the timetables waiting to be sent: {"items": [...]} with one object per
     * table under the timeTable column names (the same mapping as the main_ mirror).
     */
    public static JSONObject entriesToJson(LinkedList<TimetableEntry> entries) {
        JSONObject body = new JSONObject();
        JSONArray items = new JSONArray();
        try {
            for (TimetableEntry e : entries) {
                JSONObject o = new JSONObject();
                o.put("unique_id", e.code);
                o.put("tableName", e.title);
                o.put("server_timestamp", e.serverTimestamp);
                o.put("update_timestamp", e.updateTimestamp);
                o.put("device_timestamp", e.deviceTimestamp);
                o.put("startDay", "" + e.startDay);
                o.put("endDay", "" + e.endDay);
                o.put("startHour", "" + e.startHour);
                o.put("endHour", "" + e.endHour);
                o.put("startMinute", "" + e.startMinute);
                o.put("endMinute", "" + e.endMinute);
                o.put("table_type", "" + e.tableType);
                o.put("isLine", "" + e.isLine);
                o.put("color", "" + e.color);
                o.put("isScroll", "" + e.isScroll);
                o.put("lesson_period", "" + e.lessonMinutes);
                o.put("pause_period", "" + e.pauseMinutes);
                o.put("isZero", "" + e.isZero);
                o.put("lineAlpha", "" + e.lineAlpha);
                o.put("viewType", "" + e.viewType);
                o.put("isBackground", "" + e.isBackground);
                o.put("subjectTextColor", "" + e.subjectTextColor);
                o.put("textSize", "" + e.textSize);
                o.put("isLunch", "" + e.isLunch);
                o.put("lunch_after", "" + e.lunchAfterPeriod);
                o.put("lunch_period", "" + e.lunchMinutes);
                o.put("isDinner", "" + e.isDinner);
                o.put("dinner_after", "" + e.dinnerAfterPeriod);
                o.put("dinner_period", "" + e.dinnerMinutes);
                o.put("isShowStartTime", "" + e.isShowStartTime);
                o.put("isShowEndTime", "" + e.isShowEndTime);
                o.put("subjectAlpha", "" + e.subjectAlpha);
                o.put("dtTextSize", "" + e.dtTextSize);
                o.put("background_timestamp", e.backgroundTimestamp);
                o.put("background_type", "" + e.backgroundType);
                o.put("background_number", "" + e.backgroundNumber);
                o.put("background_extension_type", "" + e.backgroundExtensionType);
                o.put("status", "" + e.status);
                items.put(o);
            }
            body.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private static final String[] SLOTS = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh",
            "eighth", "ninth", "tenth"};

    /**
     * The sync body of the subjects waiting to be sent: {"items": [...]} with one object per
     * subject row under the subject column names. The ScheduleNote slots follow the subject
     * table's column order (see SubjectLoader and EventLoader).
     */
    public static JSONObject itemsToJson(ArrayList<ScheduleNote> notes) {
        JSONObject body = new JSONObject();
        JSONArray items = new JSONArray();
        try {
            for (ScheduleNote n : notes) {
                JSONObject o = new JSONObject();
                o.put("unique_id", n.noteId);
                o.put("server_timestamp", n.text1);
                o.put("update_timestamp", n.text2);
                o.put("device_timestamp", n.text3);
                o.put("subjectName", n.title);
                String[] slots = {n.text4, n.text5, n.text6, n.text7, n.text8, n.text9, n.text10, n.text11,
                        n.text12, n.text13, n.text14, n.text15, n.text16, n.text17, n.text18, n.text19, n.text20,
                        n.text21, n.text22, n.text23, n.text26, n.text27, n.text28, n.text29, n.text30, n.text31,
                        n.text32, n.text33, n.text34, n.text35, n.text36, n.text37, n.text38, n.text39, n.text40,
                        n.text41, n.text42, n.text43, n.text44, n.text45};
                for (int i = 0; i < SLOTS.length; i++) {
                    if (slots[i * 4] == null) {
                        continue;
                    }
                    o.put(SLOTS[i] + "Day", slots[i * 4]);
                    o.put(SLOTS[i] + "StartTime", slots[i * 4 + 1]);
                    o.put(SLOTS[i] + "EndTime", slots[i * 4 + 2]);
                    o.put(SLOTS[i] + "ClassRoom", slots[i * 4 + 3]);
                }
                o.put("classProf", n.subject_id);
                o.put("subjectYear", "" + n.num1);
                o.put("semester", "" + n.num2);
                o.put("color", "" + n.num3);
                o.put("table_id", n.text24);
                o.put("emoticon_id", "" + n.num4);
                o.put("created", "" + n.num5);
                o.put("is_notification", "" + n.num6);
                o.put("status", "" + n.num7);
                o.put("uuid", n.text25);
                o.put("isOnline", "" + n.num8);
                o.put("start_timestamp", n.text46);
                o.put("end_timestamp", n.text47);
                o.put("repeat_type", "" + n.num9);
                o.put("notice_subject_id", n.text48);
                items.put(o);
            }
            body.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
