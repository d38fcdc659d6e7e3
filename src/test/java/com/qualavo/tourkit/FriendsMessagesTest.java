/*
 * Drives the nearby-people, friend-request, notification, contacts and private-chat screens under
 * Robolectric. It checks what those screens show against the JSON the same server returns. The
 * static helpers set up server state without the UI: makeFriend posts a request, requestRow finds
 * that request in the receiver's message list, and befriend joins both with an accept call. Each
 * test first logs in or leaves the app logged out, then starts an activity, waits for its list
 * adapter and compares rows or the intents it started. Requests and friendships made inside a test
 * stay on the server for that test's later calls and checks.
 */
package com.qualavo.tourkit;

import static com.qualavo.tourkit.CompanionTest.data;
import static com.qualavo.tourkit.CompanionTest.row;
import static com.qualavo.tourkit.CompanionTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;

import mobi.norvetra.youbei.R;

/** Nearby people, friend requests, friends, messages and private chat. */
public class FriendsMessagesTest extends AppTest {
	/**
	 * Base of the user endpoints; callers append the action and then either a query string or path
	 * segments such as uid followed by the id.
	 */
	static final String API = "http://www.server.example/Api/Users/";

	/**
	 * Sends the request as form fields, with the sender as apply_uid and the receiver as uid; the
	 * reply body is returned but the callers here ignore it.
	 */
	static String makeFriend(String from, String to) throws Exception {
		return http("POST", API + "make_friend", "apply_uid=" + from + "&uid=" + to);
	}

