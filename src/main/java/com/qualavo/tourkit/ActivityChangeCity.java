/*
 * Screen that wires its back control and requests the city list from the server on creation. A
 * successful reply body is only printed and a failure is ignored, so nothing on screen depends on
 * the response.
 */
package com.qualavo.tourkit;

import android.os.Bundle;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import mobi.norvetra.youbei.R;

/**
 * 更改城市列表
 */
public class ActivityChangeCity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_city);
		init();
	}

	/**
	 * 执行各种初始化
	 */
	private void init() {
		SetupOnBackListener();
		getcitylist();
	}

	/**
	 * 获取城市列表
	 */
	private void getcitylist() {
		HttpUtils http = new HttpUtils();

		// Sent as a plain GET with no parameters.
		http.send(HttpRequest.HttpMethod.GET,
				"http://www.tourguide.example/Api/api/getcitylist", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("成功" + arg0.result);

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

		});
	}
}
