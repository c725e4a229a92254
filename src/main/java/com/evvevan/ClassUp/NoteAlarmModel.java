package com.evvevan.ClassUp;

/**
 * One upcoming alert of a schedule note: its alarm id, the time it is due, the text it shows and
 * the note it belongs to.
 */
public class NoteAlarmModel {
    public int alarmId;
    public String alertTime;
    public String content;
    public int alert;
    public boolean isEnabled;
    public String uniqueId;

    public NoteAlarmModel(int alarmId, String alertTime, String content, int alert, boolean isEnabled, String uniqueId) {
        this.alarmId = alarmId;
        this.alertTime = alertTime;
        this.content = content;
        this.alert = alert;
        this.isEnabled = isEnabled;
        this.uniqueId = uniqueId;
    }
}
