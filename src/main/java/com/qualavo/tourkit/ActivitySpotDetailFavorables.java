/*
 * Shows a scenic area's current promotion in a WebView. The area id from the senic_id extra is
 * sent to a web API, and the URL of the first entry in the JSON reply is loaded. If the reply
 * cannot be parsed or holds no entries, a toast says the area has no offers; a failed request
 * shows nothing.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.qualavo.tourkit.util.Utils;

import mobi.norvetra.youbei.R;

@SuppressLint("JavascriptInterface")
public class ActivitySpotDetailFavorables extends ActivityBase {

	public WebView web_hot ;
	public static final String EXTRA_TRAVEL_NOTE_ID = "id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_detail_favorables);
		init();
		
	}
	
	@Override
	    protected void onPause() {
		 // The page is reloaded on each pause, so returning to the screen shows a freshly loaded
		 // copy.
		 web_hot.reload();
	        super.onPause();
	    }
	 
	private void init() {
		SetupOnBackListener();

		web_hot = (WebView) findViewById(R.id.web_hot);

	     web_hot.setWebViewClient(new WebViewClient(){

	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.loadUrl(url);
	                return true;
	            }

	        });

	        // Handler created on the UI thread, so the JS bridge can post WebView calls back to
	        // it.
	        final Handler mHandler = new Handler();
	        final WebSettings webSettings=web_hot.getSettings();
	        webSettings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
	        webSettings.setJavaScriptEnabled(true);//JS交互

	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)// 低于 API 17 时网页可经此对象反射调用任意代码，故不注册
	        web_hot.addJavascriptInterface(new Object() {// 给JS的本地对象；其方法未标 @JavascriptInterface，网页调用不到

	            @SuppressWarnings("unused")
				public void clickOnAndroid() {

	                mHandler.post(new Runnable() {

	                    public void run() {
	                        web_hot.loadUrl("javascript:wave()");
	                    }

	                });
	            }

	        }, "demo");//给JS对象命名

		get_hot_active();

	}
	
	private void get_hot_active() {
		
		Intent intent = getIntent();
		String senic_id = intent.getStringExtra("senic_id");
		
		HttpUtils httpUtils = new HttpUtils();
		// A missing senic_id extra is null, which Java string concatenation turns into the text
		// "null" in the path.
		String url = "http://www.tourguide.example/Api/Senic/get_senic_active/senic_id/"+senic_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1){
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				System.out.println("我的活动shuju"+arg0.result);
				
				Gson gson = new Gson();
				HotWebModel hot;
				// Malformed JSON is handled the same way as an empty reply.
				try {
					hot = gson.fromJson(arg0.result, HotWebModel.class);
				} catch (JsonSyntaxException e) {
					hot = null;
				}
				
				if(hot != null && hot.getData() != null && hot.getData().size()>0){
				// Only the first activity is shown, even when several are returned.
				HotWebModel hot_active = hot.getData().get(0);
				String url_active = hot_active.getUrl();
				System.out.println("我的活动Url:"+url_active);
				web_hot.loadUrl(url_active);
				}else{
					Utils.showToast(ActivitySpotDetailFavorables.this, "该景区无优惠活动");
				}
				
			}
		});
		
		
	}

}
