/*
 * Registration request that keeps code, device token, mobile and password in fields and copies
 * them into its inherited AjaxParams map on genParams; getFuncName returns the fixed URL paired
 * with these parameters.
 */
package com.qualavo.httpbean;

import net.tsz.afinal.http.AjaxParams;

/**
 * Register request: its fields go out as form parameters.
 */
public class HttpResultRegist extends AjaxParams {
	private String code;
	private String device_token;
	private String mobile;
	private String password;

	public void setCode(String code) {
		this.code = code;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Must run after all setters, since it reads each field once at this moment.
	 */
	public void genParams() {
		put("code", code);
		put("device_token", device_token);
		put("mobile", mobile);
		put("password", password);
	}

	/**
	 * The URL is absolute, host included, unlike the relative paths other screens join to a host.
	 */
	public String getFuncName() {
		return "http://www.tourguide.example/Api/Users/regist";
	}
}
