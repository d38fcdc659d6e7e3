/*
 * Drives the travel tab of the main activity: map markers and the popover they open, list mode
 * rows, the filter popups, the options-menu sort, the one-time map guide, the city picked from the
 * search bar and the message icon. Before each test the main activity is launched, the second tab
 * is tapped and the FragmentTravel view is kept in travel. Expected names and orders come from
 * three seeded spots: 少林寺 (18), 龙门石窟 (19) and 清明上河园 (20). Map markers are located by their content
 * description among the map view's children.
 */
package com.qualavo.tourkit;

import static com.qualavo.tourkit.HomeTabTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

/** Travel tab: map markers and their popover, list mode, the filter popups and the sort menu, the first-run guide. */
public class TravelTabTest extends AppTest {
	private ActivityMain main;
	/**
	 * Root view of the travel fragment; reassigned when a test relaunches the activity.
	 */
	private View travel;

	@Before
	public void openTravelTab() throws Exception {
		// Child 1 of the tab bar is the travel tab.
		main = HomeTabTest.launch();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		travel = HomeTabTest.tab(main, FragmentTravel.class);
	}

	private View marker(final String name) {
		final ViewGroup map = (ViewGroup) travel.findViewById(R.id.bmapView);
		// BaiduMap.addOverlay adds one ImageView child per marker, so three children means all
		// three spots are placed.
		waitUntil(() -> map.getChildCount() == 3);
		for (int i = 0; i < map.getChildCount(); i++) {
			// The marker's title is the content description of its view.
			if (name.equals(map.getChildAt(i).getContentDescription())) {
				return map.getChildAt(i);
			}
		}
		// A name with no marker fails the test with that name as the message.
		throw new AssertionError(name);
	}

	private ListView listMode() {
		travel.findViewById(R.id.travel_tab_list_mode).performClick();
		return (ListView) travel.findViewById(R.id.id_listview);
	}

