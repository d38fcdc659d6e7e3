/*
 * Runs a ticket-booking screen. It reads the ticket's prices, name, discount flag and validity
 * period from the launching Intent. The user picks a visit date (today, tomorrow or a picker
 * date), a quantity from 1 to 5 and an optional coupon, and the total is recomputed after each
 * change. The fields num, dateType, counPrice, times and coupon_id are shared by the click
 * handlers, onDateSet and onActivityResult. On payment the first traveller, phone and date are
 * checked, an order JSON is POSTed, and a retcode of 2000 opens ActivityPayment.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Admibuybean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the date tiles, back icon and payment bar, and the
 * date/time callback for the picker dialogs; the +/- buttons use the inner listener instead.
 */
@SuppressLint("SimpleDateFormat") 
public class ActivityAdmiBuy extends FragmentActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener{
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
	/**
	 * Raw "price" extra, the today price; its parsed form is price, while yprice ("price1") is
	 * parsed each time it is used.
	 */
	private String pricee;
	private String yprice;
	private String senic_id;
	private String name;
	public String discount;
	/**
	 * Number of days the ticket covers, parsed from the "ticket_period" extra and used as the
	 * upper bound in onDateSet.
	 */
	private int ticket_period;
	private EditText edt_admibuy_lv_1;
	private EditText edt_admibuy_lv_2;
	private EditText edt_admibuy_lv_3;
	private EditText edt_admibuy_lv_4;
	private EditText edt_admibuy_lv_5;
	private EditText edt_admibuy_id_1;
	private EditText edt_admibuy_id_2;
	private EditText edt_admibuy_id_3;
	private EditText edt_admibuy_id_4;
	private EditText edt_admibuy_id_5;
	private EditText edt_admibuy_phone;
	private TextView txt_admibuy_name;
	private TextView txt_admibuy_time;
	private RelativeLayout rel_admibuy_today;
	private RelativeLayout rel_admibuy_tomorrow;
	private RelativeLayout rel_admibuy_select;
	private RelativeLayout rel_admibuy_coupon;
	String namess;
	 public String coupon_id;
	 public TextView showCoupon5;
	 private TextView txt_admibuy_todaytime;
	private TextView txt_admibuy_tomortime;
	/**
	 * Visit date sent as come_date, formatted year-month-day with no zero padding; payment is
	 * refused while it is null.
	 */
	private String times;
	/**
	 * Epoch milliseconds of tomorrow at local midnight, set by initDates.
	 */
	private long tomorrow_time;
	private int REQUEST_CODE_COUPON=6666;
	private DatePickerDialog datePickerDialog;
	private LinearLayout lin_immbuy_payment;
	private TextView txt_immbuy_num;
	private Button btn_immbuy_add;
	private Button btn_immbuy_jian;
	private TextView txt_immbuy_total;
	private ImageView id_back;
	private long picked_time;
	private double price;
	/**
	 * Coupon amount, subtracted once from the total whatever the quantity: with num 2, price 50
	 * and coupon 10 the total shown is 90.0.
	 */
	private float counPrice;
	/**
	 * Ticket count, kept in the range 1 to 5 by OnButtonClickListener and sent as "number".
	 */
	private int num=1;
	public int dateType;
	private LinearLayout lin_admibuy_lv2;
	private LinearLayout lin_admibuy_lv3;
	private LinearLayout lin_admibuy_lv4;
	private LinearLayout lin_admibuy_lv5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admibuy);
		init();
		
	}
	/**
	 * Integer.valueOf and Double.valueOf throw NumberFormatException if the "ticket_period" or
	 * "price" extras are missing or not numeric, so the launching screen must supply both.
	 */
	private void init() {
		 Calendar calendar = Calendar.getInstance();
		 // One dialog is built here and reused for each tap on the select tile; it opens on the
		 // current date.
		 datePickerDialog = DatePickerDialog.newInstance(ActivityAdmiBuy.this,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),false);
		Intent intent = getIntent();
		pricee = intent.getStringExtra("price");
		yprice = intent.getStringExtra("price1");
		senic_id = intent.getStringExtra("senic_id");
		name = intent.getStringExtra("name");
		discount = intent.getStringExtra("discount");
		ticket_period = Integer.valueOf(intent.getStringExtra("ticket_period"));
		price = Double.valueOf(pricee);
		String tips = intent.getStringExtra("tips");
		System.out.println("门票价格"+price);
		edt_admibuy_lv_1 = (EditText)findViewById(R.id.edt_admibuy_lv_1);
		edt_admibuy_lv_2 = (EditText)findViewById(R.id.edt_admibuy_lv_2);
		edt_admibuy_lv_3 = (EditText)findViewById(R.id.edt_admibuy_lv_3);
		edt_admibuy_lv_4 = (EditText)findViewById(R.id.edt_admibuy_lv_4);
		edt_admibuy_lv_5 = (EditText)findViewById(R.id.edt_admibuy_lv_5);
		edt_admibuy_id_1 = (EditText)findViewById(R.id.edt_admibuy_id_1);
		edt_admibuy_id_1.setText("000000000000000000");
		edt_admibuy_id_2 = (EditText)findViewById(R.id.edt_admibuy_id_2);
		edt_admibuy_id_3 = (EditText)findViewById(R.id.edt_admibuy_id_3);
		edt_admibuy_id_4 = (EditText)findViewById(R.id.edt_admibuy_id_4);
		edt_admibuy_id_5 = (EditText)findViewById(R.id.edt_admibuy_id_5);
		edt_admibuy_phone = (EditText)findViewById(R.id.edt_admibuy_phone);
		txt_admibuy_name = (TextView)findViewById(R.id.txt_admibuy_name);
		showCoupon5=(TextView) findViewById(R.id.textView7);
		rel_admibuy_coupon = (RelativeLayout)findViewById(R.id.rel_admibuy_coupon);
		txt_admibuy_name.setText(name);
		rel_admibuy_today = (RelativeLayout)findViewById(R.id.rel_admibuy_today);
		rel_admibuy_tomorrow = (RelativeLayout)findViewById(R.id.rel_admibuy_tomorrow);
		txt_admibuy_time = (TextView)findViewById(R.id.txt_admibuy_time);
		id_back = (ImageView)findViewById(R.id.id_back);
		rel_admibuy_select = (RelativeLayout)findViewById(R.id.rel_admibuy_select);
		txt_admibuy_todaytime = (TextView)findViewById(R.id.txt_admibuy_todaytime);
		txt_admibuy_tomortime = (TextView)findViewById(R.id.txt_admibuy_tomortime);
		rel_admibuy_select.setOnClickListener(this);
		lin_immbuy_payment = (LinearLayout)findViewById(R.id.lin_immbuy_payment);
		rel_admibuy_today.setOnClickListener(this);
		txt_admibuy_todaytime.setOnClickListener(this);
		rel_admibuy_tomorrow.setOnClickListener(this);
		id_back.setOnClickListener(this);
		lin_immbuy_payment.setOnClickListener(this);
		
		
		
		txt_immbuy_num = (TextView)findViewById(R.id.txt_immbuy_num);
		btn_immbuy_add = (Button)findViewById(R.id.btn_immbuy_add);
		btn_immbuy_jian = (Button)findViewById(R.id.btn_immbuy_jian);
		txt_immbuy_total = (TextView)findViewById(R.id.txt_immbuy_total);
		// Initial total is one ticket at the today price with no coupon.
		txt_immbuy_total.setText(price+"");
		// The tags let one listener class tell the two quantity buttons apart.
		btn_immbuy_jian.setTag("-");
		btn_immbuy_add.setTag("+");
		
		btn_immbuy_add.setOnClickListener(new OnButtonClickListener());
		btn_immbuy_jian.setOnClickListener(new OnButtonClickListener());
		
		lin_admibuy_lv2 = (LinearLayout)findViewById(R.id.lin_admibuy_lv2);
		lin_admibuy_lv3 = (LinearLayout)findViewById(R.id.lin_admibuy_lv3);
		lin_admibuy_lv4 = (LinearLayout)findViewById(R.id.lin_admibuy_lv4);
		lin_admibuy_lv5 = (LinearLayout)findViewById(R.id.lin_admibuy_lv5);
		rel_admibuy_coupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	// A discount extra of "0" blocks coupon selection; any other number opens the
            	// coupon list, and a missing or non-numeric value throws here.
            	if (Integer.valueOf(discount) == 0) {
        			Utils.showToast(ActivityAdmiBuy.this,  "本票不能使用优惠劵");
        		}else{
            		Intent intent = new Intent(ActivityAdmiBuy.this,
                            ActivityCoupon.class);
                    // The chosen coupon comes back in onActivityResult under REQUEST_CODE_COUPON.
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, REQUEST_CODE_COUPON);
        		}
            }
        });
		
		// "0" is the coupon_id sent when no coupon has been chosen.
		coupon_id = "0";
		TextView tv4 = (TextView)findViewById(R.id.textView4);
		if (tips == null) {
			tips = "";
		}
		tv4.setText(tips);
		
		TextView atextView2 = (TextView)findViewById(R.id.atextView2);
		atextView2.setText("今天 \u00A5"+pricee);
		TextView btextView2 = (TextView)findViewById(R.id.btextView2);
		btextView2.setText("明天 \u00A5"+yprice);
		
		// Must follow the findViewById calls above, since initDates writes into the today and
		// tomorrow text views.
		initDates();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled coupon screen returns no OK result, so the previous coupon and total stay.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_COUPON) {//选择优惠劵后结果
				String name = data.getStringExtra("name");
				coupon_id = data.getStringExtra("coupon_id");
				String priceStr = data.getStringExtra("price");
				System.out.println("RetPrice:"+priceStr);
				// Float.valueOf throws if the coupon screen returns no "price" extra.
				counPrice = Float.valueOf(priceStr);
				showCoupon5.setText(name);
				// dateType 0 prices with the "price" extra and 1 with "price1". The tomorrow tile
				// and an accepted picked date set 1.
				if (dateType == 0) {
					txt_immbuy_total.setText(String.valueOf(num*price-counPrice));
				}else{
					txt_immbuy_total.setText(String.valueOf(num*Double.valueOf(yprice)-counPrice));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.txt_admibuy_todaytime:
		case R.id.rel_admibuy_today://选择今天出行
			// A ticket whose name contains 当天 may only be used today, so this ticket gets the
			// today tile and other tickets get only the tomorrow tile or the picker.
			if (name.contains("当天")) {
				rel_admibuy_select.setBackgroundResource(R.drawable.ic_adminbuy_kuang);
				rel_admibuy_today.setBackgroundResource(R.drawable.ic_adminbuy_kuang_1);
				rel_admibuy_tomorrow.setBackgroundResource(R.drawable.ic_adminbuy_kuang);
				times = txt_admibuy_todaytime.getText().toString();
				dateType = 0;
				if (dateType == 0) {
					txt_immbuy_total.setText(String.valueOf(num*price-counPrice));
				}else{
					txt_immbuy_total.setText(String.valueOf(num*Double.valueOf(yprice)-counPrice));
				}
			}else {
				Utils.showToast(ActivityAdmiBuy.this, "本票的游玩日期不可以选择今天");
			}
			break;
		case R.id.rel_admibuy_tomorrow://选择明天出行
			if (name.contains("当天")) {
				Utils.showToast(ActivityAdmiBuy.this, "本票的游玩日期只可以选择今天");
			}else {
				rel_admibuy_select.setBackgroundResource(R.drawable.ic_adminbuy_kuang);
				rel_admibuy_today.setBackgroundResource(R.drawable.ic_adminbuy_kuang);
				rel_admibuy_tomorrow.setBackgroundResource(R.drawable.ic_adminbuy_kuang_1);
				times = txt_admibuy_tomortime.getText().toString();
				dateType = 1;
				if (dateType == 0) {
					txt_immbuy_total.setText(String.valueOf(num*price-counPrice));
				}else{
					txt_immbuy_total.setText(String.valueOf(num*Double.valueOf(yprice)-counPrice));
				}
			}
			break;
		// The select tile is highlighted as soon as the dialog opens, but times and dateType
		// change only when onDateSet accepts a date.
		case R.id.rel_admibuy_select://弹出日期选择框
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			rel_admibuy_select.setBackgroundResource(R.drawable.ic_adminbuy_kuang_1);
			rel_admibuy_today.setBackgroundResource(R.drawable.ic_adminbuy_kuang);
			rel_admibuy_tomorrow.setBackgroundResource(R.drawable.ic_adminbuy_kuang);
			break;
		case R.id.lin_immbuy_payment://支付
			
			// This local array hides the name field for the rest of this case.
			String[] name = new String[]{edt_admibuy_lv_1.getText().toString(),edt_admibuy_lv_2.getText().toString(),
					edt_admibuy_lv_3.getText().toString(),edt_admibuy_lv_4.getText().toString(),edt_admibuy_lv_5.getText().toString()};
			String[] id_card = new String[]{edt_admibuy_id_1.getText().toString(),edt_admibuy_id_2.getText().toString(),
					edt_admibuy_id_3.getText().toString(),edt_admibuy_id_4.getText().toString(),edt_admibuy_id_5.getText().toString()};
			JSONObject object = new JSONObject();
			JSONArray josnArray = new JSONArray();
			// Only one traveller object is filled, matching the single loop pass below.
			JSONObject jsonObj = new JSONObject();
			// only the first traveller is validated and sent
			for (int i = 0; i < 1; i++) {
				if (name[i].equals("")||id_card[i].equals("")) {
					Utils.showToast(ActivityAdmiBuy.this,"请您完善信息");
					return;
				}
				
				// Only the length of the ID is checked; its characters are not.
				if (id_card[i].length() != 18) {
					Utils.showToast(ActivityAdmiBuy.this,"请的身份证信息错误");
					return;
				}
				
				try {
					jsonObj.put("name", name[i]);
					jsonObj.put("id_card", id_card[i]);
					josnArray.put(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Builds the order payload: traveller list, user id from shared preferences, quantity,
			// coupon, visit date, order type "1", ticket id from the "senic_id" extra and phone.
			try {
				object.put("peoples", josnArray);
				object.put("uid", TKSharedPrefrencedTool.getInstance(this)
						.getUser_id());
				object.put("number", num+"");
				object.put("coupon_id", coupon_id);
				object.put("come_date", times);
				object.put("order_type", "1");
				object.put("ticket_id", senic_id);
				object.put("telephone", edt_admibuy_phone.getText().toString());
				System.out.println("我的数组"+object.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// times stays null until the today tile, the tomorrow tile or an in-range picked date
			// sets it; a rejected picked date clears it again.
			if (edt_admibuy_phone.getText().toString().equals("")||times==null) {
				Utils.showToast(ActivityAdmiBuy.this,"请您把信息填写完整");
				break;
			}
			
			// The phone must be exactly 11 characters; digits are not checked.
			if (edt_admibuy_phone.getText().toString().length() != 11) {
				Utils.showToast(ActivityAdmiBuy.this,"请输入正确手机号");
				break;
			}
			
			System.out.println("完成"+object.toString()+times);
			String json = object.toString();
			// The order is sent asynchronously; this handler returns before any reply arrives.
			ticket_order(json);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Each of the two buttons gets its own instance, but all instances change the activity's num
	 * and total.
	 */
	private class OnButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            // Plus: num rises by one and is capped at 5. From 5 it becomes 6, is reset to 5 with a
            // toast, and the total, already computed for 5, is left as is.
            if (v.getTag().equals("+")) {
            	num++;
                if (num < 0) {
                	Toast.makeText(ActivityAdmiBuy.this, "不能再减了,在减没有了", Toast.LENGTH_SHORT).show();
                } else {
                	if (num > 5) {
                		num = 5;
                		Utils.showToast(ActivityAdmiBuy.this, "您一次性最多 只能买五张");
                		txt_immbuy_num.setText("5");
					}else {
						txt_immbuy_num.setText(num+"");
						if (dateType == 0) {
							txt_immbuy_total.setText(String.valueOf(num*price-counPrice));
						}else{
							txt_immbuy_total.setText(String.valueOf(num*Double.valueOf(yprice)-counPrice));
						}
					}
                }
            }else if (v.getTag().equals("-")){
            	// Minus: from 1, num drops to 0 and is restored to 1 with nothing on screen
            	// changed. From 2 it becomes 1, the total is recomputed and the extra traveller
            	// rows are hidden.
            	num--;
                if (num < 1) {
                	if (num <= 5) {
						num++;
					}
                    
                }else {
                	txt_immbuy_num.setText(num+"");
                	if (dateType == 0) {
                		txt_immbuy_total.setText(String.valueOf(num*price-counPrice));
                	}else{
                		txt_immbuy_total.setText(String.valueOf(num*Double.valueOf(yprice)-counPrice));
                	}
                	if (num == 1) {
                		lin_admibuy_lv2.setVisibility(View.GONE);
                		lin_admibuy_lv3.setVisibility(View.GONE);
                		lin_admibuy_lv4.setVisibility(View.GONE);
                		lin_admibuy_lv5.setVisibility(View.GONE);
					}
				}
            }
        }
        
    }

	/**
	 * Required by TimePickerDialog.OnTimeSetListener; no time is chosen on this screen.
	 */
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		
		

	}
	
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,int dayOfMonth) {//日期选择监听器
		// The picker gives a zero-based month, so 1 is added before parsing; SimpleDateFormat's
		// default lenient parsing reads single-digit month and day fields against the "MM" and
		// "dd" pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" );
		String string= year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
		Date date;
		try {
			date = sdf.parse(string);
			System.out.println("现在时间"+date.getTime());
			// parse yields local midnight of the picked day, so it compares directly with
			// tomorrow_time, which is built the same way.
			picked_time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// If parsing failed, picked_time keeps its earlier value and is checked as it stands.
		if (picked_time<tomorrow_time) {
			Utils.showToast(ActivityAdmiBuy.this, "您选择的日期不合法");
			txt_admibuy_time.setText("其他日期");
			times = null;
		}else {
			System.out.println("ticket_period-1:"+ticket_period);
			// The latest allowed date is tomorrow_time plus (ticket_period - 2) days. tomorrow_time is
			// tomorrow at midnight, so ticket_period 3 allows tomorrow and the day after. With
			// ticket_period 1 or less, every picked date is rejected. The 86400L keeps the product
			// in long arithmetic so it cannot overflow int.
			if (picked_time>(tomorrow_time+(((ticket_period-2)*86400L)*1000))) {
				Utils.showToast(ActivityAdmiBuy.this, "请选择"+ticket_period+"天以内的门票");
				txt_admibuy_time.setText("其他日期");
				times = null;
			}else {
				// Accepted dates use the same unpadded format as the today and tomorrow tiles, so
				// come_date has one format whichever way it was chosen.
				txt_admibuy_time.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				times = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				dateType = 1;
				// Picked dates are priced with the "price1" value, like the tomorrow tile.
				txt_immbuy_total.setText(String.valueOf(num*Double.valueOf(yprice)-counPrice));
			}
		}
			
	}

	/**
	 * Sets tomorrow_time to midnight of tomorrow in the device time zone. It is the lower bound for
	 * picked dates, so the picker can never choose today.
	 */
	private void initDates() {//获取当前的系统日期，填入今天/明天的出行时间，并记录明天的时间戳
		Calendar cd = Calendar.getInstance(); 
        System.out.println("年: "+ cd.get(Calendar.YEAR)); 
        System.out.println("月: "+ (cd.get(Calendar.MONTH)+1)); 
        System.out.println("日: "+ cd.get(Calendar.DAY_OF_MONTH));
        txt_admibuy_todaytime.setText(cd.get(Calendar.YEAR)+"-"+(cd.get(Calendar.MONTH)+1)+"-"+cd.get(Calendar.DAY_OF_MONTH));
        // Calendar.add carries over month and year ends, so the last day of a month yields the
        // first day of the next.
        cd.add(Calendar.DAY_OF_MONTH, 1);
        String s= cd.get(Calendar.YEAR)+"-"+(cd.get(Calendar.MONTH)+1)+"-"+cd.get(Calendar.DAY_OF_MONTH);
        txt_admibuy_tomortime.setText(s);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
		try {
			// Parsing the formatted string back gives midnight, dropping the current time of day
			// that cd still carries.
			date = sdf.parse(s);
			System.out.println("当前时间错"+date.getTime());
			tomorrow_time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        
	}
	
	/**
	 * The JSON string from onClick is sent as a UTF-8 body with a JSON content type; if building
	 * the entity fails the request still goes out without it.
	 */
	private void ticket_order(String order){//提交订单
		
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type",  "application/json");
		
		try {
			params.setBodyEntity(new StringEntity(order, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/Api/Ticket/ticket_order", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("成功"+responseInfo.result);
				String data = responseInfo.result;
				Gson gson = new Gson();
				// Gson maps the reply onto Admibuybean; only retcode 2000 leads anywhere, and
				// other codes leave the screen as is.
				Admibuybean fromJson = gson.fromJson(data, Admibuybean.class);
				
				if (fromJson.retcode == 2000) {//跳转支付界面
						// The server price is parsed with Double.valueOf and rounded half-up to
						// two decimals, so 10.126 becomes 10.13.
						double f1 = new BigDecimal(Double.valueOf(fromJson.data.price)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
						String order_id = fromJson.data.order_id;
						Intent intent = new Intent(ActivityAdmiBuy.this,ActivityPayment.class);
						// The payment screen gets the rounded price as a string, the order id and
						// the same order_type "1" that was sent.
						intent.putExtra("price", String.valueOf(f1));
						intent.putExtra("order_id", order_id);
						intent.putExtra("order_type", "1");
						startActivity(intent);
				}
				
				
			}
		});
		
	}

}
