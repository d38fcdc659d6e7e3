/*
 * Checks the launcher's home tab: banner pager, the two recommended grids, shortcut tiles, the
 * login gate on check-in and messages, cached fallbacks, and the city picked from the first
 * location fix. launch starts the main activity and drains every intent it started while opening,
 * so each later assertStarted sees only the start caused by the click under test. tab and home
 * find a fragment's view by class, and loadedGrid waits until a grid holds exactly three items.
 * Tests that redirect requests run their steps inside viaPort, using either a closed port or a
 * local HttpServer.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qualavo.tourkit.util.CacheUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;

import mobi.norvetra.youbei.R;

/** Home tab: banners, recommended scenic and ticket grids, tiles, message icon, cached lists, locating the user. */
public class HomeTabTest extends AppTest {

	/** The launcher as the user starts it, with the starts made while it opened (Me's login gate) taken away. */
	static ActivityMain launch() {
		ActivityMain main = start(ActivityMain.class, null);
		// The loop has no body: each nextStarted call removes one started intent, and the loop
		// stops once it returns null.
		while (nextStarted(main) != null) {
		}
		return main;
	}

	static View tab(ActivityMain main, Class<? extends Fragment> cls) {
		// Returns the view of the first fragment that is an instance of the class; if no such tab
		// exists, the test fails with the class as the message.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(cls);
	}

