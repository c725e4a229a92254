/*
 * Lets the user choose which of four default spaces are shown, with each row a switch backed by a
 * boolean preference. The preferences store whether a space is hidden, so each switch shows the
 * inverse: checked means shown. getView reads the preference for each position. One listener per
 * inflated row writes the inverted switch state back, using the position kept in the switch's tag
 * to pick the key.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

public class HideDefaultActivity extends AppCompatActivity {

    private ListView hideLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_default);


        hideLists = (ListView)findViewById(R.id.hideLists);
        hideLists.setAdapter(new hideCustomAdapter(this));
    }

    static class ViewHolder {
        TextView titleLbl;
        SwitchCompat spaceSwitch;
    }

    public void backBtnPressed(View view)
    {
        finish();
    }

    public class hideCustomAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        public hideCustomAdapter(Context cfx){
            mInflater = LayoutInflater.from(cfx);
        }

        public int getCount() {
            // The rows are fixed: 0 personal, 1 campus, 2 region, 3 fan letter. getView and the
            // listener both use this order.
            return 4;
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();

            ViewHolder holder = new ViewHolder();
            String title;
            boolean isHide;

            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.hide_data_row, parent, false);
                holder.titleLbl = (TextView)convertView.findViewById(R.id.titleLbl);
                holder.spaceSwitch = (SwitchCompat)convertView.findViewById(R.id.spaceSwitch);

                // This is set once per inflated view. It reads the position from the tag when it
                // fires, so a recycled row writes to the key of the position it now shows.
                holder.spaceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ClassUpApplication singleton = ClassUpApplication.getInstance();

                        if ((int)buttonView.getTag() == 0) {
                            singleton.prefsEditor.putBoolean("IsHidePersonal", !isChecked);
                        } else if ((int)buttonView.getTag() == 1) {
                            singleton.prefsEditor.putBoolean("IsHideCampus", !isChecked);
                        } else if ((int)buttonView.getTag() == 2) {
                            singleton.prefsEditor.putBoolean("IsHideRegion", !isChecked);
                        } else {
                            singleton.prefsEditor.putBoolean("IsHideFanLetter", !isChecked);
                        }
                        // commit writes synchronously, so each toggle is saved before the next
                        // one.
                        singleton.prefsEditor.commit();
                    }
                });


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            if (position == 0) {
                title = getString(R.string.Personal);
                isHide = singleton.prefs.getBoolean("IsHidePersonal", false);
            } else if (position == 1) {
                title = getString(R.string.HideDefaultSpaces_Campus);
                isHide = singleton.prefs.getBoolean("IsHideCampus", false);
            } else if (position == 2) {
                title = getString(R.string.HideDefaultSpaces_Region);
                isHide = singleton.prefs.getBoolean("IsHideRegion", false);
            } else {
                title = getString(R.string.FanLetter);
                isHide = singleton.prefs.getBoolean("IsHideFanLetter", false);
            }

            holder.titleLbl.setText(title);
            // The tag must be set before setChecked. On a recycled row, setChecked can fire the
            // listener, which would otherwise write this row's state to the previous position's
            // key.
            holder.spaceSwitch.setTag(position);
            // A missing preference counts as not hidden, so the switch starts checked.
            holder.spaceSwitch.setChecked(!isHide);

            return convertView;
        }
    }

}
