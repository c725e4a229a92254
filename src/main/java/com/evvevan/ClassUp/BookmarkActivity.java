/*
 * Lists the bookmarks held in the application singleton and returns the tapped one's URL to the
 * caller as the result. Buttons toggle two modes, delete and edit, and only one can be on at a
 * time. Every redraw shows a per-row manage button whose icon follows the mode. Pressing it either
 * deletes that bookmark at once or opens AddBookmarkActivity prefilled with it. onResume reloads
 * the list from the database before redrawing, and Back leaves an active mode before it closes the
 * screen.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.LinkedList;

public class BookmarkActivity extends Activity {

    private ListView bookList;
    private bookmarkCustomAdapter mAdapter;
    /**
     * At most one is true, because each toggle clears the other flag. getView reads both on every
     * redraw.
     */
    private boolean isEdit, isDel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark);

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        this.isDel = false;
        this.isEdit = false;

        mAdapter = new bookmarkCustomAdapter(this, singleton.bookmarks);
        bookList = (ListView)findViewById(R.id.bookList);
        bookList.setAdapter(mAdapter);
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassUpApplication singleton = ClassUpApplication.getInstance();
                Bookmark bookmark = singleton.bookmarks.get(position);
                // The launching intent is reused as the result, so any extras it already carried
                // go back along with url.
                Intent intent = getIntent();
                intent.putExtra("url", bookmark.url);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    public void backBtnPressed(View v) {
        finish();
    }

    /**
     * Also runs on return from AddBookmarkActivity, reloading the shared list from the database
     * before the adapter redraws.
     */
    public void onResume() {
        super.onResume();
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        singleton.readBookmarkFromDatabase();
        mAdapter.notifyDataSetChanged();
    }

    public void removeBtnPressed(View view) {

        isEdit = false;

        if (isDel == true)
            isDel = false;
        else
            isDel = true;

        mAdapter.notifyDataSetChanged();

    }

    public void editBtnPressed(View view) {

        isDel = false;

        if (isEdit == true)
            isEdit = false;
        else
            isEdit = true;

        mAdapter.notifyDataSetChanged();

    }

    public void manageBtnPressed(View view) {

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        // getView tags each manage button with its row position, so pos is the row whose button
        // was pressed.
        int pos = (Integer)view.getTag();

        if (isDel == true) {
            deleteBookmark(pos);
        } else if (isEdit == true) {
            Bookmark bookmark = singleton.bookmarks.get(pos);

            Bundle bundle = new Bundle();
            bundle.putString("title", bookmark.title);
            bundle.putString("URL", bookmark.url);
            bundle.putInt("position", pos);
            // A null object_id here makes AddBookmarkActivity create a new entry rather than
            // update this one.
            bundle.putString("object_id", bookmark.object_id);

            Intent intent = new Intent(this, AddBookmarkActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    static class ViewHolder {
        EllipsizingTextView title;
        ImageButton manageBtn;
    }

    public void deleteBookmark(int pos) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);

        Bookmark bm = singleton.bookmarks.get(pos);
        // The database row and the in-memory entry are removed by the same pos, so the list must
        // still match the row order on screen.
        dbAdapter.deleteData(bm.local_id + "", 4);
        singleton.bookmarks.remove(pos);
        mAdapter.notifyDataSetChanged();
    }

    public class bookmarkCustomAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * This is the same list object that was passed in, not a copy. Changes made to it
         * elsewhere show after notifyDataSetChanged.
         */
        private LinkedList<Bookmark> bookmarks;

        public bookmarkCustomAdapter(Context cfx, LinkedList<Bookmark> lists) {
            mInflater = LayoutInflater.from(cfx);
            bookmarks = lists;
        }

        public int getCount() {
            return bookmarks.size();
        }

        public Object getItem(int position) {
            return bookmarks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            Bookmark bookmark = bookmarks.get(position);

            ViewHolder holder = null;

            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.bookmark_data_row, parent, false);
                holder.title = (EllipsizingTextView)convertView.findViewById(R.id.title);
                holder.manageBtn = (ImageButton)convertView.findViewById(R.id.manageBtn);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The button is hidden and retagged on every bind because rows are recycled. Otherwise
            // a view last drawn in another mode or at another position would keep that state.
            holder.manageBtn.setVisibility(View.GONE);
            holder.manageBtn.setTag(position);

            if (isDel == true) {
                holder.manageBtn.setImageResource(R.drawable.bt_class_chat_event_delete);
                holder.manageBtn.setVisibility(View.VISIBLE);
            } else if (isEdit == true) {
                holder.manageBtn.setImageResource(R.drawable.bt_class_chat_event_edit);
                holder.manageBtn.setVisibility(View.VISIBLE);
            }

            holder.title.setText(bookmark.title);

            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // In a mode, Back only leaves that mode and redraws. It closes the screen only when
        // neither mode is on.
        if (isDel == true) {
            isDel = false;
            mAdapter.notifyDataSetChanged();
        } else if (isEdit == true) {
            isEdit = false;
            mAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }
}
