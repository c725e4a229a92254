/*
 * Shows the comments of one notice, loads them from a server and posts new ones. onResume calls
 * loadComments, which starts an HttpRequestThread as a GET (type 0); postComment starts one as a
 * JSON POST (type 2). Each thread retries its request and sends a Message with status, type and
 * body to CommentHandler. The handler parses the JSON, edits the shared comments list, refreshes
 * the adapter and resets isRefreshing and commentType. CommentsAdapter draws rows from that same
 * list, which onActivityResult also edits when a note screen returns. onBackPressed hands the
 * notice id and comment count back to the caller.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import app.listeners.NoteUtils;
import app.listeners.AppUtils;
import app.listeners.ClassUpController;
import app.listeners.EditNoteClickListener;
import app.listeners.LinkOpenListener;
import app.listeners.LoadingDialog;
import app.listeners.NoteBaseModel;
import app.listeners.NoteEditClickListener;
import app.listeners.NoteKind;
import app.listeners.NoteOpenListener;
import app.listeners.NoticeOptionsClickListener;
import app.listeners.NoteAddClickListener;
import app.listeners.NoticeCommentType;
import app.listeners.NoticeCommentsScrollListener;
import app.listeners.Note;
import app.listeners.OpenProfileClickListener;
import app.listeners.ParcelableEntry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCommentsActivity extends NoteBaseModel {

    /**
     * Receives each request result. arg1 is the status (1 means failure), arg2 the request type
     * and obj the response text. The activity is held in an explicit field because the class is
     * static.
     */
    static class CommentHandler extends Handler {

        public final NoticeCommentsActivity activity;
        public int requestType;
        public String payload;

        public CommentHandler(NoticeCommentsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {

            // 전체 클래스공유를 담당하는 singletone instance
            ClassUpApplication classUpApplication = ClassUpApplication.getInstance();

            // Each message overwrites these fields; they are kept only for the rest of this call.
            this.requestType = msg.arg2;
            this.payload = (String)msg.obj;

            // The dialog is dismissed on every result, success or failure, because loadComments
            // and postComment both show it before starting a thread.
            if(NoticeCommentsActivity.getProgressDialog(this.activity) != null && NoticeCommentsActivity.getProgressDialog(this.activity).isShowing()) {
                NoticeCommentsActivity.getProgressDialog(this.activity).dismiss();
            }

            // status가 1이면 실패
            if(msg.arg1 == 1) {
                // After a failed post, the add button that postComment disabled is enabled again
                // so the user can resend. The list is left untouched.
                if (NoticeCommentsActivity.getCommentType(this.activity) == NoticeCommentType.NoticeCommentPostType) {
                    NoticeCommentsActivity.getInputBar(this.activity).getAddBtn().setEnabled(true);
                }

                // Both flags are reset on every exit path, failure included, so the screen returns
                // to idle.
                NoticeCommentsActivity.setRefreshing(this.activity, false);
                NoticeCommentsActivity.setCommentType(this.activity, NoticeCommentType.NoticeCommentNoneType);
                return;
            }

            try {
                // Type 0 is the full list from loadComments and arrives as a JSON array.
                if(this.requestType == 0) {
                    JSONArray jsonComments = new JSONArray(this.payload);
                    // A normal load clears the list first, so the result replaces it. While
                    // isRefreshing is true, parsed entries are appended after the existing ones
                    // instead.
                    if(!NoticeCommentsActivity.isRefreshing(this.activity)) {
                        NoticeCommentsActivity.getComments(this.activity).clear();
                    }

                    for (int i = 0; i < jsonComments.length(); i++) {
                        JSONObject json = (JSONObject) jsonComments.get(i);

                        // user_id가 "0"인 항목은 건너뜀
                        String userId = json.getString("user_id");
                        if("0".equals(userId))
                            continue;

                        String uniqueId = json.getString("unique_id");
                        String timestamp = json.getString("server_timestamp");
                        String subjectNoticeId = json.getString("subject_notice_id");
                        String subjectId = null;

                        // Optional keys that are missing or JSON null keep their defaults:
                        // subjectId stays null, and userName falls back to the current user's
                        // name.
                        if(json.has("subject_id") && json.get("subject_id") != JSONObject.NULL)
                            subjectId = (String)json.get("subject_id");

                        userId = (String)json.get("user_id");

                        String userName = classUpApplication.userName;
                        if(json.has("user_name") && json.get("user_name") != JSONObject.NULL)
                            userName = (String)json.get("user_name");

                        String profileId = (String)json.get("profile_id");
                        // Numeric fields arrive as strings, are parsed as float and then
                        // truncated: "1.0" gives 1. A non-numeric string throws
                        // NumberFormatException, which the JSONException catch below does not
                        // handle.
                        int isFacebook = (int)Float.parseFloat((String)json.get("is_facebook"));
                        int defValue = 0;
                        // This is the default for is_use_own_profile when that key is absent. It
                        // is 0 when is_facebook is 1 and the profile id is longer than six
                        // characters, otherwise 1. For example, is_facebook 1 with profile id
                        // "1234567" gives 0, while profile id "0" gives 1.
                        if (isFacebook == 1 && profileId.length() > 6) defValue = 0;
                        else defValue = 1;
                        float isUseOwnProfile = defValue;
                        if (json.has("is_use_own_profile") && json.get("is_use_own_profile") != JSONObject.NULL)
                            isUseOwnProfile = Float.parseFloat((String)json.get("is_use_own_profile"));

                        int status = (int)Float.parseFloat((String)json.get("status"));
                        String content = null;
                        if(json.has("content") && json.get("content") != JSONObject.NULL)
                            content = (String)json.get("content");
                        ParcelableEntry comment = new ParcelableEntry(uniqueId, timestamp, subjectNoticeId, subjectId, userId, userName, profileId, isFacebook, (int)isUseOwnProfile, status, 0, 6, content);
                        NoticeCommentsActivity.getComments(this.activity).add(comment);
                    }
                }
                else if(this.requestType == 1) {
                    JSONObject json = new JSONObject(this.payload);
                    String uniqueId = json.getString("unique_id");
                    int selectedIndex = 0;

                    // A linear search by unique id. With no match the index ends equal to the list
                    // size, so the size check below skips removal; for example, three comments and
                    // no match leave the index at 3 and nothing is removed.
                    for (selectedIndex = 0; selectedIndex < NoticeCommentsActivity.getComments(this.activity).size(); selectedIndex++) {
                        Note note = NoticeCommentsActivity.getComments(this.activity).get(selectedIndex);
                        if (note.uniqueId.equals(uniqueId))
                            break;
                    }
                    if (NoticeCommentsActivity.getComments(this.activity).size() > selectedIndex)
                        NoticeCommentsActivity.getComments(this.activity).remove(selectedIndex);
                }
                else {
                    // Any other type, which is 2 from postComment, is the server's copy of the new
                    // comment. Only ids, status and content come from the response. Name, profile
                    // id, login kind and profile flag are taken from the current user's
                    // application state.
                    JSONObject json = new JSONObject(this.payload);
                    String uniqueId = json.getString("unique_id");
                    String timestamp = json.getString("server_timestamp");
                    String subjectNoticeId = json.getString("subject_notice_id");
                    String subjectId = null;

                    if(json.has("subject_id") && json.get("subject_id") != JSONObject.NULL)
                        subjectId = (String)json.get("subject_id");

                    String userId = (String)json.get("user_id");
                    String userName = classUpApplication.userName;
                    String profileId = classUpApplication.profileId;
                    int isFacebook = classUpApplication.isFacebookLogin ? 1 : 0;
                    int isUseOwnProfile = classUpApplication.useOwnProfile;
                    float status = Float.parseFloat((String)json.get("status"));
                    String content = null;

                    if(json.has("content") && json.get("content") != JSONObject.NULL)
                        content = (String)json.get("content");

                    ParcelableEntry comment = new ParcelableEntry(uniqueId, timestamp, subjectNoticeId, subjectId, userId, userName, profileId, isFacebook, isUseOwnProfile, (int)status, 0, 6, content);
                    // The new comment is inserted at index 0 so the newest appears first. Together
                    // with the scroll below, this brings it into view.
                    NoticeCommentsActivity.getComments(this.activity).add(0, comment);

                    // 댓글 올렸을때는 입력창을 비우고 등록 버튼을 비활성화
                    NoticeCommentsActivity.getInputBar(this.activity).getInputText().setText("");
                    NoticeCommentsActivity.getInputBar(this.activity).getAddBtn().setEnabled(false);
                }

                // One notify call serves all three branches, because the adapter holds the same
                // list object the branches edit.
                NoticeCommentsActivity.getAdapter(this.activity).notifyDataSetChanged();

                // This check sees the request's comment type because commentType is only reset
                // afterwards. Only the post type scrolls to the top.
                if (NoticeCommentsActivity.getCommentType(this.activity) == NoticeCommentType.NoticeCommentPostType) {
                    NoticeCommentsActivity.getRecyclerView(this.activity).scrollToPosition(0);
                }

                NoticeCommentsActivity.setRefreshing(this.activity, false);
                NoticeCommentsActivity.setCommentType(this.activity, NoticeCommentType.NoticeCommentNoneType);
            }
            catch (JSONException e) {
                // On malformed JSON, a type 0 result may already have appended some entries, but
                // the adapter is not notified. Only the flags are reset.
                e.printStackTrace();
                NoticeCommentsActivity.setRefreshing(this.activity, false);
                NoticeCommentsActivity.setCommentType(this.activity, NoticeCommentType.NoticeCommentNoneType);
            }
        }
    }

    /**
     * Runs one HTTP request off the main thread: a GET for type 0 and a POST with the body for
     * other types. It is an inner class so that run can reach the activity's commentHandler.
     */
    public class HttpRequestThread extends Thread {

        public String url;
        public int requestType;
        public String body;
        public String response;
        public int status;

        public HttpRequestThread(String url, String body, int requestType) {
            this.url = url;
            this.response = null;
            this.status = 0;
            this.requestType = requestType;
            this.body = body;
        }

        /**
         * Retries by recursion. Calls with retryCount 0 through 5 each try again, so there are up
         * to seven attempts in all; after the last one fails, status becomes 1. Returns the body
         * with "\n" after every line, or an empty string when nothing was read.
         */
        public String requestWithRetry(int retryCount) {
            String data = "";

            StringBuilder result = new StringBuilder();
            HttpURLConnection con = null;
            try {
                // This system property is process-wide. It turns off keep-alive, so every attempt
                // opens a fresh connection.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(this.url);
                con = (HttpURLConnection) url.openConnection();
                if (con != null) {
                    if (this.requestType == 0) {
                        con.setRequestMethod("GET");
                        // Only a 1000 ms connect timeout is set; no read timeout is set for either
                        // method.
                        con.setConnectTimeout(1000);
                        con.setUseCaches(false);
                    } else {
                        con.setRequestMethod("POST");
                        con.setDoInput(true);
                        con.setDoOutput(true);
                        con.setConnectTimeout(1000);
                        con.setUseCaches(false);

                        // Only type 2 declares a JSON body and asks for JSON back. Other POST
                        // types send the body without these headers.
                        if (this.requestType == 2) {
                            con.setRequestProperty("Content-Type", "application/json");
                            con.setRequestProperty("Accept", "application/json");
                        }

                        OutputStream os = con.getOutputStream();
                        // POST types need a non-null body; loadComments passes null only together
                        // with type 0. getBytes uses the platform default charset.
                        os.write(this.body.getBytes());
                        os.flush();
                        os.close();
                    }

                    // Any status other than 200 leaves data empty, which triggers the same retry
                    // path as an exception.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader =
                                new BufferedReader(new InputStreamReader(con.getInputStream()));
                        for (; ; ) {
                            String line = reader.readLine();
                            if (line == null)
                                break;
                            result.append(line + "\n");
                        }

                        reader.close();
                        data = result.toString();
                    }
                    con.disconnect();
                }
            } catch (Exception ex) {
                // The failed connection is released before the recursive call opens a new one.
                if (con != null)
                    con.disconnect();
                // 요청이 실패하면 재시도하고, 횟수를 넘기면 실패 상태로 표시한다
                if(retryCount <= 5)
                    return requestWithRetry(retryCount + 1);
                else
                    this.status = 1;
            }

            // 응답이 비어 있어도 재시도한다
            if(data == null || data.length() == 0) {
                // After the final attempt this falls through and returns the empty string, which
                // run also treats as failure.
                if(retryCount <= 5)
                    return requestWithRetry(retryCount + 1);
                else
                    this.status = 1;
            }

            return data;
        }

        /**
         * The result is always delivered, failure included, so the handler can dismiss the dialog
         * and reset the flags. An empty response forces status 1 even if the retries did not set
         * it.
         */
        public void run() {
            this.response = requestWithRetry(0);
            if(this.response == null || this.response.length() == 0) {
                this.status = 1;
            }

            Message msg = new Message();
            msg.arg2 = this.requestType;
            msg.arg1 = this.status;
            msg.obj = this.response;
            // The handler processes the message on the looper it was created on, not on this
            // thread.
            commentHandler.sendMessage(msg);
        }
    }

    /**
     * A single list shared by reference with CommentsAdapter, CommentHandler and onActivityResult.
     * Edits become visible only after notifyDataSetChanged.
     */
    public LinkedList<Note> comments;
    /**
     * When true, the next list result is appended rather than replacing the list. The handler sets
     * it back to false after every result.
     */
    public boolean isRefreshing;
    /**
     * The latest request thread. Each load or post replaces it without waiting for the previous
     * one.
     */
    public HttpRequestThread commentsTask;
    /**
     * loadComments sets this to the get type. The handler checks for the post type and sets it
     * back to none after every result.
     */
    public NoticeCommentType commentType;
    public String subjectId;
    public String subjectNoticeId;

    public TextInputBar.OnInputBarButtonClickListener inputBarListener = new NoteAddClickListener(this);

    public TextInputBar inputBar;
    public AutoCompleteEditText inputText;
    public ImageButton addBtn;
    public RelativeLayout autoCompleteLayout;
    public ListView autoCompleteView;
    public RecyclerView recyclerView;

    public CommentsAdapter adapter;
    public LoadingDialog progressDialog;
    /**
     * Created while the activity is constructed, so it is tied to the looper of the constructing
     * thread.
     */
    public CommentHandler commentHandler = new CommentHandler(this);

    // 핸들러와 리스너에서 쓰는 접근자
    public static boolean isRefreshing(NoticeCommentsActivity activity) {
        return activity.isRefreshing;
    }

    public static NoticeCommentType getCommentType(NoticeCommentsActivity activity) {
        return activity.commentType;
    }

    public static LinkedList<Note> getComments(NoticeCommentsActivity activity) {
        return activity.comments;
    }

    public static String getSubjectNoticeId(NoticeCommentsActivity activity) {
        return activity.subjectNoticeId;
    }

    public static HttpRequestThread getCommentsTask(NoticeCommentsActivity activity) {
        return activity.commentsTask;
    }

    public static TextInputBar getInputBar(NoticeCommentsActivity activity) {
        return activity.inputBar;
    }

    public static LoadingDialog getProgressDialog(NoticeCommentsActivity activity) {
        return activity.progressDialog;
    }

    public static CommentsAdapter getAdapter(NoticeCommentsActivity activity) {
        return activity.adapter;
    }

    public static RecyclerView getRecyclerView(NoticeCommentsActivity activity) {
        return activity.recyclerView;
    }

    /**
     * The setters return the value they assign.
     */
    public static boolean setRefreshing(NoticeCommentsActivity activity, boolean isRefreshing) {
        activity.isRefreshing = isRefreshing;
        return isRefreshing;
    }

    public static NoticeCommentType setCommentType(NoticeCommentsActivity activity, NoticeCommentType commentType) {
        activity.commentType = commentType;
        return commentType;
    }

    public static HttpRequestThread setCommentsTask(NoticeCommentsActivity activity, HttpRequestThread commentsTask) {
        activity.commentsTask = commentsTask;
        return commentsTask;
    }

    public static LoadingDialog setProgressDialog(NoticeCommentsActivity activity, LoadingDialog progressDialog) {
        activity.progressDialog = progressDialog;
        return progressDialog;
    }

    public void backBtnPressed(View view) {
        finish();
    }

    /**
     * Request code 8888 returns from a note screen. For a notice-type result, a unique_id extra
     * means that comment is removed. Otherwise the returned note replaces its old copy and moves
     * to the front. This runs before onResume, whose reload then replaces the list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 전체 클래스공유를 담당하는 singletone instance
        ClassUpApplication classUpApplication = ClassUpApplication.getInstance();

        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 8888:
                    Note note = data.getParcelableExtra("note");
                    // Identity comparison holds because an enum constant read back from serialized
                    // form is the same instance.
                    if(data.getSerializableExtra("bulletinType") == NoteKind.NoticeType) {
                        // uniqueid가 넘어오면 현재 리스트에서 해당 항목의 인덱스를 찾아 remove
                        String uniqueId = data.getStringExtra("unique_id");
                        if (uniqueId != null) {
                            int selectedIndex = 0;
                            for (selectedIndex = 0; selectedIndex < comments.size(); selectedIndex++) {
                                if (comments.get(selectedIndex).uniqueId.equals(uniqueId)) {
                                    break;
                                }
                            }
                            if (comments.size() > selectedIndex)
                                comments.remove(selectedIndex);
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            int selectedIndex = 0;
                            for (selectedIndex = 0; selectedIndex < comments.size(); selectedIndex++) {
                                if (comments.get(selectedIndex).uniqueId.equals(note.uniqueId))
                                    break;
                            }
                            if (comments.size() > selectedIndex)
                                comments.remove(selectedIndex);

                            // 기존 캐시에 해당 uniqueId에 대한 span데이터가 있으면 삭제
                            if (classUpApplication.noteSpanCache.get(note.uniqueId) != null) {
                                classUpApplication.noteSpanCache.remove(note.uniqueId);
                            }

                            // The note is inserted at the front even when no old copy matched, so
                            // an unknown note is added as new.
                            comments.add(0, note);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets the notice id and the current list size; for example, 3 after one of
        // four comments was deleted.
        Intent resultData = new Intent();
        resultData.putExtra("subject_notice_id", subjectNoticeId);
        resultData.putExtra("comments", comments.size());
        setResult(Activity.RESULT_OK, resultData);
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_comments);
        ButterKnife.bind(this);
        // Paired with removing this activity from ClassUpController.instances in onDestroy.
        ClassUpController.getInstance(this, 3);

        subjectId = getIntent().getStringExtra("subject_id");
        subjectNoticeId = getIntent().getStringExtra("subject_notice_id");
        // The list is created before the adapter so that the adapter, handler and result code all
        // share this one instance.
        comments = new LinkedList<>();

        inputBar = findViewById(R.id.inputLayout);
        inputBar.setActivity(this);
        inputBar.setOnInputBarButtonClickListener(inputBarListener);

        recyclerView = (RecyclerView)findViewById(R.id.pull_refresh_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommentsAdapter(comments);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new NoticeCommentsScrollListener(this, layoutManager));
    }

    @Override
    public void onDestroy() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        ClassUpController.instances.remove(this);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        inputBar.getInputText().setHint(this.getString(R.string.WriteComment));
        // The list is reloaded on every resume, including the return from a note screen, so any
        // local edits made in onActivityResult are replaced by the server's list.
        loadComments();
    }

    public void loadComments() {
        this.commentType = NoticeCommentType.NoticeCommentGetType;
        progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);
        String url = "https://api.service.example/subjects/" + subjectNoticeId + "/get_notice_comments?version=1";
        // A null body is only valid with type 0, which sends a GET and never writes a body.
        commentsTask = new NoticeCommentsActivity.HttpRequestThread(url, null, 0);
        commentsTask.start();
    }

    public void postComment() {
        // 전체 클래스공유를 담당하는 singletone instance
        ClassUpApplication classUpApplication = ClassUpApplication.getInstance();

        String timestamp = AppUtils.createTimestamp();
        // The id joins the user id and the timestamp with an underscore; user 42 gives "42_"
        // followed by the timestamp string.
        String uniqueId = ""+ classUpApplication.userId + "_" + timestamp;
        String content = inputBar.getInputText().getText().toString();

        // 글 등록하기 전에 일단 로컬에 저장
        NoteUtils.cacheNoteContent(this, content, uniqueId, timestamp);

        JSONObject body = NoteUtils.buildCommentJson(uniqueId, subjectNoticeId, subjectId, content, 0);

        // The post URL uses subjectId, while loading uses subjectNoticeId.
        String url = "https://api.service.example/subjects/" + subjectId + "/post_notice_comment";
        String postBody = body.toString();

        progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);

        commentsTask = new HttpRequestThread(url, postBody, 2);
        commentsTask.start();
        // The add button stays disabled until a result arrives. The handler turns it back on only
        // after a failure in post mode; a successful post keeps it off.
        inputBar.getAddBtn().setEnabled(false);
    }

    /**
     * Draws each Note in the shared list with the note_data_row layout, hiding row parts that
     * comments do not use.
     */
    public class CommentsAdapter extends RecyclerView.Adapter {
        public final NoticeCommentsActivity activity = NoticeCommentsActivity.this;

        public LinkedList<Note> items;

        public CommentsAdapter(LinkedList<Note> items) {
            this.items = items;
        }

        @Override
        public NoticeCommentsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.note_data_row, viewGroup, false);
            LinkEllipseTextView content = (LinkEllipseTextView) rowView.findViewById(R.id.content);
            // Links are switched off once for each row's content view when the view is created,
            // not on each bind.
            content.setIsLinkable(false);
            return new NoticeCommentsViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            NoticeCommentsViewHolder holder = (NoticeCommentsViewHolder)viewHolder;
            // 전체 클래스공유를 담당하는 singletone instance
            final ClassUpApplication classUpApplication = ClassUpApplication.getInstance();

            // Every visibility is reset on each bind because rows are recycled. Without this, a
            // recycled row could keep the more view shown for one of the user's own comments.
            holder.sectionLayout.setVisibility(View.GONE);
            holder.profileLayout.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.GONE);
            holder.emoticonBtn.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);

            holder.scheduleText.setVisibility(View.GONE);

            // setData
            final Note note = items.get(position);
            holder.profileView.setVisibility(View.GONE);

            String url = null;
            // The note's user id must be a decimal integer string; any other value throws
            // NumberFormatException.
            int userId = Integer.parseInt(note.userId);
            String profileId = note.profileId;

            // 내가 작성한 글인 경우와 아닌 경우에 대한 처리 분기
            if(userId == classUpApplication.userId)
                profileId = classUpApplication.profileId;

            // Chooses the avatar. With is_facebook 0 and profile id "0", a bundled default image
            // is used; any other profile id builds a storage URL from user and profile id, such as
            // user "7" and profile "3" giving a path ending in 7/profile_3.jpeg. Otherwise
            // own-profile 1 uses that storage URL and any other value uses the social graph
            // picture URL.
            if (note.isFacebook == 0) {
                holder.profileView.setVisibility(View.VISIBLE);
                if ("0".equals(profileId)) {
                    holder.profileView.setImageURI(Uri.parse("android.resource://com.evvevan.ClassUp/" + R.drawable.ic_profile_no_pic_thum));
                } else {
                    url = "https://s3-us-west-2.amazonaws.com/sample-bucket/profileImages/" + note.userId + "/profile_" + profileId + ".jpeg";
                }
            } else {
                if (note.useOwnProfile == 1) {
                    holder.profileView.setVisibility(View.VISIBLE);
                    url = "https://s3-us-west-2.amazonaws.com/sample-bucket/profileImages/" + note.userId + "/profile_" + profileId + ".jpeg";
                } else {
                    holder.profileView.setVisibility(View.VISIBLE);
                    url = "http://graph.facebook.com/" + profileId + "/picture?type=normal";
                }
            }

            // The URL stays null only in the default-image case, so the bundled image set above is
            // not overwritten.
            if (holder.profileView.getVisibility() == View.VISIBLE) {
                if(url != null) {
                    Uri uriUrl = Uri.parse(url);
                    holder.profileView.setImageURI(uriUrl);
                }
            }

            // serverTimestamp must be a decimal string of epoch milliseconds, since Date(long)
            // takes milliseconds.
            String date = AppUtils.formatDateTime(new Date(Long.parseLong(note.serverTimestamp)), 2, 3);

            holder.nameText.setText(note.userName);
            holder.dateText.setText(date);

            // 내가 작성한 글인 경우에만 more view 보여주기
            if(Integer.toString(classUpApplication.userId).equals(note.userId)) {
                holder.moreView.setVisibility(View.VISIBLE);
            }
            // A listener is attached to every row, even when the more view stays hidden.
            holder.moreView.setOnClickListener(new NoticeOptionsClickListener(this, note));

            holder.typeView.setVisibility(View.GONE);
            holder.typeImage.setVisibility(View.GONE);
            holder.profileLayout.setOnClickListener(new OpenProfileClickListener(this, note));

            holder.content.setVisibility(View.INVISIBLE);

            // Span text cached for this unique id is preferred; otherwise the plain content is
            // shown. Both branches tag the view with the unique id and make it visible.
            if(classUpApplication.noteSpanCache.get(note.uniqueId) != null) {
                holder.content.setmIsSubject(true);
                holder.content.setTag(note.uniqueId);
                holder.content.setSpannableText(classUpApplication.noteSpanCache.get(note.uniqueId));
                holder.content.setVisibility(View.VISIBLE);
            }
            else {
                Log.d("eventListActivity", "not exist in list");
                holder.content.setmIsSubject(true);
                holder.content.setTag(note.uniqueId);
                holder.content.setText(note.content);
                holder.content.setVisibility(View.VISIBLE);
            }
            // onCLick listener
            holder.contentWrapper.setOnClickListener(new EditNoteClickListener(this, note, classUpApplication));
            holder.content.setHighlightColor(Color.TRANSPARENT);
            holder.content.setOnClickListener(new NoteEditClickListener(this, note, classUpApplication));
            holder.content.setLinkTextColor(Color.BLUE);
            holder.content.setOnTextMoreClickListener(new NoteOpenListener(this, note));
            holder.content.setOnTextLinkClickListener(new LinkOpenListener(this));
            // LinkMovementMethod makes clickable spans respond to taps. It is installed only when
            // the view lacks it and links are clickable, so an existing instance is kept.
            MovementMethod m = holder.content.getMovementMethod();
            if ((m == null) || !(m instanceof LinkMovementMethod)) {
                if (holder.content.getLinksClickable()) {
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.bottomLine.getLayoutParams();
            // 12 dp converted to pixels by density; for example, density 2.0 gives 24 px on the
            // left, top and right, with 0 at the bottom.
            int margins = (int) (12 * classUpApplication.density);
            lp.setMargins(margins, margins, margins, 0);
            // Start and end margins need API 17 or later; older devices keep only the left and
            // right values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.setMarginStart((int)(12 * classUpApplication.density));
                lp.setMarginEnd((int)(12 * classUpApplication.density));
            }
            holder.bottomLine.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * These fields are assigned by the generated binding when the constructor calls
     * ButterKnife.bind, which matches each field to a view id of the same name.
     */
    public class NoticeCommentsViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout sectionLayout;
        public RelativeLayout profileLayout;
        public RelativeLayout moreView;
        public RelativeLayout typeView;
        public ImageView typeImage;
        public SimpleDraweeView profileView;
        public TextView nameText;
        public TextView dateText;
        public ImageButton emoticonBtn;
        public TextView scheduleText;
        public LinkEllipseTextView content;
        public LinearLayout contentWrapper;
        public View bottomLine;

        public NoticeCommentsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
