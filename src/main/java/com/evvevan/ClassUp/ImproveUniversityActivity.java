/*
 * Screen with three rows, each opening a mail listener built on this activity. It reads the server
 * id from the launching intent and keeps it in a public field.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.listeners.ImproveUniversityMailListener;
import app.listeners.ImproveUniversityNameMailListener;
import app.listeners.ImproveSynonymMailListener;
import app.listeners.BaseActivity;

public class ImproveUniversityActivity extends BaseActivity {
	public int serverId;
	public void backBtnPressed(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.improve_university);

		Intent i = getIntent();
		// Falls back to 0 when the launching intent carries no server_id extra.
		serverId = i.getIntExtra("server_id", 0);

		// The improve_university layout must hold each of these ids, or findViewById returns null
		// and setOnClickListener throws.
		RelativeLayout regionLayout = (RelativeLayout) findViewById(R.id.regionLayout);
		regionLayout.setOnClickListener(new ImproveUniversityMailListener(this));
		RelativeLayout uniNameLayout = (RelativeLayout) findViewById(R.id.uniNameLayout);
		uniNameLayout.setOnClickListener(new ImproveUniversityNameMailListener(this));
		RelativeLayout synonymLayout = (RelativeLayout) findViewById(R.id.synonymLayout);
		synonymLayout.setOnClickListener(new ImproveSynonymMailListener(this));
	}
}
