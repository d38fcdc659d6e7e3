/*
 * Lets the user buy one product straight away. Price, product id, thumbnail path and delivery fee
 * arrive as Intent string extras, and the image loads from the server. The minus and plus buttons
 * share one listener that changes num and redraws the total as num*price plus the fee. Tapping the
 * payment row checks that name, address and phone are filled, builds a JSON order holding a single
 * product line, and POSTs it. A response with retcode 2000 opens ActivityPayment carrying the
 * shown total, the returned order id and order_type "2".
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Admibuybean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即购买
 *
 */
public class ActivityImmedBuy extends ActivityBase{
	/**
	 * txt_immbuy_total shows the two-decimal figure that includes the fee, and that text is later
	 * sent on as the payment price.
	 */
	private TextView txt_immbuy_price,//商品价格
	 txt_immbuy_total,//每次加减后增加运费得到的数值合计
	 txt_immbuy_num;//数量
	private EditText edt_immbuy_addr,//获得用户的送货地址
	edt_immbuy_phone,//获得用户的电话号码
	edt_immbuy_name;//获得用户的姓名
	private LinearLayout lin_immbuy_payment;//点击跳转到支付界面
	private Button btn_immbuy_jian,btn_immbuy_add;
	private ImageView image_immbuy;
	private BitmapUtils bitmapUtils;
	/**
	 * Kept as the Intent string: shown after a "+" and parsed with Double.valueOf each time the
	 * total is recomputed.
	 */
	private String fee;
    /**
     * Starts at 1, and the minus button never lets it fall below 1.
     */
    private int num=1;
    private double price;
	private String product_id,//商品编号
	               thumbnail;//商品图片地址
	private TextView txt_immbuy_fee;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immbuy);
		  // Configured before init() runs, since init() immediately calls display on it.
		  bitmapUtils = new BitmapUtils(ActivityImmedBuy.this);
							        //加载图片的格式
							        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
							        bitmapUtils.configMemoryCacheEnabled(true);
									bitmapUtils.configDiskCacheEnabled(true);
									//加载图片失败时的图片显示
									  bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
									init();
	}

	private void init() {
		  //调用关闭方法
		SetupOnBackListener();
		//获取加载详情页面的数据
		Intent intent=getIntent();
	    // The price and fee extras must be numeric strings; Double.valueOf throws on a missing or
	    // non-numeric value and the screen fails to start.
	    price=Double.valueOf(intent.getStringExtra("price"));//商品价格
	    product_id=intent.getStringExtra("product_id");//商品ID
	    thumbnail=intent.getStringExtra("thumbnail");//商品图片
	    fee=intent.getStringExtra("fee");//快递费
		//控件初始化
		txt_immbuy_price=(TextView) findViewById(R.id.txt_immbuy_price);
		 //每次加减后增加运费得到的数值合计
		txt_immbuy_total=(TextView) findViewById(R.id.txt_immbuy_total);
		//获得用户的送货地址
		 edt_immbuy_addr=(EditText) findViewById(R.id.edt_immbuy_addr);
		 //获得用户的电话号码
         edt_immbuy_phone=(EditText) findViewById(R.id.edt_immbuy_phone);
		 //获得用户的姓名    
         edt_immbuy_name=(EditText) findViewById(R.id.edt_immbuy_name);
		//数量减
		 btn_immbuy_jian=(Button) findViewById(R.id.btn_immbuy_jian);
		 txt_immbuy_fee=(TextView) findViewById(R.id.txt_immbuy_fee);
		 btn_immbuy_add=(Button) findViewById(R.id.btn_immbuy_add);
		 txt_immbuy_fee.setText("+"+fee);
		 //点击跳转到支付界面
		 lin_immbuy_payment=(LinearLayout) findViewById(R.id.lin_immbuy_payment);
		 //数量
		 txt_immbuy_num=(TextView) findViewById(R.id.txt_immbuy_num);
		 image_immbuy=(ImageView) findViewById(R.id.image_immbuy);
		//初始化界面
		txt_immbuy_price.setText(price+"元");
		// Example: price 12.5, fee "8" and num 1 give 1*12.5+8 = 20.5, shown as "20.50".
		txt_immbuy_total.setText(new DecimalFormat("0.00").format(num*price+Double.valueOf(fee)));
		 // The tags are how the shared OnButtonClickListener tells the two buttons apart.
		 btn_immbuy_jian.setTag("-");
		 btn_immbuy_add.setTag("+");
		   // The thumbnail extra is a path appended to the server root; if loading fails, the
		   // configured normal drawable is shown.
		   bitmapUtils.display(image_immbuy, "http://www.tour-server.example/"+thumbnail);
		btn_immbuy_jian.setOnClickListener(new OnButtonClickListener());
		btn_immbuy_add.setOnClickListener(new OnButtonClickListener());
		//根据用户的收货地址电话姓名数量生成一个订单
		lin_immbuy_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断用户是否完善信息
				if(edt_immbuy_name.getText().toString().equals("")||edt_immbuy_addr.getText().toString().equals("")||
						edt_immbuy_phone.getText().toString().equals("")){
					// Only exactly empty strings trigger this message, so a field holding only
					// spaces passes the check.
					Utils.showToast(ActivityImmedBuy.this, "请完善您的用户信息");
				}else{
					
					   // Body shape:
					   // {"product":[{"product_id":..,"number":"2"}],"address":..,"telephone":..,"name":..,"coupon_id":"0","uid":..}.
					   // The quantity goes as a string and the coupon id is fixed at "0".
					   JSONObject jsonObject = new JSONObject();
			           JSONObject jsonObjects= new JSONObject();
		    		   JSONArray jsonArray = new JSONArray();
					   try {
						jsonObject.put("product_id", product_id);
						 jsonObject.put("number", String.valueOf(num));
						jsonArray.put(jsonObject);
						jsonObjects.put("product", jsonArray);
						jsonObjects.put("address",edt_immbuy_addr.getText().toString());
						jsonObjects.put("telephone", edt_immbuy_phone.getText().toString());
						jsonObjects.put("name", edt_immbuy_name.getText().toString());
						//优惠券的ID
						jsonObjects.put("coupon_id", "0");
						jsonObjects.put("uid",TKSharedPrefrencedTool.getInstance(ActivityImmedBuy.this).getUser_id());
						String data = jsonObjects.toString();
						Goods_order(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}});
		}

	/**
	 * Sends the order JSON as a UTF-8 POST body with a JSON content type; the reply is handled
	 * later in the callback, not in this method.
	 */
	private void Goods_order(String json) {
		   RequestParams params = new RequestParams();
		   params.addHeader("Content-Type", "application/json"); 
		   try {
			StringEntity entity = new StringEntity(json,"UTF-8");
			params.setBodyEntity(entity);
		   } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		   }
		   HttpUtils httpUtils = new HttpUtils();
		   httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.tour-server.example/Api/Goods/order", params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request is only printed, and the user stays on this screen with
						// no message.
						System.out.println("失败"+arg1);
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("成功返回的数据"+arg0.result);
						System.out.println("成功"+arg0.result);
						//收到服务器返回的数据默认执行的方法
						String data=arg0.result;
						Gson gson=new Gson();
						Admibuybean bean=gson.fromJson(data,Admibuybean.class);
						// Any retcode other than 2000 is ignored, so nothing changes on screen.
						if(bean.retcode==2000){
							//订单ID
							String order_id=bean.data.order_id;
						    //跳转到支付界面
							Intent intent=new Intent(ActivityImmedBuy.this,ActivityPayment.class);
							   // The price passed on is the total TextView's text, e.g. "20.50",
							   // with the fee included.
							   intent.putExtra("price", txt_immbuy_total.getText().toString());
							   intent.putExtra("order_id", order_id);
							   intent.putExtra("order_type", "2");
							   //开始跳转
							   startActivity(intent);
							}                       
					}
				});
	}

	
	/**
	 * 点击事件
	 */
	 private class  OnButtonClickListener implements View.OnClickListener{
		@Override	
		public void onClick(View v) {
		if (v.getTag().equals("+")) {
            	// Raising the count has no upper limit, and each step redraws the quantity and the
            	// total.
            	num++;
            	if(num<0){
            		Toast.makeText(ActivityImmedBuy.this, "不能再减了,在减没有了",Toast.LENGTH_SHORT).show();
            	}else{
            		 txt_immbuy_num.setText(String.valueOf(num));
            		 txt_immbuy_total.setText(new DecimalFormat("0.00").format(num*price+Double.valueOf(fee)));
            	}
           }
           else if (v.getTag().equals("-")) {
            	// Decrement first, then undo if it went below 1. At num 1 the count goes to 0 and
            	// back to 1, and the views are left as they were.
            	num--;
                if (num < 1){
                	num++;
                }else{
                	txt_immbuy_num.setText(String.valueOf(num));
                	txt_immbuy_total.setText(new DecimalFormat("0.00").format(num*price+Double.valueOf(fee)));
                }
            }
		} 
	 }
}
