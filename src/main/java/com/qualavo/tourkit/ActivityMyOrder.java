/*
 * Shows the signed-in user's orders in a list and lets the user pay, delete, review or request a
 * refund for each one. init fetches the orders for the user id kept in TKSharedPrefrencedTool and
 * binds them through the inner ListAdapter. Each row's type and status decide its labels and which
 * action buttons appear. Delete and refund requests go to separate endpoints and, on retcode 2000,
 * empty the list and fetch it again. The callbacks, row click handler and adapter all share the
 * orderlist field, which stays null until the first successful fetch.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.DeleteOrder;
import com.qualavo.httpbean.MyOrderbean;
import com.qualavo.tourkit.model.Spots;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TextUtil;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表页面
 * 
 */
public class ActivityMyOrder extends ActivityBase {
	/**
	 * Intent extra key for the header text; onCreate applies it only when the caller supplies a
	 * non-empty string.
	 */
	public static final String TITLE_TAG = "title";
	protected ListView listView;
	protected ArrayList<Spots> spots_list;
	/**
	 * Orders from the last successful fetch. The adapter, the row click handler and the button
	 * listeners all index it by list position.
	 */
	private List<MyOrderbean.Data> orderlist;
	private ListAdapter listAdapter;
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		// init starts the order fetch before the title is set, so the list fills in later, when
		// the network callback arrives.
		init();
		String title = getIntent().getStringExtra(TITLE_TAG);
		if (!TextUtil.isEmpty(title)) {
			TextView tv = (TextView) findViewById(R.id.id_title);
			tv.setText(title);
		}
	}

	private void init() {
		SetupOnBackListener();
		spots_list = Spots.spotsList();
		listView = (ListView) findViewById(R.id.id_listview);
		// The user id is read from shared preferences on every fetch, so later reloads use
		// whatever id is stored at that moment.
		get_order_list(TKSharedPrefrencedTool.getInstance(ActivityMyOrder.this).getUser_id());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position from the click is used directly as an index into orderlist, which
				// matches because the adapter shows one row per element in order.
				System.out.println("dateline:" + orderlist.get(position).dateline);
				Intent intent = new Intent(ActivityMyOrder.this,
						ActivityOrderDetails.class);
				intent.putExtra("name", orderlist.get(position).name);
				// type and status are numbers here, so they are turned into strings by appending
				// "" before being passed as extras.
				intent.putExtra("type", orderlist.get(position).type + "");
				intent.putExtra("num", orderlist.get(position).number);
				// The recipient name, ID card, product name and product count all come from the
				// first entry of list_info, so each clicked order must carry at least one item; an
				// empty list_info throws IndexOutOfBoundsException.
				intent.putExtra("youname", orderlist.get(position).list_info.get(0).name);
				intent.putExtra("youid", orderlist.get(position).list_info.get(0).id_card);
				intent.putExtra("address", orderlist.get(position).address);
				intent.putExtra("product_name", orderlist.get(position).list_info.get(0).product_name);
				intent.putExtra("product_num", orderlist.get(position).list_info.get(0).number);
				intent.putExtra("phone", orderlist.get(position).telephone);
				intent.putExtra("time", orderlist.get(position).dateline);
				intent.putExtra("status", orderlist.get(position).status + "");
				// A null ecc is passed as "0", so the detail screen always receives a string for
				// this key.
				intent.putExtra("ecc", orderlist.get(position).ecc == null ? "0" : orderlist.get(position).ecc);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fetches the user's orders with a GET carrying uid and parses the body with Gson. On retcode
	 * 2000 it replaces orderlist and installs a new adapter; any other retcode leaves the current
	 * list and adapter as they were, and transport failures are not handled.
	 */
	private void get_order_list(String uid) {
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		FinalHttp finalhttp = new FinalHttp();
		finalhttp.get("http://api.tourapp.example/Api/users/get_order_list", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				Gson gson = new Gson();
				// The response object is turned into text by string concatenation before Gson
				// parses it.
				String data = t + "";
				System.out.println("myorder:" + t);
				MyOrderbean bean = gson.fromJson(data, MyOrderbean.class);
				if (bean.retcode == 2000) {
					orderlist = bean.data;
					// A new adapter is built on each successful fetch, so the reload after a
					// delete or refund rebinds the list view to the new orderlist.
					listAdapter = new ListAdapter();
					listView.setAdapter(listAdapter);
				}
				super.onSuccess(t);
			}
		});
	}

	/**
	 * Sends a refund request for one order: a DeleteOrder bean with status "2", the order id and
	 * the uid is passed as the GET parameters. On retcode 2000 it shows a confirmation toast and
	 * reloads the list; any other retcode shows a failure toast.
	 */
	private void cancel_order(String order_id, String uid) {
		DeleteOrder bean = new DeleteOrder();
		bean.setOrder_id(order_id);
		bean.setStatus("2");
		bean.setUid(uid);
		// genParams runs after all three setters, and the bean itself is then passed as the
		// request parameters.
		bean.genParams();
		FinalHttp httpUtils = new FinalHttp();
		httpUtils.get("http://api.tourapp.example/Api//Ping/change_order_status", bean, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// The response is cast to String; a body that is not a JSON object ends in the
					// JSONException catch with no toast.
					JSONObject json = new JSONObject((String) t);
					int retcode = json.getInt("retcode");
					String msg = json.getString("msg");
					if (retcode == 2000) {
						Utils.showToast(ActivityMyOrder.this, "途乐已经收到您的退款请求,将在 1-7 个工作日 处理完毕,有任何问题欢迎拨打客服热线:4000000000");
						if (orderlist != null) {
							// Clearing and notifying empties the visible list at once, so the old
							// rows disappear while the reload is in flight.
							orderlist.clear();
							listAdapter.notifyDataSetChanged();
							get_order_list(TKSharedPrefrencedTool.getInstance(ActivityMyOrder.this).getUser_id());
						} else {
							// When no list has been loaded yet there is nothing to clear, so it
							// only fetches.
							get_order_list(TKSharedPrefrencedTool.getInstance(ActivityMyOrder.this).getUser_id());
						}
					} else {
						Utils.showToast(ActivityMyOrder.this, "申请退款失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failures are only logged; the user sees no message.
				System.out.println("错误" + strMsg);
			}
		});
	}

	/**
	 * Deletes one order by POSTing a JSON body, serialized by Gson from a DeleteOrder bean holding
	 * order id, type and uid. On retcode 2000 it reloads the list the same way cancel_order does;
	 * any other retcode shows a failure toast.
	 */
	private void delete_order(String order_id, String order_type, String uid) {
		Gson gson = new Gson();
		DeleteOrder bean = new DeleteOrder();
		bean.setOrder_id(order_id);
		bean.setOrder_type(order_type);
		bean.setUid(uid);
		String json = gson.toJson(bean);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		// The header marks the string body as JSON.
		requestParams.addHeader("Content-Type", "application/json");
		try {
			requestParams.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.tourapp.example/Api/Order/delete_order", requestParams, new RequestCallBack<String>() {

			// Transport failures are ignored; the list stays as it was.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> paramResponseInfo) {
				try {
					JSONObject json = new JSONObject(paramResponseInfo.result);
					int retcode = json.getInt("retcode");
					String msg = json.getString("msg");
					if (retcode == 2000) {
						Utils.showToast(ActivityMyOrder.this, "删除成功");
						if (orderlist != null) {
							orderlist.clear();
							listAdapter.notifyDataSetChanged();
							get_order_list(TKSharedPrefrencedTool.getInstance(ActivityMyOrder.this).getUser_id());
						} else {
							get_order_list(TKSharedPrefrencedTool.getInstance(ActivityMyOrder.this).getUser_id());
						}
					} else {
						Utils.showToast(ActivityMyOrder.this, "删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Renders one row per element of orderlist. getCount reads orderlist directly, so the adapter
	 * is only created after a fetch has assigned it.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; the code below sets its texts, button visibilities
			// and listeners again for the order now at this position.
			if (convertView == null) {
				LayoutInflater layoutInflater = getLayoutInflater();
				convertView = layoutInflater.inflate(R.layout.order_list_item, null);
			}
			TextView txt_item_order_status = (TextView) convertView.findViewById(R.id.txt_item_order_tag);
			TextView txt_item_order_price = (TextView) convertView.findViewById(R.id.txt_item_order_price);
			TextView txt_item_order_name = (TextView) convertView.findViewById(R.id.txt_item_order_name);
			TextView txt_item_order_content = (TextView) convertView.findViewById(R.id.txt_item_order_content);
			TextView txt_item_order_type = (TextView) convertView.findViewById(R.id.txt_item_order_type);
			ImageView image_item_order = (ImageView) convertView.findViewById(R.id.image_item_order);
			TextView txt_item_order_address = (TextView) convertView.findViewById(R.id.txt_item_order_address);
			TextView txt_item_order_time = (TextView) convertView.findViewById(R.id.txt_item_order_time);
			TextView btn_item_order_xiu = (TextView) convertView.findViewById(R.id.btn_item_order_xiu);
			TextView btn_item_order_pay = (TextView) convertView.findViewById(R.id.btn_item_order_pay);
			TextView btn_item_order_delete = (TextView) convertView.findViewById(R.id.btn_item_order_delete);
			TextView btn_item_order_comment = (TextView) convertView.findViewById(R.id.btn_item_order_comment);
			TextView btn_item_order_comm = (TextView) convertView.findViewById(R.id.btn_item_order_comm);
			TextView btn_item_order_cancel = (TextView) convertView.findViewById(R.id.btn_item_order_cancel);
			// Type 1 rows show the ticket price, the order date with the ticket count, the scenic
			// address and the visit date.
			if (orderlist.get(position).type == 1) {
				txt_item_order_type.setText("景点门票");
				txt_item_order_name.setText(orderlist.get(position).senic_name);
				image_item_order.setBackgroundResource(R.drawable.ic_order_ico);
				txt_item_order_price.setText("￥" + orderlist.get(position).total_price);
				txt_item_order_content.setText(orderlist.get(position).dateline + "  下单" + "  " + orderlist.get(position).number + "张");
				txt_item_order_address.setText(orderlist.get(position).senic_address);
				txt_item_order_time.setText(orderlist.get(position).come_date + "  游览");
			} else if (orderlist.get(position).type == 2) {
				txt_item_order_type.setText("特产订单");
				txt_item_order_name.setText(orderlist.get(position).list_info.get(0).product_name);
				image_item_order.setBackgroundResource(R.drawable.tutechan);
				// Type 2 rows show total_amount minus total_fee, formatted to two decimals. For
				// example, "100" and "12.5" give 87.5, shown as "￥87.50". Both fields must parse
				// as floats, or Float.valueOf throws.
				float v = Float.valueOf(orderlist.get(position).total_amount) - Float.valueOf(orderlist.get(position).total_fee);
				DecimalFormat df = new DecimalFormat("0.00");
				String dd = df.format(v);
				txt_item_order_price.setText("￥" + dd);
				// The visit-time field is cleared because a recycled row may still hold a ticket
				// order's visit date.
				txt_item_order_time.setText("");
				txt_item_order_address.setText(orderlist.get(position).address);
				txt_item_order_content.setText(orderlist.get(position).dateline + "  下单" + "  " + orderlist.get(position).list_info.get(0).number + "件");
			}
			// Status 0 and status 2 show the pay and delete buttons; status 1 shows comment, plus
			// cancel only for type 1; any other status hides every button.
			if (orderlist.get(position).status == 0) {
				txt_item_order_status.setText("未支付");
				btn_item_order_xiu.setVisibility(View.GONE);
				btn_item_order_pay.setVisibility(View.VISIBLE);
				btn_item_order_delete.setVisibility(View.VISIBLE);
				btn_item_order_comment.setVisibility(View.GONE);
				btn_item_order_comm.setVisibility(View.GONE);
				btn_item_order_cancel.setVisibility(View.GONE);
			} else if (orderlist.get(position).status == 1) {
				// Only type 1 orders that are paid get the cancel button, which sends a refund
				// request.
				if (orderlist.get(position).type == 1) {
					txt_item_order_status.setText("支付成功");
					btn_item_order_xiu.setVisibility(View.GONE);
					btn_item_order_pay.setVisibility(View.GONE);
					btn_item_order_delete.setVisibility(View.GONE);
					btn_item_order_comment.setVisibility(View.VISIBLE);
					btn_item_order_comm.setVisibility(View.GONE);
					btn_item_order_cancel.setVisibility(View.VISIBLE);
				} else {
					txt_item_order_status.setText("支付成功");
					btn_item_order_xiu.setVisibility(View.GONE);
					btn_item_order_pay.setVisibility(View.GONE);
					btn_item_order_delete.setVisibility(View.GONE);
					btn_item_order_comment.setVisibility(View.VISIBLE);
					btn_item_order_comm.setVisibility(View.GONE);
					btn_item_order_cancel.setVisibility(View.GONE);
				}
			} else if (orderlist.get(position).status == 2) {
				txt_item_order_status.setText("支付失败");
				btn_item_order_xiu.setVisibility(View.GONE);
				btn_item_order_pay.setVisibility(View.VISIBLE);
				btn_item_order_delete.setVisibility(View.VISIBLE);
				btn_item_order_comment.setVisibility(View.GONE);
				btn_item_order_comm.setVisibility(View.GONE);
				btn_item_order_cancel.setVisibility(View.GONE);
			} else {
				txt_item_order_status.setText("申请退款");
				btn_item_order_xiu.setVisibility(View.GONE);
				btn_item_order_pay.setVisibility(View.GONE);
				btn_item_order_delete.setVisibility(View.GONE);
				btn_item_order_comment.setVisibility(View.GONE);
				btn_item_order_comm.setVisibility(View.GONE);
				btn_item_order_cancel.setVisibility(View.GONE);
			}
			// Listeners are attached again on each bind and capture the final position, so a
			// recycled view acts on the order it currently shows.
			btn_item_order_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delete_order(orderlist.get(position).order_id, orderlist.get(position).type + "",
							TKSharedPrefrencedTool.getInstance(ActivityMyOrder.this).getUser_id());
				}
			});
			btn_item_order_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (orderlist.get(position).type == 2) {
						Intent intent = new Intent(ActivityMyOrder.this, ActivityPayment.class);
						// Uses the same amount-minus-fee calculation as the row text, so the
						// payment screen receives the price that was displayed.
						float value = Float.valueOf(orderlist.get(position).total_amount) - Float.valueOf(orderlist.get(position).total_fee);
						DecimalFormat df = new DecimalFormat("0.00");
						String dd = df.format(value);
						intent.putExtra("price", dd);
						intent.putExtra("order_id", orderlist.get(position).order_id);
						intent.putExtra("order_type", orderlist.get(position).type + "");
						startActivity(intent);
					} else {
						Intent intent = new Intent(ActivityMyOrder.this, ActivityPayment.class);
						// Orders other than type 2 pass total_price unchanged, as a string.
						intent.putExtra("price", orderlist.get(position).total_price + "");
						intent.putExtra("order_id", orderlist.get(position).order_id);
						intent.putExtra("order_type", orderlist.get(position).type + "");
						startActivity(intent);
					}
				}
			});
			btn_item_order_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("我的type" + orderlist.get(position).type);
					Intent intent = new Intent(ActivityMyOrder.this, ActivityWriteComment.class);
					// The comment screen gets the order id, the order type as type_index, and
					// "comment" under the type key.
					intent.putExtra("id", orderlist.get(position).order_id + "");
					intent.putExtra("type_index", orderlist.get(position).type + "");
					intent.putExtra("type", "comment");
					startActivity(intent);
				}
			});
			btn_item_order_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends a refund request for this row's order; on success the whole list is
					// fetched again.
					cancel_order(orderlist.get(position).order_id, TKSharedPrefrencedTool.getInstance(ActivityMyOrder.this).getUser_id());
				}
			});
			return convertView;
		}

	}

}
