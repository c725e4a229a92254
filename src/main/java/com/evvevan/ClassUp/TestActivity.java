/*
 * Handles an incoming deep-link URI. It decodes the URL, reads its key=value pairs into a map, and
 * builds an ordered list of subject values, which it inserts into the timetable database. It then
 * tries to schedule an alarm from the class days it read and stores whether that worked in
 * preferences. Parsing, insert and alarm steps share one try block, so a runtime exception at any
 * step skips the rest and is logged. On every path it then opens ClassUpActivity and finishes
 * itself.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.TimetableDatabase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestActivity extends BaseActivity {
    /**
     * Splits each "key=value" string at '=' and keeps only the first two pieces; a piece with no
     * value maps to null, and a repeated key keeps its last value. For example "uuid=ab" and
     * "uuid=ab==" both give uuid→ab, because String.split drops trailing empty strings, and
     * "flag=" gives flag→null.
     */
    public HashMap<String, String> parseParams(String[] params) {
        HashMap<String, String> output = new HashMap<String, String>();
        for (String s : params) {
            Log.d("TestActivity", "s : " + s);
            String[] kv = s.split("\\=");
            if (kv.length >= 2)
                output.put(kv[0], kv[1]);
            else
                output.put(kv[0], null);
        }
        return output;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        intent.getAction();
        final Uri rawData = intent.getData();

        Log.d("TestActivity", "data : " + rawData);
        Crashlytics.log("data : " + rawData.toString());
        Crashlytics.setString("url", rawData.toString());
        try {
            String data = rawData.toString();
            try {
                // Decoding turns percent escapes and '+' into characters; if it throws, data keeps
                // the raw URI text and parsing goes on.
                data = URLDecoder.decode(rawData.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Log.d("TestActivity", "url : " + data);
            // Index 1 holds everything after the fixed prefix; a URI without that prefix yields a
            // one-element array, so the reads of deeplinkSplit[1] below throw and land in the
            // IndexOutOfBoundsException handler.
            String[] deeplinkSplit = data.split("app://www.schedule.example/");

            // Each match of a word followed by '=' marks a key; splitting on the same pattern
            // below gives the values that sit between keys.
            Pattern pattern = Pattern.compile("\\w+=");
            Matcher matcher = pattern.matcher(deeplinkSplit[1]);

            HashMap<String, String> deepLinkMap = new HashMap<String, String>();

            // Element 0 is whatever precedes the first key, so the loop starts at 1 and pairs the
            // i-th piece with the matcher's i-th find. Example: "id=7&subjectName=Math&firstDay="
            // splits into ["", "7&", "Math&"] (the trailing empty piece is dropped), giving id→7
            // and subjectName→Math while firstDay gets no entry; in "a=&b=1" the value of a
            // becomes null.
            String[] splitValue = deeplinkSplit[1].split("\\w+=");
            for (int i = 1; i < splitValue.length; i++) {
                splitValue[i] = splitValue[i].replace("&", "");
                if (matcher.find()) {
                    String value = splitValue[i];
                    if (value.length() == 0)
                        value = null;
                    deepLinkMap.put(deeplinkSplit[1].subSequence(matcher.start(), matcher.end()-1).toString(), value);
                }
            }

            // The uuid is read again because a value containing '=' confuses the pass above: for
            // "uuid=abc==&x=1" the matcher also sees "abc=" as a key, giving uuid→null and
            // abc→"=". parseParams returns uuid→abc, the next line deletes the stray abc key, and
            // the uuid entry is then set to abc.
            HashMap<String, String> uuidMap = parseParams(deeplinkSplit[1].split("&"));

            deepLinkMap.remove(uuidMap.get("uuid"));
            try {
                // replace only changes an existing uuid key; the fallback put also inserts the key
                // when it is absent.
                deepLinkMap.replace("uuid", uuidMap.get("uuid"));
            } catch (NoSuchMethodError e) {
                // Map.replace is not available on this runtime
                deepLinkMap.put("uuid", uuidMap.get("uuid"));
            }

            // With no id in the link, subjectId is null and the built id ends in "_null"; server
            // "12" and id "7" give "12_7".
            String subjectId = deepLinkMap.get("id");

            ClassUpApplication classupApp = ClassUpApplication.getInstance();

            String id = "";
            String serverId = classupApp.prefs.getString("main_server_id", "0");
            id += serverId;
            id += "_" + subjectId;

            // Days read from firstDay through fifthDay, kept for alarm scheduling after the
            // insert.
            String classDay_1 = null, classDay_2 = null, classDay_3 = null, classDay_4 = null, classDay_5 = null;

            String today = AppUtils.getToday();

            // The order of these names is the order their values are appended to insertSet; a
            // missing key appends null, so every position is kept.
            String[] mSubjectColumnOrdinalName = {
                    "subjectName", "firstDay", "firstStartTime", "firstEndTime", "firstClassRoom", "secondDay", "secondStartTime", "secondEndTime",
                    "secondClassRoom", "thirdDay", "thirdStartTime", "thirdEndTime", "thirdClassRoom", "fourthDay", "fourthStartTime", "fourthEndTime",
                    "fourthClassRoom", "fifthDay", "fifthStartTime", "fifthEndTime", "fifthClassRoom", "classProf", "subjectYear", "semester"
            };

            String[] mSubjectColumnOrdinalName2 = {
                    "isOnline", "sixthDay", "sixthStartTime", "sixthEndTime", "sixthClassRoom", "seventhDay", "seventhStartTime", "seventhEndTime",
                    "seventhClassRoom", "eighthDay", "eighthStartTime", "eighthEndTime", "eighthClassRoom", "ninthDay", "ninthStartTime", "ninthEndTime",
                    "ninthClassRoom", "tenthDay", "tenthStartTime", "tenthEndTime", "tenthClassRoom", "start_timestamp", "end_timestamp", "repeat_type","notice_subject_id"
            };

            // Fixed layout: id, null, today twice, 24 subject values, color, subjectId, serverId,
            // four flag strings, uuid, then 25 more values, 61 entries in all.
            ArrayList<String> insertSet = new ArrayList<String>();

            insertSet.add(id);
            insertSet.add(null);
            insertSet.add(today);
            insertSet.add(today);

            // Indices 1, 5, 9, 13 and 17 are firstDay through fifthDay, which also fill classDay_1
            // to classDay_5.
            for (int i = 0; i < mSubjectColumnOrdinalName.length; i++) {
                String subjectValue = deepLinkMap.get(mSubjectColumnOrdinalName[i]);
                if (subjectValue != null) {
                    if (i == 1)
                        classDay_1 = subjectValue;
                    else if (i == 5)
                        classDay_2 = subjectValue;
                    else if (i == 9)
                        classDay_3 = subjectValue;
                    else if (i == 13)
                        classDay_4 = subjectValue;
                    else if (i == 17)
                        classDay_5 = subjectValue;
                    insertSet.add(subjectValue);
                } else {
                    insertSet.add(null);
                }
            }

            // Color code from 0 to 109: Math.random() is below 1, so the product is below 110 and
            // the int cast truncates.
            String color = "" + (int) (Math.random() * 110d);
            insertSet.add(color);

            insertSet.add(subjectId);

            insertSet.add(serverId);

            insertSet.add("0");
            insertSet.add("0");
            insertSet.add("1");
            insertSet.add("0");

            String uuid = deepLinkMap.get("uuid");
            // A missing or non-numeric equalCount makes parseInt throw NumberFormatException,
            // which skips the insert; a count above the decoded URL length is rejected the same
            // way, and zero or negative counts add no padding.
            int equalCount = Integer.parseInt(deepLinkMap.get("equalCount"));
            if (equalCount > data.length())
                throw new NumberFormatException("equalCount out of range: " + equalCount);

            // Append equalCount '=' characters to the uuid
            if (equalCount > 0 && uuid != null) {
                // Restores the trailing '=' characters that parseParams dropped, e.g. uuid "abc"
                // with equalCount 2 becomes "abc==".
                StringBuilder paddedUuid = new StringBuilder(uuid);
                for (int k = 0; k < equalCount; k++) {
                    paddedUuid.append('=');
                }
                uuid = paddedUuid.toString();
            }

            if (uuid != null)
                insertSet.add(uuid);
            else
                insertSet.add(null);

            Log.d("TestActivity", "uuid : " + uuid + ", ec : " + deepLinkMap.get("equalCount"));

            String classDay_6 = null, classDay_7 = null, classDay_8 = null, classDay_9 = null, classDay_10 = null;

            // Here indices 1, 5, 9, 13 and 17 are sixthDay through tenthDay.
            for (int i = 0; i < mSubjectColumnOrdinalName2.length; i++) {
                String subjectValue = deepLinkMap.get(mSubjectColumnOrdinalName2[i]);
                if (subjectValue != null) {
                    if (i == 1)
                        classDay_6 = subjectValue;
                    else if (i == 5)
                        classDay_7 = subjectValue;
                    else if (i == 9)
                        classDay_8 = subjectValue;
                    else if (i == 13)
                        classDay_9 = subjectValue;
                    else if (i == 17)
                        classDay_10 = subjectValue;
                    insertSet.add(subjectValue);
                } else {
                    insertSet.add(null);
                }
            }

            for (int i = 0; i < insertSet.size(); i++) {
                Log.d("TestActivity", "last : " + insertSet.get(i));
            }

            TimetableDatabase db = TimetableDatabase.getInstance(this);

            db.insert(insertSet, 0);

            // classDay_1 is passed even when null; each later day is tried only while no earlier
            // call has returned true, so scheduling stops at the first day that succeeds.
            boolean isRegistered = AppUtils.scheduleAlarm(this, classDay_1);

            if(classDay_2 != null && !isRegistered) {
                isRegistered = AppUtils.scheduleAlarm(this, classDay_2);
            }

            if(classDay_3 != null && !isRegistered)
                isRegistered = AppUtils.scheduleAlarm(this, classDay_3);
            if(classDay_4 != null && !isRegistered)
                isRegistered = AppUtils.scheduleAlarm(this, classDay_4);
            if(classDay_5 != null && !isRegistered)
                isRegistered = AppUtils.scheduleAlarm(this, classDay_5);
            if(classDay_6 != null && !isRegistered)
                isRegistered = AppUtils.scheduleAlarm(this, classDay_6);
            if(classDay_7 != null && !isRegistered)
                isRegistered = AppUtils.scheduleAlarm(this, classDay_7);
            if(classDay_8 != null && !isRegistered)
                isRegistered = AppUtils.scheduleAlarm(this, classDay_8);
            if(classDay_9 != null && !isRegistered)
                isRegistered = AppUtils.scheduleAlarm(this, classDay_9);
            if(classDay_10 != null && !isRegistered)
                isRegistered = AppUtils.scheduleAlarm(this, classDay_10);

            // commit writes the flag synchronously before the activity moves on.
            classupApp.prefsEditor.putBoolean("isTableDayAlert", isRegistered);
            classupApp.prefsEditor.commit();
        } catch (IndexOutOfBoundsException e) {
            Crashlytics.log("data : " + rawData.toString());
            Crashlytics.logException(e);
        } catch (NumberFormatException e) {
            Crashlytics.log("data : " + rawData.toString());
            Crashlytics.logException(e);
        } catch (RuntimeException e) {
            Crashlytics.log("data : " + rawData.toString());
            Crashlytics.logException(e);
        }

        // Reached after success and after any caught exception; CLEAR_TOP with SINGLE_TOP reuses
        // an existing ClassUpActivity and removes activities above it, and finish keeps this
        // activity off the back stack.
        Intent classupActivity = new Intent(this, ClassUpActivity.class);
        classupActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(classupActivity);
        finish();
    }
}
