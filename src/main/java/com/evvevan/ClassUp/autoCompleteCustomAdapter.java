/*
 * Supplies rows for a school-search autocomplete: setRecentCountry loads candidate tags from the
 * application singleton into mOriginalList, the Filter matches them against the typed prefix on a
 * worker thread, and publishResults copies the matches into a sorted map that getCount, getItem,
 * getView and getTag all read. An extra trailing row, added unless isExistAfter is set, shows a
 * localized search-more prompt that can quote the typed text. setSearchedText must be given
 * non-empty text or the list reports no rows at all, and setScrollCount raises the match cap in
 * steps of 20.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class autoCompleteCustomAdapter extends BaseAdapter implements Filterable {

    private Context mCfx;
    private LayoutInflater mInflater;

    private String searchedText;
    /**
     * Keyed by the hyphen segment used for de-duplication, so iteration and positions follow key
     * order; the values are the full tags that getView looks up in the singleton maps.
     */
    private SortedMap<String, String> schoolList;
    /**
     * Candidate tags, guarded by synchronizing on the list itself because setRecentCountry refills
     * it while the filter thread may be reading it.
     */
    private LinkedList<String> mOriginalList;

    private String recentCountry;
    private int scroll_count;
    /**
     * Volatile because performFiltering writes it off the UI thread and getCount and
     * getIsExistAfter read it on the UI thread.
     */
    private volatile boolean isExistAfter;

    public autoCompleteCustomAdapter(Context cfx) {
        mCfx = cfx;
        mInflater = LayoutInflater.from(cfx);
        this.schoolList = new TreeMap<>();
        this.searchedText = "";
        this.mOriginalList = new LinkedList<>();
        scroll_count = 1;
        isExistAfter = false;
    }

    // Set to show search result
    public void setSearchedText(String text) {
        this.searchedText = text;
    }

    // Size of list
    public int getCount() {
        // With empty searched text nothing is shown; otherwise, for example, 5 matches give 6 rows
        // (the last being the search-more prompt) unless isExistAfter drops that extra row.
        return (searchedText.length() == 0 ? 0 : (isExistAfter ? schoolList.size() : schoolList.size() + 1));
    }

    // Get Selected School Name
    public Object getItem(int position) {
        // The position just past the matches is the prompt row, which has no school and yields
        // null.
        return (position == schoolList.size() ? null : new ArrayList<String>(schoolList.values()).get(position));
    }

    public long getItemId(int position) {
        return position;
    }

    // Custom ViewHolder for Data Row
    static class ViewHolder {
        TextView schoolName;
        RelativeLayout infoLayout;
    }

    // Build each row in list
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.school_data_row, parent, false);

            holder.schoolName = (TextView) convertView.findViewById(R.id.schoolName);
            holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.infoLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.infoLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.schoolName.getLayoutParams();
        // The prompt row also appears at position 0 when nothing matched, since getCount still
        // reports one row.
        if (schoolList.size() == 0 || position == schoolList.size()) {
            if ("ko".equals(singleton.language) || "ja".equals(singleton.language) || "tr".equals(singleton.language))
                holder.schoolName.setText("\"" + searchedText + "\"" + mCfx.getString(R.string.SearchMore));
            else if ("zh".equals(singleton.language)) {
                String cc = Locale.getDefault().getCountry();
                if ("CN".equals(cc)) {
                    // The simplified-Chinese string is split on spaces and the quoted text is
                    // placed between its first two pieces, so that resource must contain at least
                    // one space.
                    String[] templates = mCfx.getString(R.string.SearchMore).split(" ");
                    holder.schoolName.setText(templates[0] + "\"" + searchedText + "\"" + templates[1]);
                } else
                    holder.schoolName.setText("" + mCfx.getString(R.string.SearchMore));
            } else if ("de".equals(singleton.language))
                holder.schoolName.setText("" + mCfx.getString(R.string.SearchMore));
            else
                holder.schoolName.setText(mCfx.getString(R.string.SearchMore) + " \"" + searchedText + "\"");
            holder.schoolName.setTextColor(mCfx.getResources().getColor(R.color.cu_red));
            param.setMargins((int) (12 * singleton.density), 0, (int) (12 * singleton.density), 0);
            if (Build.VERSION.SDK_INT >= 17) {
                param.setMarginStart((int) (12 * singleton.density));
                param.setMarginEnd((int) (12 * singleton.density));
            }
            holder.schoolName.setLayoutParams(param);
        } else {
            holder.schoolName.setTextColor(mCfx.getResources().getColor(R.color.cu_black));

            // Rebuilt from the sorted map's values on every call, so position n means the nth
            // match in key order.
            List<String> keys = new ArrayList<String>(schoolList.values());
            String tag = keys.get(position);
            Log.d("TAG", "Filter after tag :" + tag);
            String unitext = singleton.allUnivTag.get(tag);
            String country_code = singleton.allUniv.get(tag);
            HashMap<String, String> country_univ = singleton.authedUniv.get(country_code);
            // The row's view id carries the numeric server id and its tag the country code, for
            // whoever handles the selected row.
            int server_id = Integer.parseInt(country_univ.get(tag));

            holder.schoolName.setText(unitext);
            holder.schoolName.setId(server_id);
            holder.schoolName.setTag(country_code);
            holder.schoolName.setSelected(true);
            param.setMargins((int) (12 * singleton.density), 0, (int) (12 * singleton.density), 0);
            if (Build.VERSION.SDK_INT >= 17) {
                param.setMarginStart((int) (12 * singleton.density));
                param.setMarginEnd((int) (12 * singleton.density));
            }
            holder.schoolName.setLayoutParams(param);
        }
        return convertView;
    }

    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                int cnt = 0;
                HashMap<String, String> filtered = new HashMap<>();
                List<String> snapshot;
                // Copy under the lock and then iterate the copy, so a concurrent setRecentCountry
                // cannot change the list mid-scan.
                synchronized (mOriginalList) {
                    snapshot = new ArrayList<>(mOriginalList);
                }
                for (String _str : snapshot) {
                    // Caps the results at 20 unique keys per scroll step, for example 40 when the
                    // scroll count is 2, and flags that more candidates were left unchecked.
                    if (scroll_count * 20 <= cnt) {
                        isExistAfter = true;
                        break;
                    }
                    // A case-insensitive prefix match against the whole tag.
                    if (_str.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        Log.d("TAG", "Filter : " + _str);
                        // The key is the segment between the first and second hyphen, for example
                        // "y" from "x-y-z"; a later tag with the same key is skipped and does not
                        // count toward the cap.
                        String key = _str.split("\\-")[1];
                        if (filtered.get(key) == null) {
                            filtered.put(key, _str);
                            cnt++;
                        }
                    }
                    isExistAfter = false;
                }
                filterResults.values = filtered;
                filterResults.count = filtered.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            // Cleared before every publish so that an empty or null result leaves no stale rows
            // behind.
            schoolList.clear();

            if (results != null && results.count > 0) {
                // Copying into the TreeMap re-sorts the unordered HashMap results by key.
                schoolList.putAll((HashMap<String, String>) results.values);
            }
            notifyDataSetChanged();
        }
    };

    // Get Filter to build autocomplete
    public Filter getFilter() {
        return mFilter;
    }

    public void setScrollCount(int sCnt) {
        scroll_count = sCnt;
    }

    public void setRecentCountry(String rc) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        this.recentCountry = rc;
        synchronized (mOriginalList) {
            mOriginalList.clear();
            // "ALL" loads every tag in allUniv; any other value loads only that country's tags
            // from authedUniv, and an unknown country leaves the list empty.
            if ("ALL".equals(recentCountry))
                mOriginalList.addAll(singleton.allUniv.keySet());
            else {
                if (singleton.authedUniv.get(recentCountry) != null)
                    mOriginalList.addAll(singleton.authedUniv.get(recentCountry).keySet());
            }
        }
    }

    public boolean getIsExistAfter() {
        return isExistAfter;
    }

    // Get tagged String in TextView
    public String getTag(int pos) {
        // Uses the same key-ordered value list as getView, so pos must be below the match count.
        List<String> keys = new ArrayList<String>(schoolList.values());
        return keys.get(pos);
    }
}
