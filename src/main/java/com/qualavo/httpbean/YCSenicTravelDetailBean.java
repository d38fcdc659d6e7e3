/*
 * Mirrors a single travel note reply: public retcode and a private Data object read through
 * getData, whose private fields have getters only and so are filled only by reflection such as
 * JSON parsing. Unlike the list reply's Data, it carries no travels_id or senic_image.
 */
package com.qualavo.httpbean;

/**
 * Reply of one travel note.
 */
public class YCSenicTravelDetailBean {
	public int retcode;
	/**
	 * Stays null unless reflection fills it, so getData may return null and callers check before
	 * reading.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String avatar;
		private String average_money;
		private String dateline;
		private String description;
		private String image;
		private String like_number;
		private String peoples;
		private String head_image;
		private String times;
		private String title;
		private String month;
		private String user_name;

		public String getAvatar() {
			return avatar;
		}

		public String getAverage_money() {
			return average_money;
		}

		public String getDateline() {
			return dateline;
		}

		public String getDescription() {
			return description;
		}

		public String getImage() {
			return image;
		}

		public String getLike_number() {
			return like_number;
		}

		public String getPeoples() {
			return peoples;
		}

		public String getHead_image() {
			return head_image;
		}

		public String getTimes() {
			return times;
		}

		public String getTitle() {
			return title;
		}

		public String getMonth() {
			return month;
		}

		public String getUser_name() {
			return user_name;
		}
	}
}
