/*
 * Turns a finished sync request into a local timetable refresh and a move to the next screen.
 * onTaskDone first sorts the task by its status. For a timetable fetch it parses a JSON array into
 * positional string rows and swaps them into TimetableDatabase. Last, it writes cleared failure
 * markers to the application's shared preferences and opens ClassUpActivity. The handler keeps
 * only the activity it reports to, and reaches the database, the preferences and their editor
 * through singletons on each call. Parsing fills a local list completely before the database is
 * touched, so the delete and the inserts run back to back only after the whole array has been
 * read.
 */
package app.listeners;

import android.content.Intent;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SyncAppActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles finished network tasks for SyncAppActivity. A GET with mode 2 replaces the stored
 * timetable rows of the main server table with the objects in the response. It then resets the
 * sync-failure preferences and returns to ClassUpActivity, unless the status is 4 or the request
 * failed (status 3, or a response that does not parse), which shows the connection error instead.
 */
public class TimetableSyncHandler implements TaskQueue.TaskCallback {

    /**
     * The activity serves three roles: it gets the connection error, it is the Context for the
     * database and the Intent, and it is the one that starts the next screen. The handler holds no
     * other state of its own, so nothing carries over from one finished task to the next.
     */
    public final SyncAppActivity activity;

    /**
     * Only stores the activity; nothing is read or written until a task finishes and onTaskDone
     * runs.
     */
    public TimetableSyncHandler(SyncAppActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads only the task's status, httpMethod, mode and result fields. The checks run in a fixed
     * order. Status 4 ends silently. Status 3 reports a failure. A GET in mode 2 is parsed and
     * stored. Any task that gets past all of these resets the failure preferences and opens
     * ClassUpActivity.
     */
    @Override
    public void onTaskDone(NetworkRequestTask request) {
        // The application singleton supplies prefs, read for the server table id before the
        // delete, and prefsEditor, written at the very end.
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Status 4 leaves everything as it was: no error is shown, the failure preferences keep
        // their values, no rows change and the screen does not move, so the activity simply stays
        // open.
        if (request.status == 4) {
            return;
        }
        // Status 3 is a request that got no reply. As for SyncAppActivity's own requests, the
        // connection error with its retry is shown, and no rows change.
        if (request.status == 3) {
            this.activity.showConnectionError();
            return;
        }
        // Fetched only after the status checks, so a status-3 or 4 task never opens the database.
        TimetableDatabase db = TimetableDatabase.getInstance(this.activity);
        // request timetable
        if ("GET".equals(request.httpMethod) && request.mode == 2) {
            // Every row of the response is read first. Only when all of it parses are the stored
            // rows for the table named by "main_server_id" (or "0" when that preference is unset)
            // replaced by them, so a response that fails to parse leaves them as they were.
            ArrayList<ArrayList<String>> rows = new ArrayList<>();
            String status;
            try {
                // If request.result is not a JSON array, this throws JSONException before any
                // row is read.
                JSONArray array = new JSONArray(request.result);
                // Elements are handled in array order, and rows keeps that order, so the inserts
                // below follow the order of the response.
                for (int i = 0; i < array.length(); i++) {
                    // get each timetable data
                    JSONObject o = (JSONObject) array.get(i);
                    // An element with no unique_id key, or with JSON null there, is skipped
                    // without error and adds no row. The elements around it are still read and
                    // stored.
                    if (o.has("unique_id")) {
                        if (o.get("unique_id") != JSONObject.NULL) {
                            // toString turns any JSON value into text, so a numeric id 17 becomes
                            // "17" and a string id is kept as sent.
                            String uniqueId = o.get("unique_id").toString();
                            // The three timestamps are read with get and no has check, so if any
                            // of them is missing, get throws JSONException and the whole sync ends
                            // in the catch with nothing stored. A JSON null in one of them is not
                            // rejected; it is kept as the text of JSONObject.NULL.
                            String createdTimestamp = o.get("created_timestamp")
                                    .toString();
                            String updatedTimestamp = o.get("updated_timestamp")
                                    .toString();
                            String deviceTimestamp = o.get("device_timestamp").toString();
                            // The initial value covers a missing key and the branch below covers
                            // JSON null, so both cases store "No name".
                            String subjectName = "No name";

                            if (o.has("subjectName")) {
                                if (o.get("subjectName") == JSONObject.NULL) subjectName = "No name";
                                else
                                    subjectName = o.get("subjectName").toString();
                            }

                            String firstDay; // 요일
                            if (o.has("firstDay")) {
                                // Unlike the later slots, the first slot is never left null: a
                                // missing or null day becomes "Mon", so the first day column of
                                // every stored row has a value.
                                if (o.get("firstDay") == JSONObject.NULL) firstDay = "Mon";
                                else
                                    firstDay = o.get("firstDay").toString();
                            } else {
                                firstDay = "Mon";
                            }

                            String firstStartTime;
                            if (o.has("firstStartTime")) {
                                // A missing or null start becomes "08:00", and that value then
                                // feeds the end-time derivation just below.
                                if (o.get("firstStartTime") == JSONObject.NULL) firstStartTime = "08:00";
                                else
                                    firstStartTime = o.get("firstStartTime").toString();
                            } else {
                                firstStartTime = "08:00";
                            }

                            // a missing end time defaults to one hour after the start time
                            String firstEndTime;
                            if (o.has("firstEndTime")) {
                                if (o.get("firstEndTime") == JSONObject.NULL) {
                                    // The hour is parsed and one is added, and the minutes are
                                    // copied. So "08:00" becomes "09:00" and "23:30" becomes
                                    // "24:30": the hour is zero-padded but does not wrap past
                                    // midnight. A start without exactly one colon, such as
                                    // "0800", gives the fixed "09:00". A non-numeric hour throws
                                    // NumberFormatException, which the JSONException catch does
                                    // not handle.
                                    String[] time = firstStartTime.split(":");
                                    if (time.length != 2) firstEndTime = "09:00";
                                    else
                                        firstEndTime = String.format(Locale.US, "%02d", Integer.parseInt(time[0]) + 1) + ":" + time[1];
                                } else firstEndTime = o.get("firstEndTime").toString();
                            } else {
                                // Same derivation when the key is absent. With the default start
                                // "08:00" the end is "09:00".
                                String[] time = firstStartTime.split(":");
                                if (time.length != 2) firstEndTime = "09:00";
                                else
                                    firstEndTime = String.format(Locale.US, "%02d", Integer.parseInt(time[0]) + 1) + ":" + time[1];
                            }

                            String firstClassRoom;
                            if (o.has("firstClassRoom")) {
                                // An absent or null room is stored as an empty string rather than
                                // null, and the same holds for rooms of later slots whose day is
                                // present.
                                if (o.get("firstClassRoom") == JSONObject.NULL) firstClassRoom = "";
                                else
                                    firstClassRoom = o.get("firstClassRoom").toString();
                            } else {
                                firstClassRoom = "";
                            }

                            String secondDay;
                            String secondStartTime;
                            String secondEndTime;
                            String secondClassRoom;
                            // From the second slot to the tenth, the day decides everything. A
                            // missing or null day gives null for day, start, end and room alike,
                            // and the other three keys are then not read at all, even when they
                            // are present.
                            if (o.has("secondDay")) {
                                if (o.get("secondDay") == JSONObject.NULL) secondDay = null;
                                else
                                    secondDay = o.get("secondDay").toString();
                            } else {
                                secondDay = null;
                            }
                            if (secondDay != null) {
                                // With a day present, a missing or null start defaults to "08:00",
                                // the same as in the first slot.
                                if (o.has("secondStartTime")) {
                                    if (o.get("secondStartTime") == JSONObject.NULL)
                                        secondStartTime = "08:00";
                                    else
                                        secondStartTime = o.get("secondStartTime").toString();
                                } else {
                                    secondStartTime = "08:00";
                                }
                                if (o.has("secondEndTime")) {
                                    if (o.get("secondEndTime") == JSONObject.NULL) {
                                        // Unlike the first slot, the hour here is not zero-padded.
                                        // Integer.parseInt("08") is 8, and the expression is
                                        // evaluated left to right, so 8 + 1 is added as numbers
                                        // before ":" is joined. "08:00" becomes "9:00" (not
                                        // "081:00"), "09:30" becomes "10:30" and "23:15" becomes
                                        // "24:15". A start with no colon, such as "0800", gives
                                        // the fixed "09:00".
                                        String[] time = secondStartTime.split(":");
                                        if (time.length != 2) secondEndTime = "09:00";
                                        else
                                            secondEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                    } else secondEndTime = o.get("secondEndTime").toString();
                                } else {
                                    // The key is absent here, so the end comes from the same
                                    // unpadded derivation: the default start "08:00" gives "9:00".
                                    String[] time = secondStartTime.split(":");
                                    if (time.length != 2) secondEndTime = "09:00";
                                    else
                                        secondEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                }
                                if (o.has("secondClassRoom")) {
                                    if (o.get("secondClassRoom") == JSONObject.NULL)
                                        secondClassRoom = "";
                                    else
                                        secondClassRoom = o.get("secondClassRoom").toString();
                                } else {
                                    secondClassRoom = "";
                                }
                            } else {
                                // When no second day is present, all four values are null, so the
                                // row keeps four null columns at this slot's position.
                                secondStartTime = null;
                                secondEndTime = null;
                                secondClassRoom = null;
                            }

                            String thirdDay;
                            String thirdStartTime;
                            String thirdEndTime;
                            String thirdClassRoom;
                            if (o.has("thirdDay")) {
                                if (o.get("thirdDay") == JSONObject.NULL) thirdDay = null;
                                else thirdDay = o.get("thirdDay").toString();
                            } else {
                                thirdDay = null;
                            }
                            // The third slot follows the second slot's rules exactly: a null day
                            // nulls the whole slot, and a derived end hour is unpadded.
                            if (thirdDay != null) {
                                if (o.has("thirdStartTime")) {
                                    if (o.get("thirdStartTime") == JSONObject.NULL)
                                        thirdStartTime = "08:00";
                                    else
                                        thirdStartTime = o.get("thirdStartTime").toString();
                                } else {
                                    thirdStartTime = "08:00";
                                }
                                if (o.has("thirdEndTime")) {
                                    if (o.get("thirdEndTime") == JSONObject.NULL) {
                                        // With start "7:45" the derived end is "8:45", and a start
                                        // of "24:00" gives "25:00", since the hour is never
                                        // wrapped.
                                        String[] time = thirdStartTime.split(":");
                                        if (time.length != 2) thirdEndTime = "09:00";
                                        else
                                            thirdEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                    } else thirdEndTime = o.get("thirdEndTime").toString();
                                } else {
                                    String[] time = thirdStartTime.split(":");
                                    if (time.length != 2) thirdEndTime = "09:00";
                                    else
                                        thirdEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                }
                                if (o.has("thirdClassRoom")) {
                                    if (o.get("thirdClassRoom") == JSONObject.NULL)
                                        thirdClassRoom = "";
                                    else
                                        thirdClassRoom = o.get("thirdClassRoom").toString();
                                } else {
                                    thirdClassRoom = "";
                                }
                            } else {
                                thirdStartTime = null;
                                thirdEndTime = null;
                                thirdClassRoom = null;
                            }

                            String fourthDay;
                            String fourthStartTime;
                            String fourthEndTime;
                            String fourthClassRoom;
                            if (o.has("fourthDay")) {
                                if (o.get("fourthDay") == JSONObject.NULL) fourthDay = null;
                                else fourthDay = o.get("fourthDay").toString();
                            } else {
                                fourthDay = null;
                            }
                            // The fourth slot uses the same rules again; only its keys carry the
                            // "fourth" prefix.
                            if (fourthDay != null) {
                                if (o.has("fourthStartTime")) {
                                    if (o.get("fourthStartTime") == JSONObject.NULL)
                                        fourthStartTime = "08:00";
                                    else
                                        fourthStartTime = o.get("fourthStartTime").toString();
                                } else {
                                    fourthStartTime = "08:00";
                                }
                                if (o.has("fourthEndTime")) {
                                    if (o.get("fourthEndTime") == JSONObject.NULL) {
                                        // A start "11:05" gives the end "12:05", and the minutes
                                        // are copied unchanged, even when they are not two digits.
                                        String[] time = fourthStartTime.split(":");
                                        if (time.length != 2) fourthEndTime = "09:00";
                                        else
                                            fourthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                    } else fourthEndTime = o.get("fourthEndTime").toString();
                                } else {
                                    String[] time = fourthStartTime.split(":");
                                    if (time.length != 2) fourthEndTime = "09:00";
                                    else
                                        fourthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                }
                                if (o.has("fourthClassRoom")) {
                                    if (o.get("fourthClassRoom") == JSONObject.NULL)
                                        fourthClassRoom = "";
                                    else
                                        fourthClassRoom = o.get("fourthClassRoom").toString();
                                } else {
                                    fourthClassRoom = "";
                                }
                            } else {
                                fourthStartTime = null;
                                fourthEndTime = null;
                                fourthClassRoom = null;
                            }

                            String fifthDay;
                            String fifthStartTime;
                            String fifthEndTime;
                            String fifthClassRoom;
                            if (o.has("fifthDay")) {
                                if (o.get("fifthDay") == JSONObject.NULL) fifthDay = null;
                                else fifthDay = o.get("fifthDay").toString();
                            } else {
                                fifthDay = null;
                            }
                            // The fifth slot is the last one before the shared fields, so its four
                            // values take the final slot columns ahead of classProf in the row.
                            if (fifthDay != null) {
                                if (o.has("fifthStartTime")) {
                                    if (o.get("fifthStartTime") == JSONObject.NULL)
                                        fifthStartTime = "08:00";
                                    else
                                        fifthStartTime = o.get("fifthStartTime").toString();
                                } else {
                                    fifthStartTime = "08:00";
                                }
                                if (o.has("fifthEndTime")) {
                                    if (o.get("fifthEndTime") == JSONObject.NULL) {
                                        // A non-numeric hour, such as in "ab:00", throws
                                        // NumberFormatException from parseInt, which the
                                        // JSONException catch does not handle.
                                        String[] time = fifthStartTime.split(":");
                                        if (time.length != 2) fifthEndTime = "09:00";
                                        else
                                            fifthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                    } else fifthEndTime = o.get("fifthEndTime").toString();
                                } else {
                                    String[] time = fifthStartTime.split(":");
                                    if (time.length != 2) fifthEndTime = "09:00";
                                    else
                                        fifthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                }
                                if (o.has("fifthClassRoom")) {
                                    if (o.get("fifthClassRoom") == JSONObject.NULL) fifthClassRoom = "";
                                    else
                                        fifthClassRoom = o.get("fifthClassRoom").toString();
                                } else {
                                    fifthClassRoom = "";
                                }
                            } else {
                                fifthStartTime = null;
                                fifthEndTime = null;
                                fifthClassRoom = null;
                            }

                            String classProf;
                            if (o.has("classProf")) {
                                // A missing or null classProf is stored as an empty string.
                                if (o.get("classProf") == JSONObject.NULL) classProf = "";
                                else
                                    classProf = o.get("classProf").toString();
                            } else {
                                classProf = "";
                            }

                            // subjectYear and semester, like color, table_id, emoticon_id,
                            // is_notification and status below, are read without a has check. A
                            // missing key therefore throws JSONException and drops the entire
                            // response, while a JSON null is kept as text.
                            String subjectYear = o.get("subjectYear").toString();
                            String semester = o.get("semester").toString();

                            String color = o.get("color").toString();
                            // table_id is used twice: once alone in its own column, and once as
                            // the prefix of the row's joined first value.
                            String tableId = o.get("table_id").toString();
                            String emoticonId = o.get("emoticon_id").toString();
                            // alarm offset time is always "0" here
                            String alarmOffsetTime = "0";
                            // is_notification is stored as whatever text the server sent, with no
                            // check that it is "0" or "1".
                            String isNotification = o.get("is_notification")
                                    .toString();
                            // This writes the variable declared before the try, so each stored
                            // element overwrites the value left by the previous one. The row
                            // receives the current element's value.
                            status = o.get("status").toString();
                            // uuid stays null both when the key is missing and when it is JSON
                            // null, so the row holds a null at that column in either case.
                            String uuid = null;
                            if (o.has("uuid")) {
                                if (o.get("uuid") == JSONObject.NULL) {
                                    uuid = null;
                                } else {
                                    uuid = o.get("uuid").toString();
                                }
                            }

                            // isOnline falls back to "0" when the key is missing or null, and is
                            // otherwise kept as sent.
                            String isOnline = "0";
                            if (o.has("isOnline")) {
                                if (o.get("isOnline") == JSONObject.NULL) {
                                    isOnline = "0";
                                } else {
                                    isOnline = o.get("isOnline").toString();
                                }
                            }

                            // Slots six to ten are read after the shared fields and also placed
                            // after them in the row, following isOnline, so their columns do not
                            // sit next to slots one to five.
                            String sixthDay;
                            String sixthStartTime;
                            String sixthEndTime;
                            String sixthClassRoom;
                            if (o.has("sixthDay")) {
                                if (o.get("sixthDay") == JSONObject.NULL) sixthDay = null;
                                else sixthDay = o.get("sixthDay").toString();
                            } else {
                                sixthDay = null;
                            }
                            // The sixth slot repeats the second slot's rules: day first, then an
                            // "08:00" default start and an unpadded derived end.
                            if (sixthDay != null) {
                                if (o.has("sixthStartTime")) {
                                    if (o.get("sixthStartTime") == JSONObject.NULL)
                                        sixthStartTime = "08:00";
                                    else
                                        sixthStartTime = o.get("sixthStartTime").toString();
                                } else {
                                    sixthStartTime = "08:00";
                                }
                                if (o.has("sixthEndTime")) {
                                    if (o.get("sixthEndTime") == JSONObject.NULL) {
                                        // A start "13:00" gives "14:00" here; in the first slot
                                        // the same start would also give "14:00", and the two
                                        // forms differ only below ten o'clock.
                                        String[] time = sixthStartTime.split(":");
                                        if (time.length != 2) sixthEndTime = "09:00";
                                        else
                                            sixthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                    } else sixthEndTime = o.get("sixthEndTime").toString();
                                } else {
                                    String[] time = sixthStartTime.split(":");
                                    if (time.length != 2) sixthEndTime = "09:00";
                                    else
                                        sixthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                }
                                if (o.has("sixthClassRoom")) {
                                    if (o.get("sixthClassRoom") == JSONObject.NULL) sixthClassRoom = "";
                                    else
                                        sixthClassRoom = o.get("sixthClassRoom").toString();
                                } else {
                                    sixthClassRoom = "";
                                }
                            } else {
                                sixthStartTime = null;
                                sixthEndTime = null;
                                sixthClassRoom = null;
                            }
                            String seventhDay;
                            String seventhStartTime;
                            String seventhEndTime;
                            String seventhClassRoom;
                            if (o.has("seventhDay")) {
                                if (o.get("seventhDay") == JSONObject.NULL) seventhDay = null;
                                else seventhDay = o.get("seventhDay").toString();
                            } else {
                                seventhDay = null;
                            }
                            // The seventh slot uses the same rules as the other optional slots.
                            if (seventhDay != null) {
                                if (o.has("seventhStartTime")) {
                                    if (o.get("seventhStartTime") == JSONObject.NULL)
                                        seventhStartTime = "08:00";
                                    else
                                        seventhStartTime = o.get("seventhStartTime").toString();
                                } else {
                                    seventhStartTime = "08:00";
                                }
                                if (o.has("seventhEndTime")) {
                                    if (o.get("seventhEndTime") == JSONObject.NULL) {
                                        // With the default start "08:00" the derived end is
                                        // "9:00", which differs from the first slot's "09:00".
                                        String[] time = seventhStartTime.split(":");
                                        if (time.length != 2) seventhEndTime = "09:00";
                                        else
                                            seventhEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                    } else seventhEndTime = o.get("seventhEndTime").toString();
                                } else {
                                    String[] time = seventhStartTime.split(":");
                                    if (time.length != 2) seventhEndTime = "09:00";
                                    else
                                        seventhEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                }
                                if (o.has("seventhClassRoom")) {
                                    if (o.get("seventhClassRoom") == JSONObject.NULL) seventhClassRoom = "";
                                    else
                                        seventhClassRoom = o.get("seventhClassRoom").toString();
                                } else {
                                    seventhClassRoom = "";
                                }
                            } else {
                                seventhStartTime = null;
                                seventhEndTime = null;
                                seventhClassRoom = null;
                            }

                            String eighthDay;
                            String eighthStartTime;
                            String eighthEndTime;
                            String eighthClassRoom;
                            if (o.has("eighthDay")) {
                                if (o.get("eighthDay") == JSONObject.NULL) eighthDay = null;
                                else eighthDay = o.get("eighthDay").toString();
                            } else {
                                eighthDay = null;
                            }
                            // The eighth slot uses the same rules as the other optional slots.
                            if (eighthDay != null) {
                                if (o.has("eighthStartTime")) {
                                    if (o.get("eighthStartTime") == JSONObject.NULL)
                                        eighthStartTime = "08:00";
                                    else
                                        eighthStartTime = o.get("eighthStartTime").toString();
                                } else {
                                    eighthStartTime = "08:00";
                                }
                                if (o.has("eighthEndTime")) {
                                    if (o.get("eighthEndTime") == JSONObject.NULL) {
                                        // With start "10:20", the derived end is "11:20".
                                        String[] time = eighthStartTime.split(":");
                                        if (time.length != 2) eighthEndTime = "09:00";
                                        else
                                            eighthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                    } else eighthEndTime = o.get("eighthEndTime").toString();
                                } else {
                                    String[] time = eighthStartTime.split(":");
                                    if (time.length != 2) eighthEndTime = "09:00";
                                    else
                                        eighthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                }
                                if (o.has("eighthClassRoom")) {
                                    if (o.get("eighthClassRoom") == JSONObject.NULL) eighthClassRoom = "";
                                    else
                                        eighthClassRoom = o.get("eighthClassRoom").toString();
                                } else {
                                    eighthClassRoom = "";
                                }
                            } else {
                                eighthStartTime = null;
                                eighthEndTime = null;
                                eighthClassRoom = null;
                            }
                            String ninthDay;
                            String ninthStartTime;
                            String ninthEndTime;
                            String ninthClassRoom;
                            if (o.has("ninthDay")) {
                                if (o.get("ninthDay") == JSONObject.NULL) ninthDay = null;
                                else ninthDay = o.get("ninthDay").toString();
                            } else {
                                ninthDay = null;
                            }
                            // The ninth slot uses the same rules as the other optional slots.
                            if (ninthDay != null) {
                                if (o.has("ninthStartTime")) {
                                    if (o.get("ninthStartTime") == JSONObject.NULL)
                                        ninthStartTime = "08:00";
                                    else
                                        ninthStartTime = o.get("ninthStartTime").toString();
                                } else {
                                    ninthStartTime = "08:00";
                                }
                                if (o.has("ninthEndTime")) {
                                    if (o.get("ninthEndTime") == JSONObject.NULL) {
                                        // With start "16:40", the derived end is "17:40".
                                        String[] time = ninthStartTime.split(":");
                                        if (time.length != 2) ninthEndTime = "09:00";
                                        else
                                            ninthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                    } else ninthEndTime = o.get("ninthEndTime").toString();
                                } else {
                                    String[] time = ninthStartTime.split(":");
                                    if (time.length != 2) ninthEndTime = "09:00";
                                    else
                                        ninthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                }
                                if (o.has("ninthClassRoom")) {
                                    if (o.get("ninthClassRoom") == JSONObject.NULL) ninthClassRoom = "";
                                    else
                                        ninthClassRoom = o.get("ninthClassRoom").toString();
                                } else {
                                    ninthClassRoom = "";
                                }
                            } else {
                                ninthStartTime = null;
                                ninthEndTime = null;
                                ninthClassRoom = null;
                            }
                            String tenthDay;
                            String tenthStartTime;
                            String tenthEndTime;
                            String tenthClassRoom;
                            if (o.has("tenthDay")) {
                                if (o.get("tenthDay") == JSONObject.NULL) tenthDay = null;
                                else tenthDay = o.get("tenthDay").toString();
                            } else {
                                tenthDay = null;
                            }
                            // The tenth slot is the last one read, and its four values come just
                            // before the trailing optional fields in the row.
                            if (tenthDay != null) {
                                if (o.has("tenthStartTime")) {
                                    if (o.get("tenthStartTime") == JSONObject.NULL)
                                        tenthStartTime = "08:00";
                                    else
                                        tenthStartTime = o.get("tenthStartTime").toString();
                                } else {
                                    tenthStartTime = "08:00";
                                }
                                if (o.has("tenthEndTime")) {
                                    if (o.get("tenthEndTime") == JSONObject.NULL) {
                                        // With start "21:10", the derived end is "22:10", again
                                        // without wrapping past "24".
                                        String[] time = tenthStartTime.split(":");
                                        if (time.length != 2) tenthEndTime = "09:00";
                                        else
                                            tenthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                    } else tenthEndTime = o.get("tenthEndTime").toString();
                                } else {
                                    String[] time = tenthStartTime.split(":");
                                    if (time.length != 2) tenthEndTime = "09:00";
                                    else
                                        tenthEndTime = Integer.parseInt(time[0]) + 1 + ":" + time[1];
                                }
                                if (o.has("tenthClassRoom")) {
                                    if (o.get("tenthClassRoom") == JSONObject.NULL) tenthClassRoom = "";
                                    else
                                        tenthClassRoom = o.get("tenthClassRoom").toString();
                                } else {
                                    tenthClassRoom = "";
                                }
                            } else {
                                tenthStartTime = null;
                                tenthEndTime = null;
                                tenthClassRoom = null;
                            }
                            // These four fields are optional. start_timestamp, end_timestamp and
                            // notice_subject_id stay null when missing or null, while repeat_type
                            // falls back to "0" in both cases.
                            String start_timestamp = null;
                            String end_timestamp = null;
                            String repeat_type = "0";
                            String notice_subject_id = null;
                            if (o.has("start_timestamp")) {
                                if (o.get("start_timestamp") == JSONObject.NULL) {
                                    start_timestamp = null;
                                } else {
                                    start_timestamp = o.get("start_timestamp").toString();
                                }
                            }
                            if (o.has("end_timestamp")) {
                                if (o.get("end_timestamp") == JSONObject.NULL) {
                                    end_timestamp = null;
                                } else {
                                    end_timestamp = o.get("end_timestamp").toString();
                                }
                            }
                            // Only repeat_type has a non-null fallback among these four, so its
                            // column is never null in a stored row.
                            if (o.has("repeat_type")) {
                                if (o.get("repeat_type") == JSONObject.NULL) {
                                    repeat_type = "0";
                                } else {
                                    repeat_type = o.get("repeat_type").toString();
                                }
                            }
                            if (o.has("notice_subject_id")) {
                                if (o.get("notice_subject_id") == JSONObject.NULL) {
                                    notice_subject_id = null;
                                } else {
                                    notice_subject_id = o.get("notice_subject_id").toString();
                                }
                            }
                            // The row is positional, holding 61 values with no names, so the order
                            // of the add calls alone sets each column. Moving or inserting an add
                            // shifts every later value. Slots one to five come before the shared
                            // fields, and slots six to ten come after them.
                            ArrayList<String> row = new ArrayList<>();
                            // The first value joins table_id and unique_id with an underscore.
                            // Table 3 and unique id 17 give "3_17", so the same unique_id under
                            // tables 3 and 4 yields two different values.
                            row.add(tableId + "_" + uniqueId);
                            row.add(createdTimestamp);
                            row.add(updatedTimestamp);
                            row.add(deviceTimestamp);
                            row.add(subjectName);
                            row.add(firstDay);
                            row.add(firstStartTime);
                            row.add(firstEndTime);
                            row.add(firstClassRoom);
                            // For a slot without a day these four adds put nulls in the list, so
                            // the row length stays 61 whichever slots are present.
                            row.add(secondDay);
                            row.add(secondStartTime);
                            row.add(secondEndTime);
                            row.add(secondClassRoom);
                            row.add(thirdDay);
                            row.add(thirdStartTime);
                            row.add(thirdEndTime);
                            row.add(thirdClassRoom);
                            row.add(fourthDay);
                            row.add(fourthStartTime);
                            row.add(fourthEndTime);
                            row.add(fourthClassRoom);
                            row.add(fifthDay);
                            row.add(fifthStartTime);
                            row.add(fifthEndTime);
                            row.add(fifthClassRoom);
                            row.add(classProf);
                            row.add(subjectYear);
                            row.add(semester);
                            row.add(color);
                            // unique_id and table_id are also stored on their own, in addition to
                            // the joined value at the front of the row.
                            row.add(uniqueId);
                            row.add(tableId);
                            row.add(emoticonId);
                            row.add(alarmOffsetTime);
                            row.add(isNotification);
                            row.add(status);
                            row.add(uuid);
                            row.add(isOnline);
                            // The sixth slot starts right after isOnline; its position in the list
                            // is fixed by the adds before it.
                            row.add(sixthDay);
                            row.add(sixthStartTime);
                            row.add(sixthEndTime);
                            row.add(sixthClassRoom);
                            row.add(seventhDay);
                            row.add(seventhStartTime);
                            row.add(seventhEndTime);
                            row.add(seventhClassRoom);
                            row.add(eighthDay);
                            row.add(eighthStartTime);
                            row.add(eighthEndTime);
                            row.add(eighthClassRoom);
                            row.add(ninthDay);
                            row.add(ninthStartTime);
                            row.add(ninthEndTime);
                            row.add(ninthClassRoom);
                            row.add(tenthDay);
                            row.add(tenthStartTime);
                            row.add(tenthEndTime);
                            row.add(tenthClassRoom);
                            // The trailing four values end the row, in the order start, end,
                            // repeat type, notice subject.
                            row.add(start_timestamp);
                            row.add(end_timestamp);
                            row.add(repeat_type);
                            row.add(notice_subject_id);
                            // Only elements that reach this point, with every required key
                            // present, add a row.
                            rows.add(row);
                        }
                    }
                }
                // Runs only after the whole loop finishes without an exception. The table to clear
                // comes from the main_server_id preference, not from the response's table_id
                // fields, and the inserts below are not filtered by table. An empty array
                // therefore clears that table and inserts nothing.
                db.deleteByTableId(application.prefs.getString("main_server_id", "0"));
                // Rows go in one at a time, in response order, with the fixed second argument 0.
                // No duplicate check is made here, so two elements with the same table_id and
                // unique_id both reach insertRow.
                for (ArrayList<String> row : rows) db.insertRow(row, 0);
            } catch (JSONException e) {
                // The catch wraps the whole loop, so the first JSONException ends processing of
                // every later element and nothing is stored. As for a request without a reply, the
                // connection error with its retry is shown instead of the screen change below.
                e.printStackTrace();
                this.activity.showConnectionError();
                return;
            }
        }

        // Reached for every request except status 3 and 4 and responses whose parsing failed.
        // That includes requests that are not a GET with mode 2, so the failure type and table id
        // are reset after all of them.
        application.prefsEditor.putInt("SyncAppFailType", 0);
        // The table id is stored as the string "0", while the failure type above is the int 0, so
        // readers must use getString and getInt respectively.
        application.prefsEditor.putString("SyncAppFailTableId", "0");
        // commit writes synchronously and returns whether it succeeded. Its result is ignored
        // here, and the write completes before the next activity is started.
        application.prefsEditor.commit();

        // An explicit Intent, with the sync activity as its Context.
        Intent intent = new Intent(this.activity, ClassUpActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if ClassUpActivity is already in the task, the activities
        // above it are finished and it becomes the top. If it is not in the task, a new instance
        // is started in the usual way.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The sync activity is not finished explicitly here; it is closed only if it sits above
        // ClassUpActivity and the clear-top flag removes it.
        this.activity.startActivity(intent);
    }

}
