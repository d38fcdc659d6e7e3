/*
 * Robolectric tests for the payment screen opened with a price, an order id and order type 1.
 * payment builds that screen for an order made through ticketOrder, and payClicked taps pay and
 * returns the activity it starts for a result, whose intent carries the charge as JSON. The tests
 * read channel, order number and amount from that JSON, then hand a result back with receiveResult
 * to see whether the screen toasts and stays open or finishes and opens the order list. A last
 * test checks that paying with no channel chosen starts nothing.
 */
package com.qualavo.tourkit;

import static com.qualavo.tourkit.MyOrderTest.ticketOrder;
import static com.qualavo.tourkit.TicketOrderTest.click;
import static com.qualavo.tourkit.TicketOrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import mobi.norvetra.youbei.R;
import mobi.norvetra.youbei.wxapi.WXPayEntryActivity;

/** Paying an order: channel, charge from the server, the Ping++ screen's answer. */
public class PaymentTest extends AppTest {
	/**
	 * Extra key under which the charge JSON reaches the activity started for the payment; each
	 * test reads it back from that intent.
	 */
	static final String CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	/** The payment screen as the ticket order form opens it. */
	static ActivityPayment payment(String price, String orderId) {
		// Order type 1 is the ticket order kind, so the screen behaves as when the ticket form
		// opens it.
		return start(ActivityPayment.class, new Intent().putExtra("price", price).putExtra("order_id", orderId).putExtra("order_type", "1"));
	}

	static IntentForResult payClicked(ActivityPayment pay) {
		// The charge is fetched before the payment activity starts, so the activity for the result
		// may appear only later.
		click(pay, R.id.id_btn_pay);
		// A one-slot array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		IntentForResult[] got = new IntentForResult[1];
		// The condition both polls and records, so the first non-null result is kept and returned.
		waitUntil(() -> (got[0] = shadowOf(pay).getNextStartedActivityForResult()) != null);
		return got[0];
	}

	@Test
	public void alipayChargeAnswersUnpaidAndShowsFailure() throws Exception {
		String uid = loginAs("13730000007");
		String id = ticketOrder(uid, "501", 2);
		ActivityPayment pay = payment("180.0", id);
		assertEquals("共计 : 180.0元", text(pay, R.id.id_text_pay));
		ListView channels = (ListView) pay.findViewById(R.id.id_listview);
		// Row 1 of the channel list is the one tapped below to choose it.
		assertEquals("支付宝", text(row(channels, 1), R.id.id_name_text));
		click(row(channels, 1), R.id.checkBox1);

		IntentForResult charge = payClicked(pay);
		assertEquals(WXPayEntryActivity.class.getName(), charge.intent.getComponent().getClassName());
		JSONObject c = new JSONObject(charge.intent.getStringExtra(CHARGE));
		assertEquals("alipay", c.getString("channel"));
		assertEquals(id, c.getString("order_no"));
		// The amount is in hundredths of the price: 180.0 gives 18000.
		assertEquals(18000, c.getInt("amount"));

		// Builds the payment activity from the very intent that was started, so its own result
		// code and result intent are what the payment screen receives.
		Activity pingpp = Robolectric.buildActivity(WXPayEntryActivity.class, charge.intent).create().get();
		// receiveResult feeds that answer back through the payment screen's result callback, as
		// the system would when the started activity finishes.
		shadowOf(pay).receiveResult(charge.intent, shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
		assertEquals("支付失败", lastToast());
		// On a failed payment the screen stays open so the user can try again.
		assertFalse(pay.isFinishing());
	}

	@Test
	public void deliveredSuccessOpensMyOrders() throws Exception {
		String uid = loginAs("13730000007");
		ActivityPayment pay = payment("80.0", ticketOrder(uid, "503", 1));
		IntentForResult charge = payClicked(pay);
		// With no channel tapped, the charge goes out with the channel wx.
		assertEquals("wx", new JSONObject(charge.intent.getStringExtra(CHARGE)).getString("channel"));
		// An OK result whose pay_result extra is success counts as paid.
		shadowOf(pay).receiveResult(charge.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertTrue(pay.isFinishing());
		// After success the screen finishes and the order list is started.
		assertEquals(ActivityMyOrder.class.getName(), nextStarted(pay).getComponent().getClassName());
	}

	@Test
	public void payingNeedsAChannel() throws Exception {
		String uid = loginAs("13730000007");
		ActivityPayment pay = payment("80.0", ticketOrder(uid, "503", 1));
		// One tap on row 0's checkbox leaves no channel chosen, so the pay button below is
		// refused.
		click(row((ListView) pay.findViewById(R.id.id_listview), 0), R.id.checkBox1);
		click(pay, R.id.id_btn_pay);
		assertEquals("请选择支付方式！", lastToast());
		// No payment activity is started when no channel is set.
		assertNull(shadowOf(pay).getNextStartedActivityForResult());
	}
}
