/*
 * Backs a dialog's list of options, drawing each row as a title with either a check mark or a
 * switch. activity_type and type pick the mode. For activity_type 1, and for activity_type 0 with
 * type 0, the row whose position equals sort_type is checked. For activity_type 0 with type 0, row
 * 2 shows a switch instead, and its changes are written back to SpaceSettingsActivity's
 * defaultSpacePosition. The constructor used decides which of sort_type, default_space_position
 * and the context get set.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private CharSequence[] mArr;
    private int type, activity_type;
    private int sort_type;
    private boolean default_space_position;
    private Context mCfx;

    /**
     * sort_type is left at 0 here, so row 0 is the one drawn as checked.
     */
    public DialogListAdapter(Context cfx, CharSequence[] arr, int type, int activity_type) {
        mInflater = LayoutInflater.from(cfx);
        this.mArr=arr;
        this.type = type;
        this.activity_type = activity_type;
    }

    public DialogListAdapter(Context cfx, CharSequence[] arr, int type, int activity_type, int sort_type) {
        mInflater = LayoutInflater.from(cfx);
        this.mArr=arr;
        this.type = type;
        this.activity_type = activity_type;
        this.sort_type = sort_type;
    }

    public DialogListAdapter(Context cfx, CharSequence[] arr, int type, int activity_type, int sort_type, boolean default_space_position) {
        // Only this constructor keeps the context, which the row-2 switch listener casts to
        // SpaceSettingsActivity.
        mCfx = cfx;
        mInflater = LayoutInflater.from(cfx);
        this.mArr=arr;
        this.type = type;
        this.activity_type = activity_type;
        this.sort_type = sort_type;
        this.default_space_position = default_space_position;
    }

    static class ViewHolder {
        TextView titleLbl;
        ImageView checkBox;
        SwitchCompat dialogSwitch;
    }

    public int getCount() {
        return mArr.length;
    }

    public Object getItem(int position) {
        return mArr[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.dialog_data_row, parent, false);
            holder.titleLbl = (TextView)convertView.findViewById(R.id.titleLbl);
            holder.checkBox = (ImageView)convertView.findViewById(R.id.checkBox);
            holder.dialogSwitch = (SwitchCompat)convertView.findViewById(R.id.dialogSwitch);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.titleLbl.setText(mArr[position]);
        // Both widgets are reset on every bind because rows are recycled. A view that showed the
        // switch at position 2 may be reused for another position.
        holder.dialogSwitch.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);

        if (activity_type==0)   {

            if (type==0) {
                // For example, sort_type 1 checks row 1 and clears every other row.
                if (sort_type==position)  {
                    holder.checkBox.setImageResource(R.drawable.ic_checkbox_on);
                } else {
                    holder.checkBox.setImageResource(R.drawable.ic_checkbox_off);
                }

                if (position==2)  {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.dialogSwitch.setVisibility(View.VISIBLE);
                    // The switch starts from the value given at construction. Toggles go to the
                    // activity's field and are also kept here, so a rebind shows them.
                    holder.dialogSwitch.setOnCheckedChangeListener(null);
                    holder.dialogSwitch.setChecked(default_space_position);

                    // This listener is added only after setChecked, and any earlier listener is
                    // cleared first. Binding the stored value therefore never writes to the
                    // activity; only a user toggle does.
                    holder.dialogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            default_space_position = isChecked;
                            ((SpaceSettingsActivity)mCfx).defaultSpacePosition = isChecked;
                        }
                    });
                }
            }

        } else if (activity_type==1)   {

            if (sort_type==position)  {
                holder.checkBox.setImageResource(R.drawable.ic_checkbox_on);
            } else {
                holder.checkBox.setImageResource(R.drawable.ic_checkbox_off);
            }

        }

        return convertView;

    }

}
