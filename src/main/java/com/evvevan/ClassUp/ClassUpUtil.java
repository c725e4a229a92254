package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;

import app.alarm.AlarmUtils;
import app.listeners.AppUtils;
import app.listeners.FileUtils;

import java.util.Date;

/**
 * The helpers of the older screens under their older names; each is the AppUtils helper of the same
 * job.
 */
public final class ClassUpUtil {

    /** Textures above this side are not drawn by the GPU of the phones the app supports. */
    public static final int MAX_TEXTURE_SIZE = 2048;

    private ClassUpUtil() {
    }

    public static String getTimestamp() {
        return AppUtils.getTimestamp();
    }

    /** A custom color number (RGB plus 0x1000000) as an opaque color. */
    public static int intColorWithInt(int number) {
        return AppUtils.getCustomColor(number);
    }

    /** A flat drawable of a custom color number. */
    public static GradientDrawable colorWithInt(int number) {
        return AppUtils.createGradient(number);
    }

    /** Digits in the user's locale. */
    public static String convertToLocale(String text) {
        return AppUtils.formatText(text);
    }

    public static boolean isRTL() {
        return AppUtils.isRtl();
    }

    /** A "HH:mm" time re-written in the user's locale (see AppUtils.formatTime). */
    public static String dateLocalization(Context context, String text, String pattern, int dateStyle, int timeStyle) {
        return AppUtils.formatTime(context, text, pattern, dateStyle, timeStyle);
    }

    public static String dateLocalization(Context context, Date date, int dateStyle, int timeStyle) {
        return AppUtils.formatDate(date, dateStyle, timeStyle);
    }

    public static int getMaxTextureSize() {
        return Math.min(MAX_TEXTURE_SIZE, AppUtils.getMaxImageSize());
    }

    public static Bitmap getRotatePhoto(Bitmap bitmap, String path) {
        return AppUtils.prepareBitmap(bitmap, path);
    }

    public static void copyImageFiles(String sourcePath, String targetPath) {
        AppUtils.copyFile(sourcePath, targetPath);
    }

    /** The command text of an always-today event that starts at the date (see FileUtils.getDateText). */
    public static String makeAlwaysTodayCommandTextWithStartDate(Context context, Date startDate) {
        return FileUtils.getDateText(context, startDate);
    }

    /** The day key ("yyyyMMdd") a note with this timestamp is listed under. */
    public static String getKeyForNote(Context context, String timestamp) {
        return AlarmUtils.formatTimestamp(timestamp);
    }

    public static void createDefaultBackground(Context context, String path) {
        FileUtils.saveCurrentBackground(context, path);
    }

    public static String makeMinuteToTime(int minutes) {
        return AppUtils.formatMinutes(minutes);
    }
}
