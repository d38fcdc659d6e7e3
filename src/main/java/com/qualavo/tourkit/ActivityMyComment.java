package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.MyOrderbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.view.StarLayout;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import mobi.norvetra.youbei.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论
 */
public class ActivityMyComment extends ActivityBase {
	private ListView id_list_1, id_list_2;//评论 与 未评论
	private TextView txt_mycomment_num;	//页面右上角的 评论 个数

	private TextView txt_mycomment_ok, txt_mycomment_no;	//已评论和未评论的TextView
	private TextView view_mycomment_ok, view_mycomment_no;	//已评论和未评论下面的横线	
	private RelativeLayout rel_mycomment_ok, rel_mycomment_no;	//已评论和未评论的父布局
	private MyAdapter adapter;	//已评论的Adapter
	private List<MyOrderbean.Data> yescommentlist;	//封装好的已评论的数据
	private List<MyOrderbean.Data> commentlist;		//封装好的未评论的数据
	private ListAdapter listAdapter;	//未评论的整体适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		initview();
	}
	
	private void initview() {
		SetupOnBackListener();
		
		id_list_1 = (ListView) findViewById(R.id.id_list_1);		//已评论的listview
	    id_list_2 = (ListView) findViewById(R.id.id_list_2);		//未评论的listview
	  
	    
	    txt_mycomment_num = (TextView) findViewById(R.id.txt_mycomment_num);	//页面右上角的 评论 个数
	    
	    
	    rel_mycomment_ok = (RelativeLayout) findViewById(R.id.rel_mycomment_ok);	//已评论父布局
        rel_mycomment_no = (RelativeLayout) findViewById(R.id.rel_mycomment_no); 		//未评论父布局	
	    
        txt_mycomment_ok = (TextView) findViewById(R.id.txt_mycomment_ok);		//已评论的TextView
        view_mycomment_ok = (TextView) findViewById(R.id.view_mycomment_ok);	//已评论下面的横线
        txt_mycomment_no = (TextView) findViewById(R.id.txt_mycomment_no);  	//未评论的TextView
        view_mycomment_no = (TextView) findViewById(R.id.view_mycomment_no);	//未评论下面的横线
        
        rel_mycomment_ok.setOnClickListener(onClickListener);	//已评论的父布局监听器
        rel_mycomment_no.setOnClickListener(onClickListener);	//未评论的父布局监听器
        
        my_comment(TKSharedPrefrencedTool.getInstance(this).getUser_id());		//我的已评论数据
	    my_uncomment(TKSharedPrefrencedTool.getInstance(this).getUser_id());	//我的未评论数据
	}
	
	/**
	 * 已评论
	 */
	private void my_comment(String uid){ 
        new HttpUtils().send(HttpRequest.HttpMethod.GET,"http://www.tourapp.example/Api/Users/my_comment/uid/"+uid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("我的评论" + responseInfo.result);
				
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int retcode = jsonObject.getInt("retcode");
				   if( retcode == 2000){
					   if(jsonObject.getString("data").equals("")){
						   txt_mycomment_ok.setText("已点评0");
					   }else{
					   Gson gson = new Gson();
					   MyOrderbean mybean = gson.fromJson(responseInfo.result, MyOrderbean.class);
					   yescommentlist = mybean.data;
					   txt_mycomment_ok.setText("已点评"+yescommentlist.size());
					   adapter = new MyAdapter();
					   id_list_1.setAdapter(adapter);
					   }
				   }

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        	
        });	
	}
	
	
	/**
	 * 已评论的适配器
	 */
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return yescommentlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			
			LayoutInflater layoutInflater = LayoutInflater.from(ActivityMyComment.this);
			View view = layoutInflater.inflate(R.layout.item_mycomment, null);

            TextView item_mycomment_name = (TextView) view.findViewById(R.id.item_mycomment_name); 	//评论景区名字的空间
            TextView item_mycomment_time = (TextView) view.findViewById(R.id.item_mycomment_time); 	//评论时间的空间
            TextView item_mycomment_content = (TextView) view.findViewById(R.id.item_mycomment_content); 	//评论内容的控件
            StarLayout comment_level = (StarLayout) view.findViewById(R.id.comment_level);  //等级的五角星
             
            
            
            item_mycomment_name.setText(yescommentlist.get(arg0).name);
            item_mycomment_content.setText(yescommentlist.get(arg0).description);
            
            //评论的等级
            comment_level.setStarCount(yescommentlist.get(arg0).star,30);
            comment_level.setCurrentLevel(yescommentlist.get(arg0).star);
            
            String time = yescommentlist.get(arg0).dateline + "000";
            System.out.println("我的時間"+ time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = sdf.format(new Date(Long.valueOf(time)));
           
            item_mycomment_time.setText(date);
 
            return view;
		}
		
	}

	/**
	 * 未评论
	 */
	private void my_uncomment(String uid){ 
        new HttpUtils().send(HttpRequest.HttpMethod.GET,"http://www.tourapp.example/Api/Users/my_uncomment/uid/"+uid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				System.out.println("我的评论" + responseInfo.result);
				
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					
				   int retcode = jsonObject.getInt("retcode");	 // 成功2000
				   
				   if( retcode == 2000){
					   if(jsonObject.getString("data").equals("")){
						   txt_mycomment_no.setText("未点评0");
					   }else{
					   Gson gson = new Gson();
					   MyOrderbean mybean = gson.fromJson(responseInfo.result, MyOrderbean.class);
					   commentlist = mybean.data;
					   txt_mycomment_no.setText("未点评"+commentlist.size());
					   listAdapter = new ListAdapter();
					   id_list_2.setAdapter(listAdapter);

				   }
				   }

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        	
        });		
	}
	
	/**
	 * 未评论的整体适配器
	 *
	 */
	private class ListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return commentlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.order_list_item, null);
			}
			
			TextView txt_item_order_tag = (TextView) convertView.findViewById(R.id.txt_item_order_tag); 				//左上角的标签
			TextView txt_item_order_price = (TextView) convertView.findViewById(R.id.txt_item_order_price);				//订单的总价格（右上角的）
			TextView txt_item_order_name = (TextView) convertView.findViewById(R.id.txt_item_order_name); 				//订单的名字（景区名）
			TextView txt_item_order_content = (TextView) convertView.findViewById(R.id.txt_item_order_content); 		//订单的内容
			TextView txt_item_order_type = (TextView)convertView.findViewById(R.id.txt_item_order_type); 			//订单类型
			
			ImageView image_item_order = (ImageView)convertView.findViewById(R.id.image_item_order);		
			
			TextView	txt_item_order_address = (TextView) convertView.findViewById(R.id.txt_item_order_address); 	//地址
			TextView	txt_item_order_time = (TextView) convertView.findViewById(R.id.txt_item_order_time); 		//订单的 游览时间
			
			
			TextView	btn_item_order_xiu = (TextView) convertView.findViewById(R.id.btn_item_order_xiu);
			TextView	btn_item_order_pay = (TextView) convertView.findViewById(R.id.btn_item_order_pay); 			//支付按钮
			TextView	btn_item_order_delete = (TextView) convertView.findViewById(R.id.btn_item_order_delete); 	//删除按钮
			TextView	btn_item_order_comment = (TextView) convertView.findViewById(R.id.btn_item_order_comment); 	//评论按钮
			TextView	btn_item_order_comm = (TextView) convertView.findViewById(R.id.btn_item_order_comm); 			//评论按钮
			
			
            btn_item_order_xiu.setVisibility(View.GONE);										

            btn_item_order_pay.setVisibility(View.GONE);										

            btn_item_order_delete.setVisibility(View.GONE);

            btn_item_order_comment.setVisibility(View.GONE);
            
            
            if(commentlist.get(position).type == 1){
            	//门票订单
            	txt_item_order_type.setText("景点门票");
				txt_item_order_name.setText(commentlist.get(position).senic_name);
				image_item_order.setBackgroundResource(R.drawable.ic_order_ico);
				txt_item_order_price.setText("￥"+commentlist.get(position).total_price);
				txt_item_order_content.setText(commentlist.get(position).dateline+"  下单"+"  "+commentlist.get(position).number +"张");
				txt_item_order_address.setText(commentlist.get(position).senic_address);
				txt_item_order_time.setText(commentlist.get(position).come_date + "  游览");
				
            } else if(commentlist.get(position).type == 2){
				txt_item_order_type.setText("特产订单");
				txt_item_order_name.setText(commentlist.get(position).list_info.get(0).product_name);
				image_item_order.setBackgroundResource(R.drawable.tutechan);
				txt_item_order_price.setText("￥"+commentlist.get(position).total_amount);
				txt_item_order_time.setText("");
				txt_item_order_address.setText(commentlist.get(position).address);
				//订单的内容
				txt_item_order_content.setText(commentlist.get(position).dateline+"  下单"+"  "+commentlist.get(position).list_info.get(0).number +"件");
            }

            btn_item_order_comm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					System.out.println("我的type"+commentlist.get(position).type);
					
					
					Intent intent = new Intent(ActivityMyComment.this, ActivityWriteComment.class);
					
					intent.putExtra("id", commentlist.get(position).order_id + "");
					intent.putExtra("type_index", commentlist.get(position).type + "");
					intent.putExtra("type", "comment");

					startActivity(intent);
				}
			});
              
            
			return convertView;
		}
		
	}
	
	//点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//已评论的点击事件
	        case R.id.rel_mycomment_ok:   
				id_list_1.setVisibility(View.VISIBLE);
				id_list_2.setVisibility(View.GONE);
				
	            txt_mycomment_ok.setTextColor(Color.rgb(111, 186, 44));
	            txt_mycomment_no.setTextColor(Color.rgb(0, 0, 0));
	           
	            view_mycomment_ok.setVisibility(View.VISIBLE);
	            view_mycomment_no.setVisibility(View.GONE);	        	
	        	break;
	        //未评论的点击事件
	        case R.id.rel_mycomment_no: 	        	
				id_list_1.setVisibility(View.GONE);
				id_list_2.setVisibility(View.VISIBLE);
				
	            txt_mycomment_ok.setTextColor(Color.rgb(0, 0, 0));
	            txt_mycomment_no.setTextColor(Color.rgb(111, 186, 44));
	           
	            view_mycomment_ok.setVisibility(View.GONE);
	            view_mycomment_no.setVisibility(View.VISIBLE);				
	        	break;
			default:
				break;
			}
		}
	};
	
}
