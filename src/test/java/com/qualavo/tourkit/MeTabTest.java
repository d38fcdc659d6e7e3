/*
 * Tests the Me tab of the launcher and the points and coupon screens opened from it. meTab starts
 * the main activity and clicks the fourth tab. tap reads latest before and after the click, idling
 * the main looper in between, and returns the later result. Accounts come from AccountTest's
 * loggedInUser; favourites, a sign-in and an order are set up by direct requests before the tab
 * loads. popupItem opens the settings popup again for each item and checks that choosing an item
 * closes it.
 */
package com.qualavo.tourkit;

import static com.qualavo.tourkit.AccountTest.API;
import static com.qualavo.tourkit.AccountTest.latest;
import static com.qualavo.tourkit.AccountTest.loggedInUser;
import static com.qualavo.tourkit.AccountTest.open;
import static com.qualavo.tourkit.AccountTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;

import mobi.norvetra.youbei.R;

/** The Me tab: profile and counters, its entries, the login prompt, the settings popup; points and coupon lists opened from it. */
public class MeTabTest extends AppTest {

	static ActivityMain meTab() {
		ActivityMain main = start(ActivityMain.class, null);
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
		return main;
	}

	static Intent tap(ActivityMain main, int id) {
		return tap(main, main.findViewById(id));
	}

	static Intent tap(ActivityMain main, View v) {
		// The result of this first call is discarded; only the intent read after the click is
		// returned.
		latest(main);
		v.performClick();
		// Idling the main looper runs work posted by the click before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return latest(main);
	}

	@Test
	public void meTabShowsProfileAndCounters() throws Exception {
		String[] u = loggedInUser();
		// Two favourites are posted, so the counter should read 2.
		for (String senic : new String[] {"18", "19"}) {
			http("POST", "http://www.tourguide.example/Api/users/user_senic_collect", "{\"uid\":\"" + u[1] + "\",\"senic_id\":\"" + senic + "\"}");
		}
		ActivityMain main = meTab();
		// The counters are filled when the profile reply arrives, so the test waits on one of them
		// before reading the rest.
		waitUntil(() -> text(main, R.id.txt_fragment_shou).equals("收藏数2"));
		// The name is the prefix followed by the account from its eighth character onward; for an
		// 11-digit account, that is its last four digits.
		assertEquals("游客" + u[0].substring(7) + "|等级1|10积分可用|2张可用|评论数0|游记数0|约伴数0",
				text(main, R.id.txt_fragment_me_name) + "|" + text(main, R.id.txt_fragment_me_grade) + "|" + text(main, R.id.txt_fragment_ji)
						+ "|" + text(main, R.id.txt_fragment_you) + "|" + text(main, R.id.txt_fragment_comment) + "|"
						+ text(main, R.id.txt_fragment_travel) + "|" + text(main, R.id.txt_fragment_yue));
	}

	@Test
	public void meTabAsksToLogInWhenLoggedOut() {
		ActivityMain main = start(ActivityMain.class, null);
		// Starting the launcher logged out already starts the login screen.
		assertEquals(ActivityLogin.class.getName(), latest(main).getComponent().getClassName());
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
		assertEquals("收藏数0|0积分可用", text(main, R.id.txt_fragment_shou) + "|" + text(main, R.id.txt_fragment_ji));
		// Tapping the avatar while logged out starts login and shows the not-logged-in toast.
		assertEquals(ActivityLogin.class.getName(), tap(main, R.id.image_fragment_me_head).getComponent().getClassName());
		assertEquals("您还没登录，请您先登录再进行该操作。", lastToast());
	}

