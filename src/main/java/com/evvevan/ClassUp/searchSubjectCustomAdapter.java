/*
 * Turns search results for class subjects into list rows: each CharSequence array in the subject
 * list becomes one inflated row showing name and professor, a member count, a time taken from a
 * parallel list, and a last-updated date. getView reuses rows through a ViewHolder stored as the
 * view's tag and reads fields by position from both ends of each array. It then recolors or
 * rearranges views according to the language held by the ClassUpApplication singleton. The subject
 * list is static, so constructing any adapter replaces the list that every instance reads.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class searchSubjectCustomAdapter extends BaseAdapter {
    /**
     * The Constant TAG.
     */
    private static final String TAG = "searchSubjectCustomAdapter";
    private LayoutInflater mInflater;
    private static ArrayList<CharSequence[]> subjectList;
    /**
     * Matched to subjectList by position; when null or shorter than the subject list, the time
     * text is left unset for the missing rows.
     */
    private ArrayList<CharSequence> dayDatas;
    private Context mCfx;

    /**
     * Caches child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        LinearLayout subLayout;
        TextView subTime;
        TextView subCounts;
        TextView subProfName;
        TextView updated;
        Button joinBtn;
        TextView joined;
        TextView sub_joined;
    }

    public searchSubjectCustomAdapter(Context cfx, ArrayList<CharSequence[]> sList, ArrayList<CharSequence> datas) {
        Calendar.getInstance();
        mCfx = cfx;
        mInflater = LayoutInflater.from(cfx);
        subjectList = sList;
        dayDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows rather than throwing.
        int count = 0;
        if (subjectList != null) {
            count = subjectList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return subjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_subject_data_row, parent, false);
            holder.subLayout = (LinearLayout) convertView.findViewById(R.id.subLayout);
            holder.subTime = (TextView) convertView.findViewById(R.id.subTime);
            holder.subCounts = (TextView) convertView.findViewById(R.id.subCounts);
            holder.subProfName = (TextView) convertView.findViewById(R.id.subProfName);
            holder.updated = (TextView) convertView.findViewById(R.id.updated);
            holder.joinBtn = (Button) convertView.findViewById(R.id.joinBtn);
            holder.joined = (TextView) convertView.findViewById(R.id.joined);
            holder.sub_joined = (TextView) convertView.findViewById(R.id.sub_joined);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind because rows are recycled; only the "th" branch shows it again.
        holder.sub_joined.setVisibility(View.GONE);
        // A position at or past the list end returns null instead of a row.
        if (subjectList.size() == 0) {
            convertView = null;
        } else if (subjectList.size() <= position) {
            convertView = null;
        } else {
            CharSequence[] sData = subjectList.get(position);
            String last_updated = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", mCfx.getResources().getConfiguration().locale);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // The last array element is the update timestamp, parsed as UTC; if parsing fails,
                // last_updated stays empty and the row shows no date.
                Date updatedDate = sdf.parse(sData[sData.length - 1].toString());
                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, mCfx.getResources().getConfiguration().locale);
                last_updated = df.format(updatedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String prof = "";
            // The fourth element from the end holds the professor; the literal text "null" or
            // "(null)" counts as absent, so a subject named Math shows "Math - ".
            if (sData[sData.length - 4] != null) {
                if (!"null".equals(sData[sData.length - 4].toString()) && !"(null)".equals(sData[sData.length - 4].toString())) {
                    prof = sData[sData.length - 4].toString();
                }
            }
            holder.subProfName.setText(sData[0] + " - " + prof);
            if (dayDatas != null && dayDatas.size() > position) {
                holder.subTime.setText(ClassUpUtil.convertToLocale((String) dayDatas.get(position)));
            }
            // The third element from the end is the count, prefixed with a space before locale
            // conversion.
            holder.subCounts.setText(ClassUpUtil.convertToLocale(" " + sData[sData.length - 3]));
            holder.updated.setText(last_updated);

            // Element 1 goes on the join button's tag, set on each bind so a recycled button never
            // keeps an earlier row's value.
            holder.joinBtn.setTag(sData[1].toString());

            // For "ru", the subject layout is moved below the updated text with a 12-unit top
            // margin scaled by density, so a density of 2.0 gives 24 pixels.
            if ("ru".equals(singleton.language)) {
                holder.subCounts.setTextColor(0xFFF37D76);
                holder.joined.setTextColor(0xFF999999);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.subLayout.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.updated);
                params.setMargins(0, (int) (12 * singleton.density), 0, 0);
                holder.subLayout.setLayoutParams(params);
            } else if ("th".equals(singleton.language)) {
                holder.sub_joined.setVisibility(View.VISIBLE);
                // The label is split on spaces: the first word goes to sub_joined and the second
                // to joined, so the string needs at least two words or arr[1] throws.
                String[] arr = mCfx.getString(R.string.searchClass_JoinMember).split(" ");
                holder.sub_joined.setText(arr[0]);
                holder.joined.setText(arr[1]);
            } else if ("ar".equals(singleton.language)) {
                // For "ar", the label and count swap places and colors: subCounts shows the label
                // in gray and joined shows the count in red.
                holder.subCounts.setText(mCfx.getString(R.string.searchClass_JoinMember));
                holder.joined.setText(ClassUpUtil.convertToLocale(" " + sData[sData.length - 3]));
                holder.subCounts.setTextColor(0xFF999999);
                holder.joined.setTextColor(0xFFF37D76);
            }
        }
        return convertView;
    }
}
