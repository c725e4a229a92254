/*
 * Runs the settings screen: onCreate fills menuItems with fourteen rows, and SettingAdapter shows
 * that same list in a RecyclerView, choosing each row's icon, section header, switch or version
 * labels by position. onResume reloads the profile picture, email, name, bio and first row, then
 * posts a SettingRefreshTask. A UrlFetchThread does a GET off the main thread and posts a Message
 * to the handler field, whose SettingHandler dismisses progressDialog, reports a failure, or for
 * code 13 either signs out of Google or calls logout. logout wipes stored tables, cache folders
 * and user data, then returns to ClassUpActivity.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import app.listeners.LoadingDialog;
import app.listeners.AppBarOffsetListener;
import app.listeners.ProfileEditClickListener;
import app.listeners.SettingRefreshTask;
import app.listeners.SettingsMenuClickListener;
import app.listeners.SettingsItemSelectListener;
import app.listeners.LogoutDialogCallback;
import app.listeners.BaseActivity;
import app.core.common.GoogleSignOutListener;
import app.core.common.SettingSwitchListener;
import app.listeners.TimetableDatabase;
import app.listeners.ClassUpController;
import app.listeners.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class settingActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SettingAdapter adapter;
    /**
     * This is the same list object the adapter holds, so index 0 (university name) and index 1
     * (email) replaced in onResume show up in rows 0 and 1 when the adapter redraws them.
     */
    public ArrayList<CharSequence> menuItems;

    public SimpleDraweeView profileView;
    public TextView introText;
    public TextView nameText;

    public LoadingDialog progressDialog;
    public ClassUpController dataManager;
    public RelativeLayout profileUpdateLayout;

    /**
     * Stored and read only through the static setFetchThread and getFetchThread accessors below.
     */
    public UrlFetchThread fetchThread;

    public void backBtnPressed(View v) {
        finish();
    }

    /**
     * Built when the activity is constructed and attached to every row view in onCreateViewHolder,
     * so all rows share this one listener.
     */
    public View.OnClickListener rowClickListener = new SettingsMenuClickListener(this);

    /**
     * For each entry inside either directory, this builds the child path by plain string
     * concatenation, so both paths need a trailing separator for the child to resolve inside them.
     * A missing or unreadable directory makes list() return null, and that directory is skipped.
     * The loops after each pass only log what remains; nothing is retried.
     */
    public void clearCacheDirs(String itemPath, String itemPath2) {
        ClassUpApplication app = ClassUpApplication.getInstance();

        File file = new File(itemPath);
        String[] list = file.list();

        if (list != null) {
            for (int i = 0; i < list.length; i++) {

                String item = list[i];

                Log.d("settingActivity", "before delete : " + list[i]);
                String absSrc2 = itemPath + item + "/";

                // Runs once per entry, so Fresco's caches are cleared as many times as there are
                // entries, and not at all when the directory is empty.
                Fresco.getImagePipeline().clearCaches();
                app.deleteRecursively(new File(absSrc2));
            }
        }

        if (file.exists()) {
            Log.d("settingActivity", "ff exists");
        }
        // list() is read again on every check and loop step; with no entries left, nothing is
        // logged.
        if(file.list()!=null && file.list().length!=0){
            for (int i = 0; i < file.list().length; i++) {
                Log.d("settingActivity", "after delete : " + file.list()[i]);
            }

        }

        // When both arguments are the same path, as in logout's last call, this second pass sees
        // whatever the first pass left behind.
        File file2 = new File(itemPath2);
        String[] list2 = file2.list();

        if (list2 != null) {

            for (int i = 0; i < list2.length; i++) {

                String item = list2[i];

                Log.d("settingActivity", "before delete ff2 : " + list2[i]);
                String absSrc2 = itemPath2 + item + "/";

                Fresco.getImagePipeline().clearCaches();
                app.deleteRecursively(new File(absSrc2));
            }
        }
        if (file2.exists()) {
            Log.d("settingActivity", "ff2 exists");
        }
        if(file2.list()!=null && file2.list().length!=0){
            for (int i = 0; i < file2.list().length; i++) {
                Log.d("settingActivity", "after delete ff2 : " + file2.list()[i]);
            }

        }
    }

    /**
     * The fields are filled by the generated settingActivity$ViewHolder_ViewBinding when the
     * constructor calls ButterKnife.bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout sectionView;
        public ImageView imageView;
        public TextView titleLbl;
        public TextView prevVersion;
        public TextView slash;
        public TextView version;

        public SwitchCompat effectSwitch;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Constructing a Handler without a Looper ties it to the thread that creates the activity, so
     * messages posted from UrlFetchThread are handled on that thread.
     */
    public SettingHandler handler = new SettingHandler(this);

    /**
     * Codes 12 and 13 match the positions of the log-out and delete-account rows in menuItems;
     * only the delete-account dialog passes the code on to its callback, and any other value shows
     * nothing.
     */
    public void showAlertDialog(int showOptions) {
        if (showOptions == 12) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            CharSequence options[] = new CharSequence[]{getString(R.string.preference_LogoutAlert), getString(R.string.Cancel)};
            builder.items(options);
            builder.itemsCallback(new SettingsItemSelectListener(this));
            builder.show();
        } else if (showOptions == 13) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            CharSequence options[] = new CharSequence[]{getString(R.string.preference_CloseMessage), getString(R.string.Cancel)};
            builder.items(options);
            builder.itemsCallback(new LogoutDialogCallback(this, showOptions));
            builder.show();
        }
    }


    /**
     * Keeps a reference to the list it is given, not a copy; the context argument is not stored.
     */
    public class SettingAdapter extends RecyclerView.Adapter {

        public ArrayList<CharSequence> items;

        public SettingAdapter(Context context, ArrayList<CharSequence> objects) {
            this.items = objects;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets the RecyclerView add the row itself while
            // still applying the parent's layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_data_row, parent, false);
            view.setOnClickListener(rowClickListener);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder dataholder, int position) {
            // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
            ViewHolder holder = (ViewHolder) dataholder;

            ClassUpApplication app = ClassUpApplication.getInstance();
            // Only the light theme sets this colour; under the dark theme the section view keeps
            // the layout's background.
            if (!app.prefs.getBoolean("isBlackTheme", false)) {
                holder.sectionView.setBackgroundColor(0xFFF3EEE8);
            }

            // Holders are recycled, so every optional view is hidden again before the position
            // switch; without this a switch or version label from row 4, 5 or 7 would stay on
            // whatever row reuses that holder.
            holder.effectSwitch.setVisibility(View.GONE);
            // The listener is attached before setChecked below, so a bind that flips a recycled
            // switch's state also calls it; rows 4 and 5 tag the switch with their position.
            holder.effectSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this));
            holder.sectionView.setVisibility(View.GONE);
            holder.prevVersion.setVisibility(View.GONE);
            holder.slash.setVisibility(View.GONE);
            holder.version.setVisibility(View.GONE);

            String item = items.get(position).toString();

            holder.titleLbl.setText(item);

            // Positions follow the insertion order in onCreate; rows 0, 7, 12 and anything past 12
            // show their section view, each starting a new visual group.
            if (position == 0) {
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_location);
            } else if (position == 1) {
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_account);
            } else if (position == 2) {
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_password);
            } else if (position == 3) {
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_noti);
            }  else if (position == 4) {
                holder.imageView.setImageResource(R.drawable.ic_circle_sound);
                holder.effectSwitch.setVisibility(View.VISIBLE);
                holder.effectSwitch.setTag(position);
                // Sound effects default to on when the preference is absent, while the dark theme
                // below defaults to off.
                if (app.prefs.getBoolean("isSoundEffectOn", true)) {
                    holder.effectSwitch.setChecked(true);
                } else {
                    holder.effectSwitch.setChecked(false);
                }
            } else if (position == 5) {
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_darkmode);
                holder.effectSwitch.setVisibility(View.VISIBLE);
                holder.effectSwitch.setTag(position);
                if (app.prefs.getBoolean("isBlackTheme", false)) {
                    holder.effectSwitch.setChecked(true);
                } else {
                    holder.effectSwitch.setChecked(false);
                }
            } else if (position == 6) {
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_lanugaue);
            } else if (position == 7) {
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_version);
                holder.prevVersion.setVisibility(View.VISIBLE);
                holder.slash.setVisibility(View.VISIBLE);
                holder.version.setVisibility(View.VISIBLE);
                // Shows appVersion and latestVersion side by side, separated by the slash view.
                holder.prevVersion.setText(AppUtils.formatVersion(app.appVersion));
                holder.version.setText(AppUtils.formatVersion(app.latestVersion));
            } else if (position == 8) {
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_help);
            } else if (position == 9) {
                // Rows 9 and 10, the terms and policy entries, share the same icon.
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_terms);
            }else if (position == 10) {
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_terms);
            } else if (position == 11) {
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_licenses);
            } else if (position == 12) {
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_logout);
            } else {
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.ic_circle_settings_remove);
            }
        }

        @Override
        public int getItemCount() {
            // Fourteen after onCreate; onResume removes and re-adds at index 0, so the count stays
            // the same.
            return items.size();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // Set before anything else so that logout and the handler can use dataManager once the
        // screen is live.
        dataManager = ClassUpController.getInstance(this,3);
        ClassUpApplication app = ClassUpApplication.getInstance();
        menuItems = new ArrayList<>();

        // The literal "__none" becomes the row text when the preference has never been saved.
        menuItems.add(app.prefs.getString("uniName", "__none"));
        menuItems.add(app.prefs.getString("email", "__none"));
        menuItems.add(getString(R.string.Password));
        menuItems.add(getString(R.string.Notifications));
        menuItems.add(getString(R.string.SoundEffect));
        menuItems.add(getString(R.string.DarkTheme));
        menuItems.add(getString(R.string.Language));
        menuItems.add(getString(R.string.preference_Version));
        menuItems.add(getString(R.string.preference_HelpCenter));
        menuItems.add(getString(R.string.Terms));
        menuItems.add(getString(R.string.Policy));
        menuItems.add(getString(R.string.Licenses));
        menuItems.add(getString(R.string.preference_LogOut));
        menuItems.add(getString(R.string.preference_DeleteAccount));

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this, collapsingToolbarLayout));

        View backView = findViewById(R.id.main_color);
        // The palette entries at index 65 give the light gradient; the dark theme below replaces
        // it with solid black.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{ClassUpApplication.fallbackColors[65], ClassUpApplication.highlightColors[65]});

        if (app.prefs.getBoolean("isBlackTheme", false)) {
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.BLACK, Color.BLACK});
        }
        gd.setCornerRadius(0f);
        backView.setBackgroundDrawable(gd);

        profileUpdateLayout = (RelativeLayout) findViewById(R.id.profileUpdateLayout);
        profileUpdateLayout.setOnClickListener(new ProfileEditClickListener(this));

        profileView = (SimpleDraweeView) findViewById(R.id.profileView);
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must be created after menuItems is fully filled, since it holds that list
        // and getItemCount reads its size.
        adapter = new SettingAdapter(this, menuItems);
        recyclerView.setAdapter(adapter);

        nameText = (TextView) findViewById(R.id.nameText);
        nameText.setText(app.userName);
        // Its text is set only in onResume, which always runs after onCreate.
        introText = (TextView) findViewById(R.id.introText);
    }

    /**
     * Clears the listed database tables and the upload and failed-upload folders, drops
     * settingsStore and the stored user data, then returns to ClassUpActivity. The progress dialog
     * is dismissed only if it exists and is showing, so a logout started without one still works.
     */
    public void logout() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase.getInstance(this).clearTable(0);
        TimetableDatabase.getInstance(this).clearTable(1);
        app = ClassUpApplication.getInstance();
        TimetableDatabase.getInstance(this).clearTable(5);
        app.settingsStore = null;
        TimetableDatabase.getInstance(this).clearTable(12);
        TimetableDatabase.getInstance(this).clearTable(9);
        TimetableDatabase.getInstance(this).clearTable(10);
        TimetableDatabase.getInstance(this).clearTable(11);
        TimetableDatabase.getInstance(this).clearTable(14);
        TimetableDatabase.getInstance(this).clearTable(15);
        clearCacheDirs(app.timetableFailedDir, app.timetableUploadDir);
        clearCacheDirs(app.noteFailedDir, app.noteUploadDir);
        clearCacheDirs(app.noticeFailedDir, app.noticeUploadDir);
        clearCacheDirs(app.friendUploadDir, app.friendUploadDir);

        app.resetUserData();
        app.prefsEditor.putBoolean("isJustLoginLogout", true);
        // commit writes the flag synchronously, so it is stored before the new activity is
        // launched below.
        app.prefsEditor.commit();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        dataManager.reset();
        dataManager.removeHandler(0);
        Intent intent = new Intent(this, ClassUpActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if ClassUpActivity is already in the task, every activity
        // above it, including this one, is closed instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void observeLogin() {
        // Passing this activity to addOnCompleteListener scopes the GoogleSignOutListener to the
        // activity's lifecycle.
        ClassUpApplication.getInstance().googleSignInClient.signOut().addOnCompleteListener(this, new GoogleSignOutListener(this));
    }

    /**
     * Fetches url on its own thread and reports back through the activity's handler field, not the
     * local Handler in onResume. The message carries what as the caller's code, arg1 as 0 for
     * success or 1 for failure, and obj as result, which the constructor sets to null.
     */
    public class UrlFetchThread extends Thread {
        public int what;
        public String url;
        public String response;
        public String[] result;
        public int errorFlag;

        public UrlFetchThread(String url, int what) {
            this.url = url;
            this.response = null;
            this.result = null;
            this.errorFlag = 0;
            this.what = what;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection conn = null;
            BufferedReader br = null;
            try {
                // This property is process-wide, so keep-alive stays off for every later
                // HttpURLConnection in the app, not only this one.
                System.setProperty("http.keepAlive", "false");
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                if (conn != null) {
                    conn.setRequestMethod("GET");
                    // The connection must be made within 1000 ms; reading uses the connection's
                    // default timeout.
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);
                    // A status other than 200 skips the read and leaves response null, which the
                    // check after the try marks as an error.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        br = new BufferedReader(new InputStreamReader(
                                conn.getInputStream()));
                        while (true) {
                            String line = br.readLine();
                            if (line == null)
                                break;
                            // Each line gets a newline back, so a one-line body "ok" becomes
                            // "ok\n".
                            sb.append(line + "\n");
                        }
                        br.close();
                        this.response = sb.toString();
                    }
                    conn.disconnect();
                }
            } catch (Exception ex) {
                this.errorFlag = 1;
            } finally {
                try {
                    // The reader may already have been closed in the try block; closing it again
                    // is harmless, and any error here is ignored.
                    if (br != null) br.close();
                } catch (Exception e) {
                }
                if (conn != null) conn.disconnect();
            }

            // A null response covers both a non-200 status and an exception, so the handler sees
            // arg1 1 in either case.
            if (this.response == null) {
                this.errorFlag = 1;
            }

            Message msg = new Message();
            msg.what = this.what;
            msg.arg1 = this.errorFlag;
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ClassUpApplication app = ClassUpApplication.getInstance();

        Uri sourceImageUri = null;
        // A value of 1 builds the image URL from userId and profileId in the app's own storage;
        // any other value loads the Facebook Graph picture for profileId.
        if (app.useOwnProfile == 1) {
            sourceImageUri = Uri.parse("https://s3-us-west-2.amazonaws.com/classup/profileImages/" + app.userId + "/profile_" + app.profileId + "_original.jpeg");
        } else {
            sourceImageUri = Uri.parse("http://graph.facebook.com/" + app.profileId + "/picture?type=normal");
        }
        profileView.setImageURI(sourceImageUri);

        // Email and name are reloaded on every resume, so changes made on another screen appear
        // when the user comes back.
        menuItems.set(1, app.prefs.getString("email", "__none"));
        nameText.setText(app.userName);

        // The literal string "null" is treated like a missing bio and shows the Biography
        // placeholder.
        if (app.introduce == null || app.introduce.equals("null")) {
            introText.setText(getString(R.string.Biography));
        } else {
            introText.setText(app.introduce);
        }

        // Removing and re-adding at index 0 replaces the first row in place, so positions and the
        // count of fourteen stay the same.
        menuItems.remove(0);
        menuItems.add(0, app.prefs.getString("uniName", "__none"));

        // This local Handler uses the main looper and hides the handler field; the refresh task
        // runs 500 ms after resume.
        Handler handler = new Handler();
        handler.postDelayed(new SettingRefreshTask(this), 500);
    }

    /**
     * Static nested, so it keeps the activity only through its own field. Every message dismisses
     * progressDialog first, and a message whose arg1 is 1 only shows the service error toast. Only
     * what 13 with no error goes on: Google accounts go through observeLogin, any other account
     * straight to logout; other codes do nothing more.
     */
    static class SettingHandler extends Handler {
        public final settingActivity activity;
        SettingHandler(settingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            String[] res = (String[]) msg.obj;
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }

            if (msg.arg1 == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append(activity.getString(R.string.serviceerr));
                AppUtils.showToast(activity, sb, Toast.LENGTH_SHORT);
                return;
            }

            if (msg.what == 13) {
                ClassUpApplication app = ClassUpApplication.getInstance();
                if (app.prefs.getBoolean("google", false)) {
                    activity.observeLogin();
                    return;
                }
                activity.logout();

            }
        }
    }

	/**
	 * Static accessors let code outside the activity read and replace these fields; each setter
	 * stores the value and returns that same value, so a caller can assign and use it in one
	 * expression.
	 */
	public static RecyclerView getRecyclerView(settingActivity activity)
	{
		return activity.recyclerView;
	}

	public static LoadingDialog setProgressDialog(settingActivity activity, LoadingDialog progressDialog)
	{
		activity.progressDialog = progressDialog;
		return progressDialog;
	}

	public static UrlFetchThread setFetchThread(settingActivity activity, UrlFetchThread fetchThread)
	{
		activity.fetchThread = fetchThread;
		return fetchThread;
	}

	public static UrlFetchThread getFetchThread(settingActivity activity)
	{
		return activity.fetchThread;
	}

	public static SettingAdapter getAdapter(settingActivity activity)
	{
		return activity.adapter;
	}
}
