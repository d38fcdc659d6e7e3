/*
 * Shows an order total passed in through the "price", "order_id" and "order_type" extras, and lets
 * the user pick WeChat or Alipay from a list whose checkboxes act as a single choice through
 * currentPayment. The pay button hands the chosen channel key to get_charge, which posts the
 * amount in cents, the channel and the order fields as JSON. On retcode 2000 it starts the app
 * package's wxapi.WXPayEntryActivity with the returned charge data. onActivityResult then reads
 * "pay_result": on "success" it closes this screen and opens ActivityMyOrder. PaymentTask with
 * postJson is a second OkHttp path that sends a PaymentRequest to URL and starts the same
 * component.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Paymentbean;
import com.pingplusplus.android.PingppLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPayment extends ActivityBase implements View.OnClickListener {

	/**
	 * Channel keys are sent to the server as the charge channel; onCreate lists only the WeChat
	 * and Alipay keys.
	 */
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_UPMP = "upmp";
	private static final String CHANNEL_BFB = "bfb";
	private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";

	private String price; // 支付金额
	private String order_id; // 订单id
	private String order_type; // 订单类型

	private ListView listView;
	private View btn_pay;
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * postJson reaches this address through PaymentTask, while get_charge posts to its own literal
	 * without the trailing slash.
	 */
	private static String YOUR_URL = "http://www.tourapp.example/Api/Ping/get_charge/";
	public static final String URL = YOUR_URL;
	private String currentAmount = "";
	/**
	 * Index into payment_list of the selected row; 0 preselects the first item (WeChat), and -1
	 * means nothing is selected, which onClick rejects.
	 */
	private int currentPayment = 0;
	/**
	 * The adapter reads payment_list, so onCreate must fill that list before calling setAdapter or
	 * getCount would hit a null list.
	 */
	protected BaseAdapter listAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return payment_list.size();
		}

		@Override
		public Object getItem(int position) {
			return payment_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so the checkbox tag, checked state and listener are set again on
			// every bind instead of kept from an earlier row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.payment_list_item, null);
			}
			final PaymentItem item = payment_list.get(position);

			// 名称
			final TextView name = (TextView) convertView.findViewById(R.id.id_name_text);
			name.setText(item.name);

			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			// The tag carries the row index, so the shared click handler reads the position from
			// the clicked view.
			checkBox.setTag(position);
			checkBox.setChecked(position == currentPayment);
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View checkView) {
					CheckBox checkBox = (CheckBox) checkView;
					int position = (Integer) checkBox.getTag();
					// Unchecking the selected row clears the choice to -1, and checking another
					// row moves it there; notifyDataSetChanged rebinds every row so only the
					// currentPayment row stays checked.
					if (!checkBox.isChecked()) {
						currentPayment = -1;
					} else {
						currentPayment = position;
					}
					listAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	};
	private String channel; // 支付方式
	private ArrayList<PaymentItem> payment_list;
	private String showMsg;
	private float allprice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		init();
		price = getIntent().getStringExtra("price");
		// Float.valueOf throws if the "price" extra is missing or not a number, which ends
		// onCreate.
		allprice = Float.valueOf(price);
		order_id = getIntent().getStringExtra("order_id");
		order_type = getIntent().getStringExtra("order_type");
		TextView text_pay = (TextView) findViewById(R.id.id_text_pay);
		text_pay.setText("共计 : " + price + "元");
		payment_list = new ArrayList<PaymentItem>();
		payment_list.add(new PaymentItem("微信支付", CHANNEL_WECHAT));
		payment_list.add(new PaymentItem("支付宝", CHANNEL_ALIPAY));

		listView = (ListView) findViewById(R.id.id_listview);
		listView.setAdapter(listAdapter);
		btn_pay = findViewById(R.id.id_btn_pay);
		btn_pay.setOnClickListener(this);
		PingppLog.DEBUG = true;
	}

	private void init() {
		SetupOnBackListener();
	}

	@Override
	public void onClick(View view) {

		if (currentPayment == -1) {
			Toast.makeText(getApplicationContext(), "请选择支付方式！", Toast.LENGTH_SHORT).show();
			return;
		}
		String amountText = "16";
		if (amountText.equals("")) {
			return;
		}

		// The regex is a character class of the China-locale currency symbol, comma, whitespace
		// and dot, so "16" stays 16 while a text like "16.50" would become 1650.
		String regEx = String.format("[%s, \\s.]", NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency()
				.getSymbol(Locale.CHINA));
		amountText = amountText.toString().replaceAll(regEx, "");
		BigDecimal amountMoney = new BigDecimal(amountText);
		// After the dots are stripped the BigDecimal string has no fraction, so Integer.valueOf
		// can parse it.
		int amount = Integer.valueOf(amountMoney.toString());

		// currentPayment is a valid index here because the -1 case returned above.
		PaymentItem item = payment_list.get(currentPayment);
		channel = item.key;
		System.out.println("选择的方式" + channel);
		get_charge(channel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// PaymentTask.onPreExecute removes this listener while a request runs, so it is attached
		// again whenever a result comes back.
		btn_pay.setOnClickListener(this);

		// 处理支付结果，"success" 表示支付成功
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK is examined; other result codes for the payment request leave the
			// screen as it is.
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					finish();
					// showMsg holds the server's "msg" from the charge response, or is null if no
					// charge succeeded, which selects the default text.
					Toast.makeText(this, showMsg == null ? "支付成功" : showMsg, Toast.LENGTH_LONG).show();
					/** 检查账单 */
					Intent intent = new Intent(this, ActivityMyOrder.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 提示框
	 */
	public void showMsg(String title, String msg1, String msg2) {
		// The title comes first, then each non-empty extra message on its own line, e.g. ("请求出错",
		// "请检查URL", "URL无法获取charge") gives three lines under the fixed dialog title.
		String str = title;
		if (null != msg1 && msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (null != msg2 && msg2.length() != 0) {
			str += "\n" + msg2;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("OK", null);
		AlertDialog ad = builder.create();
		ad.show();

	}

	/**
	 * 传Json请求支付
	 */

	private static String postJson(String url, String json) throws IOException {
		// The call is synchronous, so it has to run off the main thread, as in doInBackground; the
		// body is returned whatever the HTTP status.
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(url).post(body).build();

		OkHttpClient client = new OkHttpClient();
		Response response = client.newCall(request).execute();
		return response.body().string();
	}

	/**
	 * 第一步：得到支付凭据
	 * 
	 */
	private void get_charge(String channel) {
		System.out.println("我的支付方式" + channel);
		Gson gson = new Gson();
		Paymentbean charge = new Paymentbean();
		// The amount is sent in the smallest unit, e.g. price "16.5" gives 1650.0.
		charge.setAmount(Float.valueOf(price) * 100);
		charge.setChannel(channel);
		charge.setOrder_id(order_id);
		charge.setOrder_type(order_type);
		
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			// If UTF-8 encoding fails the error is only logged and the request goes out without a
			// body.
			params.setBodyEntity(new StringEntity(gson.toJson(charge), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.tourapp.example/Api/Ping/get_charge", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure is only printed; the user sees no message.
						System.out.println("失败" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("我的返回数据" + arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							int ret_code = json.getInt("retcode");
							// Only retcode 2000 moves on to payment; other codes and malformed
							// JSON leave the screen unchanged.
							if (ret_code == 2000) {
								String data = json.getString("data");
								showMsg = json.getString("msg");
								Intent intent = new Intent();
								String packageName = getPackageName();
								Log.e("包名", packageName);
								// The target class name is built from the running package name, so
								// WXPayEntryActivity must be declared under this app's own
								// package.
								ComponentName componentName = new ComponentName(packageName, packageName
										+ ".wxapi.WXPayEntryActivity");
								intent.setComponent(componentName);
								// The charge JSON string goes to the payment activity under this
								// key, and the result comes back to onActivityResult with
								// REQUEST_CODE_PAYMENT.
								intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
								startActivityForResult(intent, REQUEST_CODE_PAYMENT);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * <p>
	 * 将传递到服务器去的数据进行封装
	 * </p>
	 */
	class PaymentRequest {
		/**
		 * Gson serializes these fields by name, giving a body such as
		 * {"amount":1600,"channel":"wx"}.
		 */
		int amount;
		String channel;

		public PaymentRequest(String channel, int amount) {
			this.channel = channel;
			this.amount = amount;
		}
	}

	/**
	 * 新起一个线程到服务器取得charge，并跳转到控件
	 */
	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
		@Override
		protected void onPreExecute() {
			btn_pay.setOnClickListener(null);
		}

		@Override
		protected String doInBackground(PaymentRequest... pr) {
			PaymentRequest paymentRequest = pr[0];
			String data = null;
			String json = new Gson().toJson(paymentRequest);
			try {
				data = postJson(URL, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {

			if (data == null) {
				showMsg("请求出错", "请检查URL", "URL无法获取charge");
			} else {
				Log.d("charge", data);
				Intent intent = new Intent();
				String packageName = getPackageName();
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}
		}
	}

	/**
	 * name is the label shown in the list; key is the channel value sent to the server.
	 */
	class PaymentItem {
		public String name;
		public String key;

		public PaymentItem(String name, String key) {
			this.name = name;
			this.key = key;
		}
	}
}
