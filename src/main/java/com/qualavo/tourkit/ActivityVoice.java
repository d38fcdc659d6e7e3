/*
 * Shows the HTML passed in the map extra in a WebView, loading it straight from that string rather
 * than from a URL.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import mobi.norvetra.youbei.R;

public class ActivityVoice extends ActivityBase {
	private String map;
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice);
		init();
	}
	private void init() {
		SetupOnBackListener();
		web_view = (WebView) findViewById(R.id.web_view);
		map = getIntent().getStringExtra("map");
		System.out.println("我的地图数据"+map);
		WebSettings webSettings = web_view.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setUseWideViewPort(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setBlockNetworkImage(false);
		// Built-in zoom is switched off above and on here; the last call wins, so pinch zoom works
		// while the on-screen zoom buttons stay hidden.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		// Replaces the cache mode set earlier, so pages are not served from cache.
		web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		/* 防止中文乱码 */
		web_view.getSettings()
				.setDefaultTextEncodingName("UTF-8");
		// The HTML comes from the intent extra read above, with a null base URL.
		web_view.loadDataWithBaseURL(null, map, "text/html", "utf-8", null);
		
	}
}
