/*
 * Drives a password-recovery screen: the user enters a phone number, asks for a verification code,
 * then submits the number, the code and a new password. Tapping the code label checks that the
 * number has 11 characters, starts a 60-second MyCount countdown that disables the label, and
 * posts the number through FinalHttp. Tapping the confirm button checks that all three fields are
 * non-empty and posts them as a JSON body through xUtils HttpUtils. Both responses are read for
 * retcode and msg, with 2000 taken as success, and a successful password change closes the
 * activity.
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
 * 
 * @des 找回密码界面
 *
 */
public class ActivityFindPassword extends ActivityBase implements View.OnClickListener {
	private EditText edt_change_phonenum, edt_change_psd,edt_change_code;
	private TextView txt_change_obtaincode;
	private Button btn_change_ok;
	/**
	 * Holds the countdown for the latest code request; a new timer is created on each accepted
	 * tap.
	 */
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		init();
	}

	private void init() {
		SetupOnBackListener();
		edt_change_phonenum = (EditText) findViewById(R.id.edt_change_phonenum);
		edt_change_psd = (EditText) findViewById(R.id.edt_change_psd);
		edt_change_code = (EditText) findViewById(R.id.edt_change_code);
		txt_change_obtaincode = (TextView) findViewById(R.id.txt_change_obtaincode);
		btn_change_ok = (Button) findViewById(R.id.btn_change_ok);
		txt_change_obtaincode.setOnClickListener(this);
		btn_change_ok.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.txt_change_obtaincode:// 发送验证码
		// An empty field gets its own prompt before the length is checked, and only the length is
		// checked, so any 11 characters pass.
		if(edt_change_phonenum.getText().toString().equals("")){
			Utils.showToast(this, "请输入手机号");
		}else{
			if(edt_change_phonenum.getText().toString().length()==11){
				// 60000 ms with 1000 ms ticks gives about sixty onTick calls, the first showing
				// 59, before onFinish restores the label.
				mc=new MyCount(60000, 1000);
				mc.start();//开始计时器
				// The label is made clickable again only in MyCount.onFinish, whether or not the
				// send succeeds.
				txt_change_obtaincode.setClickable(false);//按钮不可点击
				sendVerCode();
			}else{
				Utils.showToast(this, "请输入有效手机号");
			}
		}	
			break;
		case R.id.btn_change_ok://提交
		// Only emptiness is checked here; what the code and the password contain is left to the
		// server to judge.
		if(edt_change_phonenum.getText().toString().equals("")||edt_change_psd.getText().toString().equals("")||edt_change_code.getText().toString().equals("")){
			Utils.showToast(this, "请您填写完整");
		}else{
			change_user_password();	
		}
			break;
		default:
			break;
		}
	}

	// 发送验证码
	private void sendVerCode() {

		// The mobile number is set before genParams is called, and getFuncName supplies the
		// address passed to the post.
		HttpResultsendCode request = new HttpResultsendCode();
		request.setMobile(edt_change_phonenum.getText().toString());// 手机号
		request.genParams();
		new FinalHttp().post(request.getFuncName(), request, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				System.out.println("发送验证码接口"+t);
				try {
					// The response is cast to String; retcode 2000 shows a fixed success toast and
					// any other code shows the server's msg, while a body without both keys is
					// only logged.
					JSONObject json=new JSONObject((String)t);
					int retcode = json.getInt("retcode");
					String msg=json.getString("msg");
					if(retcode==2000){
						Utils.showToast(ActivityFindPassword.this, "验证码发送成功,注意查收");
					}else{
						Utils.showToast(ActivityFindPassword.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("错误"+strMsg);

			}
		});

	}

	// 提交
		private void change_user_password() {
			Gson gson = new Gson(); 
			Changepsdbean item = new Changepsdbean();
			item.setCode(edt_change_code.getText().toString());
			item.setMobile(edt_change_phonenum.getText().toString());
			item.setPassword(edt_change_psd.getText().toString());
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// The bean is serialised by Gson and sent as a raw UTF-8 JSON body rather than as form
			// fields.
			params.addHeader("Content-Type", "application/json");
			try {
				params.setBodyEntity(new StringEntity(gson.toJson(item), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, "http://www.tourguide.example/"
					+ "Api/Users/change_user_password", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String message) {
							System.out.println("失败"+message);
							// Any transport failure gets the same generic network-error toast.
							Utils.showToast(ActivityFindPassword.this, "网络错误");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("修改密码" + responseInfo.result);
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								String msg = json.getString("msg");
								// On 2000 the user is told to log in again and this screen closes;
								// on other codes the screen stays open and shows msg.
								if (json.getInt("retcode") == 2000) {
									Utils.showToast(
											ActivityFindPassword.this,
											"找回密码成功，请重新登录");
									ActivityFindPassword.this.finish();
								} else {
									Utils.showToast(ActivityFindPassword.this,msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

	/**
	 * Countdown tied to the code label: each tick writes the whole seconds left, and finish resets
	 * the text and makes the label tappable again.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			txt_change_obtaincode.setText("发送验证码");
			txt_change_obtaincode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 42999 ms shows 42.
			txt_change_obtaincode.setText(millisUntilFinished / 1000 + "");
		}
	}
}
