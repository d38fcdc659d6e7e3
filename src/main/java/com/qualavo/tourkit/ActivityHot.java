/*
 * Shows a hot-activity page in a WebView whose address comes from a server call. init keeps link
 * navigation inside the WebView, enables JavaScript and, on API 17 and above, registers a bridge
 * object named demo whose method asks the page to run wave() on the UI thread. get_hot_active then
 * fetches a JSON list with Gson and loads the url of its first entry. The page is reloaded
 * whenever the activity pauses.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.tourkit.model.HotWebModel;

import mobi.norvetra.youbei.R;

/**
 * 
 * @des 热点活动详情界面
 *
 */
@SuppressLint("JavascriptInterface")
public class ActivityHot extends ActivityBase {
	private WebView web_hot;
	float mx, my;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		SetupOnBackListener();
		init();
	}
	
	@Override
	protected void onPause() {
		web_hot.reload();
		super.onPause();
	}

	private void init() {
		web_hot=(WebView) findViewById(R.id.web_hot);
		web_hot.setWebViewClient(new WebViewClient() {
		    @Override
		      public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	   view.loadUrl(url); // 加载新的url
		    	   return true; // 返回true,代表事件已处理,事件流到此终止
		   	         }
		     });
		// Created on the UI thread during onCreate, so runnables posted from bridge calls, which
		// the WebView makes on its own background thread, run where loadUrl may be called.
		final Handler mHandler = new Handler();
		WebSettings webSettings = web_hot.getSettings();
		webSettings.setNeedInitialFocus(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		// 早于4.2的系统会通过反射把整个对象暴露给页面，只在4.2及以上注册
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		web_hot.addJavascriptInterface(new Object() {//这里我们写了内部类
			// Only queues the call to the page's wave() script on the UI handler and returns at
			// once.
			public void clickOnAndroid() {
				mHandler.post(new Runnable() { 
					@Override
					public void run() {
						web_hot.loadUrl("javascript:wave()");//在这里，调用页面的js方法
					}
				});
			}
		}, "demo");
		// Called after the WebView is set up, so the url it loads uses these settings.
		get_hot_active();
	}
	
/**
 * 获取热点活动URL
 */
		private void get_hot_active() {
			HttpUtils http =new HttpUtils();
	        http.send(HttpRequest.HttpMethod.GET, "http://www.tourguide.example/"+"Api/users/get_hot_active",
	                new RequestCallBack<String>() {

	                    @Override
	                    public void onFailure(HttpException arg0, String arg1) {
	                     
	                    }

	                    @Override
	                    public void onSuccess(ResponseInfo<String> arg0) {
	                    	System.out.println("我的活动shuju"+arg0.result);
	                    	Gson gson =new Gson();
	                    	HotWebModel gs;
	                    	try {
	                    		// Malformed JSON, a null result or a missing or empty data list
	                    		// all end quietly without loading anything; only the first entry's
	                    		// url is used.
	                    		gs =gson.fromJson(arg0.result,HotWebModel.class);
	                    	} catch (JsonSyntaxException e) {
	                    		gs = null;
	                    	}
	                    	if (gs == null || gs.getData() == null || gs.getData().isEmpty()) {
	                    		return;
	                    	}
	                    	String url=gs.getData().get(0).getUrl();
	                    	System.out.println("我的活动Url:"+url);
	                    	web_hot.loadUrl(url);
	                    }
	                });
			}
}
