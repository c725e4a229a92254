package app.util;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import java.util.List;

/**
 * String building helpers shared by the whole app: the pieces that the string concatenations of the
 * callers were folded into. Every member only builds, appends or logs; none keeps state.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** A new builder that starts with the given text. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return newBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return newBuilder(start);
    }

    /** A builder that holds the two parts one after the other. */
    public static StringBuilder concatBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /** A builder that holds all parts one after the other. */
    public static StringBuilder joinAll(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder concatParts(Object... parts) {
        return joinAll(parts);
    }

    public static StringBuilder newBuilderWith(String first, int value, String last) {
        return new StringBuilder().append(first).append(value).append(last);
    }

    /** All parts one after the other, as a string. */
    public static String concat(Object... parts) {
        return joinAll(parts).toString();
    }

    /** Appends index + offset and the suffix to the builder: the numbered file names (_1, _2 ...). */
    public static String concat(int index, int offset, StringBuilder builder, String suffix) {
        return builder.append(index + offset).append(suffix).toString();
    }

    public static String concatInt(String text, int value) {
        return text + value;
    }

    public static String joinPath(String folder, String name) {
        return folder + name;
    }

    public static String join(Object... parts) {
        return joinAll(parts).toString();
    }

    /** Appends the parts to the builder and returns its text. */
    public static String join(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String joinTwo(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String joinThree(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    /** Appends the parts to the builder; the caller goes on appending. */
    public static void joinInto(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
    }

    /** Adds the builder's text followed by the value to the list. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void addJoined(StringBuilder builder, Object value, List list) {
        list.add(builder.append(value).toString());
    }

    /** Adds each value to the list in order (nulls included). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void addValues(List list, Object... values) {
        for (Object value : values) {
            list.add(value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void fillDefaults(List list, Object... values) {
        addValues(list, values);
    }

    /** The builder's text followed by the string resource: "5" + "min" for a wheel entry. */
    public static String appendResString(Context context, int resId, StringBuilder builder) {
        return builder.append(context.getString(resId)).toString();
    }

    /** Appends the string resource and then the text to the builder. */
    public static void appendResStringThen(Context context, int resId, StringBuilder builder, String then) {
        builder.append(context.getString(resId)).append(then);
    }

    /** Shows the builder's text followed by the value and the string resource in the view. */
    public static void setTextAppending(StringBuilder builder, int value, Context context, int resId, TextView view) {
        view.setText(builder.append(value).append(context.getString(resId)).toString());
    }

    public static void log(StringBuilder builder, int value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }

    public static void logMessage(StringBuilder builder, Object value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }

    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }

    public static void debugAppend(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }

    public static void debugConcat(String first, String second, String tag) {
        Log.d(tag, first + second);
    }

    public static void logError(String first, String second, String tag) {
        Log.e(tag, first + second);
    }
}
