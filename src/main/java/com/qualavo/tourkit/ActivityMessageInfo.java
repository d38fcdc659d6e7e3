/*
 * Shows the launching Intent's "info" string extra in a single text view and sets up the back
 * listener.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import mobi.norvetra.youbei.R;

public class ActivityMessageInfo extends ActivityBase{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messageinfo);
		Intent intent=getIntent();
		String value=intent.getStringExtra("info");
		TextView tv=(TextView) findViewById(R.id.showtv);
		tv.setText(value);
		SetupOnBackListener();
		
	}
}
