package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import mobi.norvetra.youbei.R;

/** The start: the launcher with its four tabs, the Home tab filled from the server. */
public class LauncherTest extends AppTest {

	@Test
	public void startShowsHomeTabWithServerData() {
		ActivityMain main = start(ActivityMain.class, null);
		final GridView senic = (GridView) main.findViewById(R.id.home_gridview_senic);
		waitUntil(() -> senic.getAdapter() != null && senic.getAdapter().getCount() > 1);
		StringBuilder screen = new StringBuilder();
		dump(main.getWindow().getDecorView(), screen);
		System.out.println("=== screen ===\n" + screen);
		assertTrue(screen.toString().contains("少林寺"));
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(2).performClick();
		assertTrue(tabs.getChildAt(2).isSelected());
	}

	static void dump(View v, StringBuilder out) {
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
