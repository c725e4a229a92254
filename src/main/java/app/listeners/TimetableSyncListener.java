/*
 * Turns a finished task's JSON reply into database rows for the timetable settings screen. After
 * the progress dialog closes, each element of the reply array is read field by field into local
 * strings. Optional fields get defaults, and an end time is derived when one is absent. The values
 * are then packed in a fixed order into a list of 61 strings. The lists are gathered in memory and
 * written to the NoteDatabase in one pass after the loop, and then the activity is finished.
 */
package app.listeners;

import com.evvevan.ClassUp.timeTableSettingActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply of a timetable network request. A GET in mode 2 replaces the stored subjects
 * of the current timetable with those in the reply, once all of it parses. Any status other than 4
 * then closes the activity.
 */
public class TimetableSyncListener implements TaskQueue.TaskCallback {
    /**
     * The settings activity supplies the progress dialog, the table id to clear and the context
     * for the database, and it is finished at the end.
     */
    private final timeTableSettingActivity activity;

    public TimetableSyncListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskDone(NetworkRequestTask task) {
        // The dialog is dismissed before the status check, so even a status 4 task leaves no
        // progress dialog on screen.
        if (timeTableSettingActivity.getProgressDialog(activity) != null && timeTableSettingActivity.getProgressDialog(activity).isShowing())
            timeTableSettingActivity.getProgressDialog(activity).dismiss();

        // Status 4 returns here, leaving both the stored subjects and the activity untouched.
        if (task.status == 4)
            return;
        NoteDatabase db = NoteDatabase.getInstance(activity);

        // Replaces the subjects of the current timetable with the ones returned by the server
        if ("GET".equals(task.httpMethod) && task.mode == 2) {
            // The table is cleared only after the whole reply has parsed, so a reply that fails to
            // parse leaves the timetable unchanged.
            ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
            try {
                // Both catches sit outside the loop, so one failing row ends the whole import:
                // later rows are not read and nothing is stored.
                JSONArray array = new JSONArray(task.result);

                // An empty array runs no iterations, yet the table is still cleared below, so an
                // empty reply removes every stored subject of this timetable.
                for (int i = 0; i < array.length(); i++) {
                    // The cast on the next line expects every element of the array to be a JSON
                    // object.
                    Object o = array.get(i);
                    JSONObject object = (JSONObject) o;
                    // An object lacking a unique_id, or holding JSON null there, is skipped and
                    // adds no row; the rest of the array is still read.
                    if (!object.has("unique_id") || object.get("unique_id") == JSONObject.NULL)
                        continue;

                    // Every value is kept as text through toString, so a number arrives as its
                    // decimal string; for example, 17 becomes "17".
                    String uniqueId = object.get("unique_id").toString();
                    // created_timestamp, updated_timestamp and device_timestamp are required,
                    // because get throws JSONException when a key is absent. A JSON null is not
                    // rejected here, and its toString gives the text null.
                    String createdTimestamp = object.get("created_timestamp").toString();
                    String updatedTimestamp = object
                            .get("updated_timestamp").toString();
                    String deviceTimestamp = object
                            .get("device_timestamp").toString();
                    // Optional fields follow one pattern: a default is set first and replaced only
                    // when the key exists and is not JSON null, so a missing subject name becomes
                    // "No name".
                    String subjectName = "No name";
                    if (object.has("subjectName") && object.get("subjectName") != JSONObject.NULL)
                        subjectName = object.get("subjectName").toString();
                    // The first day defaults to "Mon".
                    String firstDay = "Mon";
                    if (object.has("firstDay") && object.get("firstDay") != JSONObject.NULL)
                        firstDay = object.get("firstDay").toString();
                    // Without a first start time, the slot begins at 08:00.
                    String firstStartTime = "08:00";
                    if (object.has("firstStartTime") && object.get("firstStartTime") != JSONObject.NULL)
                        firstStartTime = object.get("firstStartTime").toString();
                    // When firstEndTime is absent, it is derived from the start by adding one to
                    // the hour and keeping the minutes. So "13:45" becomes "14:45", and "08:05"
                    // becomes "9:05" because parseInt drops the leading zero.
                    String firstEndTime = "09:00";
                    if (object.has("firstEndTime") && object.get("firstEndTime") != JSONObject.NULL)
                        firstEndTime = object.get("firstEndTime").toString();
                    else {
                        String[] timeArray = firstStartTime.split(":");
                        // A start that does not split into exactly two parts, such as "0800",
                        // leaves the preset 09:00 in place.
                        if (timeArray.length == 2) {
                            firstEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                        }
                    }
                    // The first slot's room defaults to an empty string rather than null.
                    String firstClassRoom = "";
                    if (object.has("firstClassRoom") && object.get("firstClassRoom") != JSONObject.NULL)
                        firstClassRoom = object.get("firstClassRoom").toString();
                    // Slots two to ten are optional as a whole. The day decides whether a slot
                    // exists, and without it the slot's start, end and room all stay null.
                    String secondDay = null;
                    if (object.has("secondDay") && object.get("secondDay") != JSONObject.NULL)
                        secondDay = object.get("secondDay").toString();
                    String secondStartTime = null;
                    String secondEndTime = null;
                    String secondClassRoom = null;
                    // Inside a present slot, the start defaults to 08:00, the end is derived from
                    // the start as in the first slot, and the room defaults to an empty string.
                    if (secondDay != null) {
                        secondStartTime = "08:00";
                        if (object.has("secondStartTime") && object.get("secondStartTime") != JSONObject.NULL)
                            secondStartTime = object.get("secondStartTime").toString();
                        if (object.has("secondEndTime") && object.get("secondEndTime") != JSONObject.NULL)
                            secondEndTime = object.get("secondEndTime").toString();
                        else {
                            // Unlike the first slot, where 09:00 is preset before the check, here
                            // 09:00 comes from the else branch when the start is not in
                            // hour:minute form.
                            String[] timeArray = secondStartTime.split(":");
                            if (timeArray.length == 2) {
                                secondEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                            } else
                                secondEndTime = "09:00";
                        }
                        // A present slot's room is never null: it starts as an empty string.
                        secondClassRoom = "";
                        if (object.has("secondClassRoom") && object.get("secondClassRoom") != JSONObject.NULL)
                            secondClassRoom = object.get("secondClassRoom").toString();
                    }

                    // The third slot repeats the second slot's rules with its own keys.
                    String thirdDay = null;
                    if (object.has("thirdDay") && object.get("thirdDay") != JSONObject.NULL)
                        thirdDay = object.get("thirdDay").toString();
                    String thirdStartTime = null;
                    String thirdEndTime = null;
                    String thirdClassRoom = null;
                    if (thirdDay != null) {
                        thirdStartTime = "08:00";
                        if (object.has("thirdStartTime") && object.get("thirdStartTime") != JSONObject.NULL)
                            thirdStartTime = object.get("thirdStartTime").toString();
                        if (object.has("thirdEndTime") && object.get("thirdEndTime") != JSONObject.NULL)
                            thirdEndTime = object.get("thirdEndTime").toString();
                        else {
                            String[] timeArray = thirdStartTime.split(":");
                            if (timeArray.length == 2) {
                                thirdEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                            } else
                                thirdEndTime = "09:00";
                        }
                        thirdClassRoom = "";
                        if (object.has("thirdClassRoom") && object.get("thirdClassRoom") != JSONObject.NULL)
                            thirdClassRoom = object.get("thirdClassRoom").toString();
                    }

                    // The fourth slot follows the same rules, and its four values follow the third
                    // slot's in the row.
                    String fourthDay = null;
                    if (object.has("fourthDay") && object.get("fourthDay") != JSONObject.NULL)
                        fourthDay = object.get("fourthDay").toString();
                    String fourthStartTime = null;
                    String fourthEndTime = null;
                    String fourthClassRoom = null;
                    if (fourthDay != null) {
                        fourthStartTime = "08:00";
                        if (object.has("fourthStartTime") && object.get("fourthStartTime") != JSONObject.NULL)
                            fourthStartTime = object.get("fourthStartTime").toString();
                        if (object.has("fourthEndTime") && object.get("fourthEndTime") != JSONObject.NULL)
                            fourthEndTime = object.get("fourthEndTime").toString();
                        else {
                            String[] timeArray = fourthStartTime.split(":");
                            if (timeArray.length == 2) {
                                fourthEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                            } else
                                fourthEndTime = "09:00";
                        }
                        fourthClassRoom = "";
                        if (object.has("fourthClassRoom") && object.get("fourthClassRoom") != JSONObject.NULL)
                            fourthClassRoom = object.get("fourthClassRoom").toString();
                    }

                    // The fifth slot is the last one placed before the subject-wide fields in the
                    // row.
                    String fifthDay = null;
                    if (object.has("fifthDay") && object.get("fifthDay") != JSONObject.NULL)
                        fifthDay = object.get("fifthDay").toString();
                    String fifthStartTime = null;
                    String fifthEndTime = null;
                    String fifthClassRoom = null;
                    if (fifthDay != null) {
                        fifthStartTime = "08:00";
                        if (object.has("fifthStartTime") && object.get("fifthStartTime") != JSONObject.NULL)
                            fifthStartTime = object.get("fifthStartTime").toString();
                        if (object.has("fifthEndTime") && object.get("fifthEndTime") != JSONObject.NULL)
                            fifthEndTime = object.get("fifthEndTime").toString();
                        else {
                            String[] timeArray = fifthStartTime.split(":");
                            if (timeArray.length == 2) {
                                fifthEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                            } else
                                fifthEndTime = "09:00";
                        }
                        fifthClassRoom = "";
                        if (object.has("fifthClassRoom") && object.get("fifthClassRoom") != JSONObject.NULL)
                            fifthClassRoom = object.get("fifthClassRoom").toString();
                    }

                    // classProf is optional and defaults to an empty string.
                    String classProf = "";
                    if (object.has("classProf") && object.get("classProf") != JSONObject.NULL)
                        classProf = object.get("classProf").toString();
                    // subjectYear, semester, color, table_id, emoticon_id, is_notification and
                    // status are all read with get, so a missing one raises JSONException and
                    // aborts the import for the whole reply.
                    String subjectYear = object.get("subjectYear").toString();
                    String semester = object.get("semester").toString();
                    String color = object.get("color").toString();
                    // table_id is combined with unique_id for the row's first value and is also
                    // stored on its own.
                    String tableId = object.get("table_id").toString();
                    String emoticonId = object.get("emoticon_id").toString();
                    String isNotification = object.get("is_notification").toString();
                    String status = object.get("status").toString();

                    // uuid may stay null, while isOnline defaults to the text "0".
                    String uuid = null;
                    if (object.has("uuid") && object.get("uuid") != JSONObject.NULL)
                        uuid = object.get("uuid").toString();
                    String isOnline = "0";
                    if (object.has("isOnline") && object.get("isOnline") != JSONObject.NULL)
                        isOnline = object.get("isOnline").toString();

                    // Slots six to ten are parsed after the subject-wide fields and likewise sit
                    // after them in the row.
                    String sixthDay = null;
                    if (object.has("sixthDay") && object.get("sixthDay") != JSONObject.NULL)
                        sixthDay = object.get("sixthDay").toString();
                    String sixthStartTime = null;
                    String sixthEndTime = null;
                    String sixthClassRoom = null;
                    if (sixthDay != null) {
                        sixthStartTime = "08:00";
                        if (object.has("sixthStartTime") && object.get("sixthStartTime") != JSONObject.NULL)
                            sixthStartTime = object.get("sixthStartTime").toString();
                        if (object.has("sixthEndTime") && object.get("sixthEndTime") != JSONObject.NULL)
                            sixthEndTime = object.get("sixthEndTime").toString();
                        else {
                            String[] timeArray = sixthStartTime.split(":");
                            if (timeArray.length == 2) {
                                sixthEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                            } else
                                sixthEndTime = "09:00";
                        }
                        sixthClassRoom = "";
                        if (object.has("sixthClassRoom") && object.get("sixthClassRoom") != JSONObject.NULL)
                            sixthClassRoom = object.get("sixthClassRoom").toString();
                    }

                    // The seventh slot uses the same defaults and the same derived end time.
                    String seventhDay = null;
                    if (object.has("seventhDay") && object.get("seventhDay") != JSONObject.NULL)
                        seventhDay = object.get("seventhDay").toString();
                    String seventhStartTime = null;
                    String seventhEndTime = null;
                    String seventhClassRoom = null;
                    if (seventhDay != null) {
                        seventhStartTime = "08:00";
                        if (object.has("seventhStartTime") && object.get("seventhStartTime") != JSONObject.NULL)
                            seventhStartTime = object.get("seventhStartTime").toString();
                        if (object.has("seventhEndTime") && object.get("seventhEndTime") != JSONObject.NULL)
                            seventhEndTime = object.get("seventhEndTime").toString();
                        else {
                            String[] timeArray = seventhStartTime.split(":");
                            if (timeArray.length == 2) {
                                seventhEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                            } else
                                seventhEndTime = "09:00";
                        }
                        seventhClassRoom = "";
                        if (object.has("seventhClassRoom") && object.get("seventhClassRoom") != JSONObject.NULL)
                            seventhClassRoom = object.get("seventhClassRoom").toString();
                    }

                    // In the eighth slot, as in the others, an end is derived only when the start
                    // splits into an hour and minutes.
                    String eighthDay = null;
                    if (object.has("eighthDay") && object.get("eighthDay") != JSONObject.NULL)
                        eighthDay = object.get("eighthDay").toString();
                    String eighthStartTime = null;
                    String eighthEndTime = null;
                    String eighthClassRoom = null;
                    if (eighthDay != null) {
                        eighthStartTime = "08:00";
                        if (object.has("eighthStartTime") && object.get("eighthStartTime") != JSONObject.NULL)
                            eighthStartTime = object.get("eighthStartTime").toString();
                        if (object.has("eighthEndTime") && object.get("eighthEndTime") != JSONObject.NULL)
                            eighthEndTime = object.get("eighthEndTime").toString();
                        else {
                            String[] timeArray = eighthStartTime.split(":");
                            if (timeArray.length == 2) {
                                eighthEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                            } else
                                eighthEndTime = "09:00";
                        }
                        eighthClassRoom = "";
                        if (object.has("eighthClassRoom") && object.get("eighthClassRoom") != JSONObject.NULL)
                            eighthClassRoom = object.get("eighthClassRoom").toString();
                    }

                    // In the ninth slot, a start of "7:15" without an end yields "8:15".
                    String ninthDay = null;
                    if (object.has("ninthDay") && object.get("ninthDay") != JSONObject.NULL)
                        ninthDay = object.get("ninthDay").toString();
                    String ninthStartTime = null;
                    String ninthEndTime = null;
                    String ninthClassRoom = null;
                    if (ninthDay != null) {
                        ninthStartTime = "08:00";
                        if (object.has("ninthStartTime") && object.get("ninthStartTime") != JSONObject.NULL)
                            ninthStartTime = object.get("ninthStartTime").toString();
                        if (object.has("ninthEndTime") && object.get("ninthEndTime") != JSONObject.NULL)
                            ninthEndTime = object.get("ninthEndTime").toString();
                        else {
                            String[] timeArray = ninthStartTime.split(":");
                            if (timeArray.length == 2) {
                                ninthEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                            } else
                                ninthEndTime = "09:00";
                        }
                        ninthClassRoom = "";
                        if (object.has("ninthClassRoom") && object.get("ninthClassRoom") != JSONObject.NULL)
                            ninthClassRoom = object.get("ninthClassRoom").toString();
                    }

                    // The tenth slot is the last one; no further day keys in the reply are read.
                    String tenthDay = null;
                    if (object.has("tenthDay") && object.get("tenthDay") != JSONObject.NULL)
                        tenthDay = object.get("tenthDay").toString();
                    String tenthStartTime = null;
                    String tenthEndTime = null;
                    String tenthClassRoom = null;
                    if (tenthDay != null) {
                        tenthStartTime = "08:00";
                        if (object.has("tenthStartTime") && object.get("tenthStartTime") != JSONObject.NULL)
                            tenthStartTime = object.get("tenthStartTime").toString();
                        if (object.has("tenthEndTime") && object.get("tenthEndTime") != JSONObject.NULL)
                            tenthEndTime = object.get("tenthEndTime").toString();
                        else {
                            String[] timeArray = tenthStartTime.split(":");
                            if (timeArray.length == 2) {
                                tenthEndTime = String.valueOf((Integer.parseInt(timeArray[0]) + 1)) + ":" + timeArray[1];
                            } else
                                tenthEndTime = "09:00";
                        }
                        tenthClassRoom = "";
                        if (object.has("tenthClassRoom") && object.get("tenthClassRoom") != JSONObject.NULL)
                            tenthClassRoom = object.get("tenthClassRoom").toString();
                    }

                    // The start and end timestamps stay null when absent, while repeat_type falls
                    // back to "0".
                    String startTimestamp = null;
                    if (object.has("start_timestamp") && object.get("start_timestamp") != JSONObject.NULL)
                        startTimestamp = object.get("start_timestamp").toString();
                    String endTimestamp = null;
                    if (object.has("end_timestamp") && object.get("end_timestamp") != JSONObject.NULL)
                        endTimestamp = object.get("end_timestamp").toString();
                    String repeat_type = "0";
                    if (object.has("repeat_type") && object.get("repeat_type") != JSONObject.NULL)
                        repeat_type = object.get("repeat_type").toString();
                    // notice_subject_id stays null when missing.
                    String noticeSubjectId = null;
                    if (object.has("notice_subject_id") && object.get("notice_subject_id") != JSONObject.NULL)
                        noticeSubjectId = object.get("notice_subject_id").toString();

                    // The order of the adds fixes where each value sits in the row passed to
                    // insertRows, which receives only values and no names. The finished list holds
                    // 61 strings, null entries included.
                    ArrayList<String> infoList = new ArrayList<String>();
                    // The first value is a composite key of table id, underscore and unique id;
                    // for example, table "3" and unique id "17" give "3_17".
                    infoList.add(tableId + "_" + uniqueId);
                    infoList.add(createdTimestamp);
                    infoList.add(updatedTimestamp);
                    infoList.add(deviceTimestamp);
                    infoList.add(subjectName);
                    infoList.add(firstDay);
                    infoList.add(firstStartTime);
                    infoList.add(firstEndTime);
                    infoList.add(firstClassRoom);
                    // An absent slot still adds four nulls, which keeps the position of every
                    // later value fixed.
                    infoList.add(secondDay);
                    infoList.add(secondStartTime);
                    infoList.add(secondEndTime);
                    infoList.add(secondClassRoom);
                    infoList.add(thirdDay);
                    infoList.add(thirdStartTime);
                    infoList.add(thirdEndTime);
                    infoList.add(thirdClassRoom);
                    infoList.add(fourthDay);
                    infoList.add(fourthStartTime);
                    infoList.add(fourthEndTime);
                    infoList.add(fourthClassRoom);
                    infoList.add(fifthDay);
                    infoList.add(fifthStartTime);
                    infoList.add(fifthEndTime);
                    infoList.add(fifthClassRoom);
                    // After the fifth slot come the subject-wide values, starting at index 25 with
                    // classProf.
                    infoList.add(classProf);
                    infoList.add(subjectYear);
                    infoList.add(semester);
                    infoList.add(color);
                    // uniqueId and tableId appear again on their own at indexes 29 and 30,
                    // alongside the composite key at index 0.
                    infoList.add(uniqueId);
                    infoList.add(tableId);
                    infoList.add(emoticonId);
                    // A fixed "0" fills index 32 in every row, and no reply field feeds it.
                    infoList.add("0");
                    infoList.add(isNotification);
                    infoList.add(status);
                    infoList.add(uuid);
                    infoList.add(isOnline);
                    // The sixth to tenth slots occupy indexes 37 to 56.
                    infoList.add(sixthDay);
                    infoList.add(sixthStartTime);
                    infoList.add(sixthEndTime);
                    infoList.add(sixthClassRoom);
                    infoList.add(seventhDay);
                    infoList.add(seventhStartTime);
                    infoList.add(seventhEndTime);
                    infoList.add(seventhClassRoom);
                    infoList.add(eighthDay);
                    infoList.add(eighthStartTime);
                    infoList.add(eighthEndTime);
                    infoList.add(eighthClassRoom);
                    infoList.add(ninthDay);
                    infoList.add(ninthStartTime);
                    infoList.add(ninthEndTime);
                    infoList.add(ninthClassRoom);
                    infoList.add(tenthDay);
                    infoList.add(tenthStartTime);
                    infoList.add(tenthEndTime);
                    infoList.add(tenthClassRoom);
                    // The last four values, at indexes 57 to 60, are the start timestamp, the end
                    // timestamp, the repeat type and the notice subject id.
                    infoList.add(startTimestamp);
                    infoList.add(endTimestamp);
                    infoList.add(repeat_type);
                    infoList.add(noticeSubjectId);

                    // One list is buffered for each kept object, so the row count equals the array
                    // length minus the skipped objects.
                    rows.add(infoList);
                }
                // The table cleared is the one the activity holds, not the table_id of any row, so
                // rows naming another table are still inserted after this table is emptied.
                db.deleteByTableId(timeTableSettingActivity.getTableId(activity));
                // One insert call is made per row, in the order the objects appeared in the reply.
                for (ArrayList<String> row : rows)
                    db.insertRows(row, 0);
            } catch (JSONException e) {
                // A JSONException, whether from the array itself or from a required key, is only
                // printed, and the method then goes on to finish.
                e.printStackTrace();
            } catch (NullPointerException e) {
                // A NullPointerException is handled the same way: it is printed, and then finish
                // runs.
                e.printStackTrace();
            }
        }
        // finish is reached after the import, after a caught failure and for any request that is
        // not a mode 2 GET, and it closes the settings screen.
        activity.finish();
    }

}
