package com.evvevan.ClassUp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class classUpDbAdapter {
    /**
     * Tables are addressed by index here: 0 is subject, 1 is timeTable, 2 is my_note, 3 is
     * subject_note. Reordering this array changes where the copies write.
     */
    private static final String[] dbTables = {"subject", "timeTable", "my_note", "subject_note", "bookmark", "widget",
            "space", "space_note", "all_note", "tag", "hot_search", "note_in_tag", "all_note", "alert"};

    /**
     * Holds the steps that copy rows from the *_prev tables into the current tables.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        // type 0 reads the older "_id" based layout of subject_note_prev, any other type the "unique_id" based one
        public void readSubjectNotePrevDatabase(int type, SQLiteDatabase db) {
            // Copies subject_note_prev into subject_note, and copies schedule notes (type 1) into
            // my_note as well. Only rows with a positive subject_id and a positive user_id are
            // copied.
            Cursor mClassUpCursor = null;
            String[] prevSubjectNoteAttr;
            String[] prevSubjectNoteAttr2;
            prevSubjectNoteAttr2 = new String[]{
                    "_id",
                    "content",
                    "schedule",
                    "url",
                    "image_url",
                    "selected_time",
                    "user_name",
                    "timestamp",
                    "is_share",
                    "user_id",
                    "subject_id",
                    "created",
                    "deleted",
                    "device_timestamp",
                    "pic_cnt",
                    "unique_id",
                    "schedule_timestamp",
                    "emoticon_id",
                    "isUTC"
            };
            prevSubjectNoteAttr = new String[]{
                    "unique_id",
                    "content",
                    "schedule",
                    "url",
                    "image_url",
                    "selected_time",
                    "user_name",
                    "timestamp",
                    "is_share",
                    "user_id",
                    "subject_id",
                    "deleted",
                    "device_timestamp",
                    "pic_cnt",
                    "schedule_timestamp",
                    "emoticon_id",
                    "isUTC",
                    "isEmoticon",
                    "image_key"
            };

            if (type == 0) {
                // The cast sorts timestamps numerically, newest first. As plain text, "9" would
                // sort above "10".
                mClassUpCursor = db.query("subject_note_prev", prevSubjectNoteAttr2, null, null, null, null, "CAST(timestamp AS INTEGER) DESC", null);
            } else {
                mClassUpCursor = db.query("subject_note_prev", prevSubjectNoteAttr, null, null, null, null, "CAST(timestamp AS INTEGER) DESC", null);
            }

            try {
                while (mClassUpCursor.moveToNext()) {
                    String device_timestamp;
                    String unique_id;
                    String schedule_timestamp;
                    String image_key = null;
                    int pic_cnt = 0;
                    int emoticon_id = 0;
                    int isEmoticon = 0;
                    // Column positions depend on which projection was queried. With type 0,
                    // device_timestamp, pic_cnt, unique_id, schedule_timestamp and emoticon_id sit
                    // at 13 to 17. Otherwise unique_id is at 0 and the rest are spread over 12 to
                    // 18. isEmoticon and image_key are only read in the second layout, so for type
                    // 0 they stay 0 and null.
                    if (type == 0) {
                        device_timestamp = mClassUpCursor.getString(13);
                        unique_id = mClassUpCursor.getString(15);
                        schedule_timestamp = mClassUpCursor.getString(16);

                        // Exceptions are swallowed here. A failed read leaves that field, and any
                        // later field in this block, at 0.
                        try {
                            if (!mClassUpCursor.isNull(14)) {
                                pic_cnt = mClassUpCursor.getInt(14);
                            }
                            if (!mClassUpCursor.isNull(17)) {
                                emoticon_id = mClassUpCursor.getInt(17);
                            }
                        } catch (Exception e) {
                        }

                    } else {
                        unique_id = mClassUpCursor.getString(0);
                        device_timestamp = mClassUpCursor.getString(12);

                        try {
                            if (!mClassUpCursor.isNull(13)) {
                                pic_cnt = mClassUpCursor.getInt(13);
                            }
                            if (!mClassUpCursor.isNull(15)) {
                                emoticon_id = mClassUpCursor.getInt(15);
                            }
                            if (!mClassUpCursor.isNull(17)) {
                                isEmoticon = mClassUpCursor.getInt(17);
                            }
                        } catch (Exception e) {
                        }

                        schedule_timestamp = mClassUpCursor.getString(14);
                        image_key = mClassUpCursor.getString(18);
                    }
                    // Positions 1 to 10 hold the same columns in both projections, so these reads
                    // are shared. Positions 5 and 11 are never read.
                    String content = mClassUpCursor.getString(1);
                    String schedule = mClassUpCursor.getString(2);
                    String url = mClassUpCursor.getString(3);
                    String image_url = mClassUpCursor.getString(4);
                    String user_name = mClassUpCursor.getString(6);
                    String timestamp = mClassUpCursor.getString(7);
                    // These default to 0 when the column is NULL or unreadable. Such rows then
                    // fail the positive subject_id and user_id check below and are not copied.
                    int is_share = 0;
                    int user_id = 0;
                    int subject_id = 0;

                    try {
                        if (!mClassUpCursor.isNull(8)) {
                            is_share = mClassUpCursor.getInt(8);
                        }
                        if (!mClassUpCursor.isNull(9)) {
                            user_id = mClassUpCursor.getInt(9);
                        }
                        if (!mClassUpCursor.isNull(10)) {
                            subject_id = mClassUpCursor.getInt(10);
                        }
                    } catch (Exception e) {
                    }


                    //Subject id 가 존재하는 데이터들만 옮겨 준다.
                    if (subject_id > 0 && user_id > 0) {
                        String st_schedule_timestamp = null;
                        String end_schedule_timestamp = null;
                        String repeat_timestamp = null;
                        String deprecate_timestamp = null;
                        String web_title = null;
                        String web_url = null;
                        String web_image_url = null;
                        int is_all_day = 0;
                        int repeat_type = 0;
                        int subject_note_type;


                        // An empty device_timestamp falls back to timestamp. The result also
                        // becomes update_timestamp and feeds a generated unique_id.
                        if (device_timestamp == null || device_timestamp.length() == 0) {
                            device_timestamp = timestamp;
                        }

                        // Generated id example: subject 12, user 34 and device timestamp
                        // 1400000000000 give "12_34_1400000000000".
                        if (unique_id == null || unique_id.length() == 0) {
                            unique_id = subject_id + "_" + user_id + "_" + device_timestamp;
                        }


                        // The type is picked in this order: a non-empty schedule wins over a URL,
                        // and a URL wins over a plain note. The results are 1 for a schedule, 2
                        // for a web link and 0 otherwise.
                        if (schedule != null && schedule.length() != 0) {
                            if (schedule_timestamp != null && schedule_timestamp.length() != 0) {
                                // A negative schedule_timestamp keeps the note at type 0. A
                                // non-numeric one throws and ends the whole copy.
                                if (Long.parseLong(schedule_timestamp) < 0) {
                                    subject_note_type = 0;
                                } else {
                                    subject_note_type = 1;

                                    if (pic_cnt == 0) {
                                        image_key = null;
                                    }

                                    end_schedule_timestamp = schedule_timestamp;


                                    // A schedule_timestamp ending in 999 marks an all-day note.
                                    // Its start is one day minus one millisecond before the end.
                                    // Example: an end of 1000086399999 gives a start of
                                    // 1000000000000.
                                    if (schedule_timestamp.substring(schedule_timestamp.length() - 3).equals("999")) {
                                        is_all_day = 1;
                                        st_schedule_timestamp = Long.toString((Long.parseLong(schedule_timestamp) - 86400000 + 1));


                                    } else {
                                        // Otherwise the duration comes from the schedule text. The
                                        // end is the HH:mm after " ~ ", and the start is the fifth
                                        // space-separated token of the part before it. Example:
                                        // 09:00 to 10:30 is 90 minutes, so the start is 5400000 ms
                                        // before schedule_timestamp. Fewer than five tokens, or a
                                        // non-numeric hour or minute, throws out of the method.
                                        String[] sche_arr = schedule.split(" ~ ");
                                        if (sche_arr.length == 2) {
                                            String end_time = sche_arr[1];
                                            String[] end_arr = end_time.split(":");
                                            int end_minutes = Integer.parseInt(end_arr[0]) * 60 + Integer.parseInt(end_arr[1]);

                                            String start_time = sche_arr[0].split(" ")[4];
                                            String[] start_arr = start_time.split(":");

                                            int start_minutes = Integer.parseInt(start_arr[0]) * 60 + Integer.parseInt(start_arr[1]);
                                            int delta_minutes = end_minutes - start_minutes;

                                            st_schedule_timestamp = Long.toString(Long.parseLong(schedule_timestamp) - delta_minutes * 60 * 1000);
                                        } else {
                                            // Without a " ~ " range, start and end are the same
                                            // instant.
                                            st_schedule_timestamp = schedule_timestamp;
                                        }
                                    }
                                }


                                // With no pictures the image key is cleared. With pictures but no
                                // stored key, the key falls back to the note's unique_id. This
                                // step also covers type 0 notes that have a negative
                                // schedule_timestamp.
                                if (pic_cnt == 0) {
                                    image_key = null;
                                } else if (image_key == null || image_key.length() == 0) {
                                    image_key = unique_id;
                                }
                            } else {
                                subject_note_type = 0;
                            }

                        } else if (url != null && url.length() != 0) {
                            subject_note_type = 2;
                            web_title = content;//web 인경우에 web_title로 들어간다.
                            // Content is cleared so the text lives only in web_title.
                            content = null;

                            web_url = url;
                            web_image_url = image_url;

                        } else {
                            subject_note_type = 0;

                            // Same fallback as for schedule notes, except that an existing key is
                            // kept even when pic_cnt is 0.
                            if (pic_cnt != 0 && (image_key == null || image_key.length() == 0)) {
                                image_key = unique_id;
                            }
                        }


                        String update_timestamp = device_timestamp;

                        // Entry order must match subjectNoteAttr position by position, 29 entries
                        // in all. The schedule start and end are written twice, at positions 12–13
                        // and again at 14–15.
                        ArrayList<CharSequence> subjectNoteLists = new ArrayList<CharSequence>();
                        subjectNoteLists.add(unique_id);
                        subjectNoteLists.add(timestamp);
                        subjectNoteLists.add(device_timestamp);
                        subjectNoteLists.add(update_timestamp);
                        subjectNoteLists.add(subject_id + "");
                        subjectNoteLists.add(user_id + "");
                        subjectNoteLists.add(user_name);
                        subjectNoteLists.add("0");
                        subjectNoteLists.add("0");
                        subjectNoteLists.add("1");
                        subjectNoteLists.add(is_share + "");
                        subjectNoteLists.add(content);
                        subjectNoteLists.add(st_schedule_timestamp);
                        subjectNoteLists.add(end_schedule_timestamp);
                        subjectNoteLists.add(st_schedule_timestamp);
                        subjectNoteLists.add(end_schedule_timestamp);
                        subjectNoteLists.add(deprecate_timestamp);
                        subjectNoteLists.add(is_all_day + "");
                        subjectNoteLists.add(repeat_type + "");
                        subjectNoteLists.add(repeat_timestamp);
                        subjectNoteLists.add(image_key);
                        subjectNoteLists.add(pic_cnt + "");
                        subjectNoteLists.add(web_url);
                        subjectNoteLists.add(web_image_url);
                        subjectNoteLists.add(web_title);
                        subjectNoteLists.add(isEmoticon + "");
                        subjectNoteLists.add(emoticon_id + "");


                        subjectNoteLists.add("0");
                        subjectNoteLists.add(subject_note_type + "");


                        ContentValues initialValues = new ContentValues();
                        for (int i = 0; i < subjectNoteLists.size(); i++) {

                            // The cast holds because every entry added is a String or null. A null
                            // is written as an explicit SQL NULL.
                            String value = (String) subjectNoteLists.get(i);

                            if (value == null) {
                                initialValues.putNull(subjectNoteAttr[i]);
                            } else {
                                initialValues.put(subjectNoteAttr[i], value);
                            }
                        }
                        // REPLACE deletes any existing row that conflicts on a unique key before
                        // inserting. Rows arrive newest first, so among colliding source rows the
                        // oldest one is the one left.
                        db.replace(dbTables[3], null, initialValues);

                        //스케줄 노트는 myNote 에도 넣어 준다.
                        if (subject_note_type == 1) {
                            // Inserting these seven values at 11 to 17, in this order, pushes
                            // content and everything after it back by seven places. The list grows
                            // to 36 entries, which must line up with myNoteAttr. This has to run
                            // after the subject_note write, which needs the unshifted 29-entry
                            // list.
                            subjectNoteLists.add(11, "0");
                            subjectNoteLists.add(12, null);
                            subjectNoteLists.add(13, null);
                            subjectNoteLists.add(14, null);
                            subjectNoteLists.add(15, "0");
                            subjectNoteLists.add(16, "0");
                            subjectNoteLists.add(17, null);

                            ContentValues initialValues2 = new ContentValues();
                            for (int i = 0; i < subjectNoteLists.size(); i++) {

                                String value = (String) subjectNoteLists.get(i);

                                if (value == null) {
                                    initialValues2.putNull(myNoteAttr[i]);
                                } else {
                                    initialValues2.put(myNoteAttr[i], value);
                                }
                            }
                            db.replace(dbTables[2], null, initialValues2);
                        }
                    }
                }
            } finally {
                mClassUpCursor.close();
            }
        }

        /**
         * Copies timeTable_prev into timeTable. The old server_id becomes unique_id, and all other
         * columns keep their order.
         */
        public void readTimeTablePrevFromDatabase(SQLiteDatabase db) {
            String[] timeTablePrevAttr = {
                    "tableName",
                    "startDay",
                    "endDay",
                    "startHour",
                    "endHour",
                    "startMinute",
                    "endMinute",
                    "type",
                    "isLine",
                    "color",
                    "server_id",
                    "isScroll",
                    "lesson_period",
                    "pause_period",
                    "isZero",
                    "lineAlpha",
                    "viewType",
                    "isBackground",
                    "isMain",
                    "subjectTextColor",
                    "textSize",
                    "isLunch",
                    "lunch_after",
                    "lunch_period",
                    "isDinner",
                    "dinner_after",
                    "dinner_period",
                    "isShowStartTime",
                    "isShowEndTime",
                    "subjectAlpha",
                    "dtTextSize",
            };

            String[] timeTableAttr = {
                    "unique_id",
                    "tableName",
                    "startDay",
                    "endDay",
                    "startHour",
                    "endHour",
                    "startMinute",
                    "endMinute",
                    "type",
                    "isLine",
                    "color",
                    "isScroll",
                    "lesson_period",
                    "pause_period",
                    "isZero",
                    "lineAlpha",
                    "viewType",
                    "isBackground",
                    "isMain",
                    "subjectTextColor",
                    "textSize",
                    "isLunch",
                    "lunch_after",
                    "lunch_period",
                    "isDinner",
                    "dinner_after",
                    "dinner_period",
                    "isShowStartTime",
                    "isShowEndTime",
                    "subjectAlpha",
                    "dtTextSize",
            };

            Cursor mClassUpCursor = db.query("timeTable_prev", timeTablePrevAttr, null, null, null, null, null);

            if (mClassUpCursor == null)
                return;

            try {

                while (mClassUpCursor.moveToNext()) {

                    String tName = mClassUpCursor.getString(0);
                    // Columns 1 to 19, 21 and 24 must be non-null numeric text. A null or
                    // non-numeric value throws and stops the copy of all remaining rows. Passing
                    // through int also rewrites text such as "07" as "7".
                    int sDay = Integer.parseInt(mClassUpCursor.getString(1));
                    int eDay = Integer.parseInt(mClassUpCursor.getString(2));
                    int sHour = Integer.parseInt(mClassUpCursor.getString(3));
                    int eHour = Integer.parseInt(mClassUpCursor.getString(4));
                    int sMinute = Integer.parseInt(mClassUpCursor.getString(5));
                    int eMinute = Integer.parseInt(mClassUpCursor.getString(6));
                    int tType = Integer.parseInt(mClassUpCursor.getString(7));
                    int isL = Integer.parseInt(mClassUpCursor.getString(8));
                    int c = Integer.parseInt(mClassUpCursor.getString(9));
                    int sId = Integer.parseInt(mClassUpCursor.getString(10));
                    int isS = Integer.parseInt(mClassUpCursor.getString(11));
                    int lp = Integer.parseInt(mClassUpCursor.getString(12));
                    int pp = Integer.parseInt(mClassUpCursor.getString(13));
                    int isZ = Integer.parseInt(mClassUpCursor.getString(14));
                    int lAlpha = Integer.parseInt(mClassUpCursor.getString(15));
                    int vT = Integer.parseInt(mClassUpCursor.getString(16));
                    int isB = Integer.parseInt(mClassUpCursor.getString(17));
                    int isM = Integer.parseInt(mClassUpCursor.getString(18));
                    int stColor = Integer.parseInt(mClassUpCursor.getString(19));

                    // Columns 20, 22, 23 and 25 to 30 may be null, and then they take the defaults
                    // set here.
                    int tSize = 10;
                    if (mClassUpCursor.getString(20) != null)
                        tSize = Integer.parseInt(mClassUpCursor.getString(20));

                    int isLun = Integer.parseInt(mClassUpCursor.getString(21));

                    int lunchA = 4;
                    if (mClassUpCursor.getString(22) != null)
                        lunchA = Integer.parseInt(mClassUpCursor.getString(22));

                    int lunchP = 60;
                    if (mClassUpCursor.getString(23) != null)
                        lunchP = Integer.parseInt(mClassUpCursor.getString(23));

                    int isD = Integer.parseInt(mClassUpCursor.getString(24));

                    int dinnerA = 8;
                    if (mClassUpCursor.getString(25) != null)
                        dinnerA = Integer.parseInt(mClassUpCursor.getString(25));

                    int dinnerP = 10;
                    if (mClassUpCursor.getString(26) != null)
                        dinnerP = Integer.parseInt(mClassUpCursor.getString(26));

                    int isSST = 1;
                    if (mClassUpCursor.getString(27) != null)
                        isSST = Integer.parseInt(mClassUpCursor.getString(27));

                    int isSET = 1;
                    if (mClassUpCursor.getString(28) != null)
                        isSET = Integer.parseInt(mClassUpCursor.getString(28));

                    int subjectAlpha = 100;
                    if (mClassUpCursor.getString(29) != null)
                        subjectAlpha = Integer.parseInt(mClassUpCursor.getString(29));

                    int dtTextSize = 12;
                    if (mClassUpCursor.getString(30) != null)
                        dtTextSize = Integer.parseInt(mClassUpCursor.getString(30));

                    // Subject text color 34 is written as 35. Every other value passes through
                    // unchanged.
                    if (stColor == 34)
                        stColor = 35;

                    ArrayList<CharSequence> timeTableData = new ArrayList<CharSequence>();

                    // Entries line up with timeTableAttr. server_id moves to the first slot as
                    // unique_id, so rows are keyed by the old server id.
                    timeTableData.add(sId + "");//uniqueId
                    timeTableData.add(tName);//tableName
                    timeTableData.add(sDay + "");//startDay
                    timeTableData.add(eDay + "");//endDay
                    timeTableData.add(sHour + "");//startHour
                    timeTableData.add(eHour + "");//endHour
                    timeTableData.add(sMinute + "");//startMinute
                    timeTableData.add(eMinute + "");//endMinute
                    timeTableData.add(tType + "");//type
                    timeTableData.add(isL + "");//isLine
                    timeTableData.add(c + "");//color
                    timeTableData.add(isS + "");//isScroll
                    timeTableData.add(lp + "");//lesson_period
                    timeTableData.add(pp + "");//pause_period
                    timeTableData.add(isZ + "");//isZero
                    timeTableData.add(lAlpha + "");//lineAlpha
                    timeTableData.add(vT + "");//viewType
                    timeTableData.add(isB + "");//isBackground
                    timeTableData.add(isM + "");//isMain
                    timeTableData.add(stColor + "");//subjectTextColor
                    timeTableData.add(tSize + "");//textSize
                    timeTableData.add(isLun + "");//isLunch
                    timeTableData.add(lunchA + "");//lunch_after
                    timeTableData.add(lunchP + "");//lunch_period
                    timeTableData.add(isD + "");//isDinner
                    timeTableData.add(dinnerA + "");//dinner_after
                    timeTableData.add(dinnerP + "");//dinner_period
                    timeTableData.add(isSST + "");//isShowStartTime
                    timeTableData.add(isSET + "");//isShowEndTime
                    timeTableData.add(subjectAlpha + "");//subjectAlpha
                    timeTableData.add(dtTextSize + "");//dtTextSize

                    ContentValues initialValues = new ContentValues();
                    for (int i = 0; i < timeTableData.size(); i++) {

                        String value = (String) timeTableData.get(i);

                        if (value == null) {
                            initialValues.putNull(timeTableAttr[i]);
                        } else {
                            initialValues.put(timeTableAttr[i], value);
                        }
                    }

                    db.replace(dbTables[1], null, initialValues);

                }
            } finally {
                mClassUpCursor.close();
            }
        }

        /**
         * Copies subject_prev into subject column for column, storing server_id as unique_id.
         */
        public void readSubjectPrevFromDatabase(SQLiteDatabase db) {

            // specify attributes
            String[] subjectPrevAttr = {
                    "subjectName",
                    "firstDay",
                    "firstStartTime",
                    "firstEndTime",
                    "firstClassRoom",
                    "secondDay",
                    "secondStartTime",
                    "secondEndTime",
                    "secondClassRoom",
                    "thirdDay",
                    "thirdStartTime",
                    "thirdEndTime",
                    "thirdClassRoom",
                    "fourthDay",
                    "fourthStartTime",
                    "fourthEndTime",
                    "fourthClassRoom",
                    "fifthDay",
                    "fifthStartTime",
                    "fifthEndTime",
                    "fifthClassRoom",
                    "classProf",
                    "subjectYear",
                    "semester",
                    "server_id",
                    "color",
                    "table_id",
                    "emoticon_id",
                    "created"
            };


            // Has one name more than subjectPrevAttr. is_notification is never put into the
            // values, so it takes whatever the table gives by default.
            String[] subjectAttr = {
                    "subjectName",
                    "firstDay",
                    "firstStartTime",
                    "firstEndTime",
                    "firstClassRoom",
                    "secondDay",
                    "secondStartTime",
                    "secondEndTime",
                    "secondClassRoom",
                    "thirdDay",
                    "thirdStartTime",
                    "thirdEndTime",
                    "thirdClassRoom",
                    "fourthDay",
                    "fourthStartTime",
                    "fourthEndTime",
                    "fourthClassRoom",
                    "fifthDay",
                    "fifthStartTime",
                    "fifthEndTime",
                    "fifthClassRoom",
                    "classProf",
                    "subjectYear",
                    "semester",
                    "unique_id",
                    "color",
                    "table_id",
                    "emoticon_id",
                    "created",
                    "is_notification"
            };

            Cursor mClassUpCursor = db.query("subject_prev", subjectPrevAttr, null, null, null, null, null);

            if (mClassUpCursor == null)
                return;
            try {
                while (mClassUpCursor.moveToNext()) {

                    String sName = mClassUpCursor.getString(0);
                    String fDay = mClassUpCursor.getString(1);
                    String fsTime = mClassUpCursor.getString(2);
                    String feTime = mClassUpCursor.getString(3);
                    String fcRoom = mClassUpCursor.getString(4);
                    String sDay = mClassUpCursor.getString(5);
                    String ssTime = mClassUpCursor.getString(6);
                    String seTime = mClassUpCursor.getString(7);
                    String scRoom = mClassUpCursor.getString(8);
                    String tDay = mClassUpCursor.getString(9);
                    String tsTime = mClassUpCursor.getString(10);
                    String teTime = mClassUpCursor.getString(11);
                    String tcRoom = mClassUpCursor.getString(12);
                    String fourDay = mClassUpCursor.getString(13);
                    String foursTime = mClassUpCursor.getString(14);
                    String foureTime = mClassUpCursor.getString(15);
                    String fourcRoom = mClassUpCursor.getString(16);
                    String fiveDay = mClassUpCursor.getString(17);
                    String fivesTime = mClassUpCursor.getString(18);
                    String fiveeTime = mClassUpCursor.getString(19);
                    String fivecRoom = mClassUpCursor.getString(20);
                    String cProf = mClassUpCursor.getString(21);
                    // subjectYear through created must be non-null numeric text, or the copy
                    // throws. The text columns above are copied as they are, nulls included.
                    int year = Integer.parseInt(mClassUpCursor.getString(22));
                    int semester = Integer.parseInt(mClassUpCursor.getString(23));
                    int sId = Integer.parseInt(mClassUpCursor.getString(24));
                    int color = Integer.parseInt(mClassUpCursor.getString(25));
                    int tId = Integer.parseInt(mClassUpCursor.getString(26));
                    int emoticon_id = Integer.parseInt(mClassUpCursor.getString(27));
                    int created = Integer.parseInt(mClassUpCursor.getString(28));

                    ArrayList<CharSequence> subjectData = new ArrayList<CharSequence>();

                    subjectData.add(sName);//subjectName
                    subjectData.add(fDay);//firstDay
                    subjectData.add(fsTime);//firstStartTime
                    subjectData.add(feTime);//firstEndTime
                    subjectData.add(fcRoom);//firstClassRoom
                    subjectData.add(sDay);//secondDay
                    subjectData.add(ssTime);//secondStartTime
                    subjectData.add(seTime);//secondEndTime
                    subjectData.add(scRoom);//secondClassRoom
                    subjectData.add(tDay);//thirdDay
                    subjectData.add(tsTime);//thirdStartTime
                    subjectData.add(teTime);//thirdEndTime
                    subjectData.add(tcRoom);//thirdClassRoom
                    subjectData.add(fourDay);//fourthDay
                    subjectData.add(foursTime);//fourthStartTime
                    subjectData.add(foureTime);//fourthEndTime
                    subjectData.add(fourcRoom);//fourthClassRoom
                    subjectData.add(fiveDay);//fifthDay
                    subjectData.add(fivesTime);//fifthStartTime
                    subjectData.add(fiveeTime);//fifthEndTime
                    subjectData.add(fivecRoom);//fifthClassRoom
                    subjectData.add(cProf);//classProf
                    subjectData.add(year + "");//subjectYear
                    subjectData.add(semester + "");//semester
                    subjectData.add(sId + "");//server_id
                    subjectData.add(color + "");//color
                    subjectData.add(tId + "");//table_id
                    subjectData.add(emoticon_id + "");//emoticon_id
                    subjectData.add(created + "");//created

                    ContentValues initialValues = new ContentValues();
                    for (int i = 0; i < subjectData.size(); i++) {

                        String value = (String) subjectData.get(i);

                        if (value == null) {
                            initialValues.putNull(subjectAttr[i]);
                        } else {
                            initialValues.put(subjectAttr[i], value);
                        }
                    }
                    db.replace(dbTables[0], null, initialValues);
                }
            } finally {
                mClassUpCursor.close();
            }
        }
    }
}
