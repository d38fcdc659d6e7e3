// Part of the stand-in for the app's server (stubs/server, named in the README): not the real backend.
package server;

import static server.TourServer.fail;
import static server.TourServer.list;
import static server.TourServer.ok;

import server.Store.Rec;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Companion posts, reviews, travel notes and uploads, nearby users, friends and messages. */
final class SocialApi {

	private static final int[] DATE_FILTER_DAYS = {7, 14, 30, 90};

	static void routes(TourServer srv, Store st) {
		srv.on("users/get_yueban_lists", r -> {
			int date = r.i("date", 0);
			List<Rec> list = new ArrayList<Rec>();
			for (Rec y : st.yuebans) {
				LocalDate start = (LocalDate) y.get("start_date");
				Rec row = yuebanRow(st, y), u = st.user(y.s("uid"));
				String text = row.s("senic_name") + row.s("start_address") + row.s("end_address") + row.s("user_name") + y.s("description");
				if (!r.s("senic_id").isEmpty() && !y.s("senic_id").equals(r.s("senic_id"))
						|| date >= 1 && date <= 4 && (start.isBefore(LocalDate.now()) || start.isAfter(LocalDate.now().plusDays(DATE_FILTER_DAYS[date - 1])))
						|| !text.contains(r.s("keyword"))
						|| !r.s("gender").isEmpty() && !u.s("gender").equals(r.s("gender"))) continue;
				list.add(0, row);
			}
			return ok(list, list.isEmpty() ? "暂时没有约伴" : "ok");
		});
		srv.on("users/my_create_yuebans", r -> ok(mine(st, r.s("uid"), true, null), "ok"));
		srv.on("users/my_like_yuebans", r -> ok(mine(st, r.s("uid"), false, st.likes), "ok"));
		srv.on("users/my_reg_yuebans", r -> ok(mine(st, r.s("uid"), false, st.signups), "ok"));
		srv.on("users/my_yueban", r -> {
			String uid = r.s("uid");
			List<Rec> list = new ArrayList<Rec>();
			for (Rec y : st.yuebans) {
				String k = uid + ":" + y.s("yue_id");
				if (y.s("uid").equals(uid) || st.likes.contains(k) || st.signups.contains(k)) list.add(0, yuebanRow(st, y));
			}
			return ok(list, "ok");
		});
		srv.on("users/you_list", r -> {
			List<Rec> posts = new ArrayList<Rec>(st.yuebans);
			posts.sort(Comparator.comparingInt((Rec y) -> yuebanRow(st, y).i("status") == 2 ? 1 : 0).thenComparing(y -> -y.i("yue_id")));
			List<Rec> list = new ArrayList<Rec>();
			for (Rec y : posts.subList(0, Math.min(3, posts.size()))) {
				Rec row = yuebanRow(st, y), s = st.senic(y.s("senic_id"));
				list.add(row.pick("avatar", "senic_name", "user_name").with("yue_id", y.i("yue_id")).with("senic_thumbnail", s == null ? "" : s.s("thumbnail")));
			}
			return ok(list, "ok");
		});
		srv.on("users/yueban_apply", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "请先登录");
			for (String k : new String[] {"start_city_id", "end_city_id", "start_time", "end_time", "description"}) {
				if (r.s(k).isEmpty()) return fail(4000, "请把约伴信息填写完整");
			}
			LocalDate start, end;
			try {
				start = LocalDate.parse(r.s("start_time"), DateTimeFormatter.ofPattern("y-M-d"));
				end = LocalDate.parse(r.s("end_time"), DateTimeFormatter.ofPattern("y-M-d"));
			} catch (Exception e) {
				return fail(4000, "日期格式错误");
			}
			if (start.isBefore(LocalDate.now())) return fail(4000, "出发日期不能早于今天");
			if (end.isBefore(start)) return fail(4000, "结束日期不能早于出发日期");
			if (!r.s("senic_id").isEmpty() && st.senic(r.s("senic_id")) == null) return fail(4004, "景区不存在");
			Rec y = new Rec().with("yue_id", st.newId()).with("uid", u.s("user_id")).with("senic_id", r.s("senic_id"))
					.with("start_city_id", r.s("start_city_id")).with("end_city_id", r.s("end_city_id")).with("start_date", start)
					.with("total_days", (int) ChronoUnit.DAYS.between(start, end) + 1).with("description", r.s("description"));
			st.yuebans.add(y);
			return ok(y.s("yue_id"), "发布成功");
		});
		srv.on("users/get_yueban", r -> {
			Rec y = Store.find(st.yuebans, "yue_id", r.s("yue_id"));
			if (y == null) return fail(4004, "约伴不存在");
			String id = y.s("yue_id"), k = r.s("uid") + ":" + id;
			List<Rec> messages = new ArrayList<Rec>(), liked = new ArrayList<Rec>(), signed = new ArrayList<Rec>();
			for (Rec m : Store.where(st.yueMessages, "yue_id", id)) {
				Rec u = st.user(m.s("uid"));
				messages.add(0, u.pick("avatar", "user_name").with("message", m.s("message")).with("star", m.i("star"))
						.with("dateline", ((LocalDateTime) m.get("time")).format(Store.MINUTE)));
			}
			for (Rec u : st.users) {
				if (st.likes.contains(u.s("user_id") + ":" + id)) liked.add(u.pick("avatar"));
				if (st.signups.contains(u.s("user_id") + ":" + id)) signed.add(u.pick("avatar"));
			}
			return ok(yuebanRow(st, y).with("description", y.s("description")).with("start_city", st.cityName(y.s("start_city_id")))
					.with("end_city", st.cityName(y.s("end_city_id"))).with("is_like", st.likes.contains(k) ? "1" : "0")
					.with("is_reg", st.signups.contains(k) ? "1" : "0").with("message_list", messages).with("like_list", liked)
					.with("reg_list", signed), "ok");
		});
		srv.on("users/yue_like", r -> join(st, r, st.likes, true, "已经感兴趣了", "已标记感兴趣"));
		srv.on("users/yue_like_cancel", r -> join(st, r, st.likes, false, "还没有标记感兴趣", "已取消感兴趣"));
		srv.on("users/yue_registration", r -> join(st, r, st.signups, true, "已经报名了", "报名成功"));
		srv.on("users/yue_registration_cancel", r -> join(st, r, st.signups, false, "还没有报名", "已取消报名"));
		srv.on("users/yueban_message", r -> {
			if (st.user(r.s("uid")) == null) return fail(4004, "请先登录");
			if (Store.find(st.yuebans, "yue_id", r.s("yue_id")) == null) return fail(4004, "约伴不存在");
			if (r.s("content").isEmpty()) return fail(4000, "请填写留言内容");
			st.yueMessages.add(new Rec().with("yue_id", r.s("yue_id")).with("uid", r.s("uid")).with("message", r.s("content"))
					.with("star", r.i("star", 0)).with("time", LocalDateTime.now()));
			return ok("", "留言成功");
		});
		srv.on("senic/senic_comment", r -> {
			if (st.user(r.s("uid")) == null) return fail(4004, "请先登录");
			if (st.senic(r.s("senic_id")) == null) return fail(4004, "景区不存在");
			if (r.s("description").isEmpty()) return fail(4000, "请填写点评内容");
			st.comments.add(new Rec().with("comment_id", st.newId()).with("uid", r.s("uid")).with("senic_id", r.s("senic_id"))
					.with("star", Math.max(1, Math.min(5, r.i("star", 5)))).with("description", r.s("description")).with("time", LocalDateTime.now()));
			return ok("", "点评成功");
		});
		srv.on("senic/get_senic_comment", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : Store.where(st.comments, "senic_id", r.s("senic_id"))) {
				Rec u = st.user(c.s("uid"));
				list.add(0, u.pick("user_id", "user_name", "avatar").with("comment_id", c.s("comment_id")).with("stars", c.i("star"))
						.with("description", c.s("description")).with("dateline", ((LocalDateTime) c.get("time")).format(Store.MINUTE)));
			}
			return ok(list, list.isEmpty() ? "暂无点评" : "ok");
		});
		srv.on("senic/get_recommend_senic", r -> ok(travelRows(st, Store.newestFirst(Store.where(st.travels, "senic_id", r.s("senic_id"))), 0), "ok"));
		srv.on("users/my_travels", r -> ok(travelRows(st, Store.newestFirst(Store.where(st.travels, "uid", r.s("uid"))), 0), "ok"));
		srv.on("users/get_recommend_travel", r -> {
			List<Rec> all = Store.newestFirst(st.travels);
			all.sort(Comparator.comparingInt((Rec t) -> -t.i("like_number")));
			return ok(travelRows(st, all, r.i("show_number", 0)), "ok");
		});
		srv.on("users/get_single_travel", r -> {
			Rec t = Store.find(st.travels, "travels_id", r.s("travels_id"));
			return t == null ? fail(4004, "游记不存在") : ok(travelRow(st, t).with("dateline", Store.epoch(t.get("time"))), "ok");
		});
		srv.on("users/upload_image", r -> {
			if (st.user(r.s("uid")) == null) return fail(4004, "请先登录");
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(r.s("image"));
			} catch (IllegalArgumentException e) {
				image = new byte[0];
			}
			if (image.length < 4) return fail(4000, "图片无效");
			String path = "/Uploads/travel/" + st.newId() + ((image[0] & 0xff) == 0x89 ? ".png" : ".jpg");
			st.uploads.put(path, image);
			return ok(path, "上传成功");
		});
		srv.on("users/add_travel", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "请先登录");
			if (r.s("title").isEmpty() || r.s("description").isEmpty()) return fail(4000, "请填写标题和内容");
			if (!r.s("senic_id").isEmpty() && st.senic(r.s("senic_id")) == null) return fail(4004, "景区不存在");
			Rec t = new Rec().with("travels_id", st.newId()).with("uid", u.s("user_id")).with("like_number", 0).with("time", LocalDateTime.now());
			for (String k : new String[] {"senic_id", "city_id", "title", "times", "average_money", "peoples", "description", "image"}) t.put(k, r.s(k));
			st.travels.add(t);
			return ok(t.s("travels_id"), "游记发布成功");
		});
		srv.on("users/user_positon_save", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "请先登录");
			if (Double.isNaN(r.d("latitude")) || Double.isNaN(r.d("longitude"))) return fail(4000, "位置无效");
			u.with("latitude", r.d("latitude")).with("longitude", r.d("longitude"));
			return ok("", "位置已更新");
		});
		srv.on("users/around_users", r -> {
			Rec me = st.user(r.s("uid"));
			if (me == null || !me.containsKey("latitude")) return fail(4004, "请先开启定位");
			List<Rec> list = new ArrayList<Rec>();
			for (Rec u : st.users) {
				if (u == me || !u.containsKey("latitude")) continue;
				double km = Store.km(me.d("latitude"), me.d("longitude"), u.d("latitude"), u.d("longitude"));
				list.add(u.pick("user_name", "avatar", "sign", "residence_add", "latitude", "longitude").with("uid", u.i("user_id"))
						.with("gender", u.i("gender") % 2).with("distance", Math.round(km * 1000)).with("distance_m", String.valueOf(Math.round(km * 1000)))
						.with("distance_km", String.valueOf(Store.round1(km))));
			}
			list.sort(Comparator.comparingDouble(x -> x.d("distance")));
			return list(list, "您附近没有其它游客");
		});
		srv.on("users/get_user", r -> {
			Rec me = st.user(r.s("uid")), u = st.user(r.s("get_uid"));
			if (u == null) return fail(4004, "用户不存在");
			boolean both = me != null && me.containsKey("latitude") && u.containsKey("latitude");
			return ok(u.pick("avatar", "user_name", "sign", "residence_add", "mobile")
					.with("gender", u.s("gender").equals("1") ? "男" : u.s("gender").equals("2") ? "女" : "")
					.with("distance", both ? Math.round(Store.km(me.d("latitude"), me.d("longitude"), u.d("latitude"), u.d("longitude")) * 1000) : 0)
					.with("travels", travelRows(st, Store.newestFirst(Store.where(st.travels, "uid", u.s("user_id"))), 0)), "ok");
		});
		srv.on("users/make_friend", r -> {
			Rec me = st.user(r.s("apply_uid")), u = st.user(r.s("uid"));
			if (me == null) return fail(4004, "请先登录");
			if (u == null) return fail(4004, "用户不存在");
			if (me == u) return fail(4000, "不能添加自己为好友");
			if (st.friends.contains(me.s("user_id") + ":" + u.s("user_id"))) return fail(4008, "你们已经是好友了");
			for (Rec q : st.friendRequests) {
				boolean pending = q.s("status").equals("0") && q.s("from").equals(me.s("user_id")) && q.s("to").equals(u.s("user_id"));
				if (pending) return fail(4008, "已经发送过好友申请");
			}
			String id = st.newId();
			st.friendRequests.add(new Rec().with("apply_id", id).with("from", me.s("user_id")).with("to", u.s("user_id")).with("status", "0"));
			message(st, u.s("user_id"), "好友申请", me.s("user_name") + "请求添加您为好友", 2, id, me);
			return ok("", "好友申请已发送");
		});
		srv.on("users/my_friend", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec u : st.users) if (st.friends.contains(r.s("uid") + ":" + u.s("user_id"))) list.add(u.pick("user_id", "user_name", "avatar"));
			return list(list, "您还没有好友");
		});
		srv.on("users/get_message", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec n : st.notices) list.add(n.pick("title", "content", "add_time").with("id", "n" + list.size()).with("type", 1).with("status", "1"));
			for (Rec m : Store.where(st.messages, "uid", r.s("uid"))) list.add(0, m.pick("id", "title", "content", "add_time", "type", "status",
					"data_id", "apply_avatar", "apply_user_id", "apply_user_name"));
			return ok(list, "ok");
		});
		srv.on("users/handle_friend", r -> {
			Rec q = Store.find(st.friendRequests, "apply_id", r.s("apply_id"));
			if (q == null || !q.s("to").equals(r.s("uid")) || !q.s("status").equals("0")) return fail(4004, "申请不存在或已处理");
			boolean accept = r.s("type").equals("1");
			if (!accept && !r.s("type").equals("2")) return fail(4000, "参数错误");
			q.put("status", accept ? "1" : "2");
			for (Rec m : Store.where(st.messages, "data_id", q.s("apply_id"))) m.with("type", 1).with("status", q.s("status"))
					.with("title", accept ? "好友申请（已同意）" : "好友申请（已拒绝）");
			Rec me = st.user(q.s("to"));
			if (accept) {
				st.friends.add(q.s("from") + ":" + q.s("to"));
				st.friends.add(q.s("to") + ":" + q.s("from"));
			}
			message(st, q.s("from"), "好友申请结果", me.s("user_name") + (accept ? "同意了" : "拒绝了") + "您的好友申请", 1, "", me);
			return ok("", accept ? "已添加为好友" : "已拒绝该申请");
		});
	}

	private static void message(Store st, String to, String title, String content, int type, String dataId, Rec from) {
		st.messages.add(new Rec().with("id", st.newId()).with("uid", to).with("title", title).with("content", content).with("type", type)
				.with("status", "0").with("data_id", dataId).with("apply_avatar", from.s("avatar")).with("apply_user_id", from.s("user_id"))
				.with("apply_user_name", from.s("user_name")).with("add_time", LocalDateTime.now().format(Store.MINUTE)));
	}

	/** A companion post as the lists show it (DataListbean); status 0 not yet started, 1 under way, 2 over. */
	private static Rec yuebanRow(Store st, Rec y) {
		Rec u = st.user(y.s("uid")), s = st.senic(y.s("senic_id"));
		String id = y.s("yue_id");
		LocalDate start = (LocalDate) y.get("start_date"), today = LocalDate.now();
		int status = today.isBefore(start) ? 0 : today.isAfter(start.plusDays(y.i("total_days") - 1)) ? 2 : 1;
		return u.pick("user_name", "avatar", "residence_add").with("yue_id", id).with("user_id", u.s("user_id")).with("gender", u.i("gender"))
				.with("start_address", st.cityName(y.s("start_city_id"))).with("end_address", st.cityName(y.s("end_city_id")))
				.with("senic_name", s == null ? st.cityName(y.s("end_city_id")) : s.s("name")).with("start_date", start.format(Store.DAY))
				.with("total_days", y.s("total_days")).with("status", status)
				.with("left_days", String.valueOf(status == 0 ? ChronoUnit.DAYS.between(today, start) : 0))
				.with("like_number", count(st.likes, id)).with("registration_number", count(st.signups, id))
				.with("message_number", String.valueOf(Store.where(st.yueMessages, "yue_id", id).size()));
	}

	private static String count(Set<String> marks, String id) {
		return String.valueOf(marks.stream().filter(k -> k.endsWith(":" + id)).count());
	}

	/** The posts a user created (own) or marked in the given set, newest first. */
	private static List<Rec> mine(Store st, String uid, boolean own, Set<String> marks) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec y : st.yuebans) {
			if (own ? y.s("uid").equals(uid) : marks.contains(uid + ":" + y.s("yue_id"))) list.add(0, yuebanRow(st, y));
		}
		return list;
	}

	private static Map<String, Object> join(Store st, TourServer.Req r, Set<String> marks, boolean add, String already, String done) {
		Rec u = st.user(r.s("uid")), y = Store.find(st.yuebans, "yue_id", r.s("yue_id"));
		if (u == null) return fail(4004, "请先登录");
		if (y == null) return fail(4004, "约伴不存在");
		if (add && marks == st.signups && y.s("uid").equals(u.s("user_id"))) return fail(4000, "不能报名自己发起的约伴");
		if (add && marks == st.signups && yuebanRow(st, y).i("status") == 2) return fail(4009, "该约伴已经结束");
		String k = u.s("user_id") + ":" + y.s("yue_id");
		return (add ? marks.add(k) : marks.remove(k)) ? ok("", done) : fail(4008, already);
	}

	/** Travel notes as the lists show them (Recommendtravelbean), at most n (0 = all). */
	private static List<Rec> travelRows(Store st, List<Rec> travels, int n) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec t : travels) out.add(travelRow(st, t));
		return n > 0 && out.size() > n ? out.subList(0, n) : out;
	}

	private static Rec travelRow(Store st, Rec t) {
		Rec u = st.user(t.s("uid")), s = st.senic(t.s("senic_id"));
		String[] images = t.s("image").split(",");
		String senicImage = s == null ? "" : s.s("image");
		LocalDateTime time = (LocalDateTime) t.get("time");
		return t.pick("travels_id", "title", "average_money", "description", "peoples", "times").with("user_name", u.s("user_name"))
				.with("avatar", u.s("avatar")).with("image", images[0].isEmpty() ? senicImage : images[0].trim())
				.with("head_image", images[images.length - 1].isEmpty() ? senicImage : images[images.length - 1].trim()).with("senic_image", senicImage)
				.with("like_number", t.s("like_number")).with("dateline", time.format(Store.DAY)).with("month", time.getMonthValue() + "月");
	}
}
