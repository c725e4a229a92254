package com.evvevan.ClassUp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.listeners.BaseActivity;
import app.listeners.LicenceAdapter;

import java.util.ArrayList;

public class licenceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public void backBtnPressed(View v) {

		finish();
	}
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licence);
		
		ArrayList<CharSequence> items = new ArrayList<CharSequence>();
		
		items.add("Paperclip" + "+" + "Copyright (c) 2008 Pat Doe and thoughtbot, inc.");
		items.add("rapns" + "+" + "Copyright (c) 2012 Kim Roe");
		items.add("gcm_helper" + "+" + "Copyright (c) 2012 devuser1");
		items.add("UILabel-Clipboard" + "+" + "Copyright (c) devuser2");
		items.add("multi_db" + "+" + "Copyright (c) 2008 Lee Poe");
		
		
		ListView lv = (ListView) this.findViewById(R.id.licenceList);
        LicenceAdapter adapter = new LicenceAdapter(this, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
		
	}


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, licenceDetailActivity.class);
        
        // Rows 0, 1, 2 and 4 send flag 0, and row 3, the only other position in this five-item
        // list, sends flag 1.
        if (position == 0 || position == 1 || position == 2 || position == 4) {
            bundle.putInt("flag", 0);
        } else {
            bundle.putInt("flag", 1);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
	
	
}
