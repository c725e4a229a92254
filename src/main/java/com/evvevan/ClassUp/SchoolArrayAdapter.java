/*
 * Backs a school search list whose items are school keys, not names. getView looks up each key's
 * name and country code in ClassUpApplication's maps. The filter matches typed text as a
 * case-insensitive prefix of schoolNames and publishes the keys at the same indexes, so
 * schoolNames and keys must have the same length and order.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SchoolArrayAdapter extends ArrayAdapter<String> {
	private int viewResourceId;
	private List<String> keys;
	private List<String> schoolNames;
	
	public SchoolArrayAdapter( Context context, int resource, List<String> objects, List<String> keys) {
		// The adapter gets a copy of keys because clear() and addAll() in publishResults change
		// the adapter's own list; on the original list, clear() would empty keys and the later
		// addAll(keys) would restore nothing.
		super( context, resource, new ArrayList<String>( keys ));
		
		this.viewResourceId = resource;
		this.schoolNames = objects;
		this.keys = keys;
	}

	public View getView( int position, View convertView, ViewGroup parent ) {
		View v = convertView;
		
	    if( v == null ) {
	        LayoutInflater vi = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	        // A new row is inflated only when no view is recycled; recycled rows get every field
	        // set again below.
	        v = vi.inflate( viewResourceId, null );
	    }
	    
		 // The section header in this layout is always hidden for school rows.
		 v.findViewById( R.id.section ).setVisibility( View.GONE );
		 ClassUpApplication mApp = ClassUpApplication.getInstance();
		 String tag = getItem( position );
		 Log.d("TAG", "tag : " + tag);
		 // Tag maps to name and to country code, then country code maps to region (the country's
		 // name, as the region picker shows it). A missing name gives null, shown as empty.
		 String name = mApp.uniNames.get( tag );
		 String country_code = mApp.uniCountryCodes.get(tag);
		 String region = country_code == null ? "" : new Locale( "", country_code ).getDisplayCountry();
		 
		 TextView sName = (TextView)v.findViewById( R.id.schoolName );
		 sName.setText( name );
		 
		 TextView regionText = (TextView)v.findViewById( R.id.region );
		 regionText.setText( region );
		 
	    return v;
	}
	
	   private Filter mFilter = new Filter() {
	        
	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	            // Runs on the filter's worker thread. Example: the constraint "hi" matches a name
	            // "Hill College" at index 3 and adds keys.get(3). A null constraint leaves the
	            // count at 0.
	            FilterResults result = new FilterResults();
	            if (constraint != null) {
	                LinkedList<String> suggestions = new LinkedList<String>();
	                for (int i = 0 ; i < schoolNames.size() ; i++) {
	                	String model = schoolNames.get(i);
	                    if (model.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
	                        suggestions.add(keys.get(i));
	                    }
	                }
	                
	                result.values = suggestions;
	                result.count = suggestions.size();
	            }
	            
	            return result;
	        }
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            clear();
	            // When nothing matches, or the constraint was null, all keys are shown again
	            // instead of an empty list.
	            if (results != null && ( results.count > 0)) {
	                addAll((LinkedList<String>)results.values);
	            }
	            else {
	               addAll(keys);
	            }
	            notifyDataSetChanged();
	        }
	    };
	    @Override
	    public Filter getFilter() {
	        return mFilter;
	    }
	    
}
