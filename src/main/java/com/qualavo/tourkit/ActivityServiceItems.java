/*
 * Screen that only shows the activity_change_city layout and wires up the back control.
 */
package com.qualavo.tourkit;

import android.os.Bundle;

import mobi.norvetra.youbei.R;

public class ActivityServiceItems extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_city);
		init();
	}

	private void init() {
		SetupOnBackListener();
	}
}
