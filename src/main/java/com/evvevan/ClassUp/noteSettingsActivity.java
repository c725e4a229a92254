package com.evvevan.ClassUp;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The order of a note feed (extras "type": 3 all notes, 0 own notes, 2 a space's, with the space's
 * local_id as "unique_id" and its "name"): newest written first (0), or newest on the server first
 * (1), the sort key that the feed pages by.
 */
public class noteSettingsActivity extends AppCompatActivity {

    private String sortKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_settings);
        final ClassUpApplication singleton = ClassUpApplication.getInstance();
        Bundle extras = getIntent().getExtras();
        int type = extras.getInt("type");
        if (type == 3)
            sortKey = "sortAllNoteType";
        else if (type == 0)
            sortKey = "sortNoteType";
        else
            sortKey = "sortSpaceNoteType_" + extras.getString("unique_id");
        if (extras.getString("name") != null)
            ((TextView) findViewById(R.id.titleText)).setText(extras.getString("name"));

        CheckBox sortCheck = (CheckBox) findViewById(R.id.sortCheck);
        sortCheck.setChecked(singleton.prefs.getInt(sortKey, 0) == 1);
        sortCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                singleton.prefsEditor.putInt(sortKey, isChecked ? 1 : 0);
                singleton.prefsEditor.commit();
            }
        });
    }

    public void backBtnPressed(View v) {
        finish();
    }
}
