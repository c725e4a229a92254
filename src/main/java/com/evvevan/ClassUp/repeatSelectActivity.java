/*
 * Shows a six-row list of repeat options (none, daily, weekly, bi-weekly, monthly, yearly), each
 * with a checkbox, and keeps the chosen row in selectedRow. onCreate reads the starting choice
 * from the "row" intent extra, then installs a RepeatAdapter and a RepeatSelectItemListener on the
 * list. Each bound row also gets its own RepeatSelectClickListener carrying its position. getView
 * checks the row equal to selectedRow, and the static accessors read and write that field.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.listeners.BaseActivity;
import app.listeners.RepeatSelectItemListener;
import app.listeners.RepeatSelectClickListener;

public class repeatSelectActivity extends BaseActivity {

    /**
     * Index 0 to 5 into the six labels built in getView, first set from the intent in onCreate;
     * the row whose position equals it is drawn checked.
     */
    public int selectedRow;

    /**
     * Caches a row's two child views in the row's tag, so findViewById runs only when a row is
     * first inflated.
     */
    static class RepeatViewHolder {
        public TextView text;
        public CheckBox checkBox;

        public RepeatViewHolder() {}
    }

    public class RepeatAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * Gives anything holding the adapter a way back to the enclosing activity.
         */
        public repeatSelectActivity activity = repeatSelectActivity.this;

        public RepeatAdapter(Context context) {
            super();
            this.inflater = LayoutInflater.from(context);
            
        }

        @Override
        public int getCount() {
            // Fixed at six to match the label array in getView; a larger count would index past
            // that array.
            return 6;
        }

        @Override
        public Object getItem(int position) {
            // There are no item objects; each row's label comes straight from the array in
            // getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RepeatViewHolder holder;

            // A recycled row already carries its holder as its tag, so only a new row is inflated
            // and looked up.
            if (convertView == null) {
                holder = new RepeatViewHolder();
                convertView = this.inflater.inflate(
                        R.layout.repeat_select_data_row, parent, false);
                holder.text = (TextView) convertView
                        .findViewById(R.id.repeatText);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkBox);

                convertView.setTag(holder);
            } else {
                holder = (RepeatViewHolder) convertView
                        .getTag();
            }

            // The array order gives each position its meaning, e.g. position 2 shows the Weekly
            // string and position 0 the None string.
            String[] row = {getString(R.string.None), getString(R.string.Daily), getString(R.string.Weekly), getString(R.string.BiWeekly), getString(R.string.Monthly), getString(R.string.Yearly)};
            holder.text.setText(row[position]);
            // Every rebind sets the checkbox explicitly, so a recycled row never keeps the check
            // state of the row it showed before.
            if (repeatSelectActivity.getSelectedRow(repeatSelectActivity.this) == position) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // A new listener is attached on each bind because a recycled checkbox may previously
            // have belonged to another position.
            holder.checkBox.setOnClickListener(new RepeatSelectClickListener(this, position));
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /** Activity */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repeat_select);

        Intent rowIntent = getIntent();
        // With no "row" extra the first option, position 0, starts checked.
        this.selectedRow = rowIntent.getIntExtra("row", 0);

        ListView repeatList = (ListView) this.findViewById(R.id.repeatList);
        repeatList.setAdapter(new RepeatAdapter(this));
        repeatList
                .setOnItemClickListener(new RepeatSelectItemListener(this,
                        repeatList));
    }

    public void backBtnPressed(View view) {
        this.finish();
    }

    public static int getSelectedRow(repeatSelectActivity instance) {
        return instance.selectedRow;
    }

    /**
     * Returns the value it just stored.
     */
    public static int setSelectedRow(repeatSelectActivity instance, int selectedRow) {
        instance.selectedRow = selectedRow;
        return instance.selectedRow;
    }
}
