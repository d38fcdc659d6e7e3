/*
 * Writes reviews and messages through ActivityWriteComment and checks where each shows up: a
 * spot's comment list, a companion post, and My Reviews. Tests start as a fresh user from newUser,
 * or as nobody where the login check is tested. Orders to review are posted straight to the server
 * and then marked paid in its store, because reviewing needs a paid order and payment never
 * completes. A review is written by setting the text, clicking the chosen star and publishing,
 * after which the writer finishes and a toast confirms it.
 */
package com.qualavo.tourkit;

import static com.qualavo.tourkit.TravelNotesTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import mobi.norvetra.youbei.R;

/** Reviews and messages: a spot's comments, a companion post's messages, order reviews and my reviews. */
public class CommentsTest extends AppTest {
	private static final String API = "http://www.tourapp.example/Api/";

	@Test
	public void spotReviewShowsFirstInTheSpotsComments() throws Exception {
		newUser();
		// The controller is kept so the screen can be paused and resumed after the review, which
		// makes it load its comments again.
		ActivityController<ActivitySenicTravel> c = Robolectric.buildActivity(ActivitySenicTravel.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySenicTravel.class)
						.putExtra("senic_id", "18").putExtra("city_id", "985")).setup();
		ActivitySenicTravel s = c.get();
		ListView list = (ListView) s.findViewById(R.id.list_senic_ping);
		waitUntil(() -> list.getAdapter() != null);
		int before = list.getAdapter().getCount();
		// The spot already has comments, so the old last row can be checked after the new one is
		// added.
		assertTrue(before >= 2);
		s.findViewById(R.id.rel_notifi_me).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		s.findViewById(R.id.rel_senictravel).performClick();
		ActivityWriteComment w = start(ActivityWriteComment.class, nextStarted(s));
		write(w, "禅院清幽，值得一去", 4);
		waitUntil(w::isFinishing);
		assertEquals("点评成功", lastToast());
		c.pause().resume();
		// The list only grows once the resume has reloaded it.
		waitUntil(() -> list.getAdapter().getCount() == before + 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("禅院清幽，值得一去", text(row, R.id.comment_text));
		assertEquals(4, stars(row.findViewById(R.id.comment_level)));
		// The new review is listed first, pushing the former last row down to index before.
		assertEquals("汴梁游客", text(list.getAdapter().getView(before, null, list), R.id.comment_creator_name));
	}

	@Test
	public void companionPostMessageIsStoredWithoutStars() throws Exception {
		String uid = newUser();
		ActivityWriteComment w = start(ActivityWriteComment.class, new Intent().putExtra("id", "2").putExtra("type", "tour"));
		// A message on a companion post carries no stars, so the star row is hidden.
		assertEquals(View.GONE, w.findViewById(R.id.starlayout).getVisibility());
		((EditText) w.findViewById(R.id.id_text_item_content)).setText("我也想去龙门，带上相机");
		w.findViewById(R.id.id_btn_publish).performClick();
		waitUntil(w::isFinishing);
		assertEquals("发布成功", lastToast());
		// The message is checked on the post as the server returns it, not through a screen.
		String post = http("GET", API + "Users/get_yueban/yue_id/2/uid/" + uid, null);
		assertTrue(post.contains("\"message\":\"我也想去龙门，带上相机\""));
	}

	@Test
	public void orderReviewMovesFromUnreviewedToMyReviews() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Picks the GMT offset that makes the local hour 15, kept within −11..+12: at 03 UTC,
		// floorMod(23, 24) − 11 = 12 gives GMT+12:00; at 20 UTC, floorMod(6, 24) − 11 = −5 gives
		// GMT-05:00.
		int offset = Math.floorMod(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 11, 24) - 11;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			String uid = newUser();
			paidOrder(uid, "Ticket/ticket_order", "\"ticket_id\":\"501\",\"number\":\"2\",\"come_date\":\"2030-05-01\","
					+ "\"telephone\":\"13760000000\",\"peoples\":[{\"name\":\"张三\",\"id_card\":\"410101199001010011\"}]");
			paidOrder(uid, "Goods/order", "\"name\":\"张三\",\"address\":\"郑州\",\"telephone\":\"13760000000\","
					+ "\"product\":[{\"product_id\":\"301\",\"number\":\"2\"}]");
			ActivityMyComment a = start(ActivityMyComment.class, null);
			// Both paid orders start unreviewed; the product row comes before the ticket row.
			waitUntil(() -> text(a, R.id.txt_mycomment_no).equals("未点评2") && text(a, R.id.txt_mycomment_ok).equals("已点评0"));
			a.findViewById(R.id.rel_mycomment_no).performClick();
			ListView todo = (ListView) a.findViewById(R.id.id_list_2);
			assertEquals(View.VISIBLE, todo.getVisibility());
			assertEquals("少林素饼", text(todo.getAdapter().getView(0, null, todo), R.id.txt_item_order_name));
			View ticket = todo.getAdapter().getView(1, null, todo);
			assertEquals("少林寺 成人票", text(ticket, R.id.txt_item_order_name));
			ticket.findViewById(R.id.btn_item_order_comm).performClick();
			ActivityWriteComment w = start(ActivityWriteComment.class, nextStarted(a));
			write(w, "排队很快，扫码入园", 5);
			waitUntil(w::isFinishing);
			assertEquals("评价成功", lastToast());

