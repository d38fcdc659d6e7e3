/*
 * Password reset by SMS code. Tapping the obtain-code text checks the phone number, starts a
 * 60-second countdown that disables the text, and posts the number through HttpResultsendCode.
 * Tapping confirm checks that phone, new password and code are all filled in, then posts them as a
 * JSON body. Both replies are read as JSON with retcode and msg. On the password call, retcode
 * 2000 shows msg and closes the screen; any other code only shows msg.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Changepsdbean;
import com.qualavo.httpbean.HttpResultsendCode;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ActivityChangePsd extends ActivityBase implements View.OnClickListener {
	private EditText edt_change_phonenum, edt_change_psd, edt_change_code;
	private TextView txt_change_obtaincode;
	private Button btn_change_ok;
	/**
	 * Countdown for the obtain-code text; a new one is created for each accepted request.
	 */
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsd);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		SetupOnBackListener();
		// 找控件
		edt_change_phonenum = (EditText) findViewById(R.id.edt_change_phonenum);
		edt_change_psd = (EditText) findViewById(R.id.edt_change_psd);
		edt_change_code = (EditText) findViewById(R.id.edt_change_code);
		txt_change_obtaincode = (TextView) findViewById(R.id.txt_change_obtaincode);
		btn_change_ok = (Button) findViewById(R.id.btn_change_ok);
		// 设置监听
		txt_change_obtaincode.setOnClickListener(this);
		btn_change_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_change_obtaincode: // 获取手机验证码倒计时
			if (edt_change_phonenum.getText().toString().equals("")) {
				Utils.showToast(this, "请输入手机号");
			} else {
				// Only the length is checked, so any input of exactly 11 characters passes.
				if (edt_change_phonenum.getText().toString().length() != 11) {
					Utils.showToast(this, "请输入有效手机号");
				} else {
					// Runs for 60000 ms with a tick every 1000 ms. The text is made unclickable
					// until onFinish restores it.
					mc = new MyCount(60000, 1000);
					mc.start();
					txt_change_obtaincode.setClickable(false);

					// 发送验证码
					sendVerCode();
				}
			}
			break;
		case R.id.btn_change_ok:
			if (edt_change_phonenum.getText().toString().equals("")
					|| edt_change_psd.getText().toString().equals("")
					|| edt_change_code.getText().toString().equals("")) {
				Utils.showToast(this, "请您填写完整");
			} else {

				// 请求接口
				change_user_password();
			}

			break;
		}
	}

	/* 60秒倒计时 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the original label and click handling when the 60 seconds end, whether or not
		 * the code was sent.
		 */
		@Override
		public void onFinish() {
			txt_change_obtaincode.setText("发送验证码");
			txt_change_obtaincode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated, so 59999 ms displays 59.
			txt_change_obtaincode.setText(millisUntilFinished / 1000 + "");
		}
	}

	/* 发送验证码 */
	private void sendVerCode() {
		HttpResultsendCode resultsendcode = new HttpResultsendCode();
		resultsendcode.setMobile(edt_change_phonenum.getText().toString());
		resultsendcode.genParams();
		FinalHttp fh = new FinalHttp();

		// The endpoint comes from the bean's getFuncName, and the bean itself, prepared by
		// genParams, supplies the request parameters.
		fh.post(resultsendcode.getFuncName(), resultsendcode,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						System.out.println("发送验证码接口" + t);
						try {
							JSONObject object = new JSONObject((String) t);
							int retcode = object.getInt("retcode");
							String msg = object.getString("msg");
							// 2000 means the code was sent; otherwise the server's msg is shown as
							// the reason.
							if (retcode == 2000) {
								Utils.showToast(ActivityChangePsd.this,
										"验证码发送成功,注意查收");
							} else {

								Utils.showToast(ActivityChangePsd.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("错误" + strMsg);
					}
				});
	}

	/* 修改密码接口 */
	private void change_user_password() {

		// Gson serializes the three fields into one JSON object, which becomes the request body.
		Gson gson = new Gson();
		Changepsdbean bean = new Changepsdbean();
		bean.setCode(edt_change_code.getText().toString());
		bean.setMobile(edt_change_phonenum.getText().toString());
		bean.setPassword(edt_change_psd.getText().toString());

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		// 以字符串的形式传
		params.addHeader("Content-Type", "application/json");

		try {
			// UTF-8 is given explicitly so that non-ASCII input is encoded as UTF-8 in the body.
			params.setBodyEntity(new StringEntity(gson.toJson(bean), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST,
				"http://www.tourguide.example/Api/Users/change_user_password", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Transport errors show a generic network-error toast, and the form stays
						// filled in for another try.
						System.out.println("失败" + arg1);
						Utils.showToast(ActivityChangePsd.this, "网络错误");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("修改密码" + arg0.result);
						try {
							JSONObject object = new JSONObject(arg0.result);
							String msg = object.getString("msg");
							int retcode = object.getInt("retcode");
							// Only retcode 2000 closes the screen; any other code leaves the user
							// on the form with the server's message.
							if (retcode == 2000) {
								Utils.showToast(ActivityChangePsd.this, msg);
								ActivityChangePsd.this.finish();
							} else {
								Utils.showToast(ActivityChangePsd.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
}
