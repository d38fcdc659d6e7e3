/*
 * Shows a static guide-notice layout and registers the inherited back handler, with no other
 * behaviour.
 */
package com.qualavo.tourkit;

import android.os.Bundle;

import mobi.norvetra.youbei.R;

/**
 * @des 导览提示界面
 * 
 */
public class ActivityGuideNotification extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_notification);
		init();
	}
	
	private void init(){
		SetupOnBackListener();
	}

}
