/*
 * Robolectric tests for buying tickets, from the spot's ticket list through the order form to
 * payment, plus the offline ticket list. The flow goes from ActivityBuyTicket to ActivityAdmiBuy,
 * optionally through ActivityCoupon, and on to ActivityPayment. Each screen is built by the test
 * from the intent the previous one launched, so results such as the picked coupon are handed back
 * by hand. Helpers bind list rows through the screen's adapter, idle the main looper after each
 * click, pick dates in the form's DatePickerDialog and read a user's orders back from the server.
 * The rule tests check the toast for each refused input and that no order is stored.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

import mobi.norvetra.youbei.R;

/** Tickets: the spot's ticket list, the order form (date, count, coupon, traveller), the offline list. */
public class TicketOrderTest extends AppTest {

	// ---- helpers shared by the buying tests ----

	/** Waits until the activity starts another one and returns that intent. */
	static Intent waitStarted(Activity a) {
		// The one-element array lets the polling lambda hand back the first non-null intent it
		// saw.
		Intent[] got = new Intent[1];
		waitUntil(() -> (got[0] = nextStarted(a)) != null);
		return got[0];
	}

	/** Row i of a list, bound by the screen's own adapter (waits for the list to be filled). */
	static View row(ListView lv, int i) {
		// Waits for the data to load, then asks the adapter for a fresh view with no convertView,
		// whatever rows the ListView itself has made.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		return lv.getAdapter().getView(i, null, lv);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idling runs the work the click posted, so the caller sees its result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** A day from today in the form the order form writes it ("2026-3-5"). */
	static String day(int plus) {
		// Calendar months start at zero, hence the +1; fields are not zero-padded.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plus);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	static JSONArray orders(String uid) throws Exception {
		// The server's order list for the user, read to check what the form actually stored.
		return new JSONObject(http("GET", "http://api.tourapp.example/Api/users/get_order_list?uid=" + uid, null)).getJSONArray("data");
	}

	/** The order form opened from the ticket list of 少林寺 (senic 18), as a logged-in user taps 预订 on row i. */
	static ActivityAdmiBuy orderForm(int i) {
		// The caller must already be logged in; otherwise the buy button opens the login page, as
		// buyNeedsLoginAndATicketedSpot shows.
		ActivityBuyTicket list = start(ActivityBuyTicket.class, new Intent().putExtra("senic_id", "18"));
		click(row((ListView) list.findViewById(R.id.buy_ticket_list), i), R.id.id_btn_buy);
		return start(ActivityAdmiBuy.class, nextStarted(list));
	}

	/** Picks a day in the form's date dialog and confirms it. */
	static void pick(ActivityAdmiBuy form, int plus) {
		click(form, R.id.rel_admibuy_select);
		// The dialog is found by the form's own fragment tag; onDayOfMonthSelected takes the
		// zero-based Calendar month, and done confirms the choice.
		DatePickerDialog dlg = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag(ActivityAdmiBuy.DATEPICKER_TAG);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plus);
		dlg.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		click(dlg.getDialog().getWindow().getDecorView(), com.fourmob.datetimepicker.R.id.done);
	}

	// ---- jobs ----

	@Test
	public void ticketListOpensOrderForm() throws Exception {
		loginAs("13730000001");
		ActivityBuyTicket list = start(ActivityBuyTicket.class, new Intent().putExtra("senic_id", "18"));
		ListView lv = (ListView) list.findViewById(R.id.buy_ticket_list);
		// Waiting for row 2 makes sure all three tickets have loaded before the count is checked.
		row(lv, 2);
		assertEquals(3, lv.getAdapter().getCount());
		View adult = row(lv, 0);
		assertEquals("成人票", text(adult, R.id.ticket_senic_name));
		assertEquals("(电子票)", text(adult, R.id.ticket_type_text));
		assertEquals("100元/人", text(adult, R.id.ticket_from_textView));
		assertEquals("优惠:90元/人", text(adult, R.id.ticket_price_textView));
		assertEquals("当日有效", text(adult, R.id.ticket_from_discount));
		click(adult, R.id.id_btn_buy);
		ActivityAdmiBuy form = start(ActivityAdmiBuy.class, nextStarted(list));
		assertEquals("成人票", text(form, R.id.txt_admibuy_name));
		assertEquals("当日有效", text(form, R.id.textView4));
		// The today button shows the full price of 100, the tomorrow button the discounted price
		// of 90.
		assertEquals("今天 ¥100", text(form, R.id.atextView2));
		assertEquals("明天 ¥90", text(form, R.id.btextView2));
		assertEquals(day(0), text(form, R.id.txt_admibuy_todaytime));
		assertEquals(day(1), text(form, R.id.txt_admibuy_tomortime));
	}