	/**
	 * Pops the next started intent and checks its target class; a null key skips the extra check,
	 * and if nothing was started the component lookup throws.
	 */
	static Intent assertStarted(Activity a, Class<?> cls, String key, String value) {
		Intent i = nextStarted(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		if (key != null) {
			assertEquals(value, i.getStringExtra(key));
		}
		return i;
	}

	static View home(ActivityMain main) {
		return tab(main, FragmentHome.class);
	}

	static GridView loadedGrid(ActivityMain main, int id) {
		final GridView grid = (GridView) home(main).findViewById(id);
		// Both recommended lists have three items with this server data; waiting for the count as
		// well as the adapter means the cells read afterwards are loaded ones.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		return grid;
	}

	static String row(GridView grid, int position) {
		// Collects the cell's visible texts line by line, then turns the line breaks into bars,
		// for example name|tagline.
		StringBuilder sb = new StringBuilder();
		LauncherTest.dump(grid.getAdapter().getView(position, null, grid), sb);
		return sb.toString().trim().replace('\n', '|');
	}

	@Test
	public void bannersOpenTheirScenicDetail() {
		ActivityMain main = launch();
		final ViewPager pager = (ViewPager) home(main).findViewById(R.id.pager);
		// Three banners also give three page-number dots.
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertEquals(3, ((ViewGroup) home(main).findViewById(R.id.id_pager_number_layout)).getChildCount());
		// Banners 0 and 1 open different scenic screens, for ids 18 and 20; which screen opens
		// depends on the item.
		pager.getChildAt(0).performClick();
		assertStarted(main, ActivitySportDetails.class, "senic_id", "18");
		pager.getChildAt(1).performClick();
		assertStarted(main, ActivitySenicSimple.class, "senic_id", "20");
		pager.setCurrentItem(2, false);
		pager.getChildAt(pager.getChildCount() - 1).performClick(); // the page just added: type 1, no scenic area
		assertNull(nextStarted(main));
	}

	@Test
	public void recommendedScenicGridOpensDetailByTemplate() {
		ActivityMain main = launch();
		GridView grid = loadedGrid(main, R.id.home_gridview_senic);
		assertEquals("热门景区", text(home(main), R.id.id_text_best_place));
		assertEquals("河南必游的好去处", text(home(main), R.id.id_text_best_f));
		assertEquals("少林寺|天下功夫出少林", row(grid, 0));
		assertEquals("清明上河园|再现宋都繁华", row(grid, 2));
		// Grid items follow the same rule as the banners: position 0 opens the full detail and
		// position 2 the simple one, each with its id as senic_id.
		grid.performItemClick(null, 0, 0);
		assertStarted(main, ActivitySportDetails.class, "senic_id", "18");
		grid.performItemClick(null, 2, 0);
		assertStarted(main, ActivitySenicSimple.class, "senic_id", "20");
	}

	@Test
	public void recommendedTicketGridOpensTicketList() {
		ActivityMain main = launch();
		GridView grid = loadedGrid(main, R.id.home_gridview_senid);
		assertEquals("门票预订", text(home(main), R.id.id_text_best_places));
		assertEquals("在线购票 扫码入园", text(home(main), R.id.id_text_best_xiao));
		assertEquals("少林寺|￥50起/人", row(grid, 0));
		assertEquals("龙门石窟|￥90起/人", row(grid, 1));
		// Ticket cells open the ticket list for their scenic id; position 1 gives 19.
		grid.performItemClick(null, 1, 0);
		assertStarted(main, ActivityBuyTicket.class, "senic_id", "19");
	}

	@Test
	public void tilesOpenTheirScreens() {
		ActivityMain main = launch();
		home(main).findViewById(R.id.rel_fragment_home_hot).performClick();
		assertStarted(main, ActivityHot.class, null, null);
		home(main).findViewById(R.id.rel_fragment_home_tourbuy).performClick();
		assertStarted(main, ActivityTourBuy.class, null, null);
		home(main).findViewById(R.id.rel_fragment_home_about).performClick();
		assertStarted(main, ActivityDateList.class, "type", "1");
		home(main).findViewById(R.id.rel_fragment_home_tour).performClick();
		assertStarted(main, ActivityTourguide.class, null, null);
	}

	@Test
	public void checkInAndMessagesAskForLoginFirst() throws Exception {
		ActivityMain main = launch();
		// Logged out, the unread marker is hidden and both check-in and the message icon lead to
		// login.
		assertEquals(View.GONE, home(main).findViewById(R.id.id_read_marker_icon).getVisibility());
		home(main).findViewById(R.id.rel_fragment_home_sing).performClick();
		assertStarted(main, ActivityLogin.class, null, null);
		assertEquals("您还没登录，请您先登录再进行该操作。", lastToast());
		home(main).findViewById(R.id.id_message_icon).performClick();
		assertStarted(main, ActivityLogin.class, null, null);

		// Launching again after login rebuilds the home tab with the account set, so the same
		// controls now open check-in and notifications, and the marker shows for this account.
		loginAs("13720000001");
		main = launch();
		assertEquals(View.VISIBLE, home(main).findViewById(R.id.id_read_marker_icon).getVisibility());
		home(main).findViewById(R.id.rel_fragment_home_sing).performClick();
		assertStarted(main, ActivitySignin.class, null, null);
		home(main).findViewById(R.id.id_message_icon).performClick();
		assertStarted(main, ActivityNotification.class, null, null);
	}

	@Test
	public void listsComeFromTheCacheWhenTheServerFails() throws Exception {
		loadedGrid(launch(), R.id.home_gridview_senid); // both replies are kept on arrival
		// With requests sent to a closed port, both grids and the section title must still fill
		// from what was stored.
		viaPort(closedPort(), () -> {
			ActivityMain main = launch();
			GridView senic = loadedGrid(main, R.id.home_gridview_senic);
			GridView tickets = loadedGrid(main, R.id.home_gridview_senid);
			assertEquals("龙门石窟|伊水两岸的佛像长廊", row(senic, 1));
			assertEquals("清明上河园|￥120起/人", row(tickets, 2));
			assertEquals("门票预订", text(home(main), R.id.id_text_best_places));
		});
	}

	@Test
	public void firstFixPicksTheProvinceCityShownOnReturn() {
		// Built with a controller instead of launch so the same activity can be paused and
		// resumed.
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		// The stored city id shows the fix has been matched to a city; the two position values are
		// then read at index 0 and 1.
		waitUntil(() -> "984".equals(prefs().getLastLocationCity_id()));
		assertEquals(113.6253f, prefs().getLastLocationPosition()[0], 1e-4);
		assertEquals(34.7466f, prefs().getLastLocationPosition()[1], 1e-4);
		// The city label is empty until the activity resumes, so a pause/resume is needed to see
		// it.
		assertEquals("", text(home(c.get()), R.id.id_search_city));
		c.pause().resume();
		assertEquals("河南", text(home(c.get()), R.id.id_search_city));
		System.setProperty("location.province", "北京市"); // the matched city is kept, id and name
		try {
			ActivityController<ActivityMain> beijing = Robolectric.buildActivity(ActivityMain.class).setup();
			waitUntil(() -> "901".equals(prefs().getLastLocationCity_id()));
			beijing.pause().resume();
			assertEquals("北京", text(home(beijing.get()), R.id.id_search_city));
		} finally {
			System.clearProperty("location.province");
		}
	}

	@Test
	public void malformedTicketListIsIgnoredFreshOrCached() throws Exception {
		// Port 0 lets the system choose a free port; the scenic-list path answers 200 and any
		// other path answers 404, both with the same HTML body.
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", ex -> {
			ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("senic_list") ? 200 : 404, 0);
			ex.getResponseBody().write("<html>busy</html>".getBytes());
			ex.close();
		});
		bad.start();
		viaPort(bad.getAddress().getPort(), () -> {
			ActivityMain main = launch();
			// The 200 reply is stored under this cache key as it arrived, although it is not JSON.
			waitUntil(() -> "<html>busy</html>".equals(CacheUtils.getString(main, "loadca4", "")));
			bad.stop(0); // now the request fails and the kept body is read instead
			ActivityMain again = launch();
			ScenicDetailTest.settle();
			// Neither the fresh HTML nor the cached HTML may give the ticket grid an adapter.
			assertNull(((GridView) home(again).findViewById(R.id.home_gridview_senid)).getAdapter());
		});
	}

	@Test
	public void provinceOutsideTheCityListPicksNoCity() throws Exception {
		System.setProperty("location.province", "广东省");
		try {
			ActivityMain main = launch();
			final ViewGroup map = (ViewGroup) main.findViewById(R.id.bmapView);
			waitUntil(() -> map.getChildCount() == 3); // asked for after the city list
			// The sleep and the trivially true wait give the city match time to finish before the
			// stored position and the empty city id are checked.
			Thread.sleep(300);
			waitUntil(() -> true);
			assertEquals(34.7466f, prefs().getLastLocationPosition()[1], 1e-4);
			assertEquals("", prefs().getLastLocationCity_id());
		} finally {
			System.clearProperty("location.province");
		}
	}
}
