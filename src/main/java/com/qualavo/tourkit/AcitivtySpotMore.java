/*
 * Shows the long description of one scenic region. It reads the "id" extra from the launching
 * Intent and looks the region up through the base class's getSenicRegionById, passing an empty
 * second argument. It then fills the content and title text views.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.qualavo.tourkit.model.SenicRegion;

import mobi.norvetra.youbei.R;

public class AcitivtySpotMore extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiy_spot_mor);
		init();

	}

	private void init() {

		SetupOnBackListener();
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		SenicRegion senicRegion = getSenicRegionById(id, "");

		// A lookup that returns null leaves both text views with their layout defaults.
		if (senicRegion != null) {
			TextView textView = (TextView) findViewById(R.id.spot_more_content);
			textView.setText(senicRegion.long_description);
			TextView id_title = (TextView) findViewById(R.id.id_title);
			id_title.setText(senicRegion.name);
		}
	}

}
