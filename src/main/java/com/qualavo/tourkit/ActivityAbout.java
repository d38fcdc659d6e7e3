/*
 * Shows an about page in a WebView whose HTML comes from a server. init configures the WebView
 * first and then starts the request, so the view and its settings exist before the callback writes
 * to id_web. get_system_config sends an asynchronous GET through xUtils HttpUtils. On success the
 * JSON reply's "data" field is rendered as HTML, but only when "retcode" equals 2000.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import mobi.norvetra.youbei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAbout extends ActivityBase {
	private WebView id_web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		SetupOnBackListener();
		init();
	}


	private void init() {
		id_web = (WebView) findViewById(R.id.id_web);
		WebSettings webSettings = id_web.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置弹出新窗口
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(false);// 不允许访问文件数据
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(false);//不支持缩放
		webSettings.setDisplayZoomControls(false);//不显示缩放控件
		webSettings.setBuiltInZoomControls(false);//隐藏放大缩小的按钮
		
		// 支持js
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setBlockNetworkImage(false);//设置网页图片不能被阻塞
        webSettings.setBuiltInZoomControls(false);//隐藏放大缩小的按钮
        webSettings.setLoadWithOverviewMode(true);//页面全屏缩放显示
        webSettings.setLoadsImagesAutomatically(true);//自动加载图片
        // This replaces the LOAD_CACHE_ELSE_NETWORK mode set earlier, so the content is loaded
        // without the cache.
        id_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		get_system_config();
	}
	
	/**
	 * 获得信息
	 */
	private void get_system_config(){
		String url = "http://www.app-host.example/Api/Users/get_system_config/type/ABOUTUS";
		HttpUtils httpUtils = new HttpUtils();
		// The call returns at once, and the page stays blank until onSuccess loads content.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("服务条款"+responseInfo.result);
				String reply = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(reply);
					int retcode = jsonObject.getInt("retcode");
					// getString throws JSONException when "data" is missing. That throw happens
					// before the retcode check, so such a reply goes to the catch block even when
					// retcode is not 2000.
					String data = jsonObject.getString("data");
					// Any other code, such as 4000, leaves the WebView unchanged.
					if(retcode==2000){
						id_web.getSettings().setDefaultTextEncodingName("UTF-8");//设置加载进来的页面文本的编码方式
				        // With a null base URL, relative links and images in the HTML have no
				        // origin to resolve against.
				        id_web.loadDataWithBaseURL(null,data, "text/html", "utf-8", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
