// Part of the stand-in for the app's server (stubs/server, named in the README): not the real backend.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: one HTTP server that the app reaches as its HTTP proxy
 * (absolute URLs, any host). Routes match "/Api/{controller}/{action}" case-insensitively;
 * parameters come from path pairs, query, form or JSON bodies. State lives in {@link Store}.
 */
public final class TourServer {

	interface Handler {
		Map<String, Object> handle(Req r) throws Exception;
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private TourServer(int port) throws IOException {
		store = new Store();
		AccountApi.routes(this, store);
		SenicApi.routes(this, store);
		ShopApi.routes(this, store);
		SocialApi.routes(this, store);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	public static TourServer start(int port) {
		try {
			return new TourServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot start server on port " + port, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		TourServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Tour server listening on 127.0.0.1:" + s.port());
	}

	void on(String route, Handler h) {
		routes.put(route.toLowerCase(), h);
	}

	static Map<String, Object> ok(Object data, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("retcode", 2000);
		m.put("msg", msg);
		m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(int code, String msg) {
		Map<String, Object> m = ok(null, msg);
		m.put("retcode", code);
		return m;
	}

	/** A list reply; an empty list becomes an error reply when the app needs one to say so. */
	static Map<String, Object> list(List<?> data, String emptyMsg) {
		return data.isEmpty() && emptyMsg != null ? fail(4004, emptyMsg) : ok(data, data.isEmpty() ? "暂无数据" : "ok");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String[] seg = ex.getRequestURI().getRawPath().split("/", -1);
			int i = 0;
			while (i < seg.length && seg[i].isEmpty()) i++;
			byte[] body = ex.getRequestBody().readAllBytes();
			if (i < seg.length && seg[i].equalsIgnoreCase("Api")) {
				Req r = new Req(seg, i + 1, ex.getRequestURI().getRawQuery(), body);
				Handler h = routes.get(r.route);
				Map<String, Object> reply;
				synchronized (store) {
					reply = h == null ? fail(4040, "接口不存在: " + r.route) : h.handle(r);
				}
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			} else {
				String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
				byte[] file;
				synchronized (store) {
					file = Media.file(store, path);
				}
				if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, Media.type(path, file), file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail(5000, "服务器错误")).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** One request: route key "controller/action" and every parameter in one map. */
	static final class Req {
		final String route;
		final Map<String, String> p = new HashMap<String, String>();
		JsonObject json = new JsonObject();

		Req(String[] seg, int from, String query, byte[] body) {
			StringBuilder key = new StringBuilder();
			int i = from, parts = 0;
			for (; i < seg.length && parts < 2; i++) {
				if (seg[i].isEmpty()) continue;
				key.append(parts++ == 0 ? "" : "/").append(seg[i].toLowerCase());
			}
			route = key.toString();
			for (; i + 1 < seg.length; i += 2) {
				if (!seg[i].isEmpty()) p.put(seg[i], decode(seg[i + 1]));
			}
			form(query);
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				json = JsonParser.parseString(text).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : json.entrySet()) {
					JsonElement v = e.getValue();
					p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			} else {
				form(text);
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) p.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}

		JsonArray arr(String k) {
			JsonElement v = json.get(k);
			return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
		}
	}
}
