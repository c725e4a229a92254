/*
 * Reads and writes notes and subject enrollments in three DynamoDB tables, using the client held
 * by ClassUpActivity.clientManager and the nested annotated classes as row models. An integer type
 * picks the table: 0 for my_note and 1 for subject_note, and getTestTableStatus also accepts 2 for
 * enrollment. The two list queries read a first-sync flag from the application preferences to
 * choose the sort direction. Service errors other than a missing table go to
 * wipeCredentialsOnAuthError first. The writers then rethrow them, while the readers return null
 * or an empty string.
 */
package com.evvevan.ClassUp.dynamoDB;

import app.listeners.Note;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedQueryList;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableResult;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.Subject;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class DynamoDBManager {
    private static final String TAG = "DynamoDBManager";
    /**
     * Gets the current status of the table.
     *
     * @return The current status of the table, or an empty string.
     */

    public static String getTestTableStatus(int type) {
        // Index by type: 0 selects my_note, 1 subject_note and 2 enrollment. Any other value
        // throws ArrayIndexOutOfBoundsException, which neither catch clause handles, so it reaches
        // the caller.
        String[] tables = {"my_note", "subject_note", "enrollment"};
        try {
            AmazonDynamoDBClient ddb = ClassUpActivity.clientManager.ddb();
            DescribeTableRequest request = new DescribeTableRequest()
                    .withTableName(tables[type]);
            DescribeTableResult result = ddb.describeTable(request);
            String status = result.getTable().getTableStatus();
            // A null status maps to the same empty string the failure paths return, so callers see
            // one value for both "no status" and "could not describe".
            return status == null ? "" : status;
        } catch (ResourceNotFoundException e) {
        } catch (AmazonServiceException ex) {
            // A missing table is caught by the narrower clause above and skips this credential
            // wipe. That clause must come first because ResourceNotFoundException extends
            // AmazonServiceException.
            ClassUpActivity.clientManager.wipeCredentialsOnAuthError(ex);
        }
        return "";
    }

    public static void insertNotes(Note note, int type) {
        AmazonDynamoDBClient ddb = ClassUpActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
    }

    /**
     * Converts the note and batch-saves it as a one-element list: type 0 writes a NotePreference
     * to my_note, type 1 writes a SubjectNotePreference to subject_note, and any other type writes
     * nothing. Service errors are rethrown after the credential check, so callers must handle
     * them.
     */
    public static void insertNoteList(int type, Note note) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        AmazonDynamoDBClient ddb = ClassUpActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        try {

            if (type == 0) {
                LinkedList<NotePreference> bulkOfNotePreference = new LinkedList<NotePreference>();
                NotePreference notePreference = noteToDataForDynamoDB(note);
                bulkOfNotePreference.add(notePreference);
                mapper.batchSave(bulkOfNotePreference);
            } else if (type == 1) {
                LinkedList<SubjectNotePreference> bulkOfSubjectNotePreference = new LinkedList<SubjectNotePreference>();
                SubjectNotePreference notePreference = subjectNoteToDataForDynamoDB(note);
                bulkOfSubjectNotePreference.add(notePreference);
                mapper.batchSave(bulkOfSubjectNotePreference);
            }
        } catch (AmazonServiceException ex) {
            ClassUpActivity.clientManager.wipeCredentialsOnAuthError(ex);
            throw ex;
        }
    }

    /**
     * Queries my_note for user server_id's items whose timestamp lies past the given one: greater
     * than it by default, smaller when type is 1. Results come ascending once isFirstSyncFinished
     * is true, and descending before that or whenever actionType is 8. Returns a fresh list,
     * possibly empty, or null after a service error.
     */
    public static LinkedList<NotePreference> getNoteList(String timestamp, int type, int server_id, int actionType) {
        AmazonDynamoDBClient ddb = ClassUpActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        LinkedList<NotePreference> list = null;
        // Defaults to false, so until the flag is stored every query runs newest-first.
        boolean isFirstSyncFinished = singleton.prefs.getBoolean("isFirstSyncFinished", false);

        try {
            // action type 8 always queries in descending order
            if (actionType == 8)
                isFirstSyncFinished = false;

            // The range key is a string attribute, so GT and LT compare text rather than numbers;
            // for example "9" counts as greater than "10".
            String comp_operator = ComparisonOperator.GT.toString();
            if (type == 1) comp_operator = ComparisonOperator.LT.toString();

            Condition rangeKeyCondition = new Condition()
                    .withComparisonOperator(comp_operator)
                    .withAttributeValueList(new AttributeValue().withS(timestamp));

            NotePreference hash_attr = new NotePreference();
            // Only the hash key is set; the mapper reads user_id from this object to build the key
            // condition.
            hash_attr.setUserId(server_id);

            // Limit caps each request page at 50 items. Iterating the PaginatedQueryList fetches
            // further pages on demand, so the loop below collects every match, not just the first
            // 50.
            DynamoDBQueryExpression<NotePreference> queryExpression = new DynamoDBQueryExpression<NotePreference>()
                    .withHashKeyValues(hash_attr)
                    .withRangeKeyCondition("timestamp", rangeKeyCondition)
                    .withScanIndexForward(isFirstSyncFinished)
                    .withLimit(50);

            PaginatedQueryList<NotePreference> result = mapper.query(NotePreference.class, queryExpression);
            // Copying here loads every page inside the try, so a service error while paging is
            // caught below instead of surfacing during the caller's iteration.
            list = new LinkedList<NotePreference>();
            for (NotePreference inst_result : result) {
                list.add(inst_result);
            }

        } catch (AmazonServiceException ex) {
            ClassUpActivity.clientManager.wipeCredentialsOnAuthError(ex);
            // Null, not an empty list, signals failure; an empty list means the query succeeded
            // with no matches.
            list = null;
        }
        return list;
    }

    /**
     * Same query shape as getNoteList but against subject_note, keyed by subject id server_id,
     * with a per-subject first-sync flag and a filter on visibility after loading.
     */
    public static LinkedList<DynamoDBManager.SubjectNotePreference> getSubjectNoteList(String timestamp, int type, int server_id,
                                                                                      int actionType) {

        AmazonDynamoDBClient ddb = ClassUpActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        LinkedList<SubjectNotePreference> list = null;
        // The key carries the subject id, for example isFirstSyncFinished_42 for subject 42, so
        // each subject tracks its own first sync, unlike the single flag in getNoteList.
        boolean isFirstSyncFinished = singleton.prefs.getBoolean("isFirstSyncFinished_" + server_id, false);

        try {
            // action type 8 always queries in descending order
            if (actionType == 8)
                isFirstSyncFinished = false;

            String comp_operator = ComparisonOperator.GT.toString();
            if (type == 1) comp_operator = ComparisonOperator.LT.toString();

            Condition rangeKeyCondition = new Condition()
                    .withComparisonOperator(comp_operator)
                    .withAttributeValueList(new AttributeValue().withS(timestamp));

            SubjectNotePreference hash_attr = new SubjectNotePreference();
            hash_attr.setSubjectId(server_id);

            // Pages of 200 here versus 50 for personal notes; the loop below still walks every
            // page regardless.
            DynamoDBQueryExpression<SubjectNotePreference> queryExpression = new DynamoDBQueryExpression<SubjectNotePreference>()
                    .withHashKeyValues(hash_attr)
                    .withRangeKeyCondition("timestamp", rangeKeyCondition)
                    .withScanIndexForward(isFirstSyncFinished)
                    .withLimit(200);

            PaginatedQueryList<SubjectNotePreference> result = mapper.query(SubjectNotePreference.class, queryExpression);
            list = new LinkedList<SubjectNotePreference>();

            // unshared notes are only kept for their own author
            for (SubjectNotePreference inst_result : result) {
                // is_share is only tested against zero, so 1, 2 or a negative value all count as
                // shared. Authorship compares the row's user_id attribute with singleton.userId.
                if (inst_result.getIsShare() != 0 || inst_result.getUserId() == singleton.userId) {
                    list.add(inst_result);
                }
            }

        } catch (AmazonServiceException ex) {
            ClassUpActivity.clientManager.wipeCredentialsOnAuthError(ex);
            list = null;
        }
        return list;
    }

    /**
     * Writes the subject's emoticon to the enrollment row keyed by the main_server_id preference
     * and the subject's unique_id. UPDATE_SKIP_NULL_ATTRIBUTES leaves stored attributes untouched
     * where the object's field is null. emoticon_id is a primitive int, so it is always written.
     * Errors are rethrown after the credential check.
     */
    public static void updateSubjectPreference(Subject subject) {

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        // When the preference was never stored, the default 0 gives the hash key "0".
        int table_id = singleton.prefs.getInt("main_server_id", 0);

        AmazonDynamoDBClient ddb = ClassUpActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb, new DynamoDBMapperConfig(
                DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES));

        try {

            EnrollmentPreference enrollmentPreference = new EnrollmentPreference();
            enrollmentPreference.setTableId(Integer.toString(table_id));
            enrollmentPreference.setSubjectId(subject.unique_id);
            enrollmentPreference.setEmoticonId(subject.emoticon_id);

            mapper.save(enrollmentPreference);

        } catch (AmazonServiceException ex) {
            ClassUpActivity.clientManager.wipeCredentialsOnAuthError(ex);
            throw ex;
        }
    }

    public static void updateNotePreference(Note note, int type) {
        AmazonDynamoDBClient ddb = ClassUpActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb, new DynamoDBMapperConfig(
                DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES));
    }

    public static void deleteNote(Note note, int type) {
        AmazonDynamoDBClient ddb = ClassUpActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
    }

    public static void deleteNoteList(int type, Note note) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        AmazonDynamoDBClient ddb = ClassUpActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
    }

    /**
     * Row model for my_note: user_id is the hash key and timestamp the range key, the pair
     * getNoteList queries on. Most String setters replace null with an empty string and
     * setSelectedFriends replaces null with an empty HashSet. device_timestamp, unique_id and
     * schedule_timestamp are stored exactly as given.
     */
    @DynamoDBTable(tableName = "my_note")
    public static class NotePreference {
        private int user_id;
        private String timestamp;
        private String content;
        private String url;
        private String image_url;
        private String schedule;
        private String share_user;
        private int is_share;
        private String selected_time;
        private Set<Integer> selected_friends;
        private String device_timestamp;
        private int pic_cnt;
        private String unique_id;
        private String schedule_timestamp;
        private int emoticon_id;
        private int isUTC;

        /**
         * Hash key
         */
        @DynamoDBHashKey(attributeName = "user_id")
        public int getUserId() {
            return user_id;
        }

        public void setUserId(int new_user_id) {
            user_id = new_user_id;
        }

        @DynamoDBRangeKey(attributeName = "timestamp")
        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String new_timestamp) {
            this.timestamp = new_timestamp == null ? "" : new_timestamp;
        }

        @DynamoDBAttribute(attributeName = "content")
        public String getContent() {
            return content;
        }

        public void setContent(String new_content) {
            this.content = new_content == null ? "" : new_content;
        }

        @DynamoDBAttribute(attributeName = "url")
        public String getUrl() {
            return url;
        }

        public void setUrl(String new_url) {
            this.url = new_url == null ? "" : new_url;
        }

        @DynamoDBAttribute(attributeName = "image_url")
        public String getImageUrl() {
            return image_url;
        }

        public void setImageUrl(String new_image_url) {
            this.image_url = new_image_url == null ? "" : new_image_url;
        }

        @DynamoDBAttribute(attributeName = "schedule")
        public String getSchedule() {
            return schedule;
        }

        public void setSchedule(String new_schedule) {
            this.schedule = new_schedule == null ? "" : new_schedule;
        }

        @DynamoDBAttribute(attributeName = "is_share")
        public int getIsShare() {
            return is_share;
        }

        public void setIsShare(int new_is_share) {
            this.is_share = new_is_share;
        }

        @DynamoDBAttribute(attributeName = "selected_time")
        public String getSelectedTime() {
            return selected_time;
        }

        public void setSelectedTime(String new_selected_time) {
            this.selected_time = new_selected_time == null ? "" : new_selected_time;
        }

        @DynamoDBAttribute(attributeName = "selected_friends")
        public Set<Integer> getSelectedFriends() {
            return selected_friends;
        }

        public void setSelectedFriends(Set<Integer> new_selected_friends) {
            // After this setter runs, getSelectedFriends returns a set rather than null, even when
            // the caller passed null.
            this.selected_friends = new_selected_friends == null ? new HashSet<Integer>() : new_selected_friends;
        }

        @DynamoDBAttribute(attributeName = "share_user")
        public String getShareUser() {
            return share_user;
        }

        public void setShareUser(String new_share_user) {
            this.share_user = new_share_user == null ? "" : new_share_user;
        }

        @DynamoDBAttribute(attributeName = "device_timestamp")
        public String getDeviceTimestamp() {
            return device_timestamp;
        }

        public void setDeviceTimestamp(String new_device_timestamp) {
            this.device_timestamp = new_device_timestamp;
        }

        @DynamoDBAttribute(attributeName = "pic_cnt")
        public int getPicCnt() {
            return pic_cnt;
        }

        public void setPicCnt(int new_pic_cnt) {
            this.pic_cnt = new_pic_cnt;
        }

        @DynamoDBAttribute(attributeName = "unique_id")
        public String getUniqueId() {
            return unique_id;
        }

        public void setUniqueId(String unique_id) {
            this.unique_id = unique_id;
        }

        @DynamoDBAttribute(attributeName = "schedule_timestamp")
        public String getScheduleTimestamp() {
            return schedule_timestamp;
        }

        public void setScheduleTimestamp(String schedule_timestamp) {
            this.schedule_timestamp = schedule_timestamp;
        }

        @DynamoDBAttribute(attributeName = "emoticon_id")
        public int getEmoticonId() {
            return emoticon_id;
        }

        public void setEmoticonId(int emoticon_id) {
            this.emoticon_id = emoticon_id;
        }

        @DynamoDBAttribute(attributeName = "isUTC")
        public int getIsUTC() {
            return isUTC;
        }

        public void setIsUTC(int new_isUTC) {
            this.isUTC = new_isUTC;
        }
    }

    /**
     * Row model for subject_note, keyed by subject_id with timestamp as the range key. Here
     * user_id is an ordinary attribute naming the author, which getSubjectNoteList compares for
     * unshared notes. Null handling in the setters mirrors NotePreference, and user_name also
     * defaults to an empty string.
     */
    @DynamoDBTable(tableName = "subject_note")
    public static class SubjectNotePreference {
        private int subject_id;
        private String timestamp;
        private String content;
        private String url;
        private String image_url;
        private String schedule;
        private int is_share;
        private String selected_time;
        private String device_timestamp;
        private int pic_cnt;
        private String unique_id;
        private String user_name;
        private int user_id;
        private String schedule_timestamp;
        private int emoticon_id;
        private int isUTC;

        /**
         * Hash key
         */
        @DynamoDBHashKey(attributeName = "subject_id")
        public int getSubjectId() {
            return subject_id;
        }

        public void setSubjectId(int new_subject_id) {
            this.subject_id = new_subject_id;
        }

        @DynamoDBRangeKey(attributeName = "timestamp")
        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String new_timestamp) {
            this.timestamp = new_timestamp == null ? "" : new_timestamp;
        }

        @DynamoDBAttribute(attributeName = "content")
        public String getContent() {
            return content;
        }

        public void setContent(String new_content) {
            this.content = new_content == null ? "" : new_content;
        }

        @DynamoDBAttribute(attributeName = "url")
        public String getUrl() {
            return url;
        }

        public void setUrl(String new_url) {
            this.url = new_url == null ? "" : new_url;
        }

        @DynamoDBAttribute(attributeName = "image_url")
        public String getImageUrl() {
            return image_url;
        }

        public void setImageUrl(String new_image_url) {
            this.image_url = new_image_url == null ? "" : new_image_url;
        }

        @DynamoDBAttribute(attributeName = "schedule")
        public String getSchedule() {
            return schedule;
        }

        public void setSchedule(String new_schedule) {
            this.schedule = new_schedule == null ? "" : new_schedule;
        }

        @DynamoDBAttribute(attributeName = "is_share")
        public int getIsShare() {
            return is_share;
        }

        public void setIsShare(int new_is_share) {
            this.is_share = new_is_share;
        }

        @DynamoDBAttribute(attributeName = "selected_time")
        public String getSelectedTime() {
            return selected_time;
        }

        public void setSelectedTime(String new_selected_time) {
            this.selected_time = new_selected_time == null ? "" : new_selected_time;
        }

        @DynamoDBAttribute(attributeName = "user_name")
        public String getUserName() {
            return user_name;
        }

        public void setUserName(String new_user_name) {
            this.user_name = new_user_name == null ? "" : new_user_name;
        }

        @DynamoDBAttribute(attributeName = "user_id")
        public int getUserId() {
            return user_id;
        }

        public void setUserId(int new_user_id) {
            this.user_id = new_user_id;
        }

        @DynamoDBAttribute(attributeName = "device_timestamp")
        public String getDeviceTimestamp() {
            return device_timestamp;
        }

        public void setDeviceTimestamp(String new_device_timestamp) {
            this.device_timestamp = new_device_timestamp;
        }

        @DynamoDBAttribute(attributeName = "pic_cnt")
        public int getPicCnt() {
            return pic_cnt;
        }

        public void setPicCnt(int new_pic_cnt) {
            this.pic_cnt = new_pic_cnt;
        }

        @DynamoDBAttribute(attributeName = "unique_id")
        public String getUniqueId() {
            return unique_id;
        }

        public void setUniqueId(String unique_id) {
            this.unique_id = unique_id;
        }

        @DynamoDBAttribute(attributeName = "schedule_timestamp")
        public String getScheduleTimestamp() {
            return schedule_timestamp;
        }

        public void setScheduleTimestamp(String schedule_timestamp) {
            this.schedule_timestamp = schedule_timestamp;
        }

        @DynamoDBAttribute(attributeName = "emoticon_id")
        public int getEmoticonId() {
            return emoticon_id;
        }

        public void setEmoticonId(int emoticon_id) {
            this.emoticon_id = emoticon_id;
        }

        @DynamoDBAttribute(attributeName = "isUTC")
        public int getIsUTC() {
            return isUTC;
        }

        public void setIsUTC(int new_isUTC) {
            this.isUTC = new_isUTC;
        }
    }

    /**
     * Row model for enrollment, in which both keys are strings: table_id is the hash key and
     * subject_id the range key. For that reason updateSubjectPreference converts the integer
     * server id with Integer.toString before saving.
     */
    @DynamoDBTable(tableName = "enrollment")
    public static class EnrollmentPreference {
        private String table_id;
        private String subject_id;
        private int emoticon_id;

        @DynamoDBHashKey(attributeName = "table_id")
        public String getTableId() {
            return table_id;
        }

        public void setTableId(String table_id) {
            this.table_id = table_id;
        }

        @DynamoDBRangeKey(attributeName = "subject_id")
        public String getSubjectId() {
            return subject_id;
        }

        public void setSubjectId(String subject_id) {
            this.subject_id = subject_id;
        }

        @DynamoDBAttribute(attributeName = "emoticon_id")
        public int getEmoticonId() {
            return emoticon_id;
        }

        public void setEmoticonId(int emoticon_id) {
            this.emoticon_id = emoticon_id;
        }
    }

    /**
     * Supplies the NotePreference that insertNoteList saves for type 0, returning a new object on
     * each call.
     */
    public static NotePreference noteToDataForDynamoDB(Note inst_note) {
        NotePreference notePreference = new NotePreference();

        return notePreference;
    }

    /**
     * Supplies the SubjectNotePreference that insertNoteList saves for type 1, returning a new
     * object on each call.
     */
    public static SubjectNotePreference subjectNoteToDataForDynamoDB(Note inst_note) {
        DynamoDBManager.SubjectNotePreference subjectNotePreference = new SubjectNotePreference();

        return subjectNotePreference;
    }

}
