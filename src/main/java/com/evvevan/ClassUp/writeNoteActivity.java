package com.evvevan.ClassUp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;

import app.listeners.AppUtils;

/**
 * Writes a note of the older note screens: with a "space_id" extra a note of that space
 * (space_note), without one an own note (my_note). The note is an all-day event of today, the kind
 * the event feeds (ShowAllEventsActivity, a space's today line) list. It goes to the server at the
 * feed's next sync (server_timestamp stays NULL); saveBtnPressed tells the feed to reload and sync.
 */
public class writeNoteActivity extends AppCompatActivity {

    private EditText contentEdit;
    private String space_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_note);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        if (getIntent().getExtras() != null)
            space_id = getIntent().getExtras().getString("space_id");
    }

    public void backBtnPressed(View v) {
        finish();
    }

    public void saveBtnPressed(View v) {
        String content = contentEdit.getText().toString();
        if (content.length() == 0)
            return;

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        String timestamp = AppUtils.getTimestamp();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String start = "" + day.getTimeInMillis();
        String end = "" + (day.getTimeInMillis() + 86400000L - 1);

        // the columns in classUpDbAdapter's spaceNoteAttr (7) or myNoteAttr (2) order
        ArrayList<CharSequence> row = new ArrayList<CharSequence>();
        String local_id = singleton.userId + "_" + timestamp;
        row.add(local_id);                              // local_id (my_note: unique_id)
        if (space_id != null) {
            row.add(local_id);                          // unique_id: the record id, as the app's other writer keeps it
            row.add(null);                              // server_timestamp
            row.add(timestamp);                         // update_timestamp
            row.add(timestamp);                         // device_timestamp
            row.add(space_id);
        } else {
            row.add(null);                              // server_timestamp
            row.add(timestamp);                         // device_timestamp
            row.add(timestamp);                         // update_timestamp
            row.add(null);                              // subject_id
        }
        row.add("" + singleton.userId);
        row.add(singleton.userName);
        row.add(singleton.profileId);
        row.add(singleton.isFacebookLogin ? "1" : "0");
        row.add("" + singleton.useOwnProfile);
        if (space_id == null) {
            // is_share, is_get_share, share_user_id, share_user_name, share_profile_id,
            // share_is_facebook, share_is_use_own_profile, selected_friends
            row.add("0"); row.add("0"); row.add(null); row.add(null); row.add(null); row.add("0"); row.add("0"); row.add(null);
        }
        row.add(content);
        row.add(start); row.add(end); row.add(start); row.add(end); // (default_)start/end_schedule_timestamp
        row.add(null);                                  // deprecate_timestamp
        row.add("1");                                   // is_all_day
        row.add("0");                                   // repeat_type
        row.add(null);                                  // repeat_timestamp
        row.add(null);                                  // image_key
        row.add("0");                                   // pic_cnt
        row.add(null); row.add(null); row.add(null);    // web_url, web_image_url, web_title
        row.add("0");                                   // is_emoticon
        row.add("0");                                   // emoticon_id
        row.add("0");                                   // status
        row.add("1");                                   // note_type: schedule
        classUpDbAdapter.getInstance(this).createData(row, space_id != null ? 7 : 2);

        singleton.saveBtnPressed = true;
        finish();
    }
}
