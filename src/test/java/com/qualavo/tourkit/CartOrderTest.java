/*
 * Drives the product screens under Robolectric against the test server, which every request
 * reaches through the proxy set in AppTest whatever host its URL names. Product pages are started
 * with the extras the specialties list would pass, and carts are filled either by tapping the
 * page's button or by calling add_to_cart on the server directly. Each test logs in its own
 * number, so carts and orders left in the shared server store by one test never reach another's
 * assertions.
 */
package com.qualavo.tourkit;

import static com.qualavo.tourkit.TicketOrderTest.click;
import static com.qualavo.tourkit.TicketOrderTest.orders;
import static com.qualavo.tourkit.TicketOrderTest.row;
import static com.qualavo.tourkit.TicketOrderTest.type;
import static com.qualavo.tourkit.TicketOrderTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;

import mobi.norvetra.youbei.R;

/** Products: add to cart from the product page, the cart, the cart order, buying one product at once. */
public class CartOrderTest extends AppTest {

	/** The product page as the specialties list opens it. */
	static ActivityRecommendDetail product(String id, String name, String price, String fee) {
		// Price and fee come only from these extras, so 301 is used as 38.5 with fee 8 and 302 as
		// 68 with fee 0 throughout.
		return start(ActivityRecommendDetail.class, new Intent().putExtra("type", 1).putExtra("price", price).putExtra("fee", fee)
				.putExtra("image", "/Uploads/img/product_" + id + ".png").putExtra("thumbnail", "/Uploads/img/product_" + id + "_s.png")
				.putExtra("long_description", "<p>" + name + "</p>").putExtra("product_name", name).putExtra("product_id", id));
	}

	static void addToCart(String uid, String productId) throws Exception {
		// Fills the server cart with no screen involved; two calls for 301 become one line of
		// count 2, which the cart totals below rely on.
		http("GET", "http://www.tourkit.example/Api/goods/add_to_cart?uid=" + uid + "&product_id=" + productId, null);
	}

