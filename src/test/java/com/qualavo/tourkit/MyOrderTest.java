/*
 * Tests the My Orders list, order details and favourites against server state created by direct
 * requests. ticketOrder and goodsOrder post orders in the JSON the order forms send and return the
 * new id. setOrderStatus from the base class then moves some orders to paid or failed, so each row
 * state can be checked. myOrders waits until the list has the expected number of rows, and shown
 * tells whether a row's button is visible. In these tests both the list and orders(uid) put the
 * order placed last first.
 */
package com.qualavo.tourkit;

import static com.qualavo.tourkit.TicketOrderTest.click;
import static com.qualavo.tourkit.TicketOrderTest.day;
import static com.qualavo.tourkit.TicketOrderTest.orders;
import static com.qualavo.tourkit.TicketOrderTest.row;
import static com.qualavo.tourkit.TicketOrderTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import mobi.norvetra.youbei.R;

/** My orders (states, pay, delete, refund, comment), order details with the QR code, and favourites. */
public class MyOrderTest extends AppTest {

	/** A ticket order for tomorrow, placed on the server as the order form sends it; returns its id. */
	static String ticketOrder(String uid, String ticketId, int n) throws Exception {
		// come_date is tomorrow; the coupon is 0, and a single visitor is sent whatever the ticket
		// count.
		return id(http("POST", "http://www.shop.example/Api/Ticket/ticket_order", "{\"uid\":\"" + uid + "\",\"ticket_id\":\"" + ticketId
				+ "\",\"number\":\"" + n + "\",\"coupon_id\":\"0\",\"come_date\":\"" + day(1) + "\",\"order_type\":\"1\","
				+ "\"telephone\":\"13812345678\",\"peoples\":[{\"name\":\"周八\",\"id_card\":\"410105199001011234\"}]}"));
	}

	static String goodsOrder(String uid, String productId, int n) throws Exception {
		// Posts one product line with a fixed address, phone and receiver name, and no coupon.
		return id(http("POST", "http://www.shop.example/Api/Goods/order", "{\"uid\":\"" + uid + "\",\"product\":[{\"product_id\":\""
				+ productId + "\",\"number\":\"" + n + "\"}],\"address\":\"开封市鼓楼区3号\",\"telephone\":\"13812345678\",\"name\":\"吴九\",\"coupon_id\":\"0\"}"));
	}

	private static String id(String reply) throws Exception {
		// Reads data.order_id from the reply; if it is missing, JSONException fails the test.
		return new JSONObject(reply).getJSONObject("data").getString("order_id");
	}

	static ListView myOrders(ActivityMyOrder a, int rows) {
		ListView lv = (ListView) a.findViewById(R.id.id_listview);
		// Waiting for the exact row count means rows are read only after the whole list is bound.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void ordersListedWithTheirState() throws Exception {
		String uid = loginAs("13730000008");
		ticketOrder(uid, "501", 1);
		// Status 1 shows as paid and status 2 as failed in the rows below; an order left unchanged
		// shows as unpaid.
		setOrderStatus(ticketOrder(uid, "503", 2), 1);
		setOrderStatus(goodsOrder(uid, "301", 2), 1);
		setOrderStatus(goodsOrder(uid, "302", 1), 2);
		ListView lv = myOrders(start(ActivityMyOrder.class, null), 4);

		// The newest order comes first, so the failed goods order placed last is row 0 and the
		// first ticket order is row 3.
		View failed = row(lv, 0), paidGoods = row(lv, 1), paidTicket = row(lv, 2), unpaid = row(lv, 3);
		assertEquals("支付失败", text(failed, R.id.txt_item_order_tag));
		assertTrue(shown(failed, R.id.btn_item_order_pay) && shown(failed, R.id.btn_item_order_delete));
		assertEquals("特产订单", text(paidGoods, R.id.txt_item_order_type));
		assertEquals("支付成功", text(paidGoods, R.id.txt_item_order_tag));
		assertEquals("少林素饼", text(paidGoods, R.id.txt_item_order_name));
		assertEquals("￥85.00", text(paidGoods, R.id.txt_item_order_price));
		assertTrue(text(paidGoods, R.id.txt_item_order_content).endsWith("  下单  2件"));
		assertTrue(shown(paidGoods, R.id.btn_item_order_comment) && !shown(paidGoods, R.id.btn_item_order_delete));
		assertEquals("景点门票", text(paidTicket, R.id.txt_item_order_type));
		assertEquals("支付成功", text(paidTicket, R.id.txt_item_order_tag));
		assertEquals("龙门石窟 成人票", text(paidTicket, R.id.txt_item_order_name));
		assertEquals("￥160.00", text(paidTicket, R.id.txt_item_order_price));
		assertEquals(day(1) + "  游览", text(paidTicket, R.id.txt_item_order_time));
		assertTrue(shown(paidTicket, R.id.btn_item_order_cancel) && shown(paidTicket, R.id.btn_item_order_comment));
		assertEquals("未支付", text(unpaid, R.id.txt_item_order_tag));
		assertTrue(shown(unpaid, R.id.btn_item_order_pay) && !shown(unpaid, R.id.btn_item_order_comment));
		// a scrolled list binds the paid product order into the unpaid order's row
		assertEquals("支付成功", text(lv.getAdapter().getView(1, unpaid, lv), R.id.txt_item_order_tag));
	}

