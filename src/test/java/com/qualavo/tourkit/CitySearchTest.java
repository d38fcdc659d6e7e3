/*
 * Opens the spot search from the home tab and the city selector from the companion form, then
 * drives them as a user would. Search results load in the background, so each step waits on the
 * result-count text before reading rows, and rows are read by asking the adapter for fresh views.
 * A city pick is completed by handing the selector's result back to the form by hand, after which
 * the form shows the chosen city's name.
 */
package com.qualavo.tourkit;

import static com.qualavo.tourkit.HomeTabTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.tubb.cityindex.CitySelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import mobi.norvetra.youbei.R;

/** Searching scenic spots from the tabs' search bar; choosing a city where companion posts ask for one. */
public class CitySearchTest extends AppTest {

	private static ActivitySearchSpots searchFromHome() {
		ActivityMain main = HomeTabTest.launch();
		HomeTabTest.home(main).findViewById(R.id.id_search_layout).performClick();
		Intent i = assertStarted(main, ActivitySearchSpots.class, null, null);
		return Robolectric.buildActivity(ActivitySearchSpots.class, i).setup().get();
	}

	private static void search(final ActivitySearchSpots s, String name, final String count) {
		EditText key = (EditText) s.findViewById(R.id.id_edit_key);
		key.setText(name);
		// The search runs on the keyboard's done action, as pressing done would trigger it, rather
		// than on each text change.
		key.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The count text is set once the reply arrives, so it signals that the list matches the
		// key.
		waitUntil(() -> count.equals(text(s, R.id.id_text_search_count)));
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds a row from the adapter's data, so rows can be
			// read even though the list was never laid out.
			sb.append(text(list.getAdapter().getView(i, null, list), R.id.id_name_text)).append(' ');
		}
		return sb.toString().trim();
	}

	/** City list of a selector started from the companion form; picks a row and hands the result back. */
	private static void pickCity(ActivityPublishDate form, int row, String cities, String id) {
		Intent i = shadowOf(form).getNextStartedActivity();
		final CitySelectorActivity sel = Robolectric.buildActivity(CitySelectorActivity.class, i).setup().get();
		final ListView list = (ListView) sel.findViewById(R.id.lvCity);
		waitUntil(() -> list.getAdapter() != null);
		StringBuilder shown = new StringBuilder();
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			shown.append(text(list.getAdapter().getView(k, null, list), R.id.txt_item_cityname)).append(' ');
		}
		assertEquals(cities, shown.toString().trim());
		list.performItemClick(null, row, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		assertEquals(id, shadowOf(sel).getResultIntent().getStringExtra("city_id"));
		// The pick is also kept in prefs as the last location city.
		assertEquals(id, prefs().getLastLocationCity_id());
		// Robolectric does not pass the selector's result to the separately built form, so it is
		// delivered here; without it the form's city label would not change.
		shadowOf(form).receiveResult(i, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
	}

	@Test
	public void searchByNameFromTheSearchBar() {
		ActivitySearchSpots s = searchFromHome();
		ListView list = (ListView) s.findViewById(R.id.id_listview);
		// With no key entered, the search lists all three spots.
		waitUntil(() -> "3".equals(text(s, R.id.id_text_search_count)));
		assertEquals("少林寺 龙门石窟 清明上河园", names(list));
		search(s, "少林", "1");
		assertEquals("少林寺", names(list));
		list.performItemClick(null, 0, 0);
		// This spot opens the full detail screen, while the spot in the next test opens the simple
		// one; each gets its own id.
		assertStarted(s, ActivitySportDetails.class, "senic_id", "18");
	}

	@Test
	public void searchWithoutMatchesAndTheSearchButton() {
		ActivitySearchSpots s = searchFromHome();
		ListView list = (ListView) s.findViewById(R.id.id_listview);
		search(s, "黄山", "0");
		assertEquals(0, list.getAdapter().getCount());
		((EditText) s.findViewById(R.id.id_edit_key)).setText("清明");
		// Clicking this view runs the search for the typed key with no editor action, bringing the
		// count to 1.
		s.findViewById(R.id.id_clear).performClick();
		waitUntil(() -> "1".equals(text(s, R.id.id_text_search_count)));
		list.performItemClick(null, 0, 0);
		assertStarted(s, ActivitySenicSimple.class, "senic_id", "20");
	}

	@Test
	public void startCityChosenForACompanionPost() {
		ActivityPublishDate form = Robolectric.buildActivity(ActivityPublishDate.class).setup().get();
		form.findViewById(R.id.rel_publish_starcity).performClick();
		pickCity(form, 1, "河南 北京", "901");
		assertEquals("北京", text(form, R.id.txt_publish_starcity));
	}

	@Test
	public void destinationOffersTheProvinceCities() {
		ActivityPublishDate form = Robolectric.buildActivity(ActivityPublishDate.class).setup().get();
		form.findViewById(R.id.rel_publish_endcity).performClick();
		// The destination list offers the province's cities instead of provinces; row 2 has id
		// 987.
		pickCity(form, 2, "郑州 洛阳 开封", "987");
		assertEquals("开封", text(form, R.id.txt_publish_endcity));
	}
}
