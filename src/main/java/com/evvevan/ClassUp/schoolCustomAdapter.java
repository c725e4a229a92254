/*
 * Supplies a list view with one row per University, showing its name, its member count and two
 * buttons tagged with the row position. Rows are recycled, and a ViewHolder stored in each row's
 * tag means child views are looked up only when a row is first inflated. The member text is
 * arranged by the app language read from the ClassUpApplication singleton. Russian and Arabic put
 * the label first and stack the widgets below the improve button. Thai places the count inside the
 * label, and other languages put the count first.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class schoolCustomAdapter extends BaseAdapter {

    private Context mCfx;
    /**
     * The caller's list object itself is kept, so later changes to that list show up the next time
     * rows are drawn.
     */
    private ArrayList<University> schoolList;

    private LayoutInflater mInflater;

    public schoolCustomAdapter(Context cfx, ArrayList<University> list) {
        mCfx = cfx;
        mInflater = LayoutInflater.from(cfx);

        schoolList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception.
        int nCount = 0;

        if (schoolList != null) {
            nCount = schoolList.size();
        }

        return nCount;
    }

    @Override
    public Object getItem(int position) {
        return schoolList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView schoolName;
        Button improveBtn;
        TextView schoolCount;
        Button joinBtn;
        TextView heightBar;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();

            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list view attaches it itself.
            convertView = mInflater.inflate(R.layout.school_data_row, parent, false);
            holder.schoolName = (TextView) convertView.findViewById(R.id.schoolName);
            holder.improveBtn = (Button)convertView.findViewById(R.id.improveBtn);
            holder.schoolCount = (TextView) convertView.findViewById(R.id.schoolCount);
            holder.joinBtn = (Button)convertView.findViewById(R.id.joinBtn);
            holder.heightBar = (TextView) convertView.findViewById(R.id.heightBar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions past the list's end return the row without binding it.
        if (schoolList.size() > position) {

            University uniData = schoolList.get(position);

            // Storing the index on both buttons lets a click handler read back which row was
            // tapped.
            holder.improveBtn.setTag(position);
            holder.joinBtn.setTag(position);
            holder.schoolName.setText(uniData.uniName);
            // The name view's id is replaced by the university's server id and its tag by the
            // country code, so these travel with the view.
            holder.schoolName.setId(uniData.server_id);
            holder.schoolName.setTag(uniData.countryCode);
            holder.schoolName.setSelected(true);

            // For these languages the label comes first, for example Members text followed by 12;
            // the count, join button and bar move below the improve button and lose their bottom
            // alignment.
            if("ru".equals(singleton.language) || "ar".equals(singleton.language)) {
                holder.schoolCount.setText(ClassUpUtil.convertToLocale(mCfx.getString(R.string.Members) + uniData.student_count));
                RelativeLayout.LayoutParams scp = (RelativeLayout.LayoutParams) holder.schoolCount.getLayoutParams();
                scp.addRule(RelativeLayout.BELOW, R.id.improveBtn);

                RelativeLayout.LayoutParams scj = (RelativeLayout.LayoutParams) holder.joinBtn.getLayoutParams();
                scj.addRule(RelativeLayout.BELOW, R.id.improveBtn);

                RelativeLayout.LayoutParams sch = (RelativeLayout.LayoutParams) holder.heightBar.getLayoutParams();
                sch.addRule(RelativeLayout.BELOW, R.id.improveBtn);

                RelativeLayout.LayoutParams sci = (RelativeLayout.LayoutParams) holder.improveBtn.getLayoutParams();
                // removeRule exists only from API 17; on older versions, setting the rule's anchor
                // to 0 clears it the same way.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    sci.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    scp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    scj.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    sch.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                else {
                    sci.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    scp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    scj.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    sch.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                }


                // Reassigning the params makes each view lay out again with the changed rules.
                holder.improveBtn.setLayoutParams(sci);
                holder.schoolCount.setLayoutParams(scp);
                holder.joinBtn.setLayoutParams(scj);
                holder.heightBar.setLayoutParams(sch);

            }
            else if("th".equals(singleton.language)) {
                // The label is split on spaces and the count is placed between its first two
                // words; for example, a label "A B" with count 12 gives "A 12 B". The label needs
                // at least two words, and any words after the second are dropped.
                String[] arr = mCfx.getString(R.string.Members).split(" ");
                holder.schoolCount.setText(ClassUpUtil.convertToLocale(arr[0] + " " + uniData.student_count + " " + arr[1]));
            }
            else {
                // The default order puts the count first; for example, 12 gives "12 " followed by
                // the label.
                holder.schoolCount.setText(ClassUpUtil.convertToLocale(uniData.student_count + " " + mCfx.getString(R.string.Members)));
            }

        }


        return convertView;
    }


}
