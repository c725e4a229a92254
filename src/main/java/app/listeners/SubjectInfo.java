/*
 * Holds one subject's period range, name, professor, room, memo, display flag and a per-day enable
 * table.
 */
package app.listeners;

public class SubjectInfo {
    public int id;
    public int startPeriod;
    public int endPeriod;
    public String name;
    public String professor;
    public String room;
    public boolean isDisplayed;
    public String memo;
    /**
     * The array has seven entries, all false after construction, one per day of the week.
     */
    public boolean[] days;

    public SubjectInfo(int id, int startPeriod, int endPeriod, String name, String professor,
                 String room, boolean isDisplayed, String memo) {
        this.id = -1;
        this.days = new boolean[7];
        this.id = id;
        this.startPeriod = startPeriod;
        this.endPeriod = endPeriod;
        this.name = name;
        this.professor = professor;
        this.room = room;
        this.isDisplayed = isDisplayed;
        this.memo = memo;
    }

    /**
     * day must be 0 to 6; any other index throws ArrayIndexOutOfBoundsException.
     */
    public boolean isDayEnabled(int day) {
        return days[day];
    }

}
