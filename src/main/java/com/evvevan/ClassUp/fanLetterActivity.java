/*
 * Shows the current user's received letters in a vertical RecyclerView and lets rows be deleted.
 * onCreate starts a RequestThread that does a GET for the list on a background thread and then
 * sends its result as a Message to LetterHandler, which runs on the thread that created the
 * activity. For a list response the handler parses the JSON array into FanLetter objects and
 * appends them to the letters list, which is the same LinkedList the adapter reads. It then
 * refreshes the adapter. Any other request type removes the letter whose id is stored in deleteId.
 * The static getters and setters at the end give outside code access to these fields.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.FanLetter;
import app.listeners.DeleteAlertClickListener;
import app.listeners.ImageLoadListener;
import app.listeners.IntroduceClickListener2;
import app.listeners.LetterScrollListener;
import app.listeners.LoadingDialog;
import app.listeners.ProfileOpenListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fanLetterActivity extends BaseActivity {
    /**
     * The same LinkedList instance is passed to LetterAdapter, so rows appended or removed by the
     * handler appear after notifyDataSetChanged without copying.
     */
    public LinkedList<FanLetter> letters;
    public LetterAdapter adapter;
    public RecyclerView letterList;
    public TextView noLetterText;

    /**
     * Set true in onCreate and again after each list response has been applied.
     */
    public boolean isReady;
    /**
     * Holds the server id of the last entry in the most recent list response, for example "31" if
     * the array ends with server_id 31.
     */
    public String lastId;
    /**
     * Holds the uniqueId of the letter whose delete request is pending. The handler removes the
     * matching row and then resets this to null.
     */
    public String deleteId;
    public int firstVisibleItem;
    public RequestThread networkThread;
    public int totalItemCount;
    public LoadingDialog progressDialog;
    public int visibleItemCount;

    /**
     * Created in a field initializer, so the handler binds to the Looper of the thread that builds
     * the activity (the main thread). That is why RequestThread can update views by posting here.
     */
    public LetterHandler handler = new LetterHandler(this);

    public void backBtnPressed(View v) {
        finish();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImageButton ib;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fan_letter);

        ClassUpApplication classupApp = ClassUpApplication.getInstance();

        // Set true before the first request starts; the handler sets it true again once the list
        // arrives.
        isReady = true;

        // The list must exist before the adapter is built, so that the adapter holds this same
        // instance.
        letters = new LinkedList<FanLetter>();
        ib = (ImageButton) findViewById(R.id.settingBtn);
        // The settings button from the shared header layout is hidden on this screen.
        ib.setVisibility(View.GONE);
        noLetterText = (TextView)findViewById(R.id.noLetter);

        adapter = new LetterAdapter(this, letters);
        letterList = (RecyclerView) findViewById(R.id.pull_refresh_list);
        letterList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        letterList.setLayoutManager(layoutManager);
        // The scroll listener is given the same layout manager the list uses, so it can read the
        // list's visible positions.
        letterList.addOnScrollListener(new LetterScrollListener(this, layoutManager));

        // Opening this screen clears the application-wide new-letter flag.
        classupApp.hasNewFanLetter = false;
        // The dialog stays up until LetterHandler dismisses it, and the handler does that for
        // success and for errors alike.
        progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);

        // Request type 0 marks this as a list load. In LetterHandler any other value is treated as
        // a delete.
        networkThread = new RequestThread(
                "https://www.service.example/users/" + classupApp.userId + "/get_letter_v2?last_id=999999999999", 0);
        // The request runs off the main thread. Its only way back is the Message sent to handler.
        networkThread.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        ClassUpApplication app = ClassUpApplication.getInstance();
        // A userId of zero or less sends the user to SyncAppActivity with isInvalidUser set.
        // CLEAR_TOP clears activities above an existing instance of it in the task. This activity
        // does not call finish here.
        if (app.userId <= 0) {
            Bundle bundle = new Bundle();

            bundle.putBoolean("isInvalidUser", true);

            Intent intent = new Intent(this, SyncAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before the dialog field was set.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout sectionLayout;
        public RelativeLayout moreView;
        public RelativeLayout typeView;
        public SimpleDraweeView profileView;
        public TextView nameText;
        public TextView dateText;
        public TextView scheduleText;
        public LinkEllipseTextView content;
        public LinearLayout imageRootContainer;
        public ImageView moreImage;
        public ImageView typeImage;
        public RelativeLayout profileLayout;
        public ImageButton emoticonBtn;
        public LinearLayout contentWrapper;

        public ViewHolder(View view) {
            super(view);
            // Binding must come before the gravity calls below, otherwise nameText, scheduleText
            // and content would still be null.
            ButterKnife.bind(this, view);
            // The branch only runs on API 17 and above. On older versions the gravity stays as the
            // layout sets it.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // In right-to-left layouts the text aligns to END, otherwise to START.
                if(AppUtils.isRtlLayout()) {
                    nameText.setGravity(Gravity.END);
                    scheduleText.setGravity(Gravity.END);
                    content.setGravity(Gravity.END);
                } else {
                    nameText.setGravity(Gravity.START);
                    scheduleText.setGravity(Gravity.START);
                    content.setGravity(Gravity.START);
                }
            }
        }
    }

    public class LetterAdapter extends RecyclerView.Adapter {

        public final fanLetterActivity activity = fanLetterActivity.this;
        public Context context;
        public LinkedList<FanLetter> letters;

        public LetterAdapter(final Context context, LinkedList<FanLetter> letters) {
            super();

            this.context = context;
            LayoutInflater.from(context);
            this.letters = letters;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int pos) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_data_row, parent, false);
            final fanLetterActivity.ViewHolder holder = new fanLetterActivity.ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageLoadListener fanLetterControllerListner;
            String uriStr;
            FanLetter letter;
            Uri uri;

            fanLetterActivity.ViewHolder theHolder = (fanLetterActivity.ViewHolder) holder;
            ClassUpApplication app = ClassUpApplication.getInstance();

            letter = letters.get(position);

            theHolder.content.setIsEndEllipsable(false);
            theHolder.sectionLayout.setVisibility(View.GONE);

            fanLetterControllerListner = new ImageLoadListener(this);

            // The picture is hidden first and each branch below shows it again. Only the
            // placeholder branch leaves uriStr null, so that is the only case in which no
            // controller is set.
            theHolder.profileView.setVisibility(View.GONE);

            String profileId = letter.profileId;
            // For the signed-in user's own letters, the app's current profileId replaces the one
            // stored in the letter. letter.userId must be a numeric string, or parseInt throws.
            // Letters built by LetterHandler get "" plus an int, so they always are.
            if(Integer.parseInt(letter.userId) == app.userId){
                profileId = app.profileId;
            }

            uriStr = null;
            // isFacebook 0 with profileId "0" shows the bundled no-picture drawable. isFacebook 0
            // with any other id uses the stored image path userId/profile_profileId.jpeg. A
            // nonzero isFacebook uses that same stored path only when useOwnProfile is 1, and
            // otherwise uses the external social profile picture URL for profileId.
            if (letter.isFacebook == 0) {
                theHolder.profileView.setVisibility(View.VISIBLE);

                if("0".equals(profileId)) {
                    theHolder.profileView.setImageURI(Uri.parse("android.resource://com.evvevan.ClassUp/" + R.drawable.ic_profile_no_pic_thum));
                } else {
                    uriStr = "https://s3-us-west-2.amazonaws.com/example-bucket/profileImages/" + letter.userId + "/profile_" + profileId + ".jpeg";
                }
            } else {
                if (letter.useOwnProfile == 1) {
                    theHolder.profileView.setVisibility(View.VISIBLE);

                    uriStr = "https://s3-us-west-2.amazonaws.com/example-bucket/profileImages/" + letter.userId + "/profile_" + profileId + ".jpeg";
                } else {
                    theHolder.profileView.setVisibility(View.VISIBLE);

                    uriStr = "http://graph.facebook.com/" + profileId + "/picture?type=normal";
                }
            }

            if(theHolder.profileView.getVisibility() == View.VISIBLE && uriStr != null) {
                uri = Uri.parse(uriStr);

                // A new Fresco controller with the image-load listener is built per bind,
                // replacing any load the recycled view still had.
                PipelineDraweeControllerBuilder requestBuilder = Fresco.newDraweeControllerBuilder();
                requestBuilder.setControllerListener(fanLetterControllerListner);
                requestBuilder.setUri(uri);
                AbstractDraweeController controller = requestBuilder.build();

                theHolder.profileView.setController(controller);
            }

            // serverTimestamp is parsed as a long of epoch milliseconds and formatted for the date
            // line.
            String writeTime = AppUtils.formatDate(new Date(Long.parseLong(letter.serverTimestamp)), 2, 3);

            theHolder.nameText.setText(letter.userName);
            theHolder.dateText.setText(writeTime);
            theHolder.emoticonBtn.setVisibility(View.GONE);

            theHolder.moreImage.setImageResource(R.drawable.ic_friend_letter);

            theHolder.moreView.setOnClickListener(new IntroduceClickListener2(this, letter));

            // The type slot is shown as a delete icon tinted with cu_yellow, and its click is
            // handled by a DeleteAlertClickListener for this letter.
            theHolder.typeImage.setImageResource(R.drawable.ic_nb_delete);
            theHolder.typeImage.setColorFilter(ContextCompat.getColor(context, R.color.cu_yellow));
            theHolder.typeView.setOnClickListener(new DeleteAlertClickListener(this, letter));

            theHolder.profileLayout.setOnClickListener(new ProfileOpenListener(this, letter));

            theHolder.scheduleText.setVisibility(View.GONE);
            // A null or empty subjectName keeps the "From" line hidden.
            if (letter.subjectName != null && letter.subjectName.length() != 0) {
                theHolder.scheduleText.setVisibility(View.VISIBLE);
                theHolder.scheduleText.setText("From " + letter.subjectName);
            }

            RelativeLayout.LayoutParams olparams = (RelativeLayout.LayoutParams)theHolder.contentWrapper.getLayoutParams();
            // The 12 dp margin is converted to pixels with the screen density. For example,
            // density 2.0 gives 24 px on each side.
            int mergin = (int)(12 * app.density);
            olparams.setMargins(mergin, 0, mergin, 0);

            // From API 17 the start and end margins are also set, so the spacing follows layout
            // direction.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                olparams.setMarginStart((int)(12.0f * app.density));
                olparams.setMarginEnd((int)(12.0f * app.density));
            }

            theHolder.contentWrapper.setLayoutParams(olparams);

            SpannableString spannableString;
            // Builds the span cache key from the letter id. For example, uniqueId "57" gives
            // "1_57_1". The key is also set as the content view's tag.
            String cacheKey = "1_" + letter.uniqueId + "_1";

            theHolder.content.setIsLinkable(false);
            theHolder.content.setIsMore(false);
            theHolder.content.setTag(cacheKey);
            // Integer.MAX_VALUE lines means letter text is never cut short.
            theHolder.content.setMaxLines(Integer.MAX_VALUE);
            theHolder.content.setIncludeFontPadding(false);
            spannableString = app.subjectSpanCache.get(cacheKey);

            // A cached span is used when present. Otherwise the plain text is shown.
            if (spannableString != null) {
                theHolder.content.setSpannableText(spannableString);
            } else {
                theHolder.content.setText(letter.text);
            }

            theHolder.content.setHighlightColor(Color.TRANSPARENT);

            theHolder.imageRootContainer.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows rather than throwing.
            return (letters != null) ? letters.size() : 0;
        }
    }

    static class LetterHandler extends Handler {
        public final fanLetterActivity activity;
        public String responseBody;

        public LetterHandler(fanLetterActivity activity) {
            this.activity = activity;
        }

        /**
         * msg.what carries the request type, arg1 carries the error code (1 means failure), and
         * obj carries the response body, which is null unless the server returned 200.
         */
        public void handleMessage(Message msg) {
            int is_facebook;
            int useOwnProfile;
            int reqType;
            String id;
            String userName;
            long stime;
            int userId;
            String profileId;
            String subjectName;
            FanLetter letter;
            LinkedList<FanLetter> letters;
            int i;
            JSONArray receivedLetters = null;
            int recordSize = 0;

            fanLetterActivity fanLetter = this.activity;

            responseBody = (String)msg.obj;
            // The dialog is dismissed before the error check, so it closes on failure too.
            getProgressDialog(fanLetter).dismiss();

            if (msg.arg1 == 1) {
                // service does not respond properly
                AppUtils.showToast(fanLetter, "" + fanLetter.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
                return;
            }

            reqType = msg.what;

            // Type 0 is the list load started in onCreate. Parsed letters are appended to the
            // existing list rather than replacing it.
            if (reqType == 0) {
                letters = getLetters(fanLetter);

                try  {
                    receivedLetters = new JSONArray(responseBody);

                    for (i = 0; i < receivedLetters.length(); i++) {
                        JSONObject jsonObj;
                        String content;

                        jsonObj = (JSONObject) receivedLetters.get(i);

                        // Each field is read with get and a cast, so a missing key raises
                        // JSONException and ends the loop.
                        userId = (Integer)jsonObj.get("user_id");
                        id = "" + (Integer)jsonObj.get("server_id");
                        content = (String)jsonObj.get("content");
                        userName  = (String)jsonObj.get("name");
                        profileId = (String)jsonObj.get("profile_id");
                        stime = (Long)jsonObj.get("timestamp");
                        is_facebook = (Integer)jsonObj.get("is_facebook");
                        useOwnProfile = (Integer)jsonObj.get("is_use_own_profile");

                        // A missing subjectName key or a JSON null both become null, which the
                        // adapter treats as "no From line".
                        if(jsonObj.has("subjectName") && (jsonObj.get("subjectName") != JSONObject.NULL))
                            subjectName = (String)jsonObj.get("subjectName");
                        else
                            subjectName = null;

                        // Only the final element updates lastId. For a 3-item array that is i ==
                        // 2.
                        if (receivedLetters.length() - 1 == i) {
                            setLastId(fanLetter, id);
                        }

                            letter = new FanLetter(id,
                                                     Long.toString(stime),
                                                     "" + userId,
                                                     userName,
                                                     profileId,
                                                     is_facebook,
                                                     useOwnProfile,
                                                     4,
                                                     2,
                                                     content,
                                                     subjectName
                                                     );
                            letters.add(letter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                }

                // The empty message is shown only when the whole list, not just this response, is
                // empty.
                recordSize = (getLetters(fanLetter) ).size();

                if (recordSize == 0)
                    getNoLetterText(fanLetter).setVisibility(View.VISIBLE);
                else
                    getNoLetterText(fanLetter).setVisibility(View.GONE);

                (getAdapter(fanLetter)).notifyDataSetChanged();
                fanLetter.isReady = true;
            } else {
                // The search for the row whose uniqueId equals deleteId runs to the end of the
                // list if nothing matches. It then leaves i equal to the size.
                for(i = 0; i < (getLetters(fanLetter)).size(); i++ ) {
                    letter = (FanLetter) (getLetters(fanLetter)).get(i);

                    if (letter.uniqueId.equals(getDeleteId(fanLetter))) {
                        break;
                    }
                }

                // When no row matched, i equals the size and nothing is removed.
                if ((getLetters(fanLetter)).size() > i) {
                    (getLetters(fanLetter)).remove(i);
                }

                // deleteId is cleared whether or not a row was found.
                setDeleteId(fanLetter, null);

                (getAdapter(fanLetter)).notifyDataSetChanged();
            }
        }
    }

    /**
     * Performs one HTTP request off the main thread. The url field is overwritten when a 302
     * redirect is followed.
     */
    public class RequestThread extends Thread {
        public String url;
        public String response;
        public int errorCode;
        public int requestType;
        public boolean redirected;

        public RequestThread(String url, int requestType) {
            this.url = url;
            this.response = null;
            this.errorCode = 0;
            this.requestType = requestType;
            this.redirected = false;
        }

        public void run() {
            BufferedReader reader = null;
            String nextline;
            HttpURLConnection urlConnection = null;
            URL newUrl;
            StringBuilder builder = new StringBuilder();

            // follows 302 redirects until a final response arrives
            do {
                try {
                    // This sets a process-wide system property, so it turns off connection reuse
                    // for every later HttpURLConnection in the app, not only this request.
                    System.setProperty("http.keepAlive", "false");

                    newUrl = new URL(url);
                    urlConnection = (HttpURLConnection)newUrl.openConnection();

                    if ( urlConnection != null ) {
                        if (requestType == 0) {
                            urlConnection.setRequestMethod("GET");
                            // The connect timeout is 1000 ms. GET and DELETE differ only in the
                            // method.
                            urlConnection.setConnectTimeout(1000);
                            urlConnection.setUseCaches(false);
                        } else {
                            urlConnection.setRequestMethod("DELETE");
                            urlConnection.setConnectTimeout(1000);
                            urlConnection.setUseCaches(false);
                        }

                        // The flag is reset on each pass, so the loop ends unless this response is
                        // a 302.
                        redirected = false;
                        int responseCode = urlConnection.getResponseCode();

                        // A 200 body is read line by line and rejoined with "\n". The builder only
                        // grows on 200, so a redirect before it adds nothing.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            redirected = false;
                            reader =
                                    new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            do{
                                nextline = reader.readLine();

                                if (nextline == null) {
                                    break;
                                }

                                builder.append(nextline + "\n");
                            }while(true);
                            reader.close();

                            response = builder.toString();
                        } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            String location = urlConnection.getHeaderField("Location");
                            url = location;
                            redirected = true;
                        } else {
                            // Any other status leaves response null and marks the request as
                            // failed.
                            errorCode = 1;        // service does not respond properly.
                        }

                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    errorCode = 1;        // service does not respond properly.
                    break;
                }

            } while(redirected);

            // The message is sent after every run, successful or not. This lets the handler
            // dismiss the dialog in all cases.
            Message msg = new Message();
            msg.what = requestType;
            msg.arg1 = errorCode;
            msg.obj = response;
            handler.sendMessage(msg);
        }
    }

    /**
     * These static accessors read the activity's fields for code that holds only the activity
     * reference.
     */
    public static String getLastId(fanLetterActivity a) {
        return a.lastId;
    }

    public static RequestThread getNetworkThread(fanLetterActivity a) {
        return a.networkThread;
    }

    public static String getDeleteId(fanLetterActivity a) {
        return a.deleteId;
    }

    public static LoadingDialog getProgressDialog(fanLetterActivity a) {
        return a.progressDialog;
    }

    public static LinkedList getLetters(fanLetterActivity a) {
        return a.letters;
    }

    public static TextView getNoLetterText(fanLetterActivity a) {
        return a.noLetterText;
    }

    public static LetterAdapter getAdapter(fanLetterActivity a) {
        return a.adapter;
    }
    /**
     * The setters return the value just stored, so a caller can assign and use it in one
     * expression.
     */
    public static String setLastId(fanLetterActivity a, String newLastId) {
        a.lastId = newLastId;
        return a.lastId;
    }

    public static String setDeleteId(fanLetterActivity a, String newDeleteId) {
        a.deleteId = newDeleteId;
        return a.deleteId;
    }

    public static RequestThread setNetworkThread(fanLetterActivity a, RequestThread newNetworkThread) {
        a.networkThread = newNetworkThread;
        return a.networkThread;
    }

    public static LoadingDialog setProgressDialog(fanLetterActivity a, LoadingDialog newProgressDialog) {
        a.progressDialog = newProgressDialog;
        return a.progressDialog;
    }
}
