/*
 * Shows the service terms. It sets up a WebView, requests the USERRULE config from the server, and
 * on retcode 2000 loads the returned data field into the view as HTML. Nothing is shown until that
 * response arrives.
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

public class ActivityUserRule extends ActivityBase {
	private WebView id_webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrule);
		init();
	}
	private void init() {
		SetupOnBackListener();
		id_webview = (WebView) findViewById(R.id.id_webview);
		WebSettings webSettings =id_webview.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(false);
		webSettings.setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		// This later call replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so pages load
		// without cache.
		id_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Called last, so the WebView settings are in place before any content arrives.
		get_system_config();
	}
	private void get_system_config() {
		 /**
		  * 获取系统服务条款
		  */
		final HttpUtils httpUtils=new HttpUtils();

		String url="http://www.tourguide.example/Api/Users/get_system_config/type/USERRULE";
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("服务条款"+arg0.result);
				String result = arg0.result;
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Both keys are read before retcode is checked, so a reply missing data throws
					// even when the code signals an error.
					int retcode = json.getInt("retcode");
					String data = json.getString("data");
					if(retcode==2000){
						id_webview.getSettings()
						.setDefaultTextEncodingName("UTF-8");
						// With a null base URL the HTML is loaded as text/html in UTF-8, and
						// relative links inside it have no base to resolve against.
						id_webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
						
					}
					
				} catch (JSONException e) {
					// A malformed reply is only printed, leaving the view empty.
					e.printStackTrace();
				}
			}
		});
		
	}
}
