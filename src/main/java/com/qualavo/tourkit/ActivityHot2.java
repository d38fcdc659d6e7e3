/*
 * Shows a hot-activity screen with a WebView and an image, and tapping the image opens
 * ActivityTourBuy. init only looks up the WebView, which is reloaded each time the activity
 * pauses.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import mobi.norvetra.youbei.R;

/**
 * @des 热点活动
 * 
 */
public class ActivityHot2 extends ActivityBase {
	private WebView web_hot;
	float mx, my;

	@Override
	protected void onPause() {
		web_hot.reload();
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot2);
		SetupOnBackListener();
		init();
		// Looked up after setContentView, since the image lives in this layout.
		ImageView switcherView=(ImageView) findViewById(R.id.myimage);
		switcherView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    Intent intent =new Intent(ActivityHot2.this,ActivityTourBuy.class);
			    startActivity(intent);
			}
		});
	}
private void init() {
		web_hot = (WebView) findViewById(R.id.web_hot);
		}
}
