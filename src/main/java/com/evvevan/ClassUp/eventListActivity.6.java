package com.evvevan.ClassUp;

import app.listeners.LoadingDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class eventListActivity extends AppCompatActivity {

    @BindView(R.id.addBtn)
    ImageButton addBtn;

    @BindView(R.id.inputEditText)
    AutoCompleteEditText inputText;
    @BindView(R.id.newImage)
    ImageView newImage;

    private eventCustomAdapter mAdapter;

    private noticeCustomAdapter mAdapter2;

    private LinkedList<User> people;
    private LinkedList<Note> notices;

    private Schedule data;
    private String server_id;
    RelativeLayout mateImageWrapper;

    private TextView countText;

    private RelativeLayout empty;

    private BulletinType bulletinType;
    private NoticeConnectionType noticeConnectionType;

    /**
     * Runs each finished request on the looper that created the activity. msg.arg1 is 1 on failure
     * and 0 on success, msg.arg2 is the request type and msg.obj is the raw response body. The
     * handler keeps a strong reference to its activity.
     */
    static class InnerHandler extends Handler {

        private final eventListActivity mActivity;
        private int type;
        private String receiveString;

        InnerHandler(eventListActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            final ClassUpApplication singleton = ClassUpApplication.getInstance();

            final eventListActivity emActivity = mActivity;
            type = msg.arg2;
            receiveString = (String) msg.obj;

            // The progress dialog is closed for every reply, whether it succeeded or failed.
            if(emActivity.mProgress != null && emActivity.mProgress.isShowing())
                emActivity.mProgress.dismiss();

            // On failure only a pending post is undone, by clearing the state and re-enabling the
            // add button. Failed replies of every other type are dropped without any other change.
            if (msg.arg1 == 1) {
                // 서버 응답 실패
                if(mActivity.noticeConnectionType == NoticeConnectionType.NoticePostType){
                    mActivity.noticeConnectionType = NoticeConnectionType.NoticeNoneType;
                    mActivity.addBtn.setEnabled(true);
                }
            } else {
                // 서버 응답 성공

                // 정상적으로 수신이 된 상황
                try {
                    // Type 0 is the member list. Each entry wraps the user fields in a "user"
                    // object, and the numeric fields arrive as values whose toString() must parse
                    // as an int.
                    if (type == 0) {
                        // 멤버
                        JSONArray value = new JSONArray(receiveString);
                        for (int i = 0; i < value.length(); i++) {
                            JSONObject obj = (JSONObject) (value.get(i));
                            JSONObject user = (JSONObject) obj.get("user");

                            int user_id = Integer.parseInt(user.get("id").toString());
                            int isFacebook = Integer.parseInt(user.get("isFacebook").toString());
                            int university_id = Integer.parseInt(user.get("university_id").toString());
                            int isUseOwnProfile = Integer.parseInt(user.get("isUseOwnProfile").toString());
                            String profile_id = user.get("profile_id").toString();

                            // A missing or JSON null name or introduction becomes an empty string
                            // rather than the text "null".
                            String name = "";
                            if (user.has("userName") && user.get("userName") != JSONObject.NULL) {
                                name = user.get("userName").toString();
                            }
                            String intro = "";
                            if (user.has("introduce") && user.get("introduce") != JSONObject.NULL) {
                                intro = user.get("introduce").toString();
                            }


                            User ud = new User(intro, name, profile_id, isFacebook, user_id, 0, university_id, isUseOwnProfile);
                            // Members are appended to the existing list and nothing clears it
                            // first, so a repeated load adds duplicates.
                            emActivity.people.add(ud);
                        }

                        // 새롭게 갱신!!
                        {
                            // Every child except countText is taken out so the avatar strip can be
                            // rebuilt from scratch.
                            for (int i = 0; i < mActivity.mateImageWrapper.getChildCount(); i++) {
                                View child = mActivity.mateImageWrapper.getChildAt(i);

                                if (child.getId() != R.id.countText) {
                                    mActivity.mateImageWrapper.removeView(child);
                                }

                            }

                            int start = 0;

                            int count = emActivity.people.size();
                            String count_str = "" + count;
                            // The first pass sizes the "+N" label as if every member overflowed.
                            // It is used only to estimate how many circles fit.
                            float width_size = ClassUpUtil.textSizeWithFontAndLength(emActivity, emActivity.countText, R.dimen.cu_small_text_size, count_str.length());

                            Log.d("eventListActivity", "singleton width : " + singleton.metrics.widthPixels);
                            Log.d("eventListActivity", "width : " + mActivity.mateImageWrapper.getWidth());
                            // Circles are 28 units wide and each one after the first adds 16 units
                            // because of the 12-unit overlap. Units are dp multiplied by
                            // pixelRate. Example with pixelRate 2, width 720 and label 20: (720 -
                            // 48 - 8 - 20 - 56) / 32 = 18.375, which gives 18 circles.
                            int max_circle = (int) ((mActivity.mateImageWrapper.getWidth() - (int) (12 * singleton.pixelRate ) * 2 - (int) (4 * singleton.pixelRate) - width_size - (int) (7 * 4 * singleton.pixelRate)) / (int) (4 * 4 * singleton.pixelRate));
                            if (emActivity.people.size() > max_circle) {
                                count -= max_circle;
                            } else {
                                count = 0;
                            }
                            count_str = "" + count;
                            // The second pass measures the label for the real overflow count,
                            // which may have fewer digits than the total.
                            width_size = ClassUpUtil.textSizeWithFontAndLength(emActivity, emActivity.countText, R.dimen.cu_small_text_size, count_str.length());

                            // When every member fits with room to spare, the label gets no width,
                            // so the space goes to circles.
                            if(emActivity.people.size() != 0 && emActivity.people.size() < max_circle){
                                width_size = 0;
                            }

                            Log.d("eventListActivity", "widthSize : " + width_size);


                            RelativeLayout.LayoutParams ctp = (RelativeLayout.LayoutParams) emActivity.countText.getLayoutParams();
                            ctp.width = (int) width_size;
                            emActivity.countText.setLayoutParams(ctp);

                            // The fit is recomputed with the final label width. The order of the
                            // subtracted terms differs from the first pass, but the result is the
                            // same.
                            max_circle = (int) ((mActivity.mateImageWrapper.getWidth() - (int) (12 * singleton.pixelRate) * 2 - width_size - (int) (7 * 4 * singleton.pixelRate) - (int) (4 * singleton.pixelRate)) / (int) (4 * 4 * singleton.pixelRate));
                            count = emActivity.people.size();
                            // The first max_circle members are drawn and the rest are only counted
                            // in "+N".
                            if (emActivity.people.size() > max_circle) {
                                count -= max_circle;
                                emActivity.countText.setText("+" + count);
                            } else {
                                // When members do not fill the strip, start skips the unused
                                // slots, so the loop draws exactly people.size() avatars.
                                start = max_circle - emActivity.people.size();
                                count = 0;
                                emActivity.countText.setText("+" + count);
                            }

                            // The wrapper width is one full circle plus 16 units for every other
                            // circle. Example with 3 avatars and the "more" icon: 3 * 16 + 28 = 76
                            // units.
                            RelativeLayout.LayoutParams wp = new RelativeLayout.LayoutParams((int) (4 * 4 * singleton.pixelRate) * (max_circle - start) + (int) (7 * 4 * singleton.pixelRate), (int) (4 * 13 * singleton.pixelRate));

                            wp.addRule(RelativeLayout.LEFT_OF, R.id.countText);
                            // START_OF exists only from API 17. LEFT_OF is kept for older
                            // versions.
                            if (Build.VERSION.SDK_INT >= 17) {
                                wp.addRule(RelativeLayout.START_OF, R.id.countText);
                            }

                            RelativeLayout wrapper = new RelativeLayout(emActivity);
                            wrapper.setBackgroundColor(Color.WHITE);
                            wrapper.setLayoutParams(wp);

                            int j = 0;
                            int recent_id = 0;
                            // The loop is inclusive. Slots start to max_circle - 1 are avatars,
                            // and slot max_circle is always the "more" icon.
                            for (int i = start; i <= max_circle; i++) {
                                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int) (7 * 4 * singleton.pixelRate), (int) (7 * 4 * singleton.pixelRate));
                                RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams((int) (6 * 4 * singleton.pixelRate), (int) (6 * 4 * singleton.pixelRate));
                                sp.addRule(RelativeLayout.CENTER_IN_PARENT);

                                RelativeLayout view = new RelativeLayout(emActivity);

                                if (max_circle == i) {
                                    ImageView more = new ImageView(mActivity);
                                    more.setLayoutParams(sp);
                                    more.setImageResource(R.drawable.ic_class_note_pic_more);
                                    more.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    view.addView(more);
                                } else {
                                    // j walks the member list from the front, independently of i,
                                    // which starts at the offset.
                                    User u = (User) emActivity.people.get(j++);
                                    GenericDraweeHierarchyBuilder builder =
                                            new GenericDraweeHierarchyBuilder(mActivity.getResources());
                                    GenericDraweeHierarchy hierarchy = builder
                                            .setFadeDuration(300)
                                            .setPlaceholderImage(R.drawable.ic_profile_no_pic_thum)
                                            .setFailureImage(R.drawable.ic_profile_no_pic_thum)
                                            .setRoundingParams(RoundingParams.fromCornersRadius((int) (7 * 2 * singleton.pixelRate)))
                                            .build();

                                    SimpleDraweeView iv = new SimpleDraweeView(mActivity);
                                    iv.setHierarchy(hierarchy);
                                    iv.setLayoutParams(sp);

                                    String url;

                                    // A Facebook user who has not chosen their own picture gets
                                    // the Graph picture. Everyone else gets the uploaded image
                                    // keyed by user id and profile id.
                                    if (u.isFacebook == 1 && u.isUseOwnProfile == 0) {
                                        url = "http://graph.facebook.com/" + u.profile_id + "/picture?type=normal";
                                    } else {
                                        url = "https://s3-us-west-2.amazonaws.com/classup/profileImages/" + u.user_id + "/profile_" + u.profile_id + ".jpeg";
                                    }

                                    iv.setImageURI(Uri.parse(url));
                                    view.addView(iv);
                                }

                                p.addRule(RelativeLayout.CENTER_VERTICAL);
                                // Only the first circle has no anchor. Each later circle sits
                                // right of the previous one with a negative margin, so the circles
                                // overlap.
                                if (start != i) {
                                    p.addRule(RelativeLayout.RIGHT_OF, recent_id);
                                    p.setMargins(-(int) (3 * 4 * singleton.pixelRate), 0, 0, 0);

                                    if (Build.VERSION.SDK_INT >= 17) {
                                        p.addRule(RelativeLayout.END_OF, recent_id);
                                        p.setMarginStart(-(int) (3 * 4 * singleton.pixelRate));
                                    }
                                }

                                // View.generateViewId exists only from API 17, so older versions
                                // use the app's own generator.
                                if (Build.VERSION.SDK_INT < 17) {
                                    recent_id = ClassUpUtil.generateViewId();
                                } else {
                                    recent_id = View.generateViewId();
                                }

                                // The id has to be set before the next iteration, because the next
                                // circle anchors to recent_id.
                                view.setId(recent_id);

                                view.setLayoutParams(p);
                                view.setBackgroundResource(R.drawable.profile_round);
                                wrapper.addView(view);
                            }

                            mActivity.mateImageWrapper.addView(wrapper);
                            // The member adapter is notified after the strip is rebuilt.
                            emActivity.mAdapter.notifyDataSetChanged();
                        }

                    } else if (type == 1) {
                        // 지우기
                        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(emActivity);
                        // Type 1 is the reply to a DELETE of the subject. The table id defaults to
                        // "0" when no main table is stored.
                        String table_id = singleton.pref.getString("main_server_id", "0");
                        JSONObject values = new JSONObject(receiveString);
                        String serverId = values.get("subject_id").toString();

                        // Local data and the per-subject preferences are cleared only when the
                        // reply names this activity's subject. The activity finishes either way.
                        if (mActivity.server_id.equals(serverId)) {
                            dbAdapter.deleteDataWithSubjectAndTable(mActivity.server_id, table_id);

                            String synced = "isFirstSNSyncFinished_" + mActivity.server_id;
                            singleton.edit.putBoolean(synced, false);

                            String subject_timestamp = "timestamp_" + mActivity.server_id;
                            // The stamps are reset to the same 13-zero default that the reads
                            // below use, so Long.parseLong still accepts them.
                            singleton.edit.putString(subject_timestamp, "0000000000000");

                            String subject_other_timestamp = "otherTimestamp_" + mActivity.server_id;
                            singleton.edit.putString(subject_other_timestamp, "0000000000000");

                            String time = "SubjectAlarmTime_" + serverId;
                            singleton.edit.putInt(time, 0);

                            singleton.edit.remove("SA:" + serverId);
                            singleton.edit.remove("Last:" + serverId);
                            singleton.edit.commit();
                        }
                        mActivity.finish();

                    } else {
                        // Type 2 is the full notice list. It replaces the current list instead of
                        // merging into it.
                        if (type == 2) {

                            mActivity.notices.clear();

                            JSONArray values = new JSONArray(receiveString);
                            for(int i = 0; i < values.length(); i++) {
                                JSONObject data = (JSONObject) values.get(i);

                                String unique_id = data.getString("unique_id");
                                String server_timestamp = data.getString("server_timestamp");

                                String update_timestamp = data.getString("update_timestamp");
                                String device_timestamp = data.getString("device_timestamp");

                                String subject_id = null;
                                if (data.has("subject_id") && data.get("subject_id") != JSONObject.NULL) {
                                    subject_id = (String) data.get("subject_id");
                                }

                                String user_id = (String) data.get("user_id");

                                String user_name = singleton.name;
                                if (data.has("user_name") && data.get("user_name") != JSONObject.NULL) {
                                    user_name = (String) data.get("user_name");
                                }

                                String profile_id = (String) data.get("profile_id");
                                // Numeric fields arrive as strings and are parsed as float, then
                                // truncated, so both "1" and "1.0" are accepted.
                                int is_facebook = (int) (Float.parseFloat((String) data.get("is_facebook")));

                                // Without an explicit is_use_own_profile field, a Facebook user
                                // whose profile_id is longer than 6 characters is assumed to use
                                // the Facebook picture. A field that is present always wins.
                                int is_use_own_profile = 1;
                                if (is_facebook == 1 && profile_id.length() > 6)
                                    is_use_own_profile = 0;
                                if (data.has("is_use_own_profile") && data.get("is_use_own_profile") != JSONObject.NULL) {
                                    is_use_own_profile = (int) (Float.parseFloat((String) data.get("is_use_own_profile")));
                                }

                                int status = (int) (Float.parseFloat((String) data.get("status")));
                                int notice_type = (int) (Float.parseFloat((String) data.get("notice_type")));

                                int comments = (int) (Float.parseFloat((String) data.get("comments")));

                                String content = null;
                                String image_key = null;
                                int pic_cnt = 0;

                                if (data.has("content") && data.get("content") != JSONObject.NULL) {
                                    content = (String) data.get("content");
                                }

                                if (data.has("image_key") && data.get("image_key") != JSONObject.NULL) {
                                    image_key = (String) data.get("image_key");
                                }

                                if (data.has("pic_cnt") && data.get("pic_cnt") != JSONObject.NULL) {
                                    pic_cnt = (int) (Float.parseFloat((String) data.get("pic_cnt")));
                                }


                                if (notice_type == 0) {
                                    // notice type


                                    NoticeMemoNote ndd = new NoticeMemoNote(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, user_name, profile_id, is_facebook, is_use_own_profile, status, notice_type, 5, comments, content, image_key, pic_cnt);

                                    // Inserting at index 0 reverses the server order in the list.
                                    mActivity.notices.add(0, ndd);

                                } else {
                                    // schedule type
                                    String start_schedule_timestamp = (String) data.get("start_schedule_timestamp");
                                    String end_schedule_timestamp = (String) data.get("end_schedule_timestamp");

                                    int is_all_day = (int) (Float.parseFloat((String) data.get("is_all_day")));

                                    NoticeScheduleNote ndd = new NoticeScheduleNote(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, user_name, profile_id, is_facebook, is_use_own_profile, status, notice_type, 5, comments, content, start_schedule_timestamp, end_schedule_timestamp, start_schedule_timestamp, end_schedule_timestamp, null, is_all_day, 0, null, image_key, pic_cnt);
                                    mActivity.notices.add(0, ndd);
                                }

                                // After the last entry, both "SA:" and "Last:" get the same stamp,
                                // which hides the new-items marker. An empty array writes nothing.
                                if (i + 1 == values.length()) {
                                    singleton.edit.putString("SA:" + mActivity.server_id, server_timestamp);
                                    singleton.edit.putString("Last:" + mActivity.server_id, server_timestamp);
                                    singleton.edit.commit();
                                }
                            }

                        } else if (type == 3) {
                            // 만들기
                            {
                                // Type 3 is the reply to a POST that created a note. Author name,
                                // profile and Facebook flags come from the local singleton, not
                                // from the reply.
                                JSONObject values = new JSONObject(receiveString);

                                String unique_id = values.getString("unique_id");
                                String server_timestamp = values.getString("server_timestamp");

                                String update_timestamp = values.getString("update_timestamp");
                                String device_timestamp = values.getString("device_timestamp");

                                String subject_id = null;
                                if (values.has("subject_id") && values.get("subject_id") != JSONObject.NULL) {
                                    subject_id = (String) values.get("subject_id");
                                }

                                String user_id = (String) values.get("user_id");

                                int is_facebook = (singleton.isFacebook == true) ? 1 : 0;

                                int status = (int) (Float.parseFloat((String) values.get("status")));
                                int notice_type = (int) (Float.parseFloat((String) values.get("notice_type")));

                                int comments = (int) (Float.parseFloat((String) values.get("comments")));

                                String content = null;
                                String image_key = null;
                                int pic_cnt = 0;

                                if (values.has("content") && values.get("content") != JSONObject.NULL) {
                                    content = (String) values.get("content");
                                }

                                if (values.has("image_key") && values.get("image_key") != JSONObject.NULL) {
                                    image_key = (String) values.get("image_key");
                                }

                                if (values.has("pic_cnt") && values.get("pic_cnt") != JSONObject.NULL) {
                                    pic_cnt = (int) (Float.parseFloat((String) values.get("pic_cnt")));
                                }

                                if (notice_type == 0) {
                                    // 메모
                                    NoticeMemoNote ndd = new NoticeMemoNote(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, singleton.name, singleton.profile_id, is_facebook, singleton.isUseOwnProfile, status, notice_type, 5, comments, content, image_key, pic_cnt);
                                    // Only "Last:" moves forward. "SA:" is left unchanged, so the
                                    // user's own post does not raise the new-items marker.
                                    singleton.edit.putString("Last:" + mActivity.server_id, server_timestamp);
                                    singleton.edit.commit();
                                    mActivity.notices.add(0, ndd);
                                    // The input is cleared and the add button is disabled until
                                    // new text is entered.
                                    mActivity.inputText.setText("");
                                    mActivity.addBtn.setEnabled(false);
                                } else {
                                    // 일정

                                    String start_schedule_timestamp = (String) values.get("start_schedule_timestamp");
                                    String end_schedule_timestamp = (String) values.get("end_schedule_timestamp");

                                    int is_all_day = (int) (Float.parseFloat((String) values.get("is_all_day")));

                                    NoticeScheduleNote ndd = new NoticeScheduleNote(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, singleton.name, singleton.profile_id, is_facebook, singleton.isUseOwnProfile, status, notice_type, 5, comments, content, start_schedule_timestamp, end_schedule_timestamp, start_schedule_timestamp, end_schedule_timestamp, null, is_all_day, 0, null, image_key, pic_cnt);
                                    singleton.edit.putString("Last:" + mActivity.server_id, server_timestamp);
                                    singleton.edit.commit();
                                    mActivity.notices.add(0, ndd);
                                    mActivity.inputText.setText("");
                                    mActivity.addBtn.setEnabled(false);
                                }
                            }
                        } else {
                            // 삭제
                            JSONObject values = new JSONObject(receiveString);
                            String unique_id = (String) values.get("unique_id");
                            String timestamp = (String) values.get("timestamp");

                            int z = 0;
                            String image_key = null;
                            int pic_cnt = 0;
                            // z ends up as the index of the matching note. When there is no match,
                            // z equals the list size and nothing is removed.
                            for (Note item : mActivity.notices) {
                                if (item.unique_id.equals(unique_id)) {
                                    image_key = item.image_key;
                                    pic_cnt = item.pic_cnt;
                                    break;
                                } else {
                                    z++;
                                }
                            }

                            if (mActivity.notices.size() > z) {
                                mActivity.notices.remove(z);
                            }

                            // "SA:" takes the timestamp from the reply, which can raise the
                            // new-items marker below.
                            singleton.edit.putString("SA:" + mActivity.server_id, timestamp);
                            singleton.edit.commit();

                            final String ik = image_key;
                            final int pc = pic_cnt;
                            // Images are deleted using the key and count captured from the removed
                            // note. Both are null and 0 when no note matched.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UploadImageProcess.deleteImageWithImageKey(mActivity, ik, pc, 5);
                                }
                            });
                        }


                        // The marker is shown only when the newest server stamp is after the last
                        // one seen. A value that is not numeric throws NumberFormatException,
                        // which the JSONException catch does not handle.
                        String timestamp = singleton.pref.getString("SA:" + mActivity.server_id, "0000000000000");
                        String last_timestamp = singleton.pref.getString("Last:" + mActivity.server_id, "0000000000000");

                        if (Long.parseLong(timestamp) > Long.parseLong(last_timestamp)) {
                            mActivity.newImage.setVisibility(View.VISIBLE);
                        } else {
                            mActivity.newImage.setVisibility(View.GONE);
                        }

                        // The notice adapter is refreshed only while a notice connection is in
                        // progress, and that state is reset here.
                        if(mActivity.noticeConnectionType != NoticeConnectionType.NoticeNoneType){
                            // 정보도 업데이트 완료.
                            mActivity.noticeConnectionType = NoticeConnectionType.NoticeNoneType;
                            mActivity.mAdapter2.notifyDataSetChanged();
                        }

                        // The empty placeholder is updated only while the notice bulletin is
                        // showing.
                        if(mActivity.bulletinType == BulletinType.NoticeType){
                            if(mActivity.notices.size() != 0){
                                mActivity.empty.setVisibility(View.GONE);
                            }
                            else
                            {
                                mActivity.empty.setVisibility(View.VISIBLE);
                            }
                        }
                    }


                } catch (JSONException e) {
                    // 데이터 응답 에러
                    e.printStackTrace();
                }
            }

        }
    }
    ;
    /**
     * Performs one HTTP request off the main thread and posts the result to mAfterLoading. Types 0
     * and 2 use GET, type 1 uses DELETE, and any other type uses POST with param as the body.
     */
    class loadingThread extends Thread {

        String mAddr, receiveString;
        String[] receiveData;
        int type, failConnection;
        String param;

        public loadingThread(String addr, int type) {
            mAddr = addr;
            receiveString = null;
            receiveData = null;

            failConnection = 0;
            this.type = type;
            this.param = null;
        }

        /**
         * Only this constructor sets param, which the POST branch writes as the body.
         */
        public loadingThread(String addr, String post, int type) {
            this.mAddr = addr;
            this.receiveData = null;

            receiveString = null;
            failConnection = 0;
            this.type = type;
            this.param = post;
        }

        /**
         * Calls itself again on an exception or an empty body while failures is at most 5.
         * Starting from 0, that allows up to 7 attempts before failConnection is set.
         */
        public String send(int failures) {
            String rString = "";
            StringBuilder html = new StringBuilder();
            try {
                // This is a JVM-wide system property, so it turns off connection reuse for every
                // HttpURLConnection in the process.
                System.setProperty("http.keepAlive", "false");

                URL url = new URL(mAddr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                if (conn != null) {
                    if (this.type == 0 || this.type == 2) {
                        conn.setRequestMethod("GET");
                        // Only the connect timeout is 1000 ms. No read timeout is set, so reading
                        // the body can block longer.
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);
                    } else if(this.type == 1) {
                        conn.setRequestMethod("DELETE");
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);
                    }
                    else {
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);

                        OutputStream opstrm;
                        opstrm = conn.getOutputStream();
                        // The body is encoded with the platform default charset.
                        opstrm.write(this.param.getBytes());
                        opstrm.flush();
                        opstrm.close();
                    }

                    // Any status other than 200 leaves rString empty, which is then retried like a
                    // failure.
                    if (conn.getResponseCode() == 200) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        while (true) {
                            String line = br.readLine();
                            if (line == null) break;
                            // Every line gets a trailing newline, so the body handed to JSON
                            // parsing always ends with one.
                            html.append(line + '\n');

                        }

                        br.close();

                        rString = html.toString();
                    }
                    conn.disconnect();
                }

            } catch (Exception e) {
                // A retry that fails deep in the chain returns early, but it has already set
                // failConnection on this same object.
                if (failures <= 5) {
                    // 5번 재접속 시도
                    rString = send(failures + 1);
                    return rString;
                }

                failConnection = 1;
            }

            if (rString == null || rString.length() == 0) {
                if (failures <= 5) {
                    // 5번 재접속 시도
                    rString = send(failures + 1);
                    return rString;
                }

                failConnection = 1;
            }

            return rString;
        }

        public void run() {
            this.receiveString = send(0);

            // An empty result is marked as failed even if the last attempt raised no exception.
            if (receiveString == null || receiveString.length() == 0) {
                failConnection = 1;
            }

            // The request type goes in arg2 so the handler can route the reply, and the failure
            // flag goes in arg1.
            Message msg = new Message();
            msg.arg2 = this.type;
            msg.arg1 = failConnection;
            msg.obj = receiveString;
            mAfterLoading.sendMessage(msg);
        }

    }

    /**
     * Created while the activity is being constructed, so messages are handled on that thread's
     * looper.
     */
    InnerHandler mAfterLoading = new InnerHandler(this);
    private LoadingDialog mProgress;
}
