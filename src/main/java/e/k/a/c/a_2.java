package e.k.a.c;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class a_2 {

    /** When set, nothing is logged. */
    public static volatile boolean a;


    public static void a(String messageTemplate, Object... args) {
        a(Log.DEBUG, null, messageTemplate, args);
    }


    public static void b(String messageTemplate, Object... args) {
        a(Log.ERROR, null, messageTemplate, args);
    }

    public static void c(String messageTemplate, Object... args) {
        a(Log.WARN, null, messageTemplate, args);
    }

    /**
     * Passes a null template and no args, so the format step is skipped.
     */
    public static void a(Throwable throwable) {
        a(Log.ERROR, throwable, null);
    }


    public static void a(int priority, Throwable throwable, String messageTemplate, Object... args) {
        // Checked first, so a disabled logger skips formatting and stack trace work.
        if (a) {
            return;
        }

        // Formatting runs only when args are given, so a template without args is printed exactly
        // as passed.
        if (args.length > 0) {
            messageTemplate = String.format(messageTemplate, args);
        }

        // With a throwable, the message, or the throwable's own message if none was given, is
        // followed by its stack trace.
        if (null != throwable) {
            String message;

            if (null != messageTemplate) {
                message = messageTemplate;
            } else {
                message = throwable.getMessage();
            }
            messageTemplate = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
        }

        Log.println(priority, ImageLoader.TAG, messageTemplate);
    }
}
