/*
 * Sends the feedback text and contact number typed by the user, together with the stored user id,
 * to the server as a JSON POST body, then closes the screen once the server answers. Tapping the
 * confirm text view calls sendFeedback, which builds a FeedBack object, serialises it with Gson
 * and sends it through xUtils HttpUtils.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.FeedBack;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;

public class ActivityFeedback extends ActivityBase{
	private EditText edt_feekback_connent;
	private EditText edt_feekback_lianxi;
	private TextView txt_edtuser_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feekback);
		init();
	}
	private void init() {
		SetupOnBackListener();
		edt_feekback_connent = (EditText) findViewById(R.id.edt_feekback_connent);
		edt_feekback_lianxi = (EditText) findViewById(R.id.edt_feekback_lianxi);
		txt_edtuser_ok = (TextView) findViewById(R.id.txt_edtuser_ok);
		txt_edtuser_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendFeedback();
			}
		});
	}
	/**
	 * 发送反馈意见
	 */
	private void  sendFeedback(){
		Gson gson = new Gson();
		HttpUtils  http = new HttpUtils();
		FeedBack feed = new FeedBack();
		feed.setContent(edt_feekback_connent.getText().toString());
		feed.setMobile(edt_feekback_lianxi.getText().toString());
		feed.setUid(TKSharedPrefrencedTool.getInstance(this).getUser_id());
		String jsonStr = gson.toJson(feed);
		System.out.println("传输数"+jsonStr);
		RequestParams params = new RequestParams("UTF-8");
		params.addHeader("Content-Type", "application/json");
		params.setContentType("UTF-8");
		try {
			// StringEntity declares UnsupportedEncodingException, although every Java platform
			// supports UTF-8.
			params.setBodyEntity(new StringEntity(gson.toJson(feed), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, "http://www.tourapp.example/Api/users/feedback", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures are only logged, and the screen stays open so the user can send again.
				System.out.println("错误"+msg+error.getMessage());
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				 
				// Any server response counts as success: the body is logged but not parsed, the
				// thank-you toast shows and the activity finishes.
				String data = response.result;
				System.out.println("返回值"+data);
					Utils.showToast(ActivityFeedback.this, "您的意见已经提交成功,感谢您的支持！");
					finish();
			}
		});
	}
	
}
