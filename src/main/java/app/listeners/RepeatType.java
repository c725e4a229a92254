/*
 * Repeat kinds for an event, each carrying a numeric code equal to its declaration position.
 */
package app.listeners;

public enum RepeatType {
    NoneRepeatType(0),
    DailyRepeatType(1),
    WeeklyRepeatType(2),
    BiWeeklyRepeatType(3),
    MonthlyRepeatType(4),
    YearlyRepeatType(5);

    public int code;

    private RepeatType(int c) {
        this.code = c;
    }
}
