package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import app.alarm.AlarmUtils;
import app.listeners.AppUtils;
import app.listeners.FileUtils;
import app.listeners.InviteLinkCopyListener;
import app.listeners.NoteUtils;

import java.text.DateFormat;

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

    /** Once a day the "always today" notes move to the new day (NoteUtils.refreshNoteState). */
    public static void checkAlwaysTodays(Context context) {
        NoteUtils.refreshNoteState(context);
    }

    public static void createDefaultBackground(Context context, String path) {
        FileUtils.saveCurrentBackground(context, path);
    }

    public static String makeMinuteToTime(int minutes) {
        return AppUtils.formatMinutes(minutes);
    }

    /** The link in a dialog whose button copies it (InviteLinkCopyListener). */
    public static void makeLinkDialogWithUrl(Context context, String url) {
        new MaterialDialog.Builder(context).content(url).positiveText(R.string.CopyLink)
                .onPositive(new InviteLinkCopyListener(context)).show();
    }

    /** A schedule timestamp as text: type 0 the time, 1 the date and time, 2 the date. */
    public static String getScheduleDateToString(Context context, String timestamp, int type) {
        Date date = new Date(Long.parseLong(timestamp));
        if (type == 0) {
            return dateLocalization(context, date, -1, DateFormat.SHORT);
        } else if (type == 1) {
            return dateLocalization(context, date, DateFormat.MEDIUM, DateFormat.SHORT);
        }
        return dateLocalization(context, date, DateFormat.MEDIUM, -1);
    }

    /** Width in px of the "+N" label with length digits, in the view's typeface at the dimen's size. */
    public static float textSizeWithFontAndLength(Context context, TextView view, int dimenId, int length) {
        Paint paint = new Paint();
        paint.setTypeface(view.getTypeface());
        paint.setTextSize(context.getResources().getDimension(dimenId));
        StringBuilder text = new StringBuilder("+");
        for (int i = 0; i < length; i++) {
            text.append('0');
        }
        return paint.measureText(text.toString());
    }
}