	@Test
	public void rowOpensDetailsWithQrOfPaidTicket() throws Exception {
		String uid = loginAs("13730000009");
		setOrderStatus(ticketOrder(uid, "501", 2), 1);
		goodsOrder(uid, "301", 2);
		ActivityMyOrder list = start(ActivityMyOrder.class, null);
		ListView lv = myOrders(list, 2);

		// The click passes the row view, its position and an id equal to the position.
		lv.performItemClick(row(lv, 1), 1, 1);
		ActivityOrderDetails ticket = start(ActivityOrderDetails.class, nextStarted(list));
		assertEquals("数量:2", text(ticket, R.id.txt_orderde_num));
		assertEquals("游客:周八", text(ticket, R.id.txt_orderde_youname));
		assertEquals("电话:13812345678", text(ticket, R.id.txt_orderde_phone));
		ImageView qr = (ImageView) ticket.findViewById(R.id.id_image);
		assertEquals(View.VISIBLE, qr.getVisibility());
		// The QR image is read back into pixels and decoded with ZXing; its text must equal the
		// order's ecc field, and orders(uid) is indexed the same way as the list.
		Bitmap bm = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
		assertEquals(orders(uid).getJSONObject(1).getString("ecc"), code);

		lv.performItemClick(row(lv, 0), 0, 0);
		ActivityOrderDetails goods = start(ActivityOrderDetails.class, nextStarted(list));
		assertEquals("特产:少林素饼   数量:2", text(goods, R.id.txt_orderde_num));
		assertEquals("邮寄地址:开封市鼓楼区3号", text(goods, R.id.txt_orderde_time));
		assertEquals("收货人:吴九", text(goods, R.id.txt_orderde_youname));
		// Goods orders carry no QR code.
		assertEquals(View.GONE, goods.findViewById(R.id.id_image).getVisibility());
	}

	@Test
	public void refundPaidTicket() throws Exception {
		String uid = loginAs("13730000010");
		setOrderStatus(ticketOrder(uid, "501", 1), 1);
		ActivityMyOrder list = start(ActivityMyOrder.class, null);
		ListView lv = myOrders(list, 1);
		click(row(lv, 0), R.id.btn_item_order_cancel);
		waitUntil(() -> lastToast() != null && lastToast().startsWith("途乐已经收到您的退款请求"));
		assertEquals("the list view is told of the emptied list", lv.getAdapter().getCount(), lv.getCount());
		// The refunded order comes back as a single row tagged as refund requested, with neither a
		// pay nor a delete button.
		waitUntil(() -> lv.getAdapter().getCount() == 1 && text(row(lv, 0), R.id.txt_item_order_tag).equals("申请退款"));
		assertTrue(!shown(row(lv, 0), R.id.btn_item_order_pay) && !shown(row(lv, 0), R.id.btn_item_order_delete));
	}

	@Test
	public void deleteUnpaidOrder() throws Exception {
		String uid = loginAs("13730000011");
		ticketOrder(uid, "501", 1);
		goodsOrder(uid, "302", 1);
		ActivityMyOrder list = start(ActivityMyOrder.class, null);
		ListView lv = myOrders(list, 2);
		click(row(lv, 0), R.id.btn_item_order_delete);
		waitUntil(() -> "删除成功".equals(lastToast()));
		// Right after the deletion, the list view's count must already match the adapter's, so the
		// adapter has notified it.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		// Deleting row 0, the goods order, leaves only the ticket order, both on screen and on the
		// server.
		myOrders(list, 1);
		assertEquals("少林寺 成人票", text(row(lv, 0), R.id.txt_item_order_name));
		assertEquals(1, orders(uid).length());
	}

