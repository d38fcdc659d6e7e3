package com.qualavo.tourkit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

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
import java.net.URL;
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
		TKSharedPrefrencedTool prefs = TKSharedPrefrencedTool.getInstance(RuntimeEnvironment.getApplication());
		prefs.logout();
		prefs.setUser_id("");
	}

	/** Runs the main looper until the condition holds (replies arrive from background threads). */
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
		String uid = new org.json.JSONObject(reply).getJSONObject("data").getString("user_id");
		TKSharedPrefrencedTool prefs = TKSharedPrefrencedTool.getInstance(RuntimeEnvironment.getApplication());
		prefs.setAccountAndToken("3681", mobile, "123456");
		prefs.setUser_id(uid);
		return uid;
	}

	/**
	 * Sets an order's state in the stand-in server's store. Only test code does this: it stands for the payment
	 * provider's notice, which the payment stand-in never gives (it answers unpaid).
	 */
	@SuppressWarnings("unchecked")
	static void setOrderStatus(String orderId, int status) throws Exception {
		java.lang.reflect.Field f = TourServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		java.lang.reflect.Field orders = store.getClass().getDeclaredField("orders");
		orders.setAccessible(true);
		for (java.util.Map<String, Object> o : (java.util.List<java.util.Map<String, Object>>) orders.get(store)) {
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
