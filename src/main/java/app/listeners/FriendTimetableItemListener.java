/*
 * Copies one subject from a friend's timetable into the local timetable database when the first
 * dialog option is picked. Any other option just dismisses the dialog. The subject's rows for the
 * selected day are loaded into a list. The first row supplies the subject fields and its first
 * time slot, and rows two to ten each add another slot of day text, start, end and professor.
 * These values are packed in a fixed column order into a single insert, and a day-alert preference
 * is then saved from what the slots contain.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.friendTimetableActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

/**
 * Copies the selected subject of a friend's timetable (with up to ten time slots) into the local timetable.
 */
public class FriendTimetableItemListener implements MaterialDialog.ListCallback {

    public final friendTimetableActivity activity;
    public final String serverId;

    public FriendTimetableItemListener(friendTimetableActivity activity, String serverId) {
        this.activity = activity;
        this.serverId = serverId;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        if (which == 0) {
            // With no friend server id the selection does nothing, and the dialog is not dismissed
            // either.
            if (serverId == null) {
                return;
            }

            ArrayList<ScheduleNote> subjects = new ArrayList<ScheduleNote>();
            // The final true argument is passed to the loader as given. The rows land in the
            // locally created subjects list.
            ScheduleLoader.loadTableSubjects(activity, friendTimetableActivity.getCurrentTimetable(activity).code, friendTimetableActivity.getSelectedDay(activity), subjects, true);

            String todayString = AppUtils.getTodayString();

            // At least one row must be loaded, because the first is read unconditionally and gives
            // the shared subject fields as well as slot one.
            ScheduleNote subject = subjects.get(0);
            String subjectId = subject.noteId;
            String title = subject.title;
            String info = subject.subject_id;
            int position = subject.num1;
            int colorIndex = subject.num2;
            String region = subject.text25;
            int credits = subject.num8;
            int category = subject.num9;
            String code = subject.text46;
            String section = subject.text47;
            String remarks = subject.text48;
            String day1Text = subject.path;
            String day1StartTime = subject.startTime;
            String day1EndTime = subject.endTime;
            String day1ProfName = subject.tag;

            // dayAlert becomes true if any filled slot's day text has a day alert. Later checks
            // are skipped once it is true.
            boolean dayAlert = AppUtils.hasDayAlert(activity, day1Text);

            // Each further slot stays all null unless the list holds that row. For example, three
            // rows fill slots one to three and leave slots four to ten null. Rows past the tenth
            // are ignored.
            String day2Text = null, day2StartTime = null, day2EndTime = null, day2ProfName = null;
            if (subjects.size() > 1) {
                subject = subjects.get(1);
                day2Text = subject.path;
                day2StartTime = subject.startTime;
                day2EndTime = subject.endTime;
                day2ProfName = subject.tag;
                if (!dayAlert) {
                    dayAlert = AppUtils.hasDayAlert(activity, day2Text);
                }
            }

            String day3Text = null, day3StartTime = null, day3EndTime = null, day3ProfName = null;
            if (subjects.size() > 2) {
                subject = subjects.get(2);
                day3Text = subject.path;
                day3StartTime = subject.startTime;
                day3EndTime = subject.endTime;
                day3ProfName = subject.tag;
                if (!dayAlert) {
                    dayAlert = AppUtils.hasDayAlert(activity, day3Text);
                }
            }

            String day4Text = null, day4StartTime = null, day4EndTime = null, day4ProfName = null;
            if (subjects.size() > 3) {
                subject = subjects.get(3);
                day4Text = subject.path;
                day4StartTime = subject.startTime;
                day4EndTime = subject.endTime;
                day4ProfName = subject.tag;
                if (!dayAlert) {
                    dayAlert = AppUtils.hasDayAlert(activity, day4Text);
                }
            }

            String day5Text = null, day5StartTime = null, day5EndTime = null, day5ProfName = null;
            if (subjects.size() > 4) {
                subject = subjects.get(4);
                day5Text = subject.path;
                day5StartTime = subject.startTime;
                day5EndTime = subject.endTime;
                day5ProfName = subject.tag;
                if (!dayAlert) {
                    dayAlert = AppUtils.hasDayAlert(activity, day5Text);
                }
            }

            String day6Text = null, day6StartTime = null, day6EndTime = null, day6ProfName = null;
            if (subjects.size() > 5) {
                subject = subjects.get(5);
                day6Text = subject.path;
                day6StartTime = subject.startTime;
                day6EndTime = subject.endTime;
                day6ProfName = subject.tag;
                if (!dayAlert) {
                    dayAlert = AppUtils.hasDayAlert(activity, day6Text);
                }
            }

            String day7Text = null, day7StartTime = null, day7EndTime = null, day7ProfName = null;
            if (subjects.size() > 6) {
                subject = subjects.get(6);
                day7Text = subject.path;
                day7StartTime = subject.startTime;
                day7EndTime = subject.endTime;
                day7ProfName = subject.tag;
                if (!dayAlert) {
                    dayAlert = AppUtils.hasDayAlert(activity, day7Text);
                }
            }

            String day8Text = null, day8StartTime = null, day8EndTime = null, day8ProfName = null;
            if (subjects.size() > 7) {
                subject = subjects.get(7);
                day8Text = subject.path;
                day8StartTime = subject.startTime;
                day8EndTime = subject.endTime;
                day8ProfName = subject.tag;
                if (!dayAlert) {
                    dayAlert = AppUtils.hasDayAlert(activity, day8Text);
                }
            }

            String day9Text = null, day9StartTime = null, day9EndTime = null, day9ProfName = null;
            if (subjects.size() > 8) {
                subject = subjects.get(8);
                day9Text = subject.path;
                day9StartTime = subject.startTime;
                day9EndTime = subject.endTime;
                day9ProfName = subject.tag;
                if (!dayAlert) {
                    dayAlert = AppUtils.hasDayAlert(activity, day9Text);
                }
            }

            String day10Text = null, day10StartTime = null, day10EndTime = null, day10ProfName = null;
            if (subjects.size() > 9) {
                subject = subjects.get(9);
                day10Text = subject.path;
                day10StartTime = subject.startTime;
                day10EndTime = subject.endTime;
                day10ProfName = subject.tag;
                if (!dayAlert) {
                    dayAlert = AppUtils.hasDayAlert(activity, day10Text);
                }
            }

            ClassUpApplication classUpApplication = ClassUpApplication.getInstance();
            // The local user's server id falls back to "0" when the preference is missing. It is
            // used both in the new row's id and as a column of its own.
            String selfServerId = classUpApplication.prefs.getString("main_server_id", "0");
            // Math.random() is in [0, 1), so randomSuffix ranges from 0 to 109 inclusive.
            int randomSuffix = (int)(Math.random() * 110.0);
            TimetableDatabase database = TimetableDatabase.getInstance(activity);

            // column order expected by the timetable database
            ArrayList parts = new ArrayList();
            // The new id joins the local server id and the friend's subject id. For example, "12"
            // and "abc" give "12_abc".
            parts.add(selfServerId+"_"+subjectId);
            parts.add(null);
            parts.add(todayString);
            parts.add(todayString);
            parts.add(title);

            // Slots one to five come right after the title, while slots six to ten go near the
            // end. Their positions must match the column order the insert expects.
            parts.add(day1Text);
            parts.add(day1StartTime);
            parts.add(day1EndTime);
            parts.add(day1ProfName);
            parts.add(day2Text);
            parts.add(day2StartTime);
            parts.add(day2EndTime);
            parts.add(day2ProfName);
            parts.add(day3Text);
            parts.add(day3StartTime);
            parts.add(day3EndTime);
            parts.add(day3ProfName);
            parts.add(day4Text);
            parts.add(day4StartTime);
            parts.add(day4EndTime);
            parts.add(day4ProfName);
            parts.add(day5Text);
            parts.add(day5StartTime);
            parts.add(day5EndTime);
            parts.add(day5ProfName);
            parts.add(info);
            // Numbers are turned into strings by concatenation, so every non-null entry in the
            // list is a String.
            parts.add(""+position);
            parts.add(""+colorIndex);
            parts.add(""+randomSuffix);
            parts.add(friendTimetableActivity.getSelectedDay(activity));
            parts.add(selfServerId);
            // These four literal values are fixed for every copied subject.
            parts.add("0");
            parts.add("5");
            parts.add("1");
            parts.add("0");
            parts.add(region);
            parts.add(""+credits);

            parts.add(day6Text);
            parts.add(day6StartTime);
            parts.add(day6EndTime);
            parts.add(day6ProfName);
            parts.add(day7Text);
            parts.add(day7StartTime);
            parts.add(day7EndTime);
            parts.add(day7ProfName);
            parts.add(day8Text);
            parts.add(day8StartTime);
            parts.add(day8EndTime);
            parts.add(day8ProfName);
            parts.add(day9Text);
            parts.add(day9StartTime);
            parts.add(day9EndTime);
            parts.add(day9ProfName);
            parts.add(day10Text);
            parts.add(day10StartTime);
            parts.add(day10EndTime);
            parts.add(day10ProfName);

            parts.add(code);
            parts.add(section);
            parts.add(""+category);
            parts.add(remarks);

            // At this point the list holds 61 entries: 5 leading fields, 20 for slots one to five,
            // 12 fields, 20 for slots six to ten, and 4 trailing fields.
            database.insert(parts, 0);

            // The flag is overwritten with the new result, even when it is false. commit() writes
            // it synchronously before the success dialog appears.
            classUpApplication.prefsEditor.putBoolean("isTableDayAlert", dayAlert);
            classUpApplication.prefsEditor.commit();

            this.activity.showMessageDialog(this.activity.getString(R.string.Success));

        } else {
            dialog.dismiss();
        }
    }
}