	@Test
	public void payUnpaidOrdersFromList() throws Exception {
		String uid = loginAs("13730000012");
		String ticket = ticketOrder(uid, "501", 1);
		String goods = goodsOrder(uid, "301", 2);
		ActivityMyOrder list = start(ActivityMyOrder.class, null);
		ListView lv = myOrders(list, 2);
		click(row(lv, 0), R.id.btn_item_order_pay);
		Intent pay = nextStarted(list);
		assertEquals(ActivityPayment.class.getName(), pay.getComponent().getClassName());
		// Each pay button passes the price with two decimals, the order id and the order type: 2
		// for goods, 1 for tickets.
		assertEquals("85.00 " + goods + " 2", pay.getStringExtra("price") + " " + pay.getStringExtra("order_id") + " " + pay.getStringExtra("order_type"));
		click(row(lv, 1), R.id.btn_item_order_pay);
		pay = nextStarted(list);
		assertEquals("90.00 " + ticket + " 1", pay.getStringExtra("price") + " " + pay.getStringExtra("order_id") + " " + pay.getStringExtra("order_type"));
	}

	@Test
	public void commentPaidOrder() throws Exception {
		String uid = loginAs("13730000013");
		String id = ticketOrder(uid, "501", 1);
		setOrderStatus(id, 1);
		ActivityMyOrder list = start(ActivityMyOrder.class, null);
		click(row(myOrders(list, 1), 0), R.id.btn_item_order_comment);
		Intent write = nextStarted(list);
		// The comment form receives the order id, type_index 1 and type comment.
		assertEquals(id + " 1 comment", write.getStringExtra("id") + " " + write.getStringExtra("type_index") + " " + write.getStringExtra("type"));
		ActivityWriteComment comment = start(ActivityWriteComment.class, write);
		type(comment, R.id.id_text_item_content, "寺里很安静，值得一去");
		click(comment, R.id.id_btn_publish);
		waitUntil(comment::isFinishing);
		assertEquals("评价成功", lastToast());
		// The published text must come back as the description of the user's first comment.
		JSONArray mine = new JSONObject(http("GET", "http://www.app-server.example/Api/Users/my_comment/uid/" + uid, null)).getJSONArray("data");
		assertEquals("寺里很安静，值得一去", mine.getJSONObject(0).getString("description"));
	}

	@Test
	public void favouritesListAndDeleteTicked() throws Exception {
		String uid = loginAs("13730000014");
		for (String senic : new String[] {"18", "19", "20"}) {
			http("POST", "http://www.app-server.example/Api/users/user_senic_collect", "{\"uid\":\"" + uid + "\",\"senic_id\":\"" + senic + "\"}");
		}
		ActivityCollect collect = start(ActivityCollect.class, null);
		ListView lv = (ListView) collect.findViewById(R.id.list_collect);
		row(lv, 2);
		View first = row(lv, 0);
		assertEquals("少林寺", text(first, R.id.txt_item_collect_name));
		assertEquals("国家5A", text(first, R.id.id_a));
		assertEquals("人文", text(first, R.id.id_type));
		assertEquals("￥100", text(first, R.id.id_price));
		// Deleting with nothing ticked only shows a toast.
		click(collect, R.id.rel_collect_qu);
		assertEquals("请选择要删除的景区", lastToast());

		// Clicking rows 0 and 2 ticks them; deleting then removes both, leaving the middle
		// favourite on screen and on the server.
		lv.performItemClick(first, 0, 0);
		lv.performItemClick(row(lv, 2), 2, 2);
		click(collect, R.id.rel_collect_qu);
		waitUntil(() -> "已取消收藏".equals(lastToast()) && lv.getAdapter().getCount() == 1);
		assertEquals("龙门石窟", text(row(lv, 0), R.id.txt_item_collect_name));
		JSONArray left = new JSONObject(http("GET", "http://www.app-server.example/Api/Users/get_user_collect?uid=" + uid, null)).getJSONArray("data");
		assertEquals(1, left.length());
	}
}
