/*
 * Shows scenic-spot facts as plain text in four TextViews. The title extra becomes the heading,
 * and the id and type extras drive a GET to get_senic_parms. On retcode 2000, type "2" fills
 * opening hours, services, telephone and tickets, type "3" fills the first two views with address
 * and traffic, and type "4" fills them with notice and season. Any other type leaves the views as
 * the layout defines them.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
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

public class ActivityInfomation_1 extends ActivityBase {
    
	 public static final String EXTRA_TRAVEL_NOTE_ID = "id";
	 /**
	  * Despite the field comments, which data lands in each view depends on type, and only type
	  * "2" uses all four.
	  */
	 private TextView txt_infomation_1,//开放时间
	   txt_infomation_2,//服务信息
	   txt_infomation_3, //咨询电话
	   txt_infomation_4;//门票信息
	 private TextView txt_infomation_title;//导航信息
	 private String type;


	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_infomation_1);
	    init();
	  }
	private void init() {
		txt_infomation_title=(TextView) findViewById(R.id.txt_infomation_title);
		//调用关闭方法
		SetupOnBackListener();
		Intent intent=getIntent();
	    String title=intent.getStringExtra("title");
	    txt_infomation_title.setText(title);
	    type=intent.getStringExtra("type");
	    String id=intent.getStringExtra("id");
	    txt_infomation_1=(TextView) findViewById(R.id.txt_1);
	    txt_infomation_2=(TextView) findViewById(R.id.txt_2);
	    txt_infomation_3=(TextView) findViewById(R.id.txt_3);
	    txt_infomation_4=(TextView) findViewById(R.id.txt_4);
	    // Sends the request once the views are bound, since the callback writes into them.
	    get_senic_parms(id,type);
 	}
	
	private void get_senic_parms(String senic_id, String type) {
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.tour-server.example/Api/Senic/get_senic_parms/senic_id/" + senic_id+ "/type/"  + type,
				new RequestCallBack<String>() {
					// Errors are ignored, and the views keep their layout text.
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
							// type here is the method parameter, not the field; a missing type
							// extra makes this equals call throw.
							if(type.equals("2")){
								txt_infomation_1.setText(bean.data.open);
								txt_infomation_2.setText(bean.data.services);
								txt_infomation_3.setText(bean.data.telephone);
								txt_infomation_4.setText(bean.data.ticket);
							
							}else if(type.equals("3")){
								txt_infomation_1.setText(bean.data.address);
							    txt_infomation_2.setText(bean.data.traffic);
							}else if(type.equals("4")){
								txt_infomation_1.setText(bean.data.notice);
							    txt_infomation_2.setText(bean.data.season);
							}
		
						}
					}
				});
		
	}
}
