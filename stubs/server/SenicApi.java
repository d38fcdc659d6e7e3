// Part of the stand-in for the app's server (stubs/server, named in the README): not the real backend.
package server;

import static server.TourServer.fail;
import static server.TourServer.list;
import static server.TourServer.ok;

import server.Store.Rec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Scenic areas: home lists, cities, map and search lists, detail pages, favourites, packages, hotels, spots, pictures. */
final class SenicApi {

	static final String SITE = "http://www.tourguide.example";

	static void routes(TourServer srv, Store st) {
		srv.on("api/getbanner", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec b : st.banners) {
				Rec s = st.senic(b.s("senic_id"));
				list.add(b.pick("id", "title", "path", "type", "senic_id").with("templete", s == null ? 0 : s.i("templete")));
			}
			return ok(list, "ok");
		});
		srv.on("api/indexseniclist", r -> {
			List<Rec> lists = new ArrayList<Rec>();
			for (Rec s : limit(Store.where(st.senics, s -> st.inCity(s, r.s("city_id"))), r.i("number", 0))) {
				lists.add(s.pick("senic_id", "templete", "name", "thumbnail", "short_title"));
			}
			return ok(new Rec().with("zbt", st.home.get("zbt").getAsString()).with("fbt", st.home.get("fbt").getAsString()).with("lists", lists), "ok");
		});
		srv.on("ticket/senic_list", r -> {
			List<Rec> lists = new ArrayList<Rec>();
			for (Rec s : limit(ticketed(st, ""), r.i("number", 0))) {
				lists.add(s.pick("senic_id", "name", "thumbnail").with("price", lowestPrice(st, s)));
			}
			return ok(new Rec().with("title", st.home.get("title").getAsString()).with("subtitle", st.home.get("subtitle").getAsString())
					.with("lists", lists), "ok");
		});
		srv.on("api/getcitylist", r -> ok(cities(st, "0", r.i("number", 0)), "ok"));
		srv.on("users/get_children_citys", r -> ok(cities(st, r.s("city_id"), 0), "ok"));
		srv.on("senic/get_map_senic", r -> {
			double lat = r.d("latitude"), lon = r.d("longitude");
			if (Double.isNaN(lat) || Double.isNaN(lon)) return fail(4000, "缺少位置信息");
			int type = r.i("type", 0);
			List<Rec> list = new ArrayList<Rec>();
			for (Rec s : st.senics) {
				if (r.s("active").equals("1") && s.i("active") != 1 || type > 0 && s.i("cate_id") != type - 1) continue;
				list.add(mapRow(st, s, lat, lon));
			}
			if (!r.p.containsKey("dis") || r.s("dis").equals("1")) list.sort(Comparator.comparingDouble(x -> x.d("distance")));
			return ok(list, list.isEmpty() ? "暂无景区" : "ok");
		});
		srv.on("senic/get_city_senic", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec s : st.senics) if (s.s("name").contains(r.s("name"))) list.add(mapRow(st, s, Double.NaN, Double.NaN));
			return ok(list, list.isEmpty() ? "没有找到景区" : "ok");
		});
		srv.on("api/senicdetailbyid", r -> {
			Rec s = st.senic(r.s("senic_id"));
			if (s == null) return fail(4004, "景区不存在");
			List<Rec> one = new ArrayList<Rec>();
			one.add(s.pick("senic_id", "city_id", "name", "long_title", "level", "price", "image", "sound", "map"));
			return ok(one, "ok");
		});
		srv.on("senic/senic_single", r -> {
			Rec s = st.senic(r.s("senic_id"));
			if (s == null) return fail(4004, "景区不存在");
			return ok(s.pick("senic_id", "name", "image", "price", "short_description", "open", "ticket", "traffic", "address"), "ok");
		});
		srv.on("api/seniclikeorcollect", r -> {
			String key = r.s("uid") + ":" + r.s("senic_id");
			return ok(new Rec().with("is_collect", st.collects.contains(key) ? 1 : 0).with("is_gone", st.gones.contains(key) ? 1 : 0), "ok");
		});
		srv.on("users/user_senic_collect", r -> mark(st, r, st.collects, "已经收藏过了", "收藏成功"));
		srv.on("users/user_has_gone_senic", r -> mark(st, r, st.gones, "已经标记过去过了", "已标记为去过"));
		srv.on("users/user_delect_collects", r -> {
			int removed = 0;
			for (String id : r.s("senic_id").split(",")) if (st.collects.remove(r.s("uid") + ":" + id.trim())) removed++;
			return removed == 0 ? fail(4009, "没有可取消的收藏") : ok("", "已取消收藏");
		});
		srv.on("users/get_user_collect", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec s : st.senics) {
				if (!st.collects.contains(r.s("uid") + ":" + s.s("senic_id"))) continue;
				list.add(s.pick("senic_id", "name", "cate_name", "level_name", "price", "thumbnail"));
			}
			return ok(list, list.isEmpty() ? "暂无收藏" : "ok");
		});
		srv.on("senic/senic_package", r -> pack(st, r));
		srv.on("senic/view_last_offline_package", r -> pack(st, r));
		srv.on("senic/get_senic_parms", r -> {
			Rec s = st.senic(r.s("senic_id"));
			if (s == null) return fail(4004, "景区不存在");
			switch (r.i("type", 0)) {
				case 1: return ok(s.pick("long_description"), "ok");
				case 2: return ok(plain(s.pick("open", "services", "telephone", "ticket")), "ok");
				case 3: return ok(plain(s.pick("address", "traffic")), "ok");
				case 4: return ok(plain(s.pick("notice", "season")), "ok");
				default: return fail(4000, "参数错误");
			}
		});
		srv.on("senic/get_senic_active", r -> {
			Rec s = st.senic(r.s("senic_id"));
			return ok(active(s == null ? new ArrayList<Rec>() : List.of(s)), "ok");
		});
		srv.on("users/get_hot_active", r -> ok(active(st.senics), "ok"));
		srv.on("senic/senic_around_recommend", r -> {
			Rec s = st.senic(r.s("senic_id"));
			if (s == null) return fail(4004, "景区不存在");
			double lat = r.d("latitude"), lon = r.d("longitude");
			if (Double.isNaN(lat) || Double.isNaN(lon)) {
				lat = s.d("latitude");
				lon = s.d("longitude");
			}
			List<Rec> hotels = new ArrayList<Rec>(), near = new ArrayList<Rec>();
			for (Rec h : Store.where(st.hotels, "senic_id", s.s("senic_id"))) {
				hotels.add(h.pick("hotel_id", "name", "image", "latitude", "longitude")
						.with("distance", String.valueOf(Store.round1(Store.km(lat, lon, h.d("latitude"), h.d("longitude"))))));
			}
			for (Rec o : st.senics) {
				if (o == s) continue;
				near.add(o.pick("senic_id", "name", "templete", "thumbnail", "latitude", "longitude")
						.with("distance", Store.round1(Store.km(lat, lon, o.d("latitude"), o.d("longitude")))));
			}
			near.sort(Comparator.comparingDouble(x -> x.d("distance")));
			return ok(new Rec().with("hotel", hotels).with("senic", near), "ok");
		});
		srv.on("senic/hotel", r -> {
			Rec h = Store.find(st.hotels, "hotel_id", r.s("hotel_id"));
			return h == null ? fail(4004, "酒店不存在") : ok(h.pick("name", "image", "description", "address"), "ok");
		});
		srv.on("senic/recommend_spot", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec p : Store.where(st.spots, "senic_id", r.s("senic_id"))) {
				String id = p.s("spot_id");
				list.add(p.pick("spot_id", "name", "short_description", "long_description")
						.with("thumbnail", "/Uploads/img/spot_" + id + ".png").with("sound", Store.AUDIO_DIR + "spot_" + id + ".mp3"));
			}
			return ok(list, list.isEmpty() ? "暂无推荐景点" : "ok");
		});
		srv.on("goods/get_product", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec p : Store.where(st.products, "senic_id", r.s("senic_id"))) {
				list.add(p.pick("product_id", "product_name", "price", "fee", "unit", "cate_id", "cate_name", "image", "thumbnail",
						"short_description", "long_description"));
			}
			return ok(list, list.isEmpty() ? "暂无特产" : "ok");
		});
		srv.on("senic/senic_images", r -> {
			Rec s = st.senic(r.s("senic_id"));
			List<Rec> list = new ArrayList<Rec>();
			if (s != null) for (Object img : (List<?>) s.get("images")) list.add(new Rec().with("id", String.valueOf(list.size() + 1)).with("image", img));
			return ok(list, list.isEmpty() ? "暂无图片" : "ok");
		});
		srv.on("ticket/ticket_list", r -> list(cityRows(st, ticketed(st, r.s("city_id"))), "该城市暂无可购门票的景区"));
		srv.on("users/get_senic_by_cityid", r -> list(cityRows(st, Store.where(st.senics, s -> st.inCity(s, r.s("city_id")))), "该城市暂无景区"));
	}

	/** The survey pages show these fields in plain text views: the stored markup is left out. */
	private static Rec plain(Rec r) {
		for (Map.Entry<String, Object> e : r.entrySet()) e.setValue(r.s(e.getKey()).replaceAll("<[^>]+>", ""));
		return r;
	}

	private static <T> List<T> limit(List<T> list, int n) {
		return n > 0 && list.size() > n ? list.subList(0, n) : list;
	}

	private static List<Rec> cities(Store st, String parent, int number) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec c : limit(Store.where(st.cities, "parent", parent), number)) out.add(c.pick("city_id", "name"));
		return out;
	}

	private static List<Rec> ticketed(Store st, String cityId) {
		return Store.where(st.senics, s -> st.inCity(s, cityId) && !Store.where(st.tickets, "senic_id", s.s("senic_id")).isEmpty());
	}

	private static String lowestPrice(Store st, Rec s) {
		List<Rec> tickets = Store.where(st.tickets, "senic_id", s.s("senic_id"));
		if (tickets.isEmpty()) return s.s("price");
		double min = Double.MAX_VALUE;
		for (Rec t : tickets) min = Math.min(min, t.d("ticket_price"));
		return Store.num(min);
	}

	private static List<Rec> cityRows(Store st, List<Rec> senics) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec s : senics) out.add(s.pick("senic_id", "name", "level_name", "thumbnail", "address").with("price", lowestPrice(st, s)));
		return out;
	}

	/** A row of the map/list/search replies (Seicbean); distance in km from the given position, 0 without one. */
	private static Rec mapRow(Store st, Rec s, double lat, double lon) {
		String id = s.s("senic_id");
		return s.pick("templete", "cate_id", "latitude", "longitude", "active", "recommend", "name", "level_name", "price", "cate_name",
				"short_description", "long_description", "thumbnail").with("senic_id", s.i("senic_id"))
				.with("distance", Double.isNaN(lat) ? 0 : Store.round1(Store.km(lat, lon, s.d("latitude"), s.d("longitude"))))
				.with("message_number", String.valueOf(Store.where(st.comments, "senic_id", id).size()))
				.with("go_number", String.valueOf(st.gones.stream().filter(g -> g.endsWith(":" + id)).count()));
	}

	private static Map<String, Object> mark(Store st, TourServer.Req r, Set<String> set, String already, String done) {
		if (st.user(r.s("uid")) == null) return fail(4004, "请先登录");
		if (st.senic(r.s("senic_id")) == null) return fail(4004, "景区不存在");
		return set.add(r.s("uid") + ":" + r.s("senic_id")) ? ok("", done) : fail(4008, already);
	}

	private static Map<String, Object> pack(Store st, TourServer.Req r) throws Exception {
		Rec s = st.senic(r.s("senic_id"));
		byte[] zip = s == null ? null : Media.pack(st, s);
		if (zip == null) return fail(4004, "该景区暂无离线包");
		return ok(new Rec().with("path", "Uploads/package/senic_" + s.s("senic_id") + ".zip").with("edition", s.s("edition"))
				.with("size", String.valueOf(zip.length)), "ok");
	}

	private static List<Rec> active(List<Rec> senics) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec s : senics) {
			if (s.i("active") != 1) continue;
			out.add(new Rec().with("url", SITE + "/Uploads/active/senic_" + s.s("senic_id") + ".html").with("title", s.s("active_text")));
		}
		return out;
	}
}
