/*
 * Shows two text sections for a scenic spot, filled from the get_senic_parms response. Type "3"
 * gives address and traffic, and type "4" gives notice and best season. For type "4" the headings
 * are relabelled before the request goes out.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Parmsbean;

import mobi.norvetra.youbei.R;

/**
 * 旅游信息
 *
 */
public class ActivityInfomation_2 extends ActivityBase {
	 private TextView txt_title_1,txt_title_2,
	     txt_1,txt_2;
	    private String type;
		private String senic_id;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_infomation_2);
	    init();
	  }
	
	private void init() {
		//关闭当前页面
		SetupOnBackListener();
		  txt_title_1=(TextView) findViewById(R.id.txt_title_1);
		  txt_title_2=(TextView) findViewById(R.id.txt_title_2);
	      txt_1=(TextView) findViewById(R.id.txt_1);
	      txt_2=(TextView) findViewById(R.id.txt_2);
	      senic_id=getIntent().getStringExtra("id");
	      type=getIntent().getStringExtra("type");
	      // type is read from the Intent without a null check, so a missing extra throws here; for
	      // other types the layout's own headings stay.
	      if(type.equals("4")){
	    	  txt_title_1.setText("参观须知");
	    	  txt_title_2.setText("最佳游览季节");
	      }
	      get_senic_parms(senic_id,type);
	}
	private void get_senic_parms(String senic_id, String type) {
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.tour-server.example/Api/Senic/get_senic_parms/senic_id/" + senic_id+ "/type/"  + type,
				new RequestCallBack<String>() {
					// Request errors are ignored, and both text views keep their layout text.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						}
					@SuppressLint("SetJavaScriptEnabled") @Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("我的数据"+arg0.result);
						String data=arg0.result;
						Gson gson=new Gson();
						Parmsbean bean=gson.fromJson(data, Parmsbean.class);
						// A retcode other than 2000, or a type other than "3" or "4", leaves both
						// views unchanged.
						if(bean.retcode==2000){
							if(type.equals("3")){
								txt_1.setText(bean.data.address);
							    txt_2.setText(bean.data.traffic);
							}else if(type.equals("4")){
								txt_1.setText(bean.data.notice);
							    txt_2.setText(bean.data.season);
							}
		
						}
					}
				});
		
	}
}