	/** The receiver's message index of the pending request from the sender. */
	static int requestRow(JSONArray messages, String from) throws Exception {
		// Scans in list order and returns the first match, so if one sender has several pending
		// requests the earliest listed one is used; type 2 is the message type of a friend
		// request.
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			if (m.getInt("type") == 2 && m.getString("apply_user_id").equals(from)) return i;
		}
		// Throwing instead of returning -1 makes a missing request fail the test here, not later
		// at a bad index.
		throw new AssertionError("no request from " + from);
	}

	/**
	 * Accepts as the receiver would: the apply id is the data_id of the receiver's message for
	 * this sender, and type=1 on handle_friend is what the contacts test relies on to produce a
	 * friendship.
	 */
	static void befriend(String from, String to) throws Exception {
		makeFriend(from, to);
		JSONArray messages = data(API + "get_message?uid=" + to);
		String apply = messages.getJSONObject(requestRow(messages, from)).getString("data_id");
		http("POST", API + "handle_friend", "apply_id=" + apply + "&uid=" + to + "&type=1");
	}

	/**
	 * The adapter is set only once the screen's reply has been applied; settle then lets the
	 * remaining queued work run, so the rows read afterwards are the loaded ones.
	 */
	static ListView loaded(View screen, int list) {
		ListView lv = (ListView) screen.findViewById(list);
		waitUntil(() -> lv.getAdapter() != null);
		CompanionTest.settle();
		return lv;
	}

	/**
	 * Sets both id and f_id to the same user and passes a fixed distance label; a non-empty name
	 * view marks that the profile reply has been shown.
	 */
	static ActivityNearbyDetail profile(String id, String tag) {
		ActivityNearbyDetail d = start(ActivityNearbyDetail.class, new Intent().putExtra("id", id).putExtra("f_id", id)
				.putExtra("tag", tag).putExtra("locationStr", "1.00千米"));
		waitUntil(() -> !text(d, R.id.nearby_name_text).isEmpty());
		return d;
	}

	@Test
	public void nearbyListShowsOtherUsersByDistanceAndOpensOne() throws Exception {
		loginAs("13750000002"); // no location stored yet
		start(ActivityNearBy.class, null);
		// An account without a stored position gets this toast instead of a list.
		waitUntil(() -> "您附近没有其它游客".equals(lastToast()));
		String uid = loginAs("13750000005");
		ActivityNearBy a = start(ActivityNearBy.class, null);
		ListView lv = loaded(a.getWindow().getDecorView(), R.id.id_listview);
		JSONArray near = data(API + "around_users/uid/" + uid);
		// Row i is compared with entry i of the server's list, so the adapter must keep both the
		// server's count and its order.
		assertTrue(near.length() >= 3);
		assertEquals(near.length(), lv.getAdapter().getCount());
		for (int i = 0; i < near.length(); i++) {
			JSONObject u = near.getJSONObject(i);
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(u.getString("user_name"), text(row, R.id.id_name_text));
			assertEquals(u.getString("sign"), text(row, R.id.id_signature));
			// Distance arrives in metres and is shown in kilometres with two decimals; for
			// example, 1234 gives 1.234, which is shown as 1.23 followed by the unit.
			assertEquals(new DecimalFormat("0.00").format(u.getLong("distance") / 1000f) + "千米", text(row, R.id.id_distance_text));
			// Gender 1 maps to the male drawable, and any other value maps to the female one.
			assertEquals(u.getInt("gender") == 1 ? R.drawable.trip_man : R.drawable.trip_female,
					shadowOf(row.findViewById(R.id.id_gender_image).getBackground()).getCreatedFromResId());
		}
		// A click at position 1 must start the detail screen for that user, with the id in both
		// extras, the tag nearby and the row's distance text.
		lv.performItemClick(null, 1, 0);
		Intent detail = nextStarted(a);
		String other = near.getJSONObject(1).getString("uid");
		assertEquals(ActivityNearbyDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(other, detail.getStringExtra("id"));
		assertEquals(other, detail.getStringExtra("f_id"));
		assertEquals("nearby", detail.getStringExtra("tag"));
		String km = text(lv.getAdapter().getView(1, null, lv), R.id.id_distance_text);
		assertEquals(km, detail.getStringExtra("locationStr"));
		// With the distance extra removed, the detail screen must still show the same kilometres
		// as the row, so it cannot rely on echoing the extra.
		detail.removeExtra("locationStr");
		ActivityNearbyDetail d = start(ActivityNearbyDetail.class, detail);
		waitUntil(() -> !text(d, R.id.nearby_name_text).isEmpty());
		assertEquals(km, text(d, R.id.nearby_distance_text));
	}

	@Test
	public void addFriendFromNearbySendsTheRequest() throws Exception {
		loginAs("13750000005");
		ActivityNearbyDetail d = profile("1002", "nearby");
		// Name, district and signature come from the server's record of user 1002; the distance
		// line below is the label that profile passes in.
		assertEquals("洛神", text(d, R.id.nearby_name_text));
		assertEquals("1.00千米", text(d, R.id.nearby_distance_text));
		assertEquals("洛阳", text(d, R.id.nearby_district_text));
		assertEquals("牡丹花开时再见", text(d, R.id.nearby_signature));
		Button add = (Button) d.findViewById(R.id.nearby_add_friend_btn);
		assertEquals("加好友", add.getText().toString());
		// A sent request closes the screen and puts a type 2 message first in the receiver's list,
		// with the logged-in account's user id as sender.
		add.performClick();
		waitUntil(d::isFinishing);
		assertEquals("添加成功,等待对方确认", lastToast());
		JSONObject request = data(API + "get_message?uid=1002").getJSONObject(0);
		assertEquals("13755", request.getString("apply_user_id"));
		assertEquals(2, request.getInt("type"));
	}

	@Test
	public void addFriendNeedsLoginAndIsSentOnlyOnce() throws Exception {
		// Logged out, both the add and the say-hello buttons start the login screen and leave the
		// profile open.
		ActivityNearbyDetail anon = profile("1003", "nearby");
		anon.findViewById(R.id.nearby_add_friend_btn).performClick();
		assertEquals(ActivityLogin.class.getName(), nextStarted(anon).getComponent().getClassName());
		assertFalse(anon.isFinishing());
		anon.findViewById(R.id.nearby_say_hello_btn).performClick();
		assertEquals(ActivityLogin.class.getName(), nextStarted(anon).getComponent().getClassName());
		loginAs("13750000005");
		ActivityNearbyDetail first = profile("1003", "nearby");
		first.findViewById(R.id.nearby_say_hello_btn).performClick();
		// Say-hello only shows a string resource as a toast.
		assertEquals(first.getString(R.string.nearby_say_hello), lastToast());
		first.findViewById(R.id.nearby_add_friend_btn).performClick();
		waitUntil(first::isFinishing);
		ActivityNearbyDetail again = profile("1003", "nearby");
		// A second request to the same user is refused: the failure toast appears and the screen
		// stays open.
		again.findViewById(R.id.nearby_add_friend_btn).performClick();
		waitUntil(() -> "添加失败".equals(lastToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void notificationsListMessagesAndAcceptAFriendRequest() throws Exception {
		// Two pending requests exist before login, so the notification list loads them in its
		// first request.
		makeFriend("13757", "13756");
		makeFriend("13758", "13756");
		String uid = loginAs("13750000006");
		ActivityNotification n = start(ActivityNotification.class, null);
		ListView lv = loaded(n.getWindow().getDecorView(), R.id.id_listview);
		JSONArray messages = data(API + "get_message?uid=" + uid);
		assertEquals(messages.length(), lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("欢迎使用|") && rows(lv).contains("申请人乙请求添加您为好友|"));
		// The row index comes from the server's message order, which the adapter must keep for
		// this lookup to hit the right row.
		View request = lv.getAdapter().getView(requestRow(messages, "13757"), null, lv);
		assertTrue(row(lv, requestRow(messages, "13757")).contains("申请人甲请求添加您为好友|"));
		assertEquals(View.VISIBLE, request.findViewById(R.id.lin_type).getVisibility());
		// Accepting closes the screen, adds the sender to the receiver's friends and sends the
		// sender a message saying so.
		request.findViewById(R.id.btn_item_notifition_ok).performClick();
		waitUntil(n::isFinishing);
		assertEquals("已添加为好友", lastToast());
		assertTrue(http("GET", API + "my_friend/uid/" + uid, null).contains("申请人甲"));
		assertTrue(http("GET", API + "get_message?uid=13757", null).contains("交友小达同意了您的好友申请"));
	}

	@Test
	public void declinedRequestIsStoredAndCannotBeAnsweredTwice() throws Exception {
		makeFriend("13758", "13754");
		makeFriend("13757", "13754");
		String uid = loginAs("13750000004");
		ActivityNotification n = start(ActivityNotification.class, null);
		ListView lv = loaded(n.getWindow().getDecorView(), R.id.id_listview);
		View request = lv.getAdapter().getView(requestRow(data(API + "get_message?uid=" + uid), "13758"), null, lv);
		// Declining closes the screen; the row view is kept, and its buttons still refer to the
		// same apply id.
		request.findViewById(R.id.btn_item_notifition_no).performClick();
		waitUntil(() -> "已拒绝该申请".equals(lastToast()));
		assertTrue(n.isFinishing());
		// Pressing accept on that same row sends the already-handled apply id again; the server
		// rejects it, and no friendship is made.
		request.findViewById(R.id.btn_item_notifition_ok).performClick();
		waitUntil(() -> "申请不存在或已处理".equals(lastToast()));
		assertFalse(http("GET", API + "my_friend/uid/" + uid, null).contains("申请人乙"));
	}

	@Test
	public void messageRowOpensTheMessageText() throws Exception {
		loginAs("13750000006");
		ActivityNotification n = start(ActivityNotification.class, null);
		ListView lv = loaded(n.getWindow().getDecorView(), R.id.id_listview);
		JSONArray messages = data(API + "get_message?uid=13756");
		// The last index of the server's list is the row clicked below.
		int last = messages.length() - 1;
		// The me switch hides the system list and the system switch shows it again, so the item
		// click goes to a visible list.
		n.findViewById(R.id.rel_notifi_me).performClick();
		assertEquals(View.GONE, lv.getVisibility());
		n.findViewById(R.id.rel_notifi_sys).performClick();
		assertEquals(View.VISIBLE, lv.getVisibility());
		lv.performItemClick(null, last, 0);
		Intent info = nextStarted(n);
		assertEquals(ActivityMessageInfo.class.getName(), info.getComponent().getClassName());
		// The started intent is fed to a new activity, which must show the message's content field
		// unchanged.
		ActivityMessageInfo shown = Robolectric.buildActivity(ActivityMessageInfo.class, info).setup().get();
		assertEquals(messages.getJSONObject(last).getString("content"), text(shown, R.id.showtv));
	}

	@Test
	public void contactsListFriendsAndOpenOnesProfileForChat() throws Exception {
		loginAs("13750000002");
		start(ActivityMyContacts.class, null);
		// An account with no friends gets this toast instead of a list.
		waitUntil(() -> "您还没有 好友".equals(lastToast()));
		// Two friendships for the same receiver are made through the server, so the contacts list
		// should have exactly two rows.
		befriend("13757", "13758");
		befriend("13755", "13758");
		loginAs("13750000008");
		ActivityMyContacts c = start(ActivityMyContacts.class, null);
		ListView lv = loaded(c.getWindow().getDecorView(), R.id.id_listview);
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("申请人甲|") && rows(lv).contains("附近的我|"));
		// The test does not fix the order of the two rows, so it first finds the index of the
		// wanted friend.
		int i = row(lv, 0).contains("申请人甲|") ? 0 : 1;
		lv.performItemClick(null, i, 0);
		Intent detail = nextStarted(c);
		assertEquals(ActivityNearbyDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("13757", detail.getStringExtra("id"));
		// Profiles opened from contacts carry tag message; in the chat test, that tag makes the
		// add button read as send-message.
		assertEquals("message", detail.getStringExtra("tag"));
	}

	@Test
	public void privateChatOpensThroughRongAndShowsInTheChatList() throws Exception {
		// Logs in through the login screen's own form and waits until it finishes.
		ActivityLogin login = start(ActivityLogin.class, null);
		((EditText) login.findViewById(R.id.id_et_account)).setText("13750000007");
		((EditText) login.findViewById(R.id.id_et_pw)).setText("123456");
		login.findViewById(R.id.id_btn_login).performClick();
		waitUntil(login::isFinishing);
		ActivityNearbyDetail d = start(ActivityNearbyDetail.class, new Intent().putExtra("id", "13758").putExtra("tag", "message"));
		waitUntil(() -> text(d, R.id.nearby_name_text).equals("申请人乙"));
		Button chat = (Button) d.findViewById(R.id.nearby_add_friend_btn);
		assertEquals("发消息", chat.getText().toString());
		chat.performClick();
		// The started intent is checked by resolving it through the package manager; its targetId
		// is the friend's account, not the user id passed as the id extra.
		Intent open = nextStarted(d);
		assertEquals(ConversationActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
		assertEquals("13750000008", open.getData().getQueryParameter("targetId"));
		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
		assertEquals("申请人乙", text(conversation, R.id.txt_edtuser_title));
		// The test reaches views by position: the conversation holds the message list at child 0
		// and an input bar at child 1, and the bar holds the text field and then the send button.
		ViewGroup bar = (ViewGroup) ((ViewGroup) conversation.findViewById(R.id.conversation)).getChildAt(1);
		((EditText) bar.getChildAt(0)).setText("明天一起去少林寺吗");
		bar.getChildAt(1).performClick();
		ListView said = (ListView) ((ViewGroup) conversation.findViewById(R.id.conversation)).getChildAt(0);
		// A sent message is listed with the sender's name in front.
		assertEquals("申请人甲: 明天一起去少林寺吗", said.getAdapter().getItem(0));

		ActivityNotification n = start(ActivityNotification.class, null);
		// The notification screen's chat entry opens the conversation list; its first item joins
		// the partner's name, account and last message.
		n.findViewById(R.id.myNoti).performClick();
		ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class, nextStarted(n)).setup().get();
		ListView chats = (ListView) list.findViewById(R.id.conversationlist);
		assertEquals("申请人乙 (13750000008)\n明天一起去少林寺吗", chats.getAdapter().getItem(0));
	}
}
