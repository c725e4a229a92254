/*
 * Edits a bookmark's title and URL, either creating a new database entry or updating an existing
 * one. The caller's extras prefill both fields. A non-null object_id selects the update path,
 * where position indexes the shared bookmark list to find the row's local id. The Done action on
 * the URL field and the save button make the same choice, and both paths close the activity after
 * writing.
 */
package com.evvevan.ClassUp;

import app.listeners.LoadingDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class AddBookmarkActivity extends Activity {

    private EditText inputTitle, inputUrl;
    /**
     * Chooses between create and update: only a non-null value takes the update path.
     */
    private String object_id;
    private int position;
    private LoadingDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bookmark);

        object_id = null;

        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        String url = extras.getString("URL");
        object_id = extras.getString("object_id");
        // Used only on the update path. Bundle.getInt gives 0 when the key is absent.
        position = extras.getInt("position");

        inputTitle = (EditText)findViewById(R.id.inputTitle);
        inputTitle.setText(title);
        inputTitle.setSelectAllOnFocus(true);
        inputUrl = (EditText)findViewById(R.id.inputUrl);
        inputUrl.setText(url);
        inputUrl.setSelectAllOnFocus(true);
        inputUrl.setOnEditorActionListener(saveBookmark);
    }

    TextView.OnEditorActionListener  saveBookmark =  new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                String title = inputTitle.getText().toString();
                String url = inputUrl.getText().toString();

                // Done saves both edited and new bookmarks, and returns true, so the action
                // counts as handled.
                if (object_id != null) {
                    updateBookmark(title, url);
                } else {
                    saveBtnPressed(v);
                }

            }
            return true;
        }
    };

    public void saveBtnPressed(View v) {

        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);

        String title = inputTitle.getText().toString();
        String url = inputUrl.getText().toString();

        if (object_id != null) {
            updateBookmark(title, url);
        } else {
            String newTitle = inputTitle.getText().toString();
            String newUrl = inputUrl.getText().toString();

            ArrayList<CharSequence> bookmarkData = new ArrayList<CharSequence>();
            bookmarkData.add(newTitle);
            bookmarkData.add(newUrl);
            // The third slot is where updateBookmark puts object_id. A new entry fills it with an
            // empty string instead.
            bookmarkData.add("");
            dbAdapter.createData(bookmarkData, 4);
            finish();

        }

    }

    public void updateBookmark(String title, String url) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);

        // position must still index the bookmark that was opened, because its local_id picks the
        // database row. Nothing here checks that the list order has stayed the same.
        Bookmark bm = singleton.bookmarks.get(position);
        ArrayList<CharSequence> bookmarkData = new ArrayList<CharSequence>();
        bookmarkData.add(title);
        bookmarkData.add(url);
        bookmarkData.add(object_id);
        dbAdapter.updateData(bm.local_id, bookmarkData, 4);
        finish();
    }

}
