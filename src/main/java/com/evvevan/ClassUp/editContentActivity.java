package com.evvevan.ClassUp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AppUtils;
import app.listeners.Note;

/**
 * Shows a note's text (extras "note", "canEdit", "subjectOrMine"); its writer may change it. The
 * change is stored on the note's row (a space note's, category 3, by local_id; an own note's by
 * unique_id) to be sent at the next sync, and saveBtnPressed tells the feed to reload.
 */
public class editContentActivity extends AppCompatActivity {

    private Note note;
    private EditText contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_content);
        note = getIntent().getParcelableExtra("note");
        boolean canEdit = getIntent().getBooleanExtra("canEdit", false);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        contentEdit.setText(note.content);
        contentEdit.setEnabled(canEdit);
        findViewById(R.id.saveBtn).setVisibility(canEdit ? View.VISIBLE : View.GONE);
    }

    public void backBtnPressed(View v) {
        finish();
    }

    public void saveBtnPressed(View v) {
        boolean isSpaceNote = note.visibility == 3;
        classUpDbAdapter.getInstance(this).updateNoteContentToDatabase(isSpaceNote ? note.noteId : note.uniqueId,
                contentEdit.getText().toString(), AppUtils.getTimestamp(), isSpaceNote ? 7 : 2);
        ClassUpApplication.getInstance().saveBtnPressed = true;
        finish();
    }
}
