/*
 * Write-only holder of a password change request's code, mobile and password; with no getters,
 * only reflection such as a JSON serializer reads the fields.
 */
package com.qualavo.httpbean;

/**
 * Request body of the password change.
 */
public class Changepsdbean {
	private String code;
	private String mobile;
	private String password;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