	@Test
	public void tomorrowOrderWithCountAndCouponGoesToPayment() throws Exception {
		String uid = loginAs("13730000002");
		ActivityAdmiBuy form = orderForm(0);
		click(form, R.id.rel_admibuy_tomorrow);
		// Tomorrow's price is 90 per person; two adds raise the count from 1 to 3, giving 270.0.
		assertEquals("90.0", text(form, R.id.txt_immbuy_total));
		click(form, R.id.btn_immbuy_add);
		click(form, R.id.btn_immbuy_add);
		assertEquals("3", text(form, R.id.txt_immbuy_num));
		assertEquals("270.0", text(form, R.id.txt_immbuy_total));

		click(form, R.id.rel_admibuy_coupon);
		Intent pickCoupon = nextStarted(form);
		assertEquals("1", pickCoupon.getStringExtra("type"));
		ActivityCoupon coupons = start(ActivityCoupon.class, pickCoupon);
		ListView lv = (ListView) coupons.findViewById(R.id.list_coupon);
		row(lv, 1);
		// The coupon list's order is not fixed, so the row of the newcomer ticket coupon is found
		// by name.
		int pos = coupons.list.get(0).getCoupon_name().equals("新人门票券") ? 0 : 1;
		lv.performItemClick(row(lv, pos), pos, pos);
		// The coupon page's result is given to the form by hand; the coupon takes 10 off, 270 →
		// 260.
		shadowOf(form).receiveResult(pickCoupon, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("新人门票券", text(form, R.id.textView7));
		assertEquals("260.0", text(form, R.id.txt_immbuy_total));

		type(form, R.id.edt_admibuy_lv_1, "张三");
		type(form, R.id.edt_admibuy_phone, "13812345678");
		click(form, R.id.lin_immbuy_payment);
		// Payment is waited for because the order is created on the server first; the server
		// stores the total with two decimals (260.00), while the form shows 260.0.
		Intent pay = waitStarted(form);
		assertEquals(ActivityPayment.class.getName(), pay.getComponent().getClassName());
		assertEquals("260.0", pay.getStringExtra("price"));
		assertEquals("1", pay.getStringExtra("order_type"));

		JSONObject order = orders(uid).getJSONObject(0);
		assertEquals(pay.getStringExtra("order_id"), order.getString("order_id"));
		assertEquals(day(1), order.getString("come_date"));
		assertEquals("3", order.getString("number"));
		assertEquals("260.00", order.getString("total_price"));
		assertEquals("张三", order.getJSONArray("list_info").getJSONObject(0).getString("name"));
	}

	@Test
	public void sameDayTicketTodayAndOtherTicketOnPickedDate() throws Exception {
		String uid = loginAs("13730000003");
		// Row 2 is the same-day night ticket; choosing today makes its price 60.0.
		ActivityAdmiBuy today = orderForm(2);
		assertEquals("当天夜场票", text(today, R.id.txt_admibuy_name));
		click(today, R.id.txt_admibuy_todaytime);
		type(today, R.id.edt_admibuy_lv_1, "李四");
		type(today, R.id.edt_admibuy_phone, "13812345678");
		click(today, R.id.lin_immbuy_payment);
		assertEquals("60.0", waitStarted(today).getStringExtra("price"));

		ActivityAdmiBuy later = orderForm(0);
		// A date five days ahead uses the same discounted price as tomorrow, 90.0.
		pick(later, 5);
		assertEquals(day(5), text(later, R.id.txt_admibuy_time));
		assertEquals("90.0", text(later, R.id.txt_immbuy_total));
		type(later, R.id.edt_admibuy_lv_1, "王五");
		type(later, R.id.edt_admibuy_phone, "13812345678");
		click(later, R.id.lin_immbuy_payment);
		assertEquals("90.0", waitStarted(later).getStringExtra("price"));

		// The server lists the newest order first, so the later-dated order made second comes at
		// index 0.
		JSONArray list = orders(uid);
		assertEquals(2, list.length());
		assertEquals(day(5), list.getJSONObject(0).getString("come_date"));
		assertEquals(day(0), list.getJSONObject(1).getString("come_date"));
		assertEquals("60.00", list.getJSONObject(1).getString("total_price"));
	}

	@Test
	public void offlineTicketListPaysChosenPrice() throws Exception {
		loginAs("13730000001");
		ActivityBuyTickets list = start(ActivityBuyTickets.class,
				new Intent().putExtra(ActivityBuyTickets.PRICE_TAG, 80).putExtra(ActivityBuyTickets.NAME_TAG, "少林寺"));
		View student = row((ListView) list.findViewById(R.id.buy_ticket_list), 1);
		assertEquals("(学生票)", text(student, R.id.ticket_type_text));
		assertEquals("40元/人", text(student, R.id.ticket_price_textView));
		click(student, R.id.id_btn_buy);
		ActivityPayment pay = start(ActivityPayment.class, nextStarted(list));
		assertEquals("共计 : 40元", text(pay, R.id.id_text_pay));
	}

	// ---- rules ----

	@Test
	public void buyNeedsLoginAndATicketedSpot() throws Exception {
		// Without login the buy button opens the login page.
		ActivityBuyTicket list = start(ActivityBuyTicket.class, new Intent().putExtra("senic_id", "18"));
		click(row((ListView) list.findViewById(R.id.buy_ticket_list), 0), R.id.id_btn_buy);
		assertEquals(ActivityLogin.class.getName(), nextStarted(list).getComponent().getClassName());

		loginAs("13730000001");
		// Senic 19's ticket cannot be bought: nothing starts, and a toast says ticketing is being
		// upgraded.
		list = start(ActivityBuyTicket.class, new Intent().putExtra("senic_id", "19"));
		click(row((ListView) list.findViewById(R.id.buy_ticket_list), 0), R.id.id_btn_buy);
		assertNull(nextStarted(list));
		assertEquals("票务系统正在升级中，敬请期待", lastToast());
	}

	@Test
	public void orderFormRefusesBadInput() throws Exception {
		String uid = loginAs("13730000001");
		ActivityAdmiBuy form = orderForm(1);
		click(form, R.id.rel_admibuy_coupon);
		assertEquals("本票不能使用优惠劵", lastToast());
		click(form, R.id.rel_admibuy_today);
		assertEquals("本票的游玩日期不可以选择今天", lastToast());
		// Row 1's ticket refuses coupons and today; the count stays between 1 and 5, so minus at 1
		// keeps 1, and the fifth add from 1 is refused with a toast.
		click(form, R.id.btn_immbuy_jian);
		assertEquals("1", text(form, R.id.txt_immbuy_num));
		for (int i = 0; i < 5; i++) {
			click(form, R.id.btn_immbuy_add);
		}
		assertEquals("5", text(form, R.id.txt_immbuy_num));
		assertEquals("您一次性最多 只能买五张", lastToast());
		// Today is refused as a picked date, and 31 days ahead is past the 30-day limit; after
		// both, the date label keeps its default text.
		pick(form, 0);
		assertEquals("您选择的日期不合法", lastToast());
		pick(form, 31);
		assertEquals("请选择30天以内的门票", lastToast());
		assertEquals("其他日期", text(form, R.id.txt_admibuy_time));

		// The checks come in order: no traveller, then a 14-digit id instead of 18, then no date
		// chosen, then, once tomorrow is chosen, a 7-digit phone.
		click(form, R.id.lin_immbuy_payment);
		assertEquals("请您完善信息", lastToast());
		type(form, R.id.edt_admibuy_lv_1, "张三");
		type(form, R.id.edt_admibuy_id_1, "41010519900101");
		click(form, R.id.lin_immbuy_payment);
		assertEquals("请的身份证信息错误", lastToast());
		type(form, R.id.edt_admibuy_id_1, "410105199001011234");
		type(form, R.id.edt_admibuy_phone, "13812345678");
		click(form, R.id.lin_immbuy_payment);
		assertEquals("请您把信息填写完整", lastToast());
		click(form, R.id.rel_admibuy_tomorrow);
		type(form, R.id.edt_admibuy_phone, "1381234");
		click(form, R.id.lin_immbuy_payment);
		assertEquals("请输入正确手机号", lastToast());
		// None of the attempts started payment or stored an order.
		assertNull(nextStarted(form));
		assertEquals(0, orders(uid).length());
	}
}
