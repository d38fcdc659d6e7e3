/*
 * Holds one notification message with a read status. It also keeps a lazily built static list of
 * ten sample notifications that every caller shares.
 */
package com.qualavo.tourkit.model;

import java.util.ArrayList;

public class Notification {
	public String id;
	public String title;
	public String content;
	public String time;
	/**
	 * 0 for unread and 1 once markRead is called; the sample data uses both values.
	 */
	public int status;

	/**
	 * Note that time comes before content in the parameter order.
	 */
	public Notification(String id, String title, String time, String content, int status) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.content = content;
		this.status = status;
	}

	public void markRead() {
		status = 1;
	}

	/**
	 * Built on the first testData call and reused afterwards, so calling markRead on an entry
	 * changes it for every later caller.
	 */
	private static ArrayList<Notification> notificationData;

	/**
	 * Returns the same list object each time; entries 6 to 10 repeat the contents of entries 1 to
	 * 5 under new ids.
	 */
	public static ArrayList<Notification> testData() {
		if (notificationData == null) {
			notificationData = new ArrayList<Notification>();
			notificationData.add(new Notification("1", "消费积分已自动兑换",
					"2015-11-25 12:31", "乐途已经为您兑换25.25元会员红包，快快使用吧～", 0));
			notificationData.add(new Notification("2", "消费积分发放",
					"2015-11-25 09:05", "送积分？送钱！乐途送您的128消费积分已经到账，可兑换会员红包，直接当现金使用，快快点击兑换吧～", 0));
			notificationData.add(new Notification("3", "消息通知",
					"2015-11-24 21:41", "去旅游，首选乐途，会员用户专享VIP优惠，最低6折起，更有优惠券，红包等你来拿！点我下单！", 1));
			notificationData.add(new Notification("4", "消息通知",
					"2015-11-23 17:03", "乐途温馨提示，今天午时将有短时降雨，请注意防范～", 0));
			notificationData.add(new Notification("5", "会员红包发放",
					"2015-11-23 11:36", "您已获得300元会员红包，可以乐途客户端点单享受优惠，有效期至2015年12月31日。快快点击兑换吧～", 1));
			notificationData.add(new Notification("6", "消费积分已自动兑换",
					"2015-11-25 12:31", "乐途已经为您兑换25.25元会员红包，快快使用吧～", 0));
			notificationData.add(new Notification("7", "消费积分发放",
					"2015-11-25 09:05", "送积分？送钱！乐途送您的128消费积分已经到账，可兑换会员红包，直接当现金使用，快快点击兑换吧～", 0));
			notificationData.add(new Notification("8", "消息通知",
					"2015-11-24 21:41", "去旅游，首选乐途，会员用户专享VIP优惠，最低6折起，更有优惠券，红包等你来拿！点我下单！", 1));
			notificationData.add(new Notification("9", "消息通知",
					"2015-11-23 17:03", "乐途温馨提示，今天午时将有短时降雨，请注意防范～", 0));
			notificationData.add(new Notification("10", "会员红包发放",
					"2015-11-23 11:36", "您已获得300元会员红包，可以乐途客户端点单享受优惠，有效期至2015年12月31日。快快点击兑换吧～", 1));
		}

		return notificationData;
	}
}
