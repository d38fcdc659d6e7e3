/*
 * A registration screen that takes a phone number, a password typed twice, an SMS code and
 * agreement to the user rules. The send-code control checks the phone number, starts a 60-second
 * countdown, disables itself and posts a code request. The register button runs its checks in
 * order and, if all pass, posts the registration. Both responses are read as JSON with retcode and
 * msg: retcode 2000 means success, and otherwise the server's msg is shown. A successful
 * registration closes the activity. The agreement state lives in cBean and gates the register
 * button.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavo.httpbean.HttpResultRegist;
import com.qualavo.httpbean.HttpResultsendCode;
import com.qualavo.httpbean.RegistCheckBean;
import com.qualavo.tourkit.util.Utils;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends ActivityBase {
	// 当前页面 设备号
	private String device_token;
	private CheckBox cheBox_regist_agreement;
	private TextView txt_regist_agreement;
	// 保存ChBoox状态 bean
	private RegistCheckBean cBean;
	// 手机号 密码 确认密码 验证码 输入框
	private EditText edtTxt_regist_mobile, edtTxt_regist_newpssd,
			edtTxt_regist_surepssd, edtTxt_regist_code;
	// 按钮
	private Button btn_regist_sure;
	private RelativeLayout img_regist_back;
	// 发送 验证码
	private TextView txt_regist_sendcode;
	// 定时器
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("1设备号:=" + device_token);
		setContentView(R.layout.activity_regist);
		SetupOnBackListener();
		cBean = new RegistCheckBean();
		viewInit();
	}

	public void viewInit() {
		// 复选框
		cheBox_regist_agreement = (CheckBox) findViewById(R.id.cheBox_regist_agreement);
		// 阅读 查看用户注册及使用协议
		cheBox_regist_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored state, forces the box to match, and restyles the register
				// button. The button stays clickable either way; its own handler rejects the click
				// while the box is unchecked.
				if (cBean.isBox_check()) {
					Log.e("点击状态设置为非点击状态", "shi");
					cBean.setBox_check(false);
					cheBox_regist_agreement.setChecked(false);
					btn_regist_sure.setBackgroundResource(R.drawable.btn_false_login);
					btn_regist_sure.setTextColor(Color.GRAY);
				} else {
					Log.e("非点击状态设置为点击状态", "shi");
					cBean.setBox_check(true);
					cheBox_regist_agreement.setChecked(true);
					btn_regist_sure.setBackgroundResource(R.drawable.btn_login);
					btn_regist_sure.setTextColor(Color.WHITE);
				}
			}
		});
		// 查看注册 及使用协议
		txt_regist_agreement = (TextView) findViewById(R.id.txt_regist_agreement);
		txt_regist_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		txt_regist_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistActivity.this,
						ActivityUserRule.class);
				startActivity(intent);

			}
		});
		// 手机号 密码
		edtTxt_regist_mobile = (EditText) findViewById(R.id.edtTxt_regist_mobile);
		edtTxt_regist_newpssd = (EditText) findViewById(R.id.edtTxt_regist_newpssd);
		edtTxt_regist_surepssd = (EditText) findViewById(R.id.edtTxt_regist_surepssd);
		edtTxt_regist_code = (EditText) findViewById(R.id.edtTxt_regist_code);
		// 注册按钮
		btn_regist_sure = (Button) findViewById(R.id.btn_regist_sure);
		btn_regist_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run top to bottom and stop at the first failure with a toast. Example: a
				// 10-character phone number gets the length message. Only the character count is
				// checked.
				if (!cBean.isBox_check()) {
					Utils.showToast(RegistActivity.this, "您还没有阅读注册协议");

				} else if (edtTxt_regist_mobile.getText().toString().equals("")) {
					Utils.showToast(RegistActivity.this, "手机号不能为空");

				} else if (edtTxt_regist_mobile.getText().toString().length() != 11) {
					Utils.showToast(RegistActivity.this, "手机号长度不为11位数字");

				} else if (edtTxt_regist_newpssd.getText().toString()
						.equals("")) {
					Utils.showToast(RegistActivity.this, "密码不能为空");
				} else if (edtTxt_regist_newpssd.getText().toString().length() < 6) {
					Utils.showToast(RegistActivity.this, "密码长度不能小于6位");
				} else if (!edtTxt_regist_surepssd.getText().toString()
						.equals(edtTxt_regist_newpssd.getText().toString())) {
					Utils.showToast(RegistActivity.this, "新密码与确认密码不一致");
				} else if (edtTxt_regist_code.getText().toString().equals("")) {
					Utils.showToast(RegistActivity.this, "验证码不能为空");
				} else {

					// Reached only when every check above has passed.
					SmsVerifyMethod();

				}

			}
		});
		// 发送验证码
		txt_regist_sendcode = (TextView) findViewById(R.id.txt_regist_sendcode);
		txt_regist_sendcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edtTxt_regist_mobile.getText().toString().equals("")) {
					Utils.showToast(RegistActivity.this, "手机号不能为空");
				} else if (edtTxt_regist_mobile.getText().toString().length() != 11) {
					Utils.showToast(RegistActivity.this, "手机号长度不为11位数字");
				} else {
					// 60000 ms total with 1000 ms ticks, so the label counts down about once a
					// second. It starts before the request is sent, so the control stays locked
					// whatever the outcome.
					mc = new MyCount(60000, 1000);
					mc.start();
					// 发送验证码
					txt_regist_sendcode.setClickable(false);
					GetCodeMethod();
					
				}
			}
		});

	}

	// 验证 验证码
	public void SmsVerifyMethod() {

		HttpResultRegist request = new HttpResultRegist();
		request.setCode(edtTxt_regist_code.getText().toString());
		request.setDevice_token("1234567");
		request.setMobile(edtTxt_regist_mobile.getText().toString());
		request.setPassword(edtTxt_regist_newpssd.getText().toString());
		request.genParams();
		new FinalHttp().post(request.getFuncName(), request,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("注册结果" + t);
						try {
							// The response is cast to String. json.getString("data") requires a
							// data key; if it is missing, the JSONException branch runs and no
							// toast is shown.
							JSONObject json = new JSONObject((String) t);
							int retcode = json.getInt("retcode");
							String msg = json.getString("msg");
							json.getString("data");
							if (retcode == 2000) {
								// The toast is shown after finish() with the closing activity as
								// context.
								RegistActivity.this.finish();
								Utils.showToast(RegistActivity.this, msg);
							} else {
								Utils.showToast(RegistActivity.this, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	public void GetCodeMethod() {
		HttpResultsendCode request = new HttpResultsendCode();
		request.setMobile(edtTxt_regist_mobile.getText().toString());
		request.genParams();
		new FinalHttp().post(request.getFuncName(), request,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						System.out.println("发送验证码接口" + t);
						try {
							JSONObject json = new JSONObject((String) t);
							int retcode = json.getInt("retcode");
							String msg = json.getString("msg");
							if (retcode == 2000) {

								// Success shows a fixed message; other codes show the server's
								// msg.
								Utils.showToast(RegistActivity.this, "验证码发送成功,注意查收");

							} else {

								Utils.showToast(RegistActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						// A failure is only printed; the countdown keeps running, so the user
						// still waits for it to end before retrying.
						super.onFailure(t, errorNo, strMsg);
						System.out.println("错误" + strMsg);
					}

				});
	}

	// 注册
	public void RegistMethod() {

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick/onFinish from updating the label after the screen is gone.
		if (mc != null)
			mc.cancel();
		txt_regist_sendcode.setClickable(true);

		super.onDestroy();

	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			txt_regist_sendcode.setText("发送验证码");
			txt_regist_sendcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates. Example: 59999 ms left shows "59", so the label reads 59
			// down to about 1 before onFinish restores the text.
			txt_regist_sendcode.setText(millisUntilFinished / 1000 + "");
		}
	}
}
