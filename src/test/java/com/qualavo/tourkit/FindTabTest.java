/*
 * Checks the launcher's Find tab against the test server: markers on the nearby map and their
 * popover, the three recommended-companion cards, the travel-notes row, and where each control
 * leads. findTab switches to the third tab and finds its fragment's view; the tests then wait for
 * server answers to fill it and compare it with direct API queries. One test cuts the server's
 * post list down to two and uses a closed port to cover the fallback to kept posts, then puts the
 * list back.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mapapi.map.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

/** The Find tab of the launcher: nearby people on the map, recommended companions, travel notes. */
public class FindTabTest extends AppTest {
	/**
	 * Data is fetched through CompanionTest.data, which builds its URL from this base.
	 */
	static final String API = "http://www.travel-app.example/Api/Users/";

	/** Starts the launcher and switches to the Find tab; returns the tab's view. */
	static View findTab(ActivityMain main) {
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
		// After clicking the third tab (index 2), the fragment list is searched for the Find
		// fragment.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentFind) return f.getView();
		}
		throw new AssertionError("no Find tab");
	}

	/**
	 * Class name of the activity the launcher started last.
	 */
	static String opened(ActivityMain main) {
		return nextStarted(main).getComponent().getClassName();
	}

	@Test
	public void nearbyMapShowsUsersAndOpensTheTappedOne() throws Exception {
		// The login supplies the uid for the nearby query.
		String uid = loginAs("13750000001");
		ActivityMain main = start(ActivityMain.class, null);
		View tab = findTab(main);
		MapView map = (MapView) tab.findViewById(R.id.find_bmap_view);
		JSONArray near = CompanionTest.data(API + "around_users/uid/" + uid);
		// One map child per nearby user.
		waitUntil(() -> map.getChildCount() == near.length());
		assertTrue(near.length() >= 3);
		View marker = null;
		for (int i = 0; i < map.getChildCount(); i++) {
			// Markers are found by their content description; if none matches, marker stays null
			// and the click throws.
			if ("洛神".contentEquals(map.getChildAt(i).getContentDescription())) marker = map.getChildAt(i);
		}
		marker.performClick();
		waitUntil(() -> tab.findViewById(R.id.find_user_popover_bg).getVisibility() == View.VISIBLE);
		assertEquals("洛神", text(tab, R.id.map_user_name));
		assertEquals("牡丹花开时再见", text(tab, R.id.map_user_other_info));
		tab.findViewById(R.id.find_user_popover).performClick();
		Intent detail = nextStarted(main);
		assertEquals(ActivityNearbyDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("id"));
		assertEquals("message", detail.getStringExtra("tag"));
		// The unit is stripped; the value has one decimal digit and also appears in the popover's
		// distance text.
		String km = detail.getStringExtra("locationStr").replace("千米", "");
		assertTrue(km.matches("\\d+\\.\\d") && text(tab, R.id.map_user_distance).contains(km));
		// the first location fix is uploaded: the user, seeded in Beijing, is now near Zhengzhou's seeded users
		waitUntil(() -> CompanionTest.data(API + "around_users/uid/" + uid).getJSONObject(0).getDouble("distance_km") < 5);
		tab.findViewById(R.id.find_show_more_nearby).performClick();
		assertEquals(ActivityNearBy.class.getName(), opened(main));
	}

	@Test
	public void companionCardsShowRecommendedPostsAndOpenThem() throws Exception {
		ActivityMain main = start(ActivityMain.class, null);
		View tab = findTab(main);
		// The third card's text filling in shows the answer has arrived.
		waitUntil(() -> !text(tab, R.id.horizontal_list_item_tv3).isEmpty());
		JSONArray posts = CompanionTest.data(API + "you_list");
		// Name and spot views for the three cards, in card order.
		int[] names = {R.id.horizontal_list_item_tv1, R.id.horizontal_list_item_tv2, R.id.horizontal_list_item_tv3};
		int[] spots = {R.id.horizontal_list_item_tv_1, R.id.horizontal_list_item_tv_2, R.id.horizontal_list_item_tv_3};
		for (int i = 0; i < 3; i++) {
			assertEquals(posts.getJSONObject(i).getString("user_name"), text(tab, names[i]));
			assertEquals(posts.getJSONObject(i).getString("senic_name"), text(tab, spots[i]));
		}
		// The second card opens the second post.
		tab.findViewById(R.id.lin_find_2).performClick();
		Intent detail = nextStarted(main);
		assertEquals(ActivityTourDateDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(posts.getJSONObject(1).getString("yue_id"), detail.getStringExtra("id"));
		tab.findViewById(R.id.find_show_more_dates).performClick();
		Intent more = nextStarted(main);
		assertEquals(ActivityDateList.class.getName(), more.getComponent().getClassName());
		assertEquals("1", more.getStringExtra("type"));
		tab.findViewById(R.id.id_message_icon).performClick();
		assertEquals(ActivityNotification.class.getName(), opened(main));
	}

	@Test
	public void companionCardsWithoutOrWithFewerPosts() throws Exception {
		// The server's post list is changed in place; a copy is kept so the finally block can put
		// it back for other tests.
		int closed = closedPort();
		List<Object> posts = serverState("yuebans"), all = new ArrayList<Object>(posts);
		// Clearing from index 2 to the end leaves the first two posts.
		posts.subList(2, posts.size()).clear(); // two posts left
		try {
			viaPort(closed, () -> {
				ActivityMain none = HomeTabTest.launch();
				// With the server unreachable and nothing kept from earlier, tapping a card starts
				// nothing.
				findTab(none).findViewById(R.id.lin_find_1).performClick(); // no posts and nothing kept
				assertNull(nextStarted(none));
			});
			ActivityMain main = HomeTabTest.launch();
			View tab = findTab(main);
			waitUntil(() -> !text(tab, R.id.horizontal_list_item_tv2).isEmpty());
			// With two posts, the third card stays empty and tapping it starts nothing.
			assertEquals("", text(tab, R.id.horizontal_list_item_tv3));
			tab.findViewById(R.id.lin_find_3).performClick();
			assertNull(nextStarted(main));
			tab.findViewById(R.id.lin_find_2).performClick();
			assertEquals(ActivityTourDateDetail.class.getName(), opened(main));
			viaPort(closed, () -> {
				// After one successful load, the cards still fill through the closed port.
				View cached = findTab(HomeTabTest.launch()); // the two kept posts
				waitUntil(() -> !text(cached, R.id.horizontal_list_item_tv2).isEmpty());
			});
		} finally {
			posts.clear();
			posts.addAll(all);
		}
	}

	@Test
	public void cityPickedFromTheSearchBarIsStored() {
		ActivityMain main = HomeTabTest.launch();
		// Waiting for the located city first means the stored value checked below comes from the
		// picker result.
		waitUntil(() -> "984".equals(prefs().getLastLocationCity_id())); // the located city comes first
		findTab(main).findViewById(R.id.id_search_layout).performClick();
		// The result is delivered for the intent the search bar started.
		shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, new Intent().putExtra("city_id", "901"));
		assertEquals("901", prefs().getLastLocationCity_id());
	}

	@Test
	public void travelNotesRowShowsRecommendedNotesAndOpensOne() throws Exception {
		ActivityMain main = start(ActivityMain.class, null);
		View tab = findTab(main);
		AdapterView<?> notes = (AdapterView<?>) tab.findViewById(R.id.find_travel_notes_lv);
		// The row asks for three recommended notes.
		JSONArray expected = CompanionTest.data(API + "get_recommend_travel/show_number/3");
		waitUntil(() -> notes.getAdapter() != null);
		assertTrue(expected.length() >= 2);
		assertEquals(expected.length(), notes.getAdapter().getCount());
		// Tapping the second note passes its title, author and description as extras.
		notes.performItemClick(null, 1, 0);
		Intent detail = nextStarted(main);
		JSONObject note = expected.getJSONObject(1);
		assertEquals(ActivityTravelNotesDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(note.getString("title"), detail.getStringExtra("title"));
		assertEquals(note.getString("user_name"), detail.getStringExtra("user_name"));
		assertEquals(note.getString("description"), detail.getStringExtra("description"));
		tab.findViewById(R.id.find_show_more_travel_notes).performClick();
		assertEquals(ActivityTravelNotes.class.getName(), opened(main));
	}
}
