/*
 * Shows a list of contact options from string resources under a centered title, and passes taps to
 * GuideItemClickListener. GuideAdapter binds each string to a guide_data_row row and reuses rows
 * through GuideRowHolder.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.BaseActivity;
import app.listeners.GuideItemClickListener;

import java.util.LinkedList;

public class guideActivity extends BaseActivity {

	public void backBtnPressed(View v) {

		finish();
	}
    
    /**
     * Caches the row's title view so recycled rows skip findViewById.
     */
    static class GuideRowHolder {
        public TextView titleView;
        
    }
    
    public class GuideAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public LinkedList<String> items;
        
        public GuideAdapter(Context context, LinkedList<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }
        
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        /**
         * The position doubles as the id, since items have no id of their own.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            GuideRowHolder rowHolder;
            View rowView = convertView;
            // A new row is inflated with the parent for layout params but not attached (false); a
            // recycled row carries its holder in its tag.
            if (rowView == null) {
                rowHolder = new GuideRowHolder();
                rowView = inflater.inflate(R.layout.guide_data_row, parent, false);
                
                rowHolder.titleView = (TextView) rowView.findViewById(R.id.title);
                
                rowView.setTag(rowHolder);
            } else {
                rowHolder = (GuideRowHolder) rowView.getTag();
            }
            
            rowHolder.titleView.setText(this.items.get(position));
            
            return rowView;
        }
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		
		ClassUpApplication ca = ClassUpApplication.getInstance();
		
		LinkedList<String> items = new LinkedList<String>();
		
		TextView titleView = (TextView) findViewById(R.id.title);
        // The title's params must be RelativeLayout params for this cast; adding CENTER_IN_PARENT
        // and setting them back centers the title.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(params);
		
		
		
		// The extra entry is added first only for country code KR, so the list has nine entries
		// there and eight elsewhere, and each later entry sits one position lower.
		if (ca.countryCode.equals("KR"))
			items.add(getString(R.string.Guide_ContactKakaoTalk));
		items.add(getString(R.string.Guide_ContactFanletter));
		items.add(getString(R.string.Guide_ContactImessage));
		
		items.add(getString(R.string.Guide_ContactEmail));
		items.add(getString(R.string.Guide_ContactFacebook));

		items.add(getString(R.string.Guide_ContactTwitter));
		items.add(getString(R.string.Guide_ContactInstagramDeveloper));
		
		items.add(getString(R.string.Guide_ContactWhatsApp));
		items.add(getString(R.string.Guide_ContactLine));

		
		ListView lv = (ListView) this.findViewById(R.id.guideList);
        GuideAdapter adapter = new GuideAdapter(this, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new GuideItemClickListener(this));
		
	}


}
