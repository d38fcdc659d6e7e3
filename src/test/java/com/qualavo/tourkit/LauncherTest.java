/*
 * Starts the launcher, clicks through its four tabs and prints each tab's visible text. It also
 * checks that building and then destroying the launcher holds up when the server's replies arrive
 * only afterwards. dump walks a view tree depth first, skips invisible subtrees, and is shared
 * with HomeTabTest.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import server.TourServer;

import mobi.norvetra.youbei.R;

/** The start: the launcher with its four tabs filled from the server; prints what each tab shows (README). */
public class LauncherTest extends AppTest {

	@Test
	public void startShowsEachTabWithServerData() {
		ActivityMain main = start(ActivityMain.class, null);
		final GridView senic = (GridView) main.findViewById(R.id.home_gridview_senic);
		// Waiting for more than one scenic item means the home tab has loaded before any tab is
		// read.
		waitUntil(() -> senic.getAdapter() != null && senic.getAdapter().getCount() > 1);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		assertEquals(4, tabs.getChildCount());
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			tabs.getChildAt(i).performClick();
			waitUntil(() -> true);
			assertTrue(tabs.getChildAt(i).isSelected());
			// Each page is looked up by the tag FragmentPagerAdapter gives its fragments, made
			// from the pager id and the position.
			Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			StringBuilder screen = new StringBuilder();
			dump(page.getView(), screen);
			System.out.println("=== tab " + text(tabs.getChildAt(i), R.id.id_tabbar_text) + " ===\n" + screen);
			all.append(screen);
		}
		assertTrue(all.toString().contains("少林寺"));
		assertTrue(all.toString().contains("精选游记"));
	}

	@Test
	public void leavingTheStartBeforeItsRepliesArrive() throws Exception {
		// The whole lifecycle runs while replies are held back, so they arrive only after destroy.
		repliesHeldWhile(() -> Robolectric.buildActivity(ActivityMain.class).setup().pause().stop().destroy());
	}

	/** Runs the steps while the stand-in server holds its replies back (it answers under its store's lock), then lets them arrive. */
	static void repliesHeldWhile(Runnable steps) throws Exception {
		Field store = TourServer.class.getDeclaredField("store");
		store.setAccessible(true);
		// Holding the store's monitor blocks the server's reply path until the steps finish;
		// settle then lets the late replies be delivered.
		synchronized (store.get(server)) {
			steps.run();
		}
		ScenicDetailTest.settle();
	}

	static void dump(View v, StringBuilder out) {
		// An invisible view hides its whole subtree; text views with empty text add nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
