/*
 * Holds the chat user look-up reply: a data object carrying the user's name and avatar, exposed
 * through getters only.
 */
package com.qualavo.tourkit.model;

/**
 * Reply of the chat user look-up.
 */
public class UserInfoBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String user_name;
		private String avatar;

		public String getUser_name() {
			return user_name;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
