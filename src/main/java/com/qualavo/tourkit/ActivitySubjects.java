/*
 * Shows the themed-activities page: onCreate inflates its layout, and init only wires the back
 * button through SetupOnBackListener.
 */
package com.qualavo.tourkit;

import android.os.Bundle;

import mobi.norvetra.youbei.R;

/**********************************
 * 主题活动
 ************************************/
public class ActivitySubjects extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subjects);
		init();
	}
	
	// 初始化
	private void init() {
		SetupOnBackListener();
		
	}
}
