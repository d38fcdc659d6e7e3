// Part of the stand-in for the app's server (stubs/server, named in the README): not the real backend.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/** In-memory state of the stand-in server, seeded from data.json beside this class. */
final class Store {

	/** One record: a JSON object with typed getters. */
	static final class Rec extends LinkedHashMap<String, Object> {
		String s(String k) {
			Object v = get(k);
			if (v instanceof Double) return num((Double) v);
			return v == null ? "" : String.valueOf(v);
		}

		int i(String k) {
			Object v = get(k);
			if (v instanceof Number) return ((Number) v).intValue();
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		double d(String k) {
			Object v = get(k);
			return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(s(k));
		}

		Rec with(String k, Object v) {
			put(k, v);
			return this;
		}

		/** A new record holding only the named fields of this one. */
		Rec pick(String... keys) {
			Rec r = new Rec();
			for (String k : keys) r.put(k, get(k));
			return r;
		}
	}

	private static final Gson READER = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	static final String AUDIO_DIR = "/Uploads/Download/2016-05-01/";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	final Random random = new Random();
	final JsonObject home, pages;
	final String discountTips;
	final List<Rec> cities, banners, senics, spots, routes, tickets, products, hotels, couponKinds, notices;
	final List<Rec> users, travels, yuebans, comments;
	final List<Rec> coupons = new ArrayList<Rec>(), credits = new ArrayList<Rec>(), orders = new ArrayList<Rec>(),
			refunds = new ArrayList<Rec>(), yueMessages = new ArrayList<Rec>(), cart = new ArrayList<Rec>(),
			friendRequests = new ArrayList<Rec>(), messages = new ArrayList<Rec>(), feedback = new ArrayList<Rec>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Set<String> collects = new LinkedHashSet<String>(), gones = new LinkedHashSet<String>(),
			likes = new LinkedHashSet<String>(), signups = new LinkedHashSet<String>(), friends = new LinkedHashSet<String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int seq = 5000;

	Store() {
		JsonObject d;
		InputStream res = Store.class.getResourceAsStream("data.json");
		try (Reader in = new InputStreamReader(res != null ? res : new FileInputStream("stubs/server/data.json"), StandardCharsets.UTF_8)) {
			d = JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("server/data.json missing or broken", e);
		}
		home = d.getAsJsonObject("home");
		pages = d.getAsJsonObject("pages");
		discountTips = d.get("discount_tips").getAsString();
		cities = rows(d, "cities");
		banners = rows(d, "banners");
		senics = rows(d, "senics");
		spots = rows(d, "spots");
		routes = rows(d, "routes");
		tickets = rows(d, "tickets");
		products = rows(d, "products");
		hotels = rows(d, "hotels");
		couponKinds = rows(d, "coupons");
		notices = rows(d, "notices");
		users = rows(d, "users");
		travels = rows(d, "travels");
		yuebans = rows(d, "yuebans");
		comments = rows(d, "comments");
		LocalDateTime now = LocalDateTime.now();
		for (Rec t : travels) t.put("time", now.minusDays(t.i("days_ago")));
		for (Rec c : comments) c.with("time", now.minusDays(c.i("days_ago"))).with("comment_id", newId());
		for (Rec y : yuebans) y.put("start_date", LocalDate.now().plusDays(y.i("start_days")));
		travels.sort(Comparator.comparing(t -> (LocalDateTime) t.get("time")));
		comments.sort(Comparator.comparing(c -> (LocalDateTime) c.get("time")));
		for (Rec u : users) giveNewUserGifts(u);
	}

	private static List<Rec> rows(JsonObject d, String key) {
		List<Rec> list = new ArrayList<Rec>();
		for (JsonElement e : d.getAsJsonArray(key)) list.add(READER.fromJson(e, Rec.class));
		return list;
	}

	String newId() {
		return String.valueOf(++seq);
	}

	void giveNewUserGifts(Rec u) {
		for (Rec k : couponKinds) {
			coupons.add(new Rec().with("id", newId()).with("uid", u.s("user_id")).with("coupon_name", k.s("coupon_name"))
					.with("amount", k.s("amount")).with("use_type", k.s("use_type")).with("scope", k.s("scope")).with("used", false)
					.with("use_date", LocalDate.now().plusDays(k.i("days")).format(DAY)));
		}
		credits.add(new Rec().with("uid", u.s("user_id")).with("name", "注册奖励").with("tips", "新用户注册").with("type", "1")
				.with("credits", "10").with("date", LocalDate.now()));
	}

	static Rec find(List<Rec> table, String key, String value) {
		for (Rec r : table) if (r.s(key).equals(value)) return r;
		return null;
	}

	static List<Rec> where(List<Rec> table, Predicate<Rec> test) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : table) if (test.test(r)) out.add(r);
		return out;
	}

	static List<Rec> where(List<Rec> table, String key, String value) {
		return where(table, r -> r.s(key).equals(value));
	}

	static List<Rec> newestFirst(List<Rec> table) {
		List<Rec> out = new ArrayList<Rec>(table);
		java.util.Collections.reverse(out);
		return out;
	}

	Rec user(String uid) {
		return uid.isEmpty() ? null : find(users, "user_id", uid);
	}

	Rec senic(String id) {
		return find(senics, "senic_id", id);
	}

	String cityName(String id) {
		Rec c = find(cities, "city_id", id);
		return c == null ? "" : c.s("name");
	}

	/** True when the scenic area lies in the city or in one of its child cities; an empty city matches all. */
	boolean inCity(Rec senic, String cityId) {
		if (cityId.isEmpty() || senic.s("city_id").equals(cityId)) return true;
		Rec c = find(cities, "city_id", senic.s("city_id"));
		return c != null && c.s("parent").equals(cityId);
	}

	int creditTotal(String uid) {
		int sum = 0;
		for (Rec c : where(credits, "uid", uid)) sum += c.s("type").equals("1") ? c.i("credits") : -c.i("credits");
		return sum;
	}

	/** Great-circle distance in km (haversine). */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	/** A number as text, without ".0" when it is whole. */
	static String num(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String epoch(Object time) {
		return String.valueOf(((LocalDateTime) time).atZone(java.time.ZoneId.systemDefault()).toEpochSecond());
	}
}
