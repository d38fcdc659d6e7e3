// Part of the stand-in for the app's server (stubs/server, named in the README): not the real backend.
package server;

import static server.TourServer.fail;
import static server.TourServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.Store.Rec;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/** Tickets, products, cart, orders and their status, charges, refunds and order reviews. */
final class ShopApi {

	static final String[] ORDER_FIELDS = {"order_id", "order_sn", "type", "status", "senic_name", "senic_address", "come_date", "number",
			"total_price", "total_amount", "total_fee", "coupon_id", "address", "telephone", "name", "ecc", "dateline", "list_info"};

	static void routes(TourServer srv, Store st) {
		srv.on("ticket/get_tickets", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec t : Store.where(st.tickets, "senic_id", r.s("senic_id"))) {
				list.add(t.pick("ticket_id", "ticket_name", "type", "ticket_price", "ticket_yprice", "tips", "ticket_period", "discount"));
			}
			return ok(new Rec().with("ticket", list).with("discount", new Rec().with("tips", st.discountTips)), list.isEmpty() ? "暂无门票" : "ok");
		});
		srv.on("ticket/ticket_order", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "请先登录");
			Rec t = Store.find(st.tickets, "ticket_id", r.s("ticket_id"));
			if (t == null) return fail(4004, "门票不存在");
			int n = r.i("number", 0);
			JsonObject first = r.arr("peoples").size() > 0 ? r.arr("peoples").get(0).getAsJsonObject() : new JsonObject();
			String name = text(first, "name"), idCard = text(first, "id_card");
			if (n < 1 || n > 5) return fail(4000, "购票数量应为1到5张");
			if (name.isEmpty() || idCard.isEmpty() || parseDay(r.s("come_date")) == null || r.s("telephone").isEmpty()) return fail(4000, "请完善游客信息");
			Rec coupon = coupon(st, u, r.s("coupon_id"), "ticket");
			if (coupon != null && (coupon.isEmpty() || t.s("discount").equals("0"))) return fail(4010, "该门票不能使用这张优惠券");
			// today's visits cost the door price, later ones the advance price (the order form's 今天 / 明天 prices)
			boolean today = parseDay(r.s("come_date")).equals(LocalDate.now());
			double amount = t.d(today ? "ticket_price" : "ticket_yprice") * n, discount = coupon == null ? 0 : coupon.d("amount");
			Rec s = st.senic(t.s("senic_id"));
			Rec o = newOrder(st, u, 1, Math.max(0, amount - discount)).with("senic_name", s.s("name") + " " + t.s("ticket_name"))
					.with("senic_address", s.s("address")).with("senic_id", s.s("senic_id")).with("come_date", r.s("come_date"))
					.with("number", String.valueOf(n)).with("total_amount", Store.money(amount)).with("total_fee", "0.00")
					.with("coupon_id", coupon == null ? "0" : coupon.s("id")).with("telephone", r.s("telephone")).with("name", name)
					.with("address", "");
			List<Rec> info = new ArrayList<Rec>();
			info.add(new Rec().with("name", name).with("id_card", idCard).with("number", String.valueOf(n)).with("product_name", t.s("ticket_name"))
					.with("price", t.s(today ? "ticket_price" : "ticket_yprice")).with("come_date", r.s("come_date")).with("senic_address", s.s("address")));
			o.put("list_info", info);
			if (coupon != null) coupon.put("used", true);
			st.orders.add(o);
			return ok(o.pick("order_id").with("price", o.s("total_price")), "下单成功");
		});
		srv.on("goods/order", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "请先登录");
			if (r.s("name").isEmpty() || r.s("address").isEmpty() || r.s("telephone").isEmpty()) return fail(4000, "请完善收货信息");
			List<Rec> info = new ArrayList<Rec>();
			double amount = 0, fee = 0;
			int count = 0;
			for (JsonElement e : r.arr("product")) {
				Rec line = new Rec().with("product_id", text(e.getAsJsonObject(), "product_id")).with("number", text(e.getAsJsonObject(), "number"));
				Rec p = Store.find(st.products, "product_id", line.s("product_id"));
				int n = line.i("number");
				if (p == null || n < 1) return fail(4004, "商品不存在");
				amount += p.d("price") * n;
				fee += p.d("fee");
				count += n;
				info.add(p.pick("product_id", "product_name", "price", "thumbnail").with("number", String.valueOf(n))
						.with("sprice", Store.money(p.d("price") * n)));
			}
			if (info.isEmpty()) return fail(4000, "请选择商品");
			Rec coupon = coupon(st, u, r.s("coupon_id"), "product");
			if (coupon != null && coupon.isEmpty()) return fail(4010, "这张优惠券不能使用");
			if (coupon != null) coupon.put("used", true);
			double total = Math.max(0, amount + fee - (coupon == null ? 0 : coupon.d("amount")));
			// the app shows and charges total_amount - total_fee, so total_fee holds what the coupon takes off
			Rec o = newOrder(st, u, 2, total)
					.with("senic_name", info.get(0).s("product_name")).with("number", String.valueOf(count)).with("total_amount", Store.money(amount + fee))
					.with("total_fee", Store.money(amount + fee - total)).with("coupon_id", coupon == null ? "0" : coupon.s("id"))
					.with("address", r.s("address")).with("telephone", r.s("telephone")).with("name", r.s("name"))
					.with("senic_address", "").with("come_date", "").with("list_info", info);
			st.orders.add(o);
			for (Rec line : info) st.cart.removeIf(c -> c.s("uid").equals(u.s("user_id")) && c.s("product_id").equals(line.s("product_id")));
			return ok(o.pick("order_id").with("price", o.s("total_price")), "下单成功");
		});
		srv.on("goods/add_to_cart", r -> {
			Rec u = st.user(r.s("uid"));
			if (u == null) return fail(4004, "请先登录");
			if (Store.find(st.products, "product_id", r.s("product_id")) == null) return fail(4004, "商品不存在");
			for (Rec c : Store.where(st.cart, "uid", u.s("user_id"))) {
				if (c.s("product_id").equals(r.s("product_id"))) {
					c.put("number", c.i("number") + 1);
					return ok("", "已加入购物车");
				}
			}
			st.cart.add(new Rec().with("uid", u.s("user_id")).with("product_id", r.s("product_id")).with("number", 1));
			return ok("", "已加入购物车");
		});
		srv.on("goods/get_cart", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : Store.where(st.cart, "uid", r.s("uid"))) {
				Rec p = Store.find(st.products, "product_id", c.s("product_id"));
				list.add(new Rec().with("product_id", p.i("product_id")).with("product_name", p.s("product_name")).with("number", c.i("number"))
						.with("price", p.d("price")).with("thumbnail", p.s("thumbnail")));
			}
			return ok(list, list.isEmpty() ? "购物车是空的" : "ok");
		});
		srv.on("ping/get_charge", r -> {
			Rec o = Store.find(st.orders, "order_id", r.s("order_id"));
			if (o == null) return fail(4004, "订单不存在");
			if (o.i("status") == 1) return fail(4011, "订单已支付");
			if (!r.s("channel").equals("wx") && !r.s("channel").equals("alipay")) return fail(4000, "不支持的支付方式");
			// The charge is built here, with paid set to false, and no payment provider is
			// contacted.
			Rec charge = new Rec().with("id", "ch_" + st.newId()).with("object", "charge").with("order_no", o.s("order_id"))
					.with("amount", Math.round(o.d("total_price") * 100)).with("channel", r.s("channel")).with("currency", "cny")
					.with("subject", o.s("senic_name")).with("paid", false);
			return ok(TourServer.GSON.toJson(charge), "获取支付凭据成功");
		});
		srv.on("ping/change_order_status", r -> {
			Rec o = order(st, r);
			int status = r.i("status", -1);
			if (o == null) return fail(4004, "订单不存在");
			if (status < 0 || status > 3 || status == 1) return fail(4000, "状态错误"); // paid only comes from the payment provider
			boolean refund = o.i("status") == 1 && status == 2;
			if (refund) st.refunds.add(new Rec().with("order_id", o.s("order_id")).with("uid", o.s("uid")).with("time", LocalDateTime.now()));
			o.put("status", refund ? 3 : status); // the order list reads any status above 2 as 申请退款
			return ok("", refund ? "退款申请已提交，款项将原路退回" : "订单状态已更新");
		});
		srv.on("order/delete_order", r -> {
			Rec o = order(st, r);
			if (o == null) return fail(4004, "订单不存在");
			if (o.i("status") == 1) return fail(4009, "已支付的订单不能删除");
			st.orders.remove(o);
			return ok("", "删除成功");
		});
		srv.on("users/get_order_list", r -> ok(orderRows(Store.where(st.orders, "uid", r.s("uid"))), "ok"));
		srv.on("users/my_uncomment", r -> ok(orderRows(Store.where(st.orders,
				o -> o.s("uid").equals(r.s("uid")) && o.i("status") == 1 && Store.find(st.comments, "order_id", o.s("order_id")) == null)), "ok"));
		srv.on("users/my_comment", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : Store.where(st.comments, "uid", r.s("uid"))) {
				Rec s = st.senic(c.s("senic_id"));
				list.add(0, new Rec().with("name", s != null ? s.s("name") : c.s("name")).with("description", c.s("description"))
						.with("star", c.i("star")).with("dateline", Store.epoch(c.get("time"))));
			}
			return ok(list, list.isEmpty() ? "暂无点评" : "ok");
		});
		srv.on("users/order_comment", r -> {
			Rec o = order(st, r);
			if (o == null) return fail(4004, "订单不存在");
			if (o.i("status") != 1) return fail(4009, "订单支付后才能评价");
			if (Store.find(st.comments, "order_id", o.s("order_id")) != null) return fail(4008, "该订单已经评价过了");
			if (r.s("content").isEmpty()) return fail(4000, "请填写评价内容");
			st.comments.add(new Rec().with("comment_id", st.newId()).with("uid", o.s("uid")).with("order_id", o.s("order_id"))
					.with("senic_id", o.s("senic_id")).with("name", o.s("senic_name")).with("star", Math.max(1, Math.min(5, r.i("star", 5))))
					.with("description", r.s("content")).with("time", LocalDateTime.now()));
			return ok("", "评价成功");
		});
	}

	private static Rec newOrder(Store st, Rec u, int type, double total) {
		String id = st.newId();
		return new Rec().with("order_id", id).with("order_sn", "TK" + id).with("uid", u.s("user_id")).with("type", type).with("status", 0)
				.with("total_price", Store.money(total)).with("dateline", LocalDateTime.now().format(Store.MINUTE))
				.with("ecc", String.format("%04d%04d", Integer.parseInt(id) % 10000, st.random.nextInt(10000)))
				.with("senic_id", "");
	}

	/** The user's usable coupon of that scope; null when none is asked for ("0"), an empty record when it can't be used. */
	private static Rec coupon(Store st, Rec u, String id, String scope) {
		if (id.isEmpty() || id.equals("0")) return null;
		Rec c = Store.find(st.coupons, "id", id);
		boolean usable = c != null && c.s("uid").equals(u.s("user_id")) && c.s("scope").equals(scope) && AccountApi.couponStatus(c).equals("0");
		return usable ? c : new Rec();
	}

	private static Rec order(Store st, TourServer.Req r) {
		Rec o = Store.find(st.orders, "order_id", r.s("order_id"));
		return o != null && o.s("uid").equals(r.s("uid")) ? o : null;
	}

	private static List<Rec> orderRows(List<Rec> orders) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec o : orders) out.add(0, o.pick(ORDER_FIELDS));
		return out;
	}

	/** The app sends visit days unpadded ("2026-3-5"); null when it is no date. */
	private static LocalDate parseDay(String s) {
		try {
			return LocalDate.parse(s, DateTimeFormatter.ofPattern("y-M-d"));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static String text(JsonObject o, String k) {
		JsonElement v = o.get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString().trim();
	}
}