			// A new screen is started so the counts are loaded again after the review.
			ActivityMyComment b = start(ActivityMyComment.class, null);
			waitUntil(() -> text(b, R.id.txt_mycomment_ok).equals("已点评1") && text(b, R.id.txt_mycomment_no).equals("未点评1"));
			ListView done = (ListView) b.findViewById(R.id.id_list_1);
			View row = done.getAdapter().getView(0, null, done);
			// The reviewed ticket is listed under the spot of ticket 501.
			assertEquals("少林寺|排队很快，扫码入园", text(row, R.id.item_mycomment_name) + "|" + text(row, R.id.item_mycomment_content));
			assertEquals(5, stars(row.findViewById(R.id.comment_level)));
			// the local hour is 15 (or 16 if the hour turned meanwhile): a 12-hour clock would show 03
			assertTrue(text(row, R.id.item_mycomment_time), text(row, R.id.item_mycomment_time).matches("\\d{4}-\\d\\d-\\d\\d 1[56]:\\d\\d"));
		} finally {
			// Restores the JVM default zone so later tests do not run shifted.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void spotNoteCommentTabsShowSampleCommentsAndOpenTheWriters() throws Exception {
		newUser();
		ActivitySpotNoteComment a = start(ActivitySpotNoteComment.class, new Intent().putExtra("id", "2005"));
		a.findViewById(R.id.spot_comment_tab).performClick();
		// The comments tab is page 1 of the pager.
		assertEquals(1, a.pager.getCurrentItem());
		View page = a.fragment_comments.getView();
		ListView list = (ListView) page.findViewById(R.id.id_listview);
		assertEquals(8, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("user01|玩的非常开心，下次带家人来~~", text(row, R.id.comment_creator_name) + "|" + text(row, R.id.comment_text));
		page.findViewById(R.id.id_btn_write).performClick();
		Intent review = nextStarted(a);
		// The review writer is opened for spot 2005 with type senic.
		assertEquals("2005 senic", review.getStringExtra("id") + " " + review.getStringExtra("type"));
		a.fragment_notes.getView().findViewById(R.id.id_btn_write).performClick();
		assertEquals(ActivityWriteTravelNotes.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void reviewsNeedLoginTextAPaidOrderAndOnlyOneReviewPerOrder() throws Exception {
		ActivitySenicTravel s = start(ActivitySenicTravel.class, new Intent().putExtra("senic_id", "18").putExtra("city_id", "985"));
		s.findViewById(R.id.rel_notifi_me).performClick();
		s.findViewById(R.id.rel_senictravel).performClick();
		// Nobody is logged in yet, so writing opens the login screen instead of the writer.
		assertEquals(ActivityLogin.class.getName(), nextStarted(s).getComponent().getClassName());

		String uid = newUser();
		String order = paidOrder(uid, "Goods/order", "\"name\":\"李四\",\"address\":\"洛阳\",\"telephone\":\"13760000001\","
				+ "\"product\":[{\"product_id\":\"302\",\"number\":\"1\"},{\"product_id\":\"303\",\"number\":\"1\"}]");
		Intent review = new Intent().putExtra("id", order).putExtra("type_index", "2").putExtra("type", "comment");
		ActivityWriteComment w = start(ActivityWriteComment.class, review);
		w.findViewById(R.id.id_btn_publish).performClick();
		assertEquals("请您填写评价", lastToast());
		write(w, "茶香浓郁", 3);
		waitUntil(w::isFinishing);
		ActivityWriteComment again = start(ActivityWriteComment.class, review);
		write(again, "再评一次", 1);
		// A second review of the same order is refused, and the writer stays open.
		waitUntil(() -> "该订单已经评价过了".equals(lastToast()));
		assertFalse(again.isFinishing());

		String unpaid = new JSONObject(http("POST", API + "Goods/order", "{\"uid\":\"" + uid + "\",\"name\":\"李四\",\"address\":\"洛阳\","
				+ "\"telephone\":\"13760000001\",\"product\":[{\"product_id\":\"301\",\"number\":\"1\"}]}")).getJSONObject("data").getString("order_id");
		// putExtra changes the same Intent, so only the order id differs from the earlier review;
		// this order was never marked paid.
		ActivityWriteComment early = start(ActivityWriteComment.class, review.putExtra("id", unpaid));
		write(early, "还没付款", 2);
		waitUntil(() -> "订单支付后才能评价".equals(lastToast()));
		assertFalse(early.isFinishing());
	}

	private static void write(ActivityWriteComment w, String text, int stars) {
		((EditText) w.findViewById(R.id.id_text_item_content)).setText(text);
		((ViewGroup) w.findViewById(R.id.id_star_layout)).getChildAt(stars - 1).performClick();
		w.findViewById(R.id.id_btn_publish).performClick();
	}

	private static int stars(View starLayout) {
		int n = 0;
		for (int i = 0; i < ((ViewGroup) starLayout).getChildCount(); i++) {
			// A star counts as lit when its view is selected.
			n += ((ViewGroup) starLayout).getChildAt(i).isSelected() ? 1 : 0;
		}
		return n;
	}

	/** Places an order as the order screens do; test code marks it paid (the payment stand-in answers unpaid). */
	private static String paidOrder(String uid, String path, String fields) throws Exception {
		// The body is a JSON object with the uid placed before the given fields; the new order's
		// id comes back under data.
		String id = new JSONObject(http("POST", API + path, "{\"uid\":\"" + uid + "\"," + fields + "}")).getJSONObject("data").getString("order_id");
		// Status 1 marks the order paid, which a review requires.
		setOrderStatus(id, 1);
		return id;
	}
}
