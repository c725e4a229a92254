/*
 * Builds a country list from a resource array of ISO codes and lets the user filter it by name and
 * see which country is preselected. Each entry is stored as the display name, then "-regionsep-",
 * then the code, so sorting orders by name and splitting recovers both parts. allRegions holds the
 * full sorted set and regions holds the shown subset, which is the list RegionAdapter reads.
 * populateRegions fills both lists and computes selectedIndex from the passed countryCode or the
 * app's countryCode. filterRegions rebuilds regions from allRegions, so both lists must exist
 * before either runs.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.listeners.BaseActivity;
import app.listeners.RegionSelectClickListener;
import app.listeners.RegionSelectItemListener;
import app.listeners.RegionTextWatcher;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

public class selectRegionActivity extends BaseActivity implements TextView.OnEditorActionListener {
    // data
    public LinkedList<String> regions;
    /**
     * selectedIndex is a position in this full list, not in the filtered regions list.
     */
    public LinkedList<String> allRegions;
    public RegionAdapter regionAdapter;
    public String countryCode;
    public int selectedIndex;

    // view
    public EditText searchText;

    // listener
    public AdapterView.OnItemClickListener itemClickListener = new RegionSelectItemListener(this);

    public void backBtnPressed(View v){
        finish();
    }

    /**
     * Appends to both lists without clearing them, so a caller must clear allRegions and regions
     * first, as filterRegions does. Names come from Locale.getDisplayCountry in the device's
     * default language.
     */
    public void populateRegions(){
        ClassUpApplication application = ClassUpApplication.getInstance();
        String[] isoCodes = this.getResources().getStringArray(R.array.countryISOCode);
        for(String isoCode: isoCodes){
            Locale locale = new Locale("", isoCode);
            String country = locale.getDisplayCountry();
            String current = country + "-regionsep-" + isoCode;
            allRegions.add(current);
        }
        Collections.sort(allRegions);
        selectedIndex  = 0 ;
        int index = 0;
        for(String current: allRegions){

            // The match is a substring test, and the loop keeps overwriting, so the last matching
            // entry wins. With no match selectedIndex stays 0. A passed countryCode takes
            // precedence over the app's.
            if(countryCode != null) {
                if(current.indexOf("-regionsep-" + countryCode) != -1){
                    selectedIndex = index;
                }
            }else{
                if(current.indexOf("-regionsep-" + application.countryCode) != -1){
                    selectedIndex = index;
                }
            }
            regions.add(current);
            index++;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_region);

        Bundle extras = getIntent().getExtras();
        if ( extras != null ) {

            // The key is removed before counting, so a bundle holding only that key counts as
            // empty and countryCode stays null.
            extras.remove("_fbSourceApplicationHasBeenSet");
            if (extras.keySet().size() != 0) {
                countryCode = extras.getString("countryCode");

            }
        }

        allRegions = new LinkedList<String>();

        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(this);
        searchText.addTextChangedListener(new RegionTextWatcher(this));

        regions = new LinkedList<String>();

        // load region data from resource file
        populateRegions();

        regionAdapter = new RegionAdapter(this, regions);
        ListView listView = (ListView) findViewById(R.id.regionList);
        listView.setAdapter(regionAdapter);
        listView.setOnItemClickListener(itemClickListener);
        // Scrolls the list so the preselected country is in view.
        listView.setSelection(selectedIndex);
    }

    /**
     * Filters only on the search action and, unlike searchBtnPressed, leaves the keyboard open. It
     * returns true for every action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.searchText:
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchText = (EditText) findViewById(R.id.searchText);
                        filterRegions(searchText.getText().toString());
                    }
                    break;
            }
        return true;
    }
    public void searchBtnPressed(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                searchText = (EditText) findViewById(R.id.searchText);
                filterRegions(searchText.getText().toString());
        }
    }

    /**
     * A null search string rebuilds everything. Otherwise it keeps entries whose name part
     * contains the text, ignoring case, so typing an ISO code matches nothing by code. An empty
     * string keeps every entry. For example, "ran" keeps an entry named "France".
     */
    public void filterRegions(String searchString){
        regions.clear();
        if(searchString == null){
            allRegions.clear();
            populateRegions();
        }else{
            for(String region : allRegions){
                String compared = region.split("-regionsep-")[0];
                if(compared.toLowerCase().indexOf(searchString.toLowerCase()) != -1){
                    regions.add(region);
                }
            }
            Collections.sort(regions);
        }
        regionAdapter.notifyDataSetChanged();
    }

    public class RegionAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public LinkedList<String> items;
        /**
         * Gives the adapter direct access to the activity's state, such as allRegions and
         * selectedIndex, which getView reads.
         */
        public selectRegionActivity activity = selectRegionActivity.this;

        public RegionAdapter(Context context, LinkedList<String> data) {
            inflater = LayoutInflater.from(context);
            this.items = data;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            RegionViewHolder viewHolder;
            String item = items.get(position);

            if (view == null) {
                viewHolder = new RegionViewHolder();
                view = inflater.inflate(R.layout.region_data_row, viewGroup, false);

                viewHolder.regionName = (TextView) view.findViewById(R.id.regionName);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);


                view.setTag(viewHolder);
            } else {
                viewHolder = (RegionViewHolder) view.getTag();
            }
            // Only the name part before the separator is shown; the code part stays in the stored
            // item.
            String[] strings = item.split("-regionsep-");
            String textString = strings[0];
            viewHolder.regionName.setText(textString);

            // A new listener is attached on each bind because a recycled row may now show a
            // different item.
            viewHolder.checkBox.setOnClickListener(new RegionSelectClickListener(this, item));
            // Resetting first matters because a recycled row would otherwise keep the checked
            // state of the item it showed before.
            viewHolder.checkBox.setChecked(false);

            // Compares against allRegions at selectedIndex, so the mark follows the same country
            // in any filtered view.
            if(item.equals(allRegions.get(selectedIndex))){
                viewHolder.checkBox.setChecked(true);
            }

            return view;
        }
    }

    static class RegionViewHolder {
        public TextView regionName;
        public CheckBox checkBox;
    }

	/**
	 * These accessors return the activity's live lists and adapter rather than copies.
	 */
	public static LinkedList<String> getAllRegions(selectRegionActivity activity)
	{
		return activity.allRegions;
	}

	public static LinkedList<String> getRegions(selectRegionActivity activity)
	{
		return activity.regions;
	}

	public static RegionAdapter getRegionAdapter(selectRegionActivity activity)
	{
		return activity.regionAdapter;
	}
}
