/*
 * List adapter for the school search box. schools is a sorted map whose values are school keys,
 * and rows show those values in key order. They are followed by one extra row built from the
 * SearchMore string unless hideSearchRow is set, and no rows appear while searchText is empty.
 * Each school row resolves its name, country code and numeric id through ClassUpApplication
 * lookups. setFilter fills keys with candidate school keys, and filtering is delegated to a
 * SubjectNameFilter created with this adapter.
 */
package app.listeners;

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

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class SearchAdapter extends BaseAdapter implements Filterable {
    public Context context;
    /**
     * Created once with the adapter and returned by every getFilter call.
     */
    public Filter filter = new SubjectNameFilter(this);
    public LayoutInflater inflater;
    public LinkedList<String> keys;
    public int mode;
    public String searchText;
    /**
     * A TreeMap, so values() iterates in ascending key order, and row positions index into that
     * order.
     */
    public SortedMap<String, String> schools;
    public boolean hideSearchRow = false;
    public String filterKey;

    public SearchAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.schools = new TreeMap();
        this.searchText = "";
        this.keys = new LinkedList();
        this.mode = 1;
    }

    /**
     * These static accessors return the adapter's own collections, not copies, so callers that
     * change them change the adapter's data.
     */
    public static LinkedList getKeys(SearchAdapter adapter) {
        return adapter.keys;
    }

    public static int getMode(SearchAdapter adapter) {
        return adapter.mode;
    }

    public static SortedMap getSchools(SearchAdapter adapter) {
        return adapter.schools;
    }

    @Override
    public int getCount() {
        // Example: with searchText "ab" and three schools there are four rows, or three when
        // hideSearchRow is set; an empty searchText gives zero rows.
        return this.searchText.length() == 0 ? 0 : (this.hideSearchRow ? this.schools.size() : this.schools.size() + 1);
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @Override
    public Object getItem(int position) {
        // The position equal to schools.size() is the extra row and yields null. The values are
        // copied into a new list on each call, so a lookup costs time linear in the map size.
        return position == this.schools.size() ? null : new ArrayList<>(this.schools.values()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView schoolName;
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.school_data_row, parent, false);
            holder.schoolName = (TextView) view.findViewById(R.id.schoolName);
            holder.infoLayout = (RelativeLayout) view.findViewById(R.id.infoLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bound row hides infoLayout and sets its own text color, so a recycled row never
        // keeps the look of its previous position.
        holder.infoLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams schoolNameLP = (LinearLayout.LayoutParams) holder.schoolName.getLayoutParams();
        // Also true for position 0 when schools is empty, so with no matches the only row is the
        // SearchMore row.
        if (this.schools.size() == 0 || position == this.schools.size()) {
            // Last row offers a wider search; word order depends on the language.
            if ("ko".equals(ClassUpApplication.getInstance().language) || "ja".equals(ClassUpApplication.getInstance().language) || "tr".equals(ClassUpApplication.getInstance().language)) {
                // For ko, ja and tr the quoted query comes first, followed directly by the
                // SearchMore text.
                holder.schoolName.setText("\"" + this.searchText + "\"" + this.context.getString(R.string.SearchMore));
            } else if ("zh".equals(ClassUpApplication.getInstance().language)) {
                if ("CN".equals(Locale.getDefault().getCountry())) {
                    // SearchMore must have a second space-separated word here, or searchText[1]
                    // throws. The quoted query goes between the first two words, and any words
                    // after them are dropped.
                    String[] searchText = this.context.getString(R.string.SearchMore).split(" ");
                    schoolName = holder.schoolName;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(searchText[0]);
                    stringBuilder.append("\"");
                    stringBuilder.append(this.searchText);
                    stringBuilder.append("\"");
                    stringBuilder.append(searchText[1]);
                    schoolName.setText(stringBuilder.toString());
                } else {
                    // Here and in the de branch the row shows only the SearchMore text, without
                    // the query.
                    TextView textView = holder.schoolName;
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("");
                    stringBuilder2.append(this.context.getString(R.string.SearchMore));
                    textView.setText(stringBuilder2.toString());
                }
            } else if ("de".equals(ClassUpApplication.getInstance().language)) {
                TextView textView = holder.schoolName;
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("");
                stringBuilder3.append(this.context.getString(R.string.SearchMore));
                textView.setText(stringBuilder3.toString());
            } else {
                // Other languages show the SearchMore text, a space, then the query in double
                // quotes.
                schoolName = holder.schoolName;
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("");
                stringBuilder4.append(this.context.getString(R.string.SearchMore));
                stringBuilder4.append(" \"");
                stringBuilder4.append(this.searchText);
                stringBuilder4.append("\"");
                schoolName.setText(stringBuilder4.toString());
            }
            holder.schoolName.setTextColor(this.context.getResources().getColor(R.color.cu_red));
            // 12 dp of horizontal margin converted to pixels and truncated: density 2.0 gives 24
            // px, density 1.5 gives 18.
            schoolNameLP.setMargins((int) (ClassUpApplication.getInstance().density * 12.0f), 0, (int) (ClassUpApplication.getInstance().density * 12.0f), 0);
            // Start and end margins exist only from API 17, so on those devices they are set to
            // match left and right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                schoolNameLP.setMarginStart((int) (ClassUpApplication.getInstance().density * 12.0f));
                schoolNameLP.setMarginEnd((int) (ClassUpApplication.getInstance().density * 12.0f));
            }
            holder.schoolName.setLayoutParams(schoolNameLP);
        } else {
            holder.schoolName.setTextColor(this.context.getResources().getColor(R.color.cu_black));
            // Binding throws when the key has no country code whose map in uniIdsByCountry holds
            // an id for it, or when that id is not a decimal integer.
            String schoolKey = (String) new ArrayList(this.schools.values()).get(position);
            Log.d("TAG", "Filter after tag :" + schoolKey);
            String schoolNameText = ClassUpApplication.getInstance().uniNames.get(schoolKey);
            String schoolTypeKey = ClassUpApplication.getInstance().uniCountryCodes.get(schoolKey);
            int schoolCode = Integer.parseInt(ClassUpApplication.getInstance().uniIdsByCountry.get(schoolTypeKey).get(schoolKey));
            holder.schoolName.setText(schoolNameText);
            // The parsed id and the country code are stored on the TextView itself, as its view id
            // and its tag.
            holder.schoolName.setId(schoolCode);
            holder.schoolName.setTag(schoolTypeKey);
            holder.schoolName.setSelected(true);
            schoolNameLP.setMargins((int) (ClassUpApplication.getInstance().density * 12.0f), 0, (int) (ClassUpApplication.getInstance().density * 12.0f), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                schoolNameLP.setMarginStart((int) (ClassUpApplication.getInstance().density * 12.0f));
                schoolNameLP.setMarginEnd((int) (ClassUpApplication.getInstance().density * 12.0f));
            }
            holder.schoolName.setLayoutParams(schoolNameLP);
        }
        return view;
    }

    public static boolean setHideSearchRow(SearchAdapter adapter, boolean hideSearchRow) {
        adapter.hideSearchRow = hideSearchRow;
        return hideSearchRow;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * "ALL" takes every key from uniCountryCodes. A filter key with no nested map leaves the list
     * empty.
     */
    public void setFilter(String filterKey) {
        this.filterKey = filterKey;
        // Clearing first keeps keys from an earlier filter out of the new list.
        this.keys.clear();
        if ("ALL".equals(this.filterKey)) {
            this.keys.addAll(ClassUpApplication.getInstance().uniCountryCodes.keySet());
        } else if (ClassUpApplication.getInstance().uniIdsByCountry.get(this.filterKey) != null) {
            this.keys.addAll(ClassUpApplication.getInstance().uniIdsByCountry.get(this.filterKey).keySet());
        }
    }

    /**
     * Unlike getItem, there is no null case for the extra row here: position schools.size() is out
     * of range for the copied list and throws.
     */
    public String getKeyAt(int position) {
        return (String) new ArrayList(this.schools.values()).get(position);
    }

    static class ViewHolder {
        public TextView schoolName;
        public RelativeLayout infoLayout;

        public ViewHolder() {
        }
    }
}
