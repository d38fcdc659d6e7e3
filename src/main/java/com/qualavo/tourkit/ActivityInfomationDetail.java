/*
 * Shows a scenic spot's long description as HTML. The title, type and id extras set the heading
 * and the request, and the WebView is configured with JavaScript on and zoom off. A GET to
 * get_senic_parms returns JSON, and when retcode is 2000 its long_description is loaded into the
 * WebView.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Parmsbean;

import mobi.norvetra.youbei.R;

public class ActivityInfomationDetail extends ActivityBase {
    
	 public static final String EXTRA_TRAVEL_NOTE_ID = "id";
	 private String type;
	 private WebView webView1;
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_infomation_detail);
	    init();
	  }
	
	private void init() {
		SetupOnBackListener();
		Intent intent=getIntent();
	    String title=intent.getStringExtra("title");
	    type=intent.getStringExtra("type");
	    setActivityTitle(title);
	    String id=intent.getStringExtra("id");
	    webView1=(WebView) findViewById(R.id.webView1);
	    //使WebView启动Javascript脚本
	    WebSettings  webSettings=webView1.getSettings();
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
	    // This cache mode is replaced by LOAD_NO_CACHE further down, which is the mode in effect
	    // when the page loads.
	    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    webSettings.setAllowFileAccess(false);
	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    webSettings.supportMultipleWindows();
	    webSettings.setUseWideViewPort(false);
	    webSettings.setSupportZoom(false);
	    webSettings.setDisplayZoomControls(false);
	    webSettings.setBuiltInZoomControls(false);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setBlockNetworkImage(false);
	    webSettings.setBuiltInZoomControls(false);
	    webSettings.setLoadWithOverviewMode(true);//调整到适合webview的大小
	    webSettings.setLoadsImagesAutomatically(true);
	    webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    // Called after the WebView setup so that the settings are in place before the response
	    // arrives and content is loaded.
	    get_senic_parms(id,type);
	}

	private void get_senic_parms(String senic_id, String type) {
		HttpUtils httpUtils=new HttpUtils();
		// id and type go into the request path unchanged, e.g. id "15" and type "1" give
		// .../senic_id/15/type/1.
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.tour-server.example/Api/Senic/get_senic_parms/senic_id/" + senic_id+ "/type/"  + type,
				new RequestCallBack<String>() {
					// Errors are ignored, and the WebView simply stays empty.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						}
					@SuppressLint("SetJavaScriptEnabled") @Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("我的数据"+arg0.result);
						String data=arg0.result;
						Gson gson=new Gson();
						Parmsbean bean=gson.fromJson(data, Parmsbean.class);
						if(bean.retcode==2000){
							String long_description=bean.data.long_description;
							//加载数据
							    webView1.getSettings().setDefaultTextEncodingName("UTF-8") ;//设置默认为utf-8
							    // With a null base URL, relative links in the HTML have no base to
							    // resolve against; the string is rendered as UTF-8 HTML.
							    webView1.loadDataWithBaseURL(null,long_description, "text/html", "utf-8",null);
						}
					}
				});
		
	}
}
