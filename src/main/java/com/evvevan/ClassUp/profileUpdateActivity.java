/*
 * Lets the user change their display name, introduction and profile photo, keeping the results in
 * the ClassUpApplication singleton and its preferences. On create it fills the inputs and loads
 * the current photo from the media server or the Facebook Graph picture URL. A camera shot
 * (request code 0) or gallery pick (1) goes through ImageCropLoader via delayed tasks;
 * saveProfileImage writes a 320-pixel and a 72-pixel JPEG and starts an UploadThread of type 0,
 * while saveBtnPressed posts the name and introduction as type 1. Each UploadThread makes its HTTP
 * request off the UI thread and reports back with a Message to ProfileUpdateHandler, which updates
 * the views and stored state.
 */
package com.evvevan.ClassUp;

import app.listeners.AppUtils;

import permissions.dispatcher.PermissionRequest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.facebook.drawee.view.SimpleDraweeView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import app.listeners.AppSettingsOpenListener;
import app.listeners.BaseActivity;
import app.listeners.EmptyDialogListener;
import app.listeners.FileUtils;
import app.listeners.ImageCropLoader;
import app.listeners.LoadingDialog;
import app.listeners.OpenSettingsClickListener;
import app.listeners.PermissionClick;
import app.listeners.PermissionHelper4;
import app.listeners.ProfileCameraPermissionCancelListener;
import app.listeners.ProfileCameraPermissionListener;
import app.listeners.ProfilePhotoPickListener;
import app.listeners.ProfileRefreshTask;
import app.listeners.ProfileStoragePermissionListener;
import app.listeners.ProfileUpdateDialogListener;
import app.ui.common.ProfileImageUpdateTask;
import app.listeners.ResetPermissionClick;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class profileUpdateActivity extends BaseActivity {

    /**
     * Shown only by saveBtnPressed; dismissed by ProfileUpdateHandler when any result arrives, and
     * by onDestroy.
     */
    public LoadingDialog progressDialog;
    public View.OnClickListener imageClickListener;
    /**
     * Created in the constructor with no explicit Looper, so it binds to the thread that built the
     * activity; UploadThread posts every result here.
     */
    public ProfileUpdateHandler messageHandler;
    /**
     * Holds the most recently started upload; starting another only replaces this reference and
     * does not stop the earlier thread.
     */
    public UploadThread requestThread;

    public TextView titleView;
    public SimpleDraweeView profileImageView;
    public EditText nameInput;
    public EditText introInput;

    /**
     * Set to the copy scaled to at most 320 pixels wide in saveProfileImage and reused by the
     * handler as the placeholder and failure image; onActivityResult clears it before each new
     * pick.
     */
    public Bitmap profileBitmap;
    /**
     * Camera output file URI from launchCamera, or the gallery URI from onActivityResult; kept
     * across activity recreation while requestCode is 0.
     */
    public Uri imageUri;
    /**
     * -1 means nothing pending, 0 means a camera capture is in progress; only 0 is written to the
     * saved instance state.
     */
    public int requestCode;

    /**
     * Static so it holds the activity only through owner. A message's what is the request type,
     * arg1 is 1 on failure, and obj is the response text.
     */
    static class ProfileUpdateHandler extends Handler {

        public final profileUpdateActivity owner;
        public String jsonPayload;

        public ProfileUpdateHandler(profileUpdateActivity owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // Stored even on failure, when it is null because the thread sets arg1 to 1 whenever
            // the response is null.
            jsonPayload = (String) msg.obj;
            ClassUpApplication app = ClassUpApplication.getInstance();

            // Dismissed before branching so the spinner closes on success, failure and parse
            // errors alike.
            if (owner.getProgressDialog() != null && owner.getProgressDialog().isShowing()) {
                owner.getProgressDialog().dismiss();
            }

            // For an image upload, the view is pointed back at the stored photo because
            // saveProfileImage already showed the new local file. A failed name update leaves the
            // screen open with the user's input intact.
            if (msg.arg1 == 1) { // Error occurred
                if (msg.what == 0) { // 프로필 수정이 아닌 경우 이미지 뷰 원 상태로 돌코딜 해야 함
                    // Own photos live on the media server under userId and profileId: userId 42
                    // and profileId "3" give a path ending "42/profile_3_original.jpeg". Facebook
                    // users without their own photo get the Graph picture, and all others fall
                    // back to the media server path.
                    if (app.useOwnProfile == 1) {
                        String path = "https://media.example/profileImages/";
                        String Path1 = path + app.userId;
                        String imageURLPath = "/profile_";
                        String userProfile = Path1 + imageURLPath;
                        String userProfilePath = userProfile + app.profileId;
                        String photoEXtension = "_original.jpeg";
                        String urlString = userProfilePath + photoEXtension;
                        Uri uri = Uri.parse(urlString);
                        owner.getProfileImageView().setImageURI(uri);

                    } else if (app.isFacebookLogin) {
                        String startString = "http://graph.facebook.com/";
                        String facebookString = startString + app.profileId;
                        String facebookPostfixString = "/picture?type=normal";
                        String urlString = facebookString + facebookPostfixString;
                        Uri uri = Uri.parse(urlString);
                        owner.getProfileImageView().setImageURI(uri);
                    } else {
                        String path = "https://media.example/profileImages/";
                        String Path1 = path + app.userId;
                        String imageURLPath = "/profile_";
                        String userProfile = Path1 + imageURLPath;
                        String userProfilePath = userProfile + app.profileId;
                        String photoEXtension = "_original.jpeg";
                        String urlString = userProfilePath + photoEXtension;
                        Uri uri = Uri.parse(urlString);
                        owner.getProfileImageView().setImageURI(uri);
                    }
                }
                return;
            }
            try {
                // Reached only when arg1 is 0, which the thread allows only with a non-null
                // response, so the payload is a string here.
                JSONObject json = new JSONObject(jsonPayload);
                switch (msg.what) {
                    // The server returns the new profile_id. Storing it with useOwnProfile 1 in
                    // preferences makes later launches, and the UploadThread, build media server
                    // URLs from it.
                    case 0:
                        // 프로필 이미지 저장 성공했을 경우
                        // 프로필 id 받아오고 서버 이미지 주소로 불러온다
                        app.profileId = (String) json.get("profile_id");
                        app.useOwnProfile = 1;
                        app.prefsEditor.putInt("isUseOwnProfile", app.useOwnProfile);
                        app.prefsEditor.putString("profileId", app.profileId);
                        app.prefsEditor.commit();

                        // The local bitmap is used as both placeholder and failure image, so the
                        // new photo stays visible while the server copy loads or if loading it
                        // fails.
                        BitmapDrawable bitmapUser = new BitmapDrawable(owner.getResources(), owner.getProfileBitmap());
                        // Radius scales with screen density: 36 at density 2.0 gives 72 pixels,
                        // written into every slot of the array from getOrCreateRoundedCornersRadii().
                        float radius = 36 * app.density;
                        RoundingParams roundingParams = new RoundingParams();
                        roundingParams.setCornersRadius(radius);
                        GenericDraweeHierarchyBuilder draweeBuilder = new GenericDraweeHierarchyBuilder(owner.getResources());
                        draweeBuilder.setRoundingParams(roundingParams);
                        draweeBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        draweeBuilder.setFadeDuration(300);
                        draweeBuilder.setPlaceholderImage(bitmapUser);
                        draweeBuilder.setFailureImage(bitmapUser);
                        GenericDraweeHierarchy userprofileHierarchy = draweeBuilder.build();
                        owner.getProfileImageView().setHierarchy(userprofileHierarchy);

                        // Same URL form as in onCreate, now using the profileId just returned by
                        // the server.
                        String path = "https://media.example/profileImages/";
                        String Path1 = path + app.userId;
                        String imageURLPath = "/profile_";
                        String userProfile = Path1 + imageURLPath;
                        String userProfilePath = userProfile + app.profileId;
                        String photoEXtension = "_original.jpeg";
                        String urlString = userProfilePath + photoEXtension;
                        Uri uri = Uri.parse(urlString);
                        owner.getProfileImageView().setImageURI(uri);

                        break;
                    // A successful name update closes the screen; the stored name and introduction
                    // are what other screens read afterwards.
                    case 1:
                        app.userName = (String) json.get("name");
                        app.introduce = (String) json.get("introduce");
                        // Newlines become <br> before Html.fromHtml so they survive the HTML pass
                        // as line breaks. Entities are decoded as well, so "a &amp; b" ends up as
                        // "a & b". Only the name is persisted; the introduction is kept in memory
                        // only.
                        app.introduce = app.introduce.replaceAll("\n", "<br>");
                        app.introduce = Html.fromHtml(app.introduce).toString();
                        app.prefsEditor.putString("name", app.userName);
                        app.prefsEditor.commit();
                        owner.finish(); // 프로필 변경 요청이 성공적으로 끝남
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Parse failures are only logged. The dialog is already gone and no state changes,
                // so the screen stays as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class, so it reaches the activity's messageHandler. Type 0 sends a multipart upload of
     * the two saved JPEGs, types 1 and 2 POST the form body, and any other type sends a GET only
     * after a redirect. 302 responses are followed by looping on the Location header.
     */
    public class UploadThread extends Thread {
        public String url;
        public String response;
        public String body;
        /**
         * 0 on success. Set to 1 on any exception, or when no 200 response was read.
         */
        public int errorState;
        public int requestType;
        /**
         * Drives the do-while loop: set on a 302 and cleared on a 200, so each redirect repeats
         * the whole request against the new URL.
         */
        public boolean redirected;

        public UploadThread(String url, String body, int requestType) {
            this.url = url;
            this.response = null;
            this.errorState = 0;
            this.body = body;
            this.requestType = requestType;
            this.redirected = false;
        }

        @Override
        public void run() {

            ClassUpApplication app = ClassUpApplication.getInstance();

            // Shared across loop passes, but only appended to on a 200, which also ends the loop,
            // so it holds a single response body.
            StringBuilder sb = new StringBuilder();
            FileInputStream fis1 = null, fis2 = null;
            HttpURLConnection conn = null;
            try {
                do {
                    // Set on each pass, before a new connection is opened.
                    System.setProperty("http.keepAlive", "false");
                    URL url = new URL(this.url);
                    conn = (HttpURLConnection) url.openConnection();

                    if (conn != null) {
                        if (requestType == 0) {
                            // These paths are set by saveProfileImage, which writes and closes
                            // both files before starting this thread.
                            File thumbnailFile = new File(app.profileThumbnailPath);
                            File imageFile = new File(app.profileImagePath);
                            fis2 = new FileInputStream(thumbnailFile);
                            fis1 = new FileInputStream(imageFile);

                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            conn.setUseCaches(false);
                            conn.setChunkedStreamingMode(0);
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Connection", "Keep-Alive");
                            // Every part below opens with a delimiter line built from this
                            // boundary, and the body closes with the boundary followed by "--".
                            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "---------------------------14737809831466499882746641449");

                            // Caps each chunk read from the image files at 1 MiB.
                            int maxBufferSize = 1024 * 1024;

                            String isMobileString;
                            DataOutputStream dos;
                            // Facebook users without their own photo count from "0". The id sent
                            // and the file names both use profileId + 1: "4" gives
                            // user[profile_id] 5 and files profile_5_original.jpeg and
                            // profile_5.jpeg. A non-numeric id throws NumberFormatException, which
                            // the outer catch turns into errorState 1.
                            String profileId = app.profileId;
                            if (app.isFacebookLogin) {
                                if (app.useOwnProfile == 0) {
                                    profileId = "0";
                                }
                            }
                            StringBuilder qb = new StringBuilder();
                            qb.append("--");
                            qb.append("---------------------------14737809831466499882746641449");
                            qb.append("\r\nContent-Disposition: form-data; name=\"isMobile\"\r\n\r\n");
                            qb.append(1);
                            qb.append("\r\n");
                            isMobileString = new String(qb.toString());

                            qb = new StringBuilder();
                            // Delimiter line for the second part, written as one literal rather
                            // than "--" plus the boundary.
                            qb.append("-----------------------------14737809831466499882746641449");
                            qb.append("\r\nContent-Disposition: form-data; name=\"user[profile_id]\"\r\n\r\n");
                            qb.append(Integer.parseInt(profileId) + 1);
                            qb.append("\r\n");
                            String profileIDString = new String(qb.toString());

                            qb = new StringBuilder();
                            qb.append("-----------------------------14737809831466499882746641449");
                            qb.append("\r\nContent-Disposition: form-data; name=\"user[oprofile]\"; filename=\"profile_");
                            qb.append(Integer.parseInt(profileId) + 1);
                            qb.append("_original.jpeg\"\r\nContent-Type: image/jpeg\r\nContent-Type: image/jpeg\r\n\r\n");

                            String originalString = new String(qb.toString());

                            qb = new StringBuilder();
                            qb.append("\r\n");

                            String endLine = new String(qb.toString());

                            qb = new StringBuilder();
                            qb.append("-----------------------------14737809831466499882746641449");
                            qb.append("\r\nContent-Disposition: form-data; name=\"user[profile]\"; filename=\"profile_");
                            qb.append(Integer.parseInt(profileId) + 1);
                            qb.append(".jpeg\"\r\nContent-Type: image/jpeg\r\nContent-Type: image/jpeg\r\n\r\n");

                            String smallString = new String(qb.toString());
                            qb = new StringBuilder();
                            qb.append("--");
                            qb.append("---------------------------14737809831466499882746641449");
                            // Closing delimiter: the boundary with a trailing "--", which ends the
                            // multipart body.
                            qb.append("--\r\n");

                            String endString = new String(qb.toString());

                            // Part order on the wire: isMobile, then user[profile_id], then
                            // user[oprofile] carrying the 320-pixel image from profileImagePath, then
                            // user[profile] carrying the 72-pixel thumbnail from profileThumbnailPath.
                            dos = new DataOutputStream(conn.getOutputStream());
                            dos.writeBytes(isMobileString);
                            dos.writeBytes(profileIDString);
                            dos.writeBytes(originalString);

                            // Chunk size follows available(), up to maxBufferSize. Once
                            // available() reports 0, the read asks for zero bytes and returns 0,
                            // which ends the loop.
                            int bufferSize = Math.min(fis1.available(), maxBufferSize);
                            byte[] buffer = new byte[bufferSize];
                            int bytesRead = fis1.read(buffer, 0, bufferSize);

                            while (bytesRead > 0) {
                                dos.write(buffer, 0, bufferSize);
                                bufferSize = Math.min(fis1.available(), maxBufferSize);
                                bytesRead = fis1.read(buffer, 0, bufferSize);
                            }

                            // The CRLF closes the file part before the next delimiter line.
                            dos.writeBytes(endLine);
                            dos.writeBytes(smallString);

                            bufferSize = Math.min(fis2.available(), maxBufferSize);
                            buffer = new byte[bufferSize];
                            bytesRead = fis2.read(buffer, 0, bufferSize);

                            while (bytesRead > 0) {
                                dos.write(buffer, 0, bufferSize);
                                bufferSize = Math.min(fis2.available(), maxBufferSize);
                                bytesRead = fis2.read(buffer, 0, bufferSize);
                            }
                            // A CRLF after the thumbnail bytes, then the closing delimiter.
                            dos.writeBytes(endLine + endString);

                            // Both input streams are closed here on success; on an exception the
                            // catch block closes whichever ones were opened.
                            fis1.close();
                            fis2.close();

                            dos.flush();
                            dos.close();
                        } else if (requestType == 1 || requestType == 2) {
                            conn.setRequestMethod("POST");
                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            conn.setConnectTimeout(1000);
                            conn.setUseCaches(false);
                            OutputStream os = conn.getOutputStream();
                            os.write(this.body.getBytes());
                            os.flush();
                            os.close();
                        } else {
                            // Without a redirect, no method is set, so HttpURLConnection uses its
                            // default of GET.
                            if (redirected) {
                                conn.setRequestMethod("GET");
                                conn.setConnectTimeout(1000);
                                conn.setUseCaches(false);
                            }
                        }

                        // getResponseCode sends the request. Only 200 yields a response; 302 loops
                        // to the new location, and any other code leaves response null, which is
                        // reported as an error below.
                        int responseCode = conn.getResponseCode();
                        if( responseCode == HttpURLConnection.HTTP_OK ){
                            redirected = false;
                            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String line = null;
                            while ((line = in.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            in.close();
                            response = sb.toString();
                        } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            // A missing Location header makes the next new URL(null) throw
                            // MalformedURLException, which ends the loop with errorState 1. A type
                            // 0 upload reopens both files and sends them again to the new URL.
                            this.url = conn.getHeaderField("Location");
                            redirected = true;
                        }
                        conn.disconnect();
                    }
                } while (redirected);
            } catch (Exception e) {
                // Any failure, including I/O, bad URLs and parse errors, ends the loop here; open
                // streams and the connection are released before reporting.
                this.errorState = 1;
                try {
                    if (fis1 != null) fis1.close();
                    if (fis2 != null) fis2.close();
                } catch (IOException ignored) {
                }
                if (conn != null) conn.disconnect();
            }
            // Also covers status codes other than 200 and 302, which leave response unset without
            // throwing.
            if (response == null) {
                errorState = 1;
            }
            // what carries the request type, so the handler can tell an image upload from a name
            // update. sendMessage hands UI work to the handler's looper instead of this worker
            // thread.
            Message msg = new Message();
            msg.what = requestType;
            msg.arg1 = errorState;
            msg.obj = response;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Accessors used by ProfileUpdateHandler, which reaches the activity only through its owner
     * reference.
     */
    public Bitmap getProfileBitmap() {
        return profileBitmap;
    }

    public UploadThread getRequestThread() {
        return requestThread;
    }

    /**
     * Returns the value it assigned, as does setRequestCode.
     */
    public UploadThread setRequestThread(UploadThread uploadThread) {
        return requestThread = uploadThread;
    }

    public LoadingDialog getProgressDialog() {
        return progressDialog;
    }

    public SimpleDraweeView getProfileImageView() {
        return profileImageView;
    }

    public int setRequestCode(int requestCode){
        return this.requestCode = requestCode;
    }

    public void onPhotoSourceReady() {
    }

    public void onProfileSaved() {
    }

    /**
     * Built in the constructor so imageClickListener and messageHandler exist before onCreate
     * attaches the listener to the image view.
     */
    public profileUpdateActivity() {
        imageClickListener = new PermissionClick(this);
        messageHandler = new ProfileUpdateHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_update);
        ClassUpApplication app = ClassUpApplication.getInstance();
        // Marks no camera capture as pending. onRestoreInstanceState runs after onCreate and may
        // set this back to 0.
        requestCode = -1;

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(app.userName);
        profileImageView = (SimpleDraweeView) findViewById(R.id.profileImage);
        profileImageView.setOnClickListener(imageClickListener);
        // Same three-way URL choice as the error path in ProfileUpdateHandler.
        if (app.useOwnProfile == 1) {
            String path = "https://media.example/profileImages/";
            String Path1 = path + app.userId;
            String imageURLPath = "/profile_";
            String userProfile = Path1 + imageURLPath;
            String userProfilePath = userProfile + app.profileId;
            String photoEXtension = "_original.jpeg";
            String urlString = userProfilePath + photoEXtension;
            Uri uri = Uri.parse(urlString);
            profileImageView.setImageURI(uri);
        } else if (app.isFacebookLogin) {
            String startString = "http://graph.facebook.com/";
            String facebookString = startString + app.profileId;
            String facebookPostfixString = "/picture?type=normal";
            String urlString = facebookString + facebookPostfixString;
            Uri uri = Uri.parse(urlString);
            profileImageView.setImageURI(uri);
        } else {
            String path = "https://media.example/profileImages/";
            String Path1 = path + app.userId;
            String imageURLPath = "/profile_";
            String userProfile = Path1 + imageURLPath;
            String userProfilePath = userProfile + app.profileId;
            String photoEXtension = "_original.jpeg";
            String urlString = userProfilePath + photoEXtension;
            Uri uri = Uri.parse(urlString);
            profileImageView.setImageURI(uri);
        }

        nameInput = (EditText) findViewById(R.id.inputName);
        // Cleared first so that append leaves exactly the stored name in the field.
        nameInput.setText("");
        nameInput.append(app.userName);
        introInput = (EditText)findViewById(R.id.inputIntro);
        // Both a null introduction and the literal text "null" show as an empty field.
        if (app.introduce == null || app.introduce.equals("null")) {
            introInput.setText("");
        } else {
            introInput.setText(app.introduce);
        }
    }

    // Used to handle permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper4.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onDestroy() {
        // Dismissed before the window goes away, so the dialog does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void backBtnPressed(View v) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // Drops any pending crop loader kept in the application before leaving; onBackPressed does
        // the same.
        app.imageCropLoader = null;
        finish();
    }

    /**
     * Makes two copies scaled to widths of 320 and 72 pixels, keeping the aspect ratio with
     * integer division. A 1000x800 bitmap gives 320x256 and 72x57, since 800*72/1000 = 57.6 is
     * truncated. Narrower bitmaps keep their original size. Both are written as JPEG at quality
     * 75, the local file is shown, and then the upload starts.
     */
    public void saveProfileImage(Bitmap bitmap) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        try {
            int tempWidth = bitmap.getWidth();
            int tempHeight;
            if (tempWidth > 320) {
                tempHeight = bitmap.getHeight() * 320 / tempWidth;
                tempWidth = 320;
            } else {
                tempHeight = bitmap.getHeight();
            }

            int thumbnailWidth = bitmap.getWidth();
            int thumbnailHeight;
            if (thumbnailWidth > 72) {
                thumbnailHeight = bitmap.getHeight() * 72 / thumbnailWidth;
                thumbnailWidth = 72;
            } else {
                thumbnailHeight = bitmap.getHeight();
            }

            Bitmap thumbnail;
            try {
                // If scaling runs out of memory, the save is abandoned before any file is written
                // or any upload starts.
                profileBitmap = Bitmap.createScaledBitmap(bitmap, tempWidth, tempHeight, false);
                thumbnail = Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumbnailHeight, false);
            } catch (OutOfMemoryError e) {
                return;
            }

            // Same id rule as UploadThread, so the local file names use the same index as the
            // upload.
            String profileId = app.profileId;
            if (app.isFacebookLogin) {
                if (app.useOwnProfile == 0) {
                    profileId = "0";
                }
            }

            try {
                // profileId "4" gives profileImage_5.jpeg and profileImage_5_thumbnail.jpeg under
                // filesDir. A non-numeric id falls back to index 1 and resets profileId to "1".
                app.profileImagePath = app.filesDir + "/profileImage_" + (Integer.parseInt(profileId) + 1) + ".jpeg";
                app.profileThumbnailPath = app.filesDir + "/profileImage_" + (Integer.parseInt(profileId) + 1) + "_thumbnail.jpeg";
            } catch (NumberFormatException e) {
                app.profileImagePath = app.filesDir + "/profileImage_1.jpeg";
                app.profileThumbnailPath = app.filesDir + "/profileImage_1_thumbnail.jpeg";
                app.profileId = "1";

            }

            File file1 = new File(app.profileImagePath);
            FileOutputStream fOut1 = null;
            try {
                fOut1 = new FileOutputStream(file1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            profileBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut1);
            try {
                fOut1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file2 = new File(app.profileThumbnailPath);
            FileOutputStream fOut2 = null;
            try {
                fOut2 = new FileOutputStream(file2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 75, fOut2);
            try {
                fOut2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Shows the new photo immediately from the local file; the handler later swaps in the
            // server copy, or reverts the view if the upload fails.
            String filePath = "file://" + app.profileImagePath;
            Uri uri = Uri.parse(filePath);
            profileImageView.setImageURI(uri);

            // Started only after both files are written and closed, because the thread reads them
            // from the paths stored in app.
            String urlString = "https://www.service.example/users/" + app.userId + "/save_profile";
            requestThread = new UploadThread(urlString, null, 0);
            requestThread.start();
        } catch (NullPointerException e) {
            // A missing bitmap or an unopened file ends the save silently
        }
    }

    public void launchCamera() {
        // Creates an empty JPEG in the app's external pictures directory for the camera to fill,
        // and returns without launching if that directory is unavailable.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File take;
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalFilesDir == null) return;
        if (!externalFilesDir.exists()) externalFilesDir.mkdirs();
        String path = externalFilesDir.getAbsolutePath() + "/" + FileUtils.newFileNamePrefix() + "_profileImage.jpeg";
        take = new File(path);
        try {
            take.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Kept as a file URI, whatever URI the intent receives, so onActivityResult can resolve
        // the real path from it.
        imageUri = Uri.fromFile(take);
        // From API 22 the camera app gets a content URI from FileProvider under the
        // "com.evvevan.android.fileprovider" authority; older versions get the plain file URI.
        if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
            final Uri uri = FileProvider.getUriForFile(profileUpdateActivity.this, "com.evvevan.android.fileprovider",
                    take);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(take));
        }
        // Set before launching so onSaveInstanceState can keep imageUri if the activity is
        // destroyed while the camera is open.
        requestCode = 0;
        startActivityForResult(cameraIntent, 0);
    }

    @Override
    public void onBackPressed() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.imageCropLoader = null;
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ClassUpApplication app = ClassUpApplication.getInstance();
        String path;

        if (resultCode != RESULT_OK) {
            // user cancelled from camera or gallery
            return;
        }
        // Cleared so a bitmap from an earlier pick is not reused by the handler for this one.
        profileBitmap = null;
        if (app.imageCropLoader != null) {
            app.imageCropLoader = null;
        }
        // The camera image is cropped from its real file path. Both tasks are posted with the same
        // 1000 ms delay, the load task first, so it is queued ahead of the refresh task on the
        // main looper.
        if (requestCode == 0) {
            path = AppUtils.getRealPath(this, imageUri);
            app.imageCropLoader = new ImageCropLoader(this, path, false);
            new Handler().postDelayed(app.imageCropLoader.createLoadTask(), 1000);
            new Handler().postDelayed(new ProfileRefreshTask(this), 1000);
        } else if (requestCode == 1) {

            // The gallery returns its URI in the intent; the crop result is written to
            // profile_temp.jpeg in filesDir, and the loader gets the flag true instead of false.
            if (data == null) {
                return;
            }
            Uri filePath = data.getData();
            imageUri = filePath;
            path = app.filesDir + "/profile_temp.jpeg";

            app.imageCropLoader = new ImageCropLoader(this, filePath, path, true);
            new Handler().postDelayed(app.imageCropLoader.createLoadTask(), 1000);
            new Handler().postDelayed(new ProfileImageUpdateTask(this), 1000);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only camera state, matching what onSaveInstanceState writes.
        if (savedInstanceState.getInt("requestCode", -1) == 0) {
            imageUri = Uri.parse(savedInstanceState.getString("output"));
            requestCode = savedInstanceState.getInt("requestCode", -1);
            // The camera result itself arrives afterwards and reads the restored URI.
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved only while a camera capture is pending; otherwise nothing is written to outState.
        if (requestCode == 0) {
            if (imageUri != null)
                outState.putString("output", imageUri.toString());
            outState.putInt("requestCode", requestCode);
        }
        super.onSaveInstanceState(outState);
    }

    public void saveBtnPressed(View v) {
        final ClassUpApplication app = ClassUpApplication.getInstance();
        // A userId of zero or less means there is no usable account. The user is sent to
        // SyncAppActivity with isInvalidValue set, and the top of the back stack is cleared.
        if (app.userId <= 0) {
            Bundle extras = new Bundle();
            extras.putBoolean("isInvalidValue", true);
            Intent intent = new Intent(this, SyncAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
            startActivity(intent);
        } else {
            app.imageCropLoader = null;
            String name = nameInput.getText().toString();
            String introduce = introInput.getText().toString();
            // Shown before the thread starts; ProfileUpdateHandler dismisses it on success or
            // failure.
            progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);
            String userId = String.valueOf(app.userId);
            String path = "https://www.service.example/users/";
            String Path1 = path + userId;
            String userUpdatePath = "/update_name";
            String userUpdatePathURL = Path1 + userUpdatePath;
            String userNameEncoded = null;
            String introduceEncoded = null;
            String body = null;
            try {
                // Both values are form-URL-encoded as UTF-8, so "A B" becomes "A+B". UTF-8 is
                // always supported, so the catch is not expected to run; if it did, body would
                // stay null and the thread would report an error.
                userNameEncoded = URLEncoder.encode(name, "UTF-8");
                introduceEncoded = URLEncoder.encode(introduce, "UTF-8");
                body = "user[name]=" + userNameEncoded + "&user[introduce]=" + introduceEncoded;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Type 1: on success the handler stores the returned name and introduction and closes
            // the screen.
            requestThread = new UploadThread(userUpdatePathURL, body, 1);
            requestThread.start();
        }
    }

    /**
     * Called after the camera permission was refused with "never ask again". The first such
     * refusal only clears a preference flag; every later one offers a dialog to open the app
     * settings. If a rationale can still be shown, it only logs.
     */
    public void checkCameraPermission() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            Log.d("TAG", "here~!!");
        } else {
            if (app.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
                app.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", false);
                app.prefsEditor.commit();
            } else {
                AlertDialog.Builder cbuilder = new AlertDialog.Builder(this);
                cbuilder.setTitle(getString(R.string.CameraPermissionTitle));
                String content = getString(R.string.CameraPermissionMessage) + "\n\n" + getString(R.string.CameraPermissionDenyNeverAskMessage);
                cbuilder.setMessage(content);
                cbuilder.setPositiveButton(getString(R.string.PermissionAppSettings), new AppSettingsOpenListener(this));
                cbuilder.setNegativeButton(getString(R.string.PermissionNotNow), new ProfileUpdateDialogListener(this));
                cbuilder.setCancelable(false);
                cbuilder.show();
            }
        }
    }

    /**
     * Same flow as checkCameraPermission, for the storage permission, with its own preference flag
     * and listener classes.
     */
    public void checkStoragePermission() {

        ClassUpApplication app = ClassUpApplication.getInstance();
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d("TAG", "here~!!");
        } else {
            if (app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
                app.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", false);
                app.prefsEditor.commit();
            } else {
                // Offer the app settings screen instead of asking again
                AlertDialog.Builder cbuilder = new AlertDialog.Builder(this);
                cbuilder.setTitle(getString(R.string.WriteExternalStoragePermissionTitle));
                String content = getString(R.string.WriteExternalStoragePermissionMessage) + "\n\n" + getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage);
                cbuilder.setMessage(content);
                cbuilder.setPositiveButton(getString(R.string.PermissionAppSettings), new OpenSettingsClickListener(this));
                cbuilder.setNegativeButton(getString(R.string.PermissionNotNow), new EmptyDialogListener(this));
                cbuilder.setCancelable(false);
                cbuilder.show();
            }
        }
    }

    // Permission results routed by PermissionHelper4 (camera 16, storage 17).
    public void onCameraPermissionGranted() {
        // A granted camera permission goes straight to the capture.
        launchCamera();
    }

    public void onCameraNeverAskAgain() {
        checkCameraPermission();
    }

    public void onCameraPermissionDenied() {
        // taking a photo was given up
    }

    public void onStoragePermissionGranted() {
        // A granted storage permission opens the photo source choice.
        showPhotoSourceDialog();
    }

    public void onStorageNeverAskAgain() {
        checkStoragePermission();
    }

    public void onStoragePermissionDenied() {
        // picking a photo was given up
    }

    public void showPhotoSourceDialog() {
        //프로필 수정

        MaterialDialog.Builder sbuilder = new MaterialDialog.Builder(this);
        // Three choices: basic photo, take a photo, or pick one from storage;
        // ProfilePhotoPickListener receives the chosen item.
        sbuilder.items(getString(R.string.Basic), getString(R.string.TakePhoto), getString(R.string.GetPhoto));
        sbuilder.itemsCallback(new ProfilePhotoPickListener(this));
        sbuilder.show();

    }

    /**
     * Explains why the camera is needed before asking. Each button's listener gets the pending
     * PermissionRequest, and the dialog cannot be cancelled, so the user must pick one of the two
     * buttons.
     */
    public void showCameraPermissionRationale(PermissionRequest request) {
        AlertDialog.Builder cbuilder = new AlertDialog.Builder(this);
        cbuilder.setTitle(getString(R.string.CameraPermissionTitle));

        String content = getString(R.string.CameraPermissionMessage);

        cbuilder.setMessage(content);
        cbuilder.setPositiveButton(getString(R.string.PermissionAllow), new ProfileCameraPermissionListener(this, request));
        cbuilder.setNegativeButton(getString(R.string.PermissionDeny), new ProfileCameraPermissionCancelListener(this, request));
        cbuilder.setCancelable(false);
        cbuilder.show();
    }

    /**
     * Storage counterpart of showCameraPermissionRationale, with its own title, message and
     * listener classes.
     */
    public void showStoragePermissionRationale(PermissionRequest request) {
        AlertDialog.Builder cbuilder = new AlertDialog.Builder(this);
        cbuilder.setTitle(getString(R.string.WriteExternalStoragePermissionTitle));

        String content = getString(R.string.WriteExternalStoragePermissionMessage);

        cbuilder.setMessage(content);
        cbuilder.setPositiveButton(getString(R.string.PermissionAllow), new ResetPermissionClick(this, request));
        cbuilder.setNegativeButton(getString(R.string.PermissionDeny), new ProfileStoragePermissionListener(this, request));
        cbuilder.setCancelable(false);
        cbuilder.show();
    }
}
