package com.qualavo.tourkit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualavo.tourkit.util.CacheUtils;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TourServer;

/** Shared set-up: the stand-in server reached through the JVM proxy setting, a logged-out app, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static TourServer server;

	@Before
	public void startServer() {
		if (server == null) {
			server = TourServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		try {
			// the prefs singleton outlives each test's application: start every test from a fresh one
			java.lang.reflect.Field f = TKSharedPrefrencedTool.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		prefs().logout();
		prefs().setUser_id("");
		// no device check of a login left by another test
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "user_mobile", "");
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "device_token", "");
	}

	static TKSharedPrefrencedTool prefs() {
		return TKSharedPrefrencedTool.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds (replies arrive from background threads). */
	interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with every request sent to the given port instead of the stand-in server. */
	static void viaPort(int port, Steps steps) throws Exception {
		String own = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", own);
		}
	}

	/** A local port nothing listens on: requests through it fail. */
	static int closedPort() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		return closed.getLocalPort();
	}

	static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> cls, Intent extras) {
		Intent i = extras == null ? new Intent() : extras;
		i.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Logs a seeded user in on the server and stores the login as ActivityLogin does; returns the user id. */
	static String loginAs(String mobile) throws Exception {
		String reply = http("GET", "http://www.tourguide.example/Api/Users/login?device_token=12345678&mobile="
				+ mobile + "&password=123456", null);
		String uid = new JSONObject(reply).getJSONObject("data").getString("user_id");
		prefs().setAccountAndToken("3681", mobile, "123456");
		prefs().setUser_id(uid);
		return uid;
	}

	static int seq;

	/** A fresh mobile number with the given prefix (each area of tests has its own). */
	static String freshMobile(String prefix) {
		return String.format("%s%07d", prefix, ++seq);
	}

	/** Registers a fresh number (password 123456) through the server's API as the app does; returns {mobile, uid}. */
	static String[] registerUser(String prefix) throws Exception {
		String users = "http://www.tourguide.example/Api/Users/";
		for (int tries = 0;; tries++) {
			String m = freshMobile(prefix);
			http("POST", users + "send_code", "mobile=" + m);
			JSONObject j = new JSONObject(http("POST", users + "regist", "mobile=" + m + "&password=123456&device_token=1&code=" + smsCode(m)));
			if (j.getInt("retcode") == 2000) return new String[] {m, j.getString("data")};
			if (tries > 20) throw new AssertionError("cannot register: " + j);
		}
	}

	/** The SMS code the stand-in server holds for the number (no SMS service exists), once its request has arrived. */
	static String smsCode(String mobile) {
		Map<String, String> codes = serverState("codes");
		waitUntil(() -> codes.get(mobile) != null);
		return codes.get(mobile);
	}

	/** A part of the stand-in server's store, for test code that reads or sets server state directly. */
	@SuppressWarnings("unchecked")
	static <T> T serverState(String name) {
		try {
			java.lang.reflect.Field f = TourServer.class.getDeclaredField("store");
			f.setAccessible(true);
			Object store = f.get(server);
			java.lang.reflect.Field part = store.getClass().getDeclaredField(name);
			part.setAccessible(true);
			return (T) part.get(store);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Sets an order's state in the stand-in server's store. Only test code does this: it stands for the payment
	 * provider's notice, which the payment stand-in never gives (it answers unpaid).
	 */
	static void setOrderStatus(String orderId, int status) {
		for (Map<String, Object> o : AppTest.<List<Map<String, Object>>>serverState("orders")) {
			if (orderId.equals(String.valueOf(o.get("order_id")))) {
				o.put("status", status);
			}
		}
	}

	/** A plain request to the stand-in server, as the app sends it (for setting up data). */
	static String http(String method, String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (String l; (l = r.readLine()) != null;) {
			sb.append(l);
		}
		return sb.toString();
	}
}
