// Part of the stand-in for the app's server (stubs/server, named in the README): not the real backend.
package server;

import static server.TourServer.fail;
import static server.TourServer.ok;

import server.Store.Rec;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Accounts: SMS codes, register, login, device check, passwords, profile, check-ins, credits, coupons, feedback. */
final class AccountApi {

	static void routes(TourServer srv, Store st) {
		srv.on("users/send_code", r -> {
			String mobile = r.s("mobile");
			if (!mobile.matches("1\\d{10}")) return fail(4000, "请输入正确的手机号");
			String code = String.format("%04d", st.random.nextInt(10000));
			st.codes.put(mobile, code);
			// No SMS is sent in this stub: the four-digit code is only printed to standard output,
			// though the reply says it was sent.
			System.out.println("SMS code for " + mobile + ": " + code);
			return ok("", "验证码已发送");
		});
		srv.on("users/regist", r -> {
			String mobile = r.s("mobile");
			if (Store.find(st.users, "mobile", mobile) != null) return fail(4006, "该手机号已注册");
			if (!codeMatches(st, mobile, r.s("code"))) return fail(4005, "验证码错误");
			if (r.s("password").length() < 6) return fail(4000, "密码至少6位");
			st.codes.remove(mobile);
			Rec u = new Rec().with("user_id", st.newId()).with("mobile", mobile).with("password", r.s("password"))
					.with("device_token", r.s("device_token")).with("user_name", "游客" + mobile.substring(7)).with("gender", "")
					.with("sign", "").with("residence_add", "").with("birthday", "").with("common_add", "").with("email", "")
					.with("avatar", "/Uploads/avatar/default.png");
			st.users.add(u);
			st.giveNewUserGifts(u);
			return ok(u.s("user_id"), "注册成功，请登录");
		});
		srv.on("users/login", r -> {
			Rec u = Store.find(st.users, "mobile", r.s("mobile"));
			if (u == null) return fail(4002, "该手机号尚未注册");
			if (!u.s("password").equals(r.s("password"))) return fail(4001, "密码错误");
			u.put("device_token", r.s("device_token"));
			return ok(new Rec().with("user_id", u.s("user_id")).with("r_token", u.s("mobile")), "登录成功");
		});
		srv.on("users/check_device_token", r -> {
			Rec u = Store.find(st.users, "mobile", r.s("mobile"));
			if (u == null || !u.s("device_token").equals(r.s("device_token"))) return fail(4003, "账号已在其他设备登录");
			return ok("", "设备有效");
		});
		srv.on("users/change_user_password", r -> {
			Rec u = Store.find(st.users, "mobile", r.s("mobile"));
			if (u == null) return fail(4002, "该手机号尚未注册");
			if (!codeMatches(st, r.s("mobile"), r.s("code"))) return fail(4005, "验证码错误");
			if (r.s("password").length() < 6) return fail(4000, "密码至少6位");
			st.codes.remove(r.s("mobile"));
			u.put("password", r.s("password"));
			return ok("", "密码修改成功");
		});
		srv.on("users/get_system_config", r -> {
			String type = r.s("type");
			return st.pages.has(type) ? ok(st.pages.get(type).getAsString(), "ok") : fail(4004, "没有该页面");
		});
		srv.on("users/feedback", r -> {
			if (r.s("content").isEmpty()) return fail(4000, "请填写反馈内容");
			st.feedback.add(new Rec().with("uid", r.s("uid")).with("mobile", r.s("mobile")).with("content", r.s("content")));
			System.out.println("Feedback from uid " + r.s("uid") + " (" + r.s("mobile") + "): " + r.s("content"));
			return ok("", "提交成功");
		});
		srv.on("users/ucenter", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "用户不存在");
			String uid = u.s("user_id");
			int credit = st.creditTotal(uid);
			return ok(new Rec().with("username", u.s("mobile")).with("nickname", u.s("user_name")).with("avatar", u.s("avatar"))
					.with("level", String.valueOf(1 + credit / 50)).with("point", String.valueOf(credit))
					.with("comment_number", String.valueOf(Store.where(st.comments, "uid", uid).size()))
					.with("collect_number", String.valueOf(Store.where(st.senics, s -> st.collects.contains(uid + ":" + s.s("senic_id"))).size()))
					.with("travels_number", String.valueOf(Store.where(st.travels, "uid", uid).size()))
					.with("yue_ban_number", String.valueOf(Store.where(st.yuebans, "uid", uid).size()))
					.with("coupon_number", String.valueOf(Store.where(st.coupons, c -> c.s("uid").equals(uid) && couponStatus(c).equals("0")).size())), "ok");
		});
		srv.on("users/get_user_info", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "用户不存在");
			return ok(u.pick("user_name", "sign", "residence_add", "birthday", "common_add", "email", "avatar")
					.with("gender", u.s("gender").equals("1") ? "男" : u.s("gender").equals("2") ? "女" : ""), "ok");
		});
		srv.on("users/edit_user_info", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "请先登录");
			if (r.s("user_name").isEmpty()) return fail(4000, "昵称不能为空");
			for (String k : new String[] {"user_name", "sign", "residence_add", "birthday", "common_add", "email"}) {
				if (r.p.containsKey(k)) u.put(k, r.s(k));
			}
			String g = r.s("gender");
			if (r.p.containsKey("gender")) u.put("gender", g.equals("男") || g.equals("1") ? "1" : g.equals("女") || g.equals("2") ? "2" : "");
			return ok("", "资料已保存");
		});
		srv.on("users/get_rongyun_user", r -> {
			Rec u = Store.find(st.users, "mobile", r.s("mobile"));
			return u == null ? fail(4004, "用户不存在") : ok(u.pick("user_name", "avatar"), "ok");
		});
		srv.on("users/get_user_sign", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "用户不存在");
			LocalDate today = LocalDate.now();
			List<String> days = new ArrayList<String>();
			for (Rec c : signs(st, u.s("user_id"))) {
				LocalDate d = (LocalDate) c.get("date");
				if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) days.add(String.valueOf(d.getDayOfMonth()));
			}
			return ok(String.join(",", days), "ok");
		});
		srv.on("users/user_sign", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "请先登录");
			for (Rec c : signs(st, u.s("user_id"))) if (c.get("date").equals(LocalDate.now())) return fail(4007, "今天已经签到过了");
			st.credits.add(new Rec().with("uid", u.s("user_id")).with("name", "签到").with("tips", "每日签到").with("type", "1")
					.with("credits", "1").with("date", LocalDate.now()));
			return ok("", "签到成功，积分+1");
		});
		srv.on("users/get_my_credits", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "用户不存在");
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : Store.where(st.credits, "uid", u.s("user_id"))) {
				list.add(0, c.pick("name", "tips", "type", "credits").with("dateline", ((LocalDate) c.get("date")).format(Store.DAY)));
			}
			return ok(new Rec().with("credit", String.valueOf(st.creditTotal(u.s("user_id")))).with("credit_list", list), "ok");
		});
		srv.on("users/my_all_coupon", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : Store.where(st.coupons, "uid", r.s("uid"))) {
				list.add(c.pick("id", "coupon_name", "amount", "use_date", "use_type").with("status", couponStatus(c)));
			}
			return ok(list, list.isEmpty() ? "暂无优惠券" : "ok");
		});
	}

	static boolean codeMatches(Store st, String mobile, String code) {
		return !code.isEmpty() && code.equals(st.codes.get(mobile));
	}

	/** "0" unused, "1" used, "2" expired. */
	static String couponStatus(Rec c) {
		if (Boolean.TRUE.equals(c.get("used"))) return "1";
		return LocalDate.parse(c.s("use_date"), Store.DAY).isBefore(LocalDate.now()) ? "2" : "0";
	}

	private static List<Rec> signs(Store st, String uid) {
		return Store.where(st.credits, c -> c.s("uid").equals(uid) && c.s("name").equals("签到"));
	}
}
