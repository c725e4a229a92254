package app.listeners;

import android.content.Context;

import java.util.Date;

/** The two helpers the older listeners name CommonUtils: they are AppUtils'. */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static String formatDateTime(Date date, int dateStyle, int timeStyle) {
        return AppUtils.formatDateTime(date, dateStyle, timeStyle);
    }

    public static void showToast(Context context, String text, int duration) {
        AppUtils.showToast(context, text, duration);
    }
}
