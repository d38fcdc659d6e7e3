/*
 * Shows one hotel's name, image and HTML description, looked up by the hotel_id extra. init sets
 * up BitmapUtils with RGB_565, memory and disk caching and a fallback drawable, configures the
 * WebView for single-column, non-zoomable pages with JavaScript on, then calls Senichotel.
 * Senichotel sends a GET for the hotel by id and parses the reply with Gson into Hotelbean. On
 * retcode 2000 it fills in the name, loads the image from its server path and renders the
 * description HTML; other codes show a failure toast.
 */
package com.qualavo.tourkit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Hotelbean;
import com.qualavo.tourkit.util.Utils;

import mobi.norvetra.youbei.R;

/**
 * 
 * @des 酒店详细界面
 * 
 */
public class ActivityHotelDetalis extends ActivityBase {
	private WebView web_hotel;
	private TextView txt_hotel_name;
	private ImageView id_senic_image;
	private String hotel_id;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_detalis);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		
		bitmapUtils = new BitmapUtils(this);
		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha, halving bitmap memory.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);//设置图片加载的质量
		bitmapUtils.configMemoryCacheEnabled(true);//设置允许内存缓存
		bitmapUtils.configDiskCacheEnabled(true);
		// This drawable appears in id_senic_image when a download fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);//设置加载失败图片
		SetupOnBackListener();
		id_senic_image = (ImageView) findViewById(R.id.id_senic_image);
		txt_hotel_name = (TextView) findViewById(R.id.txt_hotel_name);
		web_hotel = (WebView) findViewById(R.id.web_hotel);
		WebSettings webSettings =web_hotel.getSettings(); 
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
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
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true); 
		// Set after the earlier cache mode, so LOAD_NO_CACHE is the one in force and pages are
		// fetched from the network.
		web_hotel.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The id goes into the request path as it is; if the extra is missing, string
		// concatenation puts the text null there.
		String hotel_id = getIntent().getStringExtra("hotel_id");
		Senichotel(hotel_id);
	}

	// 酒店详细信息
	private void Senichotel(String hotel_id) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.tourguide.example/" + "Api/senic/hotel/"
				+ "hotel_id/" + hotel_id, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("我的酒店数据" + arg0.result);
				String my_product = arg0.result;
				Gson gson = new Gson();
				Hotelbean gs = gson.fromJson(my_product, Hotelbean.class);
				// Only retcode 2000 fills the views; the image field is a server-relative path, so
				// the base address is put in front of it.
				if (gs.retcode == 2000) {
					txt_hotel_name.setText(gs.data.name);
					bitmapUtils.display(id_senic_image,"http://www.tourguide.example/"+ gs.data.image);
					web_hotel.getSettings().setDefaultTextEncodingName("UTF-8") ;
					// With a null base URL, relative links in the description resolve against
					// about:blank; the HTML is passed as text/html in UTF-8.
					web_hotel.loadDataWithBaseURL(null, gs.data.description, "text/html", "utf-8",null);
				} else {
					Utils.showToast(ActivityHotelDetalis.this, "获取失败");
				}
			}
		});
	}
}