	/** Names in the list once it shows the given number of rows. */
	private List<String> names(final ListView list, final int count) {
		// Waits for exactly count rows, so rows still left from the previous query (with a
		// different count) are not read.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			out.add(text(list.getAdapter().getView(i, null, list), R.id.id_name_text));
		}
		return out;
	}

	private void popupRow(int id) {
		// The latest popup window shown in the application is the filter or type popup just
		// opened.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		pw.getContentView().findViewById(id).performClick();
		// Tapping a row has to dismiss its popup.
		assertFalse(pw.isShowing());
	}

	@Test
	public void mapMarkersOpenPopoverAndDetail() throws Exception {
		View shaolin = marker("少林寺");
		// Markers of different spot kinds use different icon resources; the drawable records the
		// resource id it was created from.
		assertEquals(R.drawable.icon_manual_spot, shadowOf(((ImageView) shaolin).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_nature_spot, shadowOf(((ImageView) marker("龙门石窟")).getDrawable()).getCreatedFromResId());
		shaolin.performClick();
		assertEquals(View.VISIBLE, travel.findViewById(R.id.map_spot_popup_background).getVisibility());
		assertEquals("少林寺", text(travel, R.id.map_spot_name));
		assertEquals("国家5A景区￥100元/人", text(travel, R.id.map_spot_rank));
		assertEquals("距离68.5千米", text(travel, R.id.map_spot_distance));
		assertEquals(View.VISIBLE, travel.findViewById(R.id.map_spot_recommend).getVisibility());
		travel.findViewById(R.id.map_spot_popup_container).performClick();
		// 少林寺 has a recommendation and opens ActivitySportDetails; 清明上河园 has none and opens
		// ActivitySenicSimple instead.
		assertStarted(main, ActivitySportDetails.class, "senic_id", "18");

		marker("清明上河园").performClick();
		assertEquals("清明上河园", text(travel, R.id.map_spot_name));
		assertEquals(View.GONE, travel.findViewById(R.id.map_spot_recommend).getVisibility());
		// The comment count is read from the map endpoint itself instead of being hard-coded.
		JSONArray spots = new JSONObject(http("GET", "http://www.spotmap.example/Api/Senic/get_map_senic/longitude/1/latitude/1/dis/0", null))
				.getJSONArray("data");
		String comments = spots.getJSONObject(2).getString("message_number"); // seed order: 清明上河园 is third
		assertEquals(comments, text(travel, R.id.map_spot_recommend_count));
		// The comment row is hidden only when the count is "0".
		assertEquals(comments.equals("0") ? View.GONE : View.VISIBLE, travel.findViewById(R.id.map_lin).getVisibility());
		travel.findViewById(R.id.map_spot_popup_container).performClick();
		assertStarted(main, ActivitySenicSimple.class, "senic_id", "20");
	}

	@Test
	public void listModeShowsSpotsAndOpensDetail() {
		ListView list = listMode();
		assertEquals(View.VISIBLE, travel.findViewById(R.id.image_chang).getVisibility());
		assertEquals(View.GONE, travel.findViewById(R.id.travel_tab_map_legend).getVisibility());
		assertEquals("[少林寺, 龙门石窟, 清明上河园]", names(list, 3).toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("国家5A 100元/人", text(row, R.id.id_rank_text));
		assertEquals("人文", text(row, R.id.id_type_text));
		// Only the format is checked, since the distance depends on the position.
		assertTrue(text(row, R.id.id_distance_text).matches("距离\\d+km"));
		assertEquals("禅宗祖庭，少林功夫的发源地。", text(row, R.id.id_description_text));
		assertEquals(View.VISIBLE, row.findViewById(R.id.id_image).getVisibility()); // has an activity
		View row2 = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row2.findViewById(R.id.id_image).getVisibility());
		// Only row 1 shows rec_title; row 0 shows id_image instead.
		assertEquals(View.VISIBLE, row2.findViewById(R.id.rec_title).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.rec_title).getVisibility());
		list.performItemClick(null, 1, 0);
		assertStarted(main, ActivitySportDetails.class, "senic_id", "19");
		list.performItemClick(null, 2, 0);
		assertStarted(main, ActivitySenicSimple.class, "senic_id", "20");
		// Going back to map mode restores the legend and hides the filter icon.
		travel.findViewById(R.id.travel_tab_map_mode).performClick();
		assertEquals(View.VISIBLE, travel.findViewById(R.id.travel_tab_map_legend).getVisibility());
		assertEquals(View.GONE, travel.findViewById(R.id.image_chang).getVisibility());
	}

	@Test
	public void filterPopupsRequeryTheList() {
		ListView list = listMode();
		// Waits for the first three rows, so the counts checked later come from the filters.
		names(list, 3);
		View filter = travel.findViewById(R.id.image_chang);
		filter.performClick();
		popupRow(R.id.lin_discount);
		assertEquals("优惠活动", lastToast());
		assertEquals("[清明上河园, 少林寺]", names(list, 2).toString()); // with an activity, nearest first
		filter.performClick();
		popupRow(R.id.lin_distance);
		assertEquals("距离", lastToast());
		assertEquals("[清明上河园, 少林寺, 龙门石窟]", names(list, 3).toString()); // nearest first from the stored position
		filter.performClick();
		popupRow(R.id.lin_type);
		// The type row opens a second popup; its lin_ziran row leaves only 龙门石窟.
		popupRow(R.id.lin_ziran);
		assertEquals("[龙门石窟]", names(list, 1).toString());
		filter.performClick();
		popupRow(R.id.lin_type);
		popupRow(R.id.lin_ren);
		// The count stays 1 as before, so names returns at once; the outer wait repeats until the
		// name itself changes.
		waitUntil(() -> "少林寺".equals(names(list, 1).get(0)));
		filter.performClick();
		popupRow(R.id.lin_type);
		popupRow(R.id.lin_xiu);
		waitUntil(() -> "清明上河园".equals(names(list, 1).get(0)));
	}

	@Test
	public void sortMenuRequeriesByDistanceOthersOnlyToast() {
		ListView list = listMode();
		names(list, 3);
		travel.findViewById(R.id.image_chang).performClick();
		popupRow(R.id.lin_discount);
		names(list, 2);
		Menu menu = new RoboMenu(main); // as the menu key builds it
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The menu has three items, with ids 2, 3 and 4.
		assertEquals(3, menu.size());
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(3));
		assertEquals("离我最近", lastToast());
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(4));
		assertEquals("可团购门票", lastToast());
		// Items 3 and 4 only show a toast: the filtered list still has two rows.
		assertEquals(2, list.getAdapter().getCount());
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(2));
		assertEquals("人气最高", lastToast());
		// Item 2 reloads all three spots.
		assertEquals("[清明上河园, 少林寺, 龙门石窟]", names(list, 3).toString());
	}

	@Test
	public void mapGuideShowsOnlyTheFirstTime() {
		assertEquals(View.VISIBLE, travel.findViewById(R.id.travel_guide_image).getVisibility());
		// Relaunching inside the same test finds the guide hidden, so the state kept after the
		// first showing survives a new launch.
		main = HomeTabTest.launch();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		travel = HomeTabTest.tab(main, FragmentTravel.class);
		assertEquals(View.GONE, travel.findViewById(R.id.travel_guide_image).getVisibility());
	}

	@Test
	public void cityPickedFromTheSearchBarIsStored() {
		// Waits for the located city to be stored first, so a late location fix cannot overwrite
		// the 901 set below.
		waitUntil(() -> "984".equals(prefs().getLastLocationCity_id())); // the located city comes first
		travel.findViewById(R.id.id_search_layout).performClick();
		// Stands in for the city picker returning city 901.
		shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, new Intent().putExtra("city_id", "901"));
		assertEquals("901", prefs().getLastLocationCity_id());
	}

	@Test
	public void messageIconOpensMessagesWithoutLogin() {
		travel.findViewById(R.id.id_message_icon).performClick();
		// No login is needed here: the message screen opens directly, with no extra checked.
		assertStarted(main, ActivityNotification.class, null, null);
	}
}
