package com.qualavo.httpbean;

import net.tsz.afinal.http.AjaxParams;

/**
 * SMS code request: its field goes out as a form parameter.
 */
public class HttpResultsendCode extends AjaxParams {
	private String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void genParams() {
		put("mobile", mobile);
	}

	public String getFuncName() {
		return "http://www.tourguide.example/Api/Users/send_code";
	}
}