	@Test
	public void addToCartFromProductPage() throws Exception {
		loginAs("13730000004");
		ActivityRecommendDetail cake = product("301", "少林素饼", "38.5", "8");
		assertEquals("￥38.5", text(cake, R.id.recommend_detail_price));
		click(cake, R.id.add_to_cart_button);
		// Waiting here lets the first add reach the server; the later clicks are not awaited, and
		// the cart check below waits for both rows and the merged count instead.
		waitUntil(() -> "添加成功".equals(lastToast()));
		click(cake, R.id.add_to_cart_button);
		click(product("302", "嵩山绿茶", "68", "0"), R.id.add_to_cart_button);

		ActivityShoppingCart cart = start(ActivityShoppingCart.class, null);
		ListView lv = (ListView) cart.findViewById(R.id.listview);
		// Rows arrive from a background request, so the adapter is missing or short at first; a
		// count of 2 on row 0 shows the second add of 301 joined the same line.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2
				&& text(row(lv, 0), R.id.tv_num).equals("2"));
		assertEquals("少林素饼", text(row(lv, 0), R.id.tv_intro));
		// Subtotal is count times price: 2 × 38.5 = 77.00.
		assertEquals("小计 : ￥77.00", text(row(lv, 0), R.id.tv_price_all));
		assertEquals("嵩山绿茶", text(row(lv, 1), R.id.tv_intro));
		assertEquals("1", text(row(lv, 1), R.id.tv_num));
	}

	@Test
	public void cartTicksCountsAndSettlesIntoAnOrder() throws Exception {
		String uid = loginAs("13730000005");
		addToCart(uid, "301");
		addToCart(uid, "301");
		addToCart(uid, "302");
		addToCart(uid, "303");
		ActivityShoppingCart cart = start(ActivityShoppingCart.class, null);
		ListView lv = (ListView) cart.findViewById(R.id.listview);
		click(row(lv, 2), R.id.tv_add);
		assertEquals("2", text(row(lv, 2), R.id.tv_num));
		// Changing a count does not tick its line, so the total stays zero until something is
		// ticked.
		assertEquals("￥0.00", text(cart, R.id.tv_cart_total));
		View bottom = cart.findViewById(R.id.id_bottom_layout);
		click(bottom, R.id.check_box);
		// The bottom box ticks every line: 77 + 68 + 2 × 128 for 303 = 401.00, which puts 303 at
		// 128.
		assertEquals("￥401.00", text(cart, R.id.tv_cart_total));
		// Clicking row 2 unticks 303: 401 − 256 = 145.00, and with not every line ticked the
		// select-all box clears.
		lv.performItemClick(row(lv, 2), 2, 2);
		assertEquals("￥145.00", text(cart, R.id.tv_cart_total));
		assertFalse(((CheckBox) bottom.findViewById(R.id.check_box)).isChecked());
		click(row(lv, 0), R.id.tv_add);
		// One more 301 adds one price: 145 + 38.5 = 183.50; reducing it returns to 145.00.
		assertEquals("￥183.50", text(cart, R.id.tv_cart_total));
		click(row(lv, 0), R.id.tv_reduce);
		assertEquals("￥145.00", text(cart, R.id.tv_cart_total));

		// Robolectric keeps the started Intent's list by reference, and the cart clears it right after (GAPS host notes)
		Field f = ActivityShoppingCart.class.getDeclaredField("goodslist");
		f.setAccessible(true);
		// With clear() doing nothing, the list held by the started Intent still has both ticked
		// lines when the order screen is built from it.
		f.set(cart, new ArrayList<String>() {
			@Override
			public void clear() {
			}
		});
		click(cart, R.id.tv_cart_buy_or_del);
		ActivityShopCardOrder order = start(ActivityShopCardOrder.class, nextStarted(cart));
		assertEquals("145.0", text(order, R.id.txt_immbuy_total));
		View tea = row((ListView) order.findViewById(R.id.id_list), 1);
		assertEquals("嵩山绿茶", text(tea, R.id.txt_item_name));
		assertEquals("价格68.0元", text(tea, R.id.txt_item_price));
		assertEquals("数量1件", text(tea, R.id.txt_item_num));

		type(order, R.id.edt_order_name, "赵六");
		type(order, R.id.edt_order_phone, "13812345678");
		type(order, R.id.edt_order_addr, "郑州市金水路1号");
		click(order, R.id.lin_immbuy_payment);
		Intent pay = waitStarted(order);
		assertEquals(ActivityPayment.class.getName(), pay.getComponent().getClassName());
		// The payment price adds fees to the goods total: 145 + 8 = 153.00.
		assertEquals("153.00", pay.getStringExtra("price"));
		assertEquals("2", pay.getStringExtra("order_type"));

		// Index 0 must be the order just placed, since its id is checked against the payment
		// extra.
		JSONObject stored = orders(uid).getJSONObject(0);
		assertEquals(pay.getStringExtra("order_id"), stored.getString("order_id"));
		assertEquals("郑州市金水路1号", stored.getString("address"));
		JSONArray lines = stored.getJSONArray("list_info");
		// Only ticked lines are ordered, with their counts; the unticked 303 stays out.
		assertEquals("301:2 302:1", lines.getJSONObject(0).getString("product_id") + ":" + lines.getJSONObject(0).getString("number")
				+ " " + lines.getJSONObject(1).getString("product_id") + ":" + lines.getJSONObject(1).getString("number"));
		// Ordering removes the ordered lines from the server cart, leaving only 303.
		JSONArray left = new JSONObject(http("GET", "http://www.shop.example/Api/goods/get_cart/uid/" + uid, null)).getJSONArray("data");
		assertEquals(1, left.length());
		assertEquals(303, left.getJSONObject(0).getInt("product_id"));
	}

	@Test
	public void buyNowCountsTotalWithFeeAndOrders() throws Exception {
		String uid = loginAs("13730000006");
		ActivityRecommendDetail cake = product("301", "少林素饼", "38.5", "8");
		click(cake, R.id.buy_button);
		ActivityImmedBuy buy = start(ActivityImmedBuy.class, nextStarted(cake));
		assertEquals("38.5元", text(buy, R.id.txt_immbuy_price));
		assertEquals("+8", text(buy, R.id.txt_immbuy_fee));
		// Price times count plus the fee once: 38.5 + 8 = 46.50.
		assertEquals("46.50", text(buy, R.id.txt_immbuy_total));
		click(buy, R.id.btn_immbuy_add);
		click(buy, R.id.btn_immbuy_add);
		assertEquals("3", text(buy, R.id.txt_immbuy_num));
		// At count 3: 3 × 38.5 + 8 = 123.50; the fee is not multiplied by the count.
		assertEquals("123.50", text(buy, R.id.txt_immbuy_total));
		type(buy, R.id.edt_immbuy_name, "孙七");
		type(buy, R.id.edt_immbuy_phone, "13812345678");
		type(buy, R.id.edt_immbuy_addr, "洛阳市西工区2号");
		click(buy, R.id.lin_immbuy_payment);
		Intent pay = waitStarted(buy);
		assertEquals("123.50", pay.getStringExtra("price"));
		assertEquals("2", pay.getStringExtra("order_type"));
		JSONObject stored = orders(uid).getJSONObject(0);
		assertEquals(pay.getStringExtra("order_id"), stored.getString("order_id"));
		assertEquals("123.50", stored.getString("total_price"));
		assertEquals("3", stored.getString("number"));
	}

	@Test
	public void cartAndOrderFormsRefuseMissingInput() throws Exception {
		// Set-up left nobody logged in, so the add fails with the failure toast.
		click(product("301", "少林素饼", "38.5", "8"), R.id.add_to_cart_button);
		waitUntil(() -> "添加失败".equals(lastToast()));

		loginAs("13730000001");
		ActivityShoppingCart cart = start(ActivityShoppingCart.class, null);
		// Nothing is ticked, so buying is refused with a toast and no screen starts.
		click(cart, R.id.tv_cart_buy_or_del);
		assertEquals("请选择商品", lastToast());
		assertNull(nextStarted(cart));

		ActivityImmedBuy buy = start(ActivityImmedBuy.class, new Intent().putExtra("price", "68").putExtra("fee", "0")
				.putExtra("product_id", "302").putExtra("thumbnail", "/Uploads/img/product_302_s.png"));
		// The count does not drop below 1.
		click(buy, R.id.btn_immbuy_jian);
		assertEquals("1", text(buy, R.id.txt_immbuy_num));
		type(buy, R.id.edt_immbuy_name, "孙七");
		click(buy, R.id.lin_immbuy_payment);
		assertEquals("请完善您的用户信息", lastToast());

		ArrayList<String> lines = new ArrayList<String>();
		// Lines go to the order screen as one JSON string per product, the form the cart sends.
		lines.add("{\"product_id\":302,\"product_name\":\"嵩山绿茶\",\"number\":1,\"price\":68.0}");
		ActivityShopCardOrder order = start(ActivityShopCardOrder.class, new Intent().putStringArrayListExtra("list", lines).putExtra("price", "68.0"));
		type(order, R.id.edt_order_name, "孙七");
		click(order, R.id.lin_immbuy_payment);
		assertEquals("请您把信息填写完整", lastToast());
		assertNull(nextStarted(buy));
		assertNull(nextStarted(order));
	}
}