	@Test
	public void meTabEntriesOpenTheirScreens() throws Exception {
		loggedInUser();
		ActivityMain main = meTab();
		int[] rows = {R.id.rel_me_commnum, R.id.rel_me_travenum, R.id.rel_me_collect, R.id.rel_me_down, R.id.rel_me_myorder,
				R.id.rel_me_shopcar, R.id.rel_me_frind, R.id.rel_me_message};
		Class<?>[] screens = {ActivityMyComment.class, ActivityMytravels.class, ActivityCollect.class, ActivityOffLine.class,
				ActivityMyOrder.class, ActivityShoppingCart.class, ActivityMyContacts.class, ActivityNotification.class};
		// rows and screens are parallel arrays, so entry i of one must open entry i of the other;
		// they have to keep the same length and order.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), tap(main, rows[i]).getComponent().getClassName());
		}
		Intent dates = tap(main, R.id.rel_me_aboutnum);
		assertEquals(ActivityMyDateList.class.getName() + " 1", dates.getComponent().getClassName() + " " + dates.getStringExtra("type"));
		Intent edit = tap(main, R.id.image_fragment_me_head);
		assertEquals(ActivityEdtUser.class.getName() + " me", edit.getComponent().getClassName() + " " + edit.getStringExtra("from"));
	}

	@Test
	public void pointsFromTheMeTabListCreditsAndOpenTheRules() throws Exception {
		String[] u = loggedInUser();
		// One sign-in adds 1 point to the 10-point registration credit, so the total reads 11.
		http("GET", API + "user_sign", "{\"uid\":\"" + u[1] + "\"}");
		ActivityMain main = meTab();
		waitUntil(() -> text(main, R.id.txt_fragment_ji).equals("11积分可用"));
		ActivityIntegral a = open(tap(main, R.id.rel_fragment_me_integral));
		assertEquals("11", text(a, R.id.txt_intng_jifen));
		ListView list = (ListView) a.findViewById(R.id.id_list);
		waitUntil(() -> list.getAdapter() != null);
		// The sign-in row comes before the registration row.
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("签到+1|注册奖励+10", text(first, R.id.txt_item_integral_name) + text(first, R.id.txt_item_integral_credits) + "|"
				+ text(second, R.id.txt_item_integral_name) + text(second, R.id.txt_item_integral_credits));
		// The me switch on the points screen hides the credit list.
		a.findViewById(R.id.rel_notifi_me).performClick();
		assertEquals(View.GONE, list.getVisibility());
		a.findViewById(R.id.textView1).performClick();
		assertTrue(page(open(latest(a)), R.id.id_webview).contains("每日签到得1积分"));
	}

	@Test
	public void couponsFromTheMeTabShowEachState() throws Exception {
		String[] u = loggedInUser();
		// The coupon at index 1 of the server's list is spent on the goods order below, so the
		// list should show it as used.
		String used = new org.json.JSONObject(http("GET", API + "my_all_coupon/uid/" + u[1], null)).getJSONArray("data").getJSONObject(1).getString("id");
		http("POST", "http://www.tourguide.example/Api/goods/order", "{\"uid\":\"" + u[1] + "\",\"name\":\"李四\",\"address\":\"洛阳\","
				+ "\"telephone\":\"" + u[0] + "\",\"coupon_id\":\"" + used + "\",\"product\":[{\"product_id\":\"302\",\"number\":\"2\"}]}");
		ActivityMain main = meTab();
		ActivityCoupon a = open(tap(main, R.id.rel_fragment_me_coupon));
		ListView list = (ListView) a.findViewById(R.id.list_coupon);
		waitUntil(() -> list.getAdapter() != null);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(text(row, R.id.coupon_1)).append(text(row, R.id.coupon_2)).append(text(row, R.id.coupon_4)).append(';');
		}
		assertEquals("新人门票券未使用门票可用;新人特产券已使用特产可用;", rows.toString());
		// Only the prefix of the validity line is checked.
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.coupon_3).startsWith("有效期：20"));
	}

	@Test
	public void settingsPopupOpensPagesAndLogsOut() throws Exception {
		loggedInUser();
		ActivityMain main = meTab();
		String[] pages = {"关于我们", "服务条款"};
		int[] items = {R.id.lin_setpop_about, R.id.lin_setpop_clause};
		for (int i = 0; i < items.length; i++) {
			// Each settings page is matched by its heading in the loaded HTML.
			assertTrue(page(open(popupItem(main, items[i])), R.id.id_web).contains("<h3>" + pages[i] + "</h3>"));
		}
		assertEquals(ActivityFeedback.class.getName(), popupItem(main, R.id.lin_setpop_feekkack).getComponent().getClassName());
		assertEquals(ActivityChangePsd.class.getName(), popupItem(main, R.id.lin_setpop_changepsd).getComponent().getClassName());
		// Logging out starts login and clears both the stored user id and the account, so their
		// concatenation is empty.
		assertEquals(ActivityLogin.class.getName(), popupItem(main, R.id.lin_setpop_out).getComponent().getClassName());
		assertEquals("", prefs().getUser_id() + prefs().getCurrentAccount());
	}

	/**
	 * Opens the settings popup fresh for each item, because choosing an item dismisses it;
	 * getLatestPopupWindow returns the popup just shown.
	 */
	static Intent popupItem(ActivityMain main, int id) {
		tap(main, R.id.image_fragment_me_setting);
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		Intent started = tap(main, pop.getContentView().findViewById(id));
		assertTrue(!pop.isShowing());
		return started;
	}
}
