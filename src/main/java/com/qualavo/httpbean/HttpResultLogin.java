package com.qualavo.httpbean;

import net.tsz.afinal.http.AjaxParams;

/**
 * Login request: its fields go out as request parameters (the login call posts them as a form).
 */
public class HttpResultLogin extends AjaxParams {
	private String device_token;
	private String mobile;
	private String password;

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void genParams() {
		put("device_token", device_token);
		put("mobile", mobile);
		put("password", password);
	}

	public String getFuncName() {
		return "http://www.tourguide.example/Api/Users/login";
	}
}
