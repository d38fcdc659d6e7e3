/*
 * Handles phone-and-password login and a registration form that uses an SMS verification code.
 * doLogin checks the input and calls login, which posts to the login API. On retcode 2000, login
 * stores the user id, credentials, tokens and phone number through TKSharedPrefrencedTool and
 * CacheUtils, then calls connect to open the RongIM session. The activity finishes only after that
 * connection succeeds. For registration, sendVerCode requests a code while MyCount blocks
 * resending for 60 seconds, and Register posts the form.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualavo.httpbean.HttpResultLogin;
import com.qualavo.httpbean.HttpResultRegist;
import com.qualavo.httpbean.HttpResultsendCode;
import com.qualavo.httpbean.Loginbean;
import com.qualavo.tourkit.util.CacheUtils;
import com.qualavo.tourkit.util.MyUserInfoProvider;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends ActivityBase implements View.OnClickListener {
	private EditText account, password, edt_regist_psd, edt_regist_psds,
			edt_regist_code, edt_changpsd_phonenum, edt_changpsd_code,
			edt_changpsd_psds, edt_changpsd_psd, edt_regist_phonenum;
	private Button login, goRegister,btn_regist_ok,txt_login_changpsd;
	private TextView errorMessage, login_title,txt_regist_obtaincode,txt_changpsd_obtaincode;	
	private LinearLayout lin_login, lin_changpsd, lin_regist;
	/**
	 * Timer for the code button; a new one is created for each accepted code request.
	 */
	private MyCount mc;
	private View ensure_pwn_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		SetupOnBackListener();		
		lin_login = (LinearLayout) findViewById(R.id.lin_login);
		lin_changpsd = (LinearLayout) findViewById(R.id.lin_changpsd);
		lin_regist = (LinearLayout) findViewById(R.id.lin_regist);
		login_title = (TextView) findViewById(R.id.login_title);
		account = (EditText) findViewById(R.id.id_et_account);
		password = (EditText) findViewById(R.id.id_et_pw);
		login = (Button) findViewById(R.id.id_btn_login);
		txt_login_changpsd=(Button)findViewById(R.id.txt_login_changpsd);
		goRegister = (Button) findViewById(R.id.id_btn_go_register);
		edt_regist_psd = (EditText) findViewById(R.id.edt_regist_psd);
		edt_regist_psds = (EditText) findViewById(R.id.edt_regist_psds);
		edt_regist_code = (EditText) findViewById(R.id.edt_regist_code);
		txt_regist_obtaincode=(TextView) findViewById(R.id.txt_regist_obtaincode);
		edt_regist_phonenum=(EditText) findViewById(R.id.edt_regist_phonenum);		
		btn_regist_ok=(Button) findViewById(R.id.btn_regist_ok);		
		// Only these two registration controls are routed to this activity's onClick; the other
		// actions use the public methods that take a View.
		txt_regist_obtaincode.setOnClickListener(this);
		btn_regist_ok.setOnClickListener(this);		
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void doLogin(View view) {	
		String accountString = account.getText().toString();
		String pwString = password.getText().toString();
		// The account must be exactly 11 characters, so the empty check is also covered by the
		// length test ("" has length 0). login runs only after the account passes and the password
		// is non-empty.
		if (accountString.equals("") || accountString.length() != 11) {
			Utils.showToast(this, "请输入有效的手机号");

		} else {
			if (pwString.equals("")) {
				Utils.showToast(this, "请您填写密码");
			} else {
				login();
 		  	}
		}
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void goRegister(View view) {
		Intent intent = new Intent(ActivityLogin.this, RegistActivity.class);
		startActivity(intent);		
	}
 
	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void goLogin_login(View view) {
		// Shows only the login panel and sets the title; gochang_login does the same.
		login_title.setText("用户登录");
		lin_regist.setVisibility(View.GONE);
		lin_login.setVisibility(View.VISIBLE);
		lin_changpsd.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_regist_obtaincode:	
			// The phone field must be non-empty and exactly 11 characters before a code is
			// requested. If it is valid, the 60-second timer starts and the button becomes
			// unclickable before the request is sent, so further taps send nothing until onFinish
			// restores it.
			if (edt_regist_phonenum.getText().toString().equals("")) {
				Utils.showToast(this, "请输入手机号");
			}else if (edt_regist_phonenum.getText().toString().length() != 11) {
				Utils.showToast(this, "请输入有效手机号");
			}else{
				mc = new MyCount(60000, 1000);
				mc.start();
				txt_regist_obtaincode.setClickable(false);
				sendVerCode();
			}					
			break;
		case R.id.btn_regist_ok:
			// All three fields must be filled and both password entries must match before Register
			// posts the form.
			if (edt_regist_psd.getText().toString().equals("")|| 
					edt_regist_psds.getText().toString().equals("")|| 
					edt_regist_code.getText().toString().equals("")) {
				Utils.showToast(this, "请您填写完整");
			} else {			
				if (!edt_regist_psd.getText().toString().equals(edt_regist_psds.getText().toString())) {
					Utils.showToast(this, "密码与重复密码不一致");
				}else{			 	   
					Register();
				}
			}
			break;
		default:
			break;
		}	
	}
	/**
	 * 找回密码
	 * 
	 * @param view
	 */
	public void gochanngpsd(View view) {
		Intent intent = new Intent(ActivityLogin.this,
				ActivityFindPassword.class);
		startActivity(intent);
	}

	/**
	 * 设置登录界面
	 * 
	 * @param view
	 */
	public void gochang_login(View view) {
		login_title.setText("用户登录");
		lin_regist.setVisibility(View.GONE);
		lin_login.setVisibility(View.VISIBLE);
		lin_changpsd.setVisibility(View.GONE);
	}

	/**
	 * Drives the countdown on the code button. With 60000 ms total and 1000 ms ticks, onTick shows
	 * whole seconds left: 59400 ms shows "59" because of integer division. onFinish restores the
	 * label and makes the button clickable again.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			txt_regist_obtaincode.setText("发送验证码");
			txt_regist_obtaincode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			txt_regist_obtaincode.setText(millisUntilFinished / 1000+"");
		}

	}
	/**
	 * 发送验证码
	 */
	private void sendVerCode() {
	
		// Every setter runs before genParams, the same order used in Register and login;
		// getFuncName supplies the target that FinalHttp posts to.
		HttpResultsendCode request = new HttpResultsendCode();
		request.setMobile(edt_regist_phonenum.getText().toString());
		request.genParams();
		System.out.println(edt_regist_phonenum.getText().toString());
		new FinalHttp().post(request.getFuncName(), request,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						System.out.println("发送验证码接口" + t);
						try {
							// Retcode 2000 shows a fixed success toast, and any other code shows
							// the server's msg. A body that is not JSON, or lacks either key, only
							// prints a stack trace, and the countdown keeps running.
							JSONObject json = new JSONObject((String) t);
							int retcode = json.getInt("retcode");
							String msg = json.getString("msg");
							if (retcode == 2000) {
								Utils.showToast(ActivityLogin.this, "验证码发送成功,注意查收");
							} else {
								Utils.showToast(ActivityLogin.this, msg);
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
   
	/**
	 * 注册
	 */
	private void Register() {
			HttpResultRegist request = new HttpResultRegist();
			request.setCode(edt_regist_code.getText().toString());
			request.setDevice_token("1234567");
			request.setMobile(edt_regist_phonenum.getText().toString());
			request.setPassword(edt_regist_psd.getText().toString());
			request.genParams();
			new FinalHttp().post(request.getFuncName(), request,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);					
							System.out.println("注册结果" + t);
							try {
								JSONObject json = new JSONObject((String) t);
								int retcode = json.getInt("retcode");
								String msg = json.getString("msg");
								// getString throws JSONException when "data" is missing, which
								// skips both toasts below even if retcode was 2000.
								json.getString("data");
								if (retcode == 2000) {
									// On success, a fresh ActivityLogin is started and this one is
									// finished; the toast is shown afterwards, still using this
									// activity as its context.
									Intent intent = new Intent(ActivityLogin.this,
											ActivityLogin.class);
									ActivityLogin.this.startActivity(intent);
									ActivityLogin.this.finish();									
									Utils.showToast(ActivityLogin.this, msg);
								} else {
									Utils.showToast(ActivityLogin.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}				
					});
		
	}
	/**
	 * 登录
	 */
	private void login() {												
		
		// The device token is the first 8 digits of the current epoch milliseconds, so
		// 1234567890123 gives "12345678". The same value is cached below as device_token.
		String device_token=String.valueOf(System.currentTimeMillis()).substring(0, 8);
		HttpResultLogin request = new HttpResultLogin();
		request.setDevice_token(device_token);
		request.setMobile(account.getText().toString());
		request.setPassword(password.getText().toString());
		request.genParams();
		new FinalHttp().post(request.getFuncName(), request,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {											
						System.out.println("登录数据");			
						try {
							JSONObject json=new JSONObject((String)t); 
							int retcode=json.getInt("retcode");
							String msg=json.getString("msg");
							if (retcode==2000) {												
									Utils.showToast(ActivityLogin.this, "登录成功，欢迎使用游呗");															
									Gson gson=new Gson();
									// The body is parsed twice: as a JSONObject for retcode and
									// msg, then by Gson into Loginbean for the user id and
									// r_token.
									Loginbean bean = gson.fromJson((String) t, Loginbean.class);                                            										 									                             
				                     String token = bean.data.r_token;											
									     //========保存账号密码=====								     
									   	TKSharedPrefrencedTool.getInstance(ActivityLogin.this).setAccountAndToken(bean.data.user_id, account.getText().toString(), password.getText().toString());									   	
									   	//========保存user_id=====									   	
									   	TKSharedPrefrencedTool.getInstance(ActivityLogin.this).setUser_id(bean.data.user_id);
									     //========保存用户token=====
									  	CacheUtils.putString(ActivityLogin.this, "r_token", token);
									  	//========保存设备号=====
									  	CacheUtils.putString(ActivityLogin.this, "device_token", device_token);
									  	//========保存用户手机号=====
									  	CacheUtils.putString(ActivityLogin.this, "user_mobile", account.getText().toString());								       
									  	// The IM connection opens only after the user id,
									  	// credentials, token and phone number are stored. A failed
									  	// or skipped connection leaves this activity open.
									  	connect(token);		
							} else {
								Utils.showToast(ActivityLogin.this, msg);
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
						System.out.println("登陆接口错误"+strMsg);					
					}				
				});
	}
	 /**
     * 在主进程中连接融云服务器。
     *
     * @param token    从服务端获取的用户身份令牌（Token）。
     */
    private void connect(final String token) {
        System.out.println("连接1");
        // Connects only when the current process name equals the package name; in any other
        // process nothing happens and the activity stays open.
        if (getApplicationInfo().packageName.equals(TourKitApplication.getCurProcessName(getApplicationContext()))) {
        	System.out.println("连接2");
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    // A rejected token is only logged, and the activity is not finished.
                    Log.e("tag", "Token错误");
                }
                @Override
                public void onSuccess(String userid) {
                	System.out.println("连接成功"+userid);				
                	// Installs a MyUserInfoProvider and requests info for the connected id. It
                	// saves the IM user id and token, and only then finishes the activity.
                	MyUserInfoProvider myUserInfoProvider = new MyUserInfoProvider(ActivityLogin.this);
					RongIM.setUserInfoProvider(myUserInfoProvider, true);// 设置用户信息提供者。
					myUserInfoProvider.getUserInfo(userid);
					TKSharedPrefrencedTool.getInstance(ActivityLogin.this).setRong_Userid(userid);
					TKSharedPrefrencedTool.getInstance(ActivityLogin.this).setRong_Token(token);
					finish();
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {                	
                	System.out.println("失败"+errorCode);
                }
            });
        }
    }
}
