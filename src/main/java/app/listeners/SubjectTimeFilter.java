/*
 * Passes the loaders' subject-slot test straight to AppUtils.isInRange, with its ten arguments in
 * the same order, and returns that answer unchanged.
 */
package app.listeners;

import java.util.Calendar;

/** The subject-slot filter of the loaders: AppUtils.isInRange. */
public final class SubjectTimeFilter {

    /**
     * Private because the class has only static members and is not meant to be instantiated from
     * outside.
     */
    private SubjectTimeFilter() {
    }

    public static boolean accept(Calendar cal, String day, boolean wrapsWeek, int repeatType, int firstDay, int lastDay,
                                 String rangeStart, long rangeEnd, String subjectStart, String subjectEnd) {
        return AppUtils.isInRange(cal, day, wrapsWeek, repeatType, firstDay, lastDay, rangeStart, rangeEnd,
                subjectStart, subjectEnd);
    }
}
