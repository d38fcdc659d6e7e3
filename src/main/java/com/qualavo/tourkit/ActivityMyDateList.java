/*
 * Shows the current user's tour-date entries in a ListView and lets three header rows switch
 * between lists fetched from the server by user id. On create it loads the combined list, and each
 * header click clears the shown rows and requests one of three narrower lists. Every successful
 * response replaces the shared list field and attaches a fresh TourDateAdapter, which reads that
 * field directly for its count and row data. Tapping a row opens ActivityTourDateDetail with that
 * row's yue_id under the "id" extra.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.DataListbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;
import com.qualavo.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivityMyDateList extends ActivityBase implements View.OnClickListener {

	private RelativeLayout rel_mylist_fa;
	private RelativeLayout rel_mylist_gan;
	private RelativeLayout rel_mylist_bao;
	private ListView id_list;
	/**
	 * Backing data for the adapter. Each fetch replaces this reference with the response's data,
	 * and the header handlers clear it in place, so the adapter must always read the field rather
	 * than a copy.
	 */
	private List<DataListbean.Data> list = new ArrayList<DataListbean.Data>();
	/**
	 * Created early but only attached to the ListView once a response installs a new one, so
	 * before the first successful fetch the list has no adapter.
	 */
	private TourDateAdapter adapter = new TourDateAdapter();
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydate_list);
		init();
	}

	private void init() {
		SetupOnBackListener();
		// Avatars are cached in memory and on disk, and a load that fails shows the normal
		// drawable instead.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		
		rel_mylist_fa=(RelativeLayout) findViewById(R.id.rel_mylist_fa);
		rel_mylist_gan=(RelativeLayout) findViewById(R.id.rel_mylist_gan);
		rel_mylist_bao=(RelativeLayout) findViewById(R.id.rel_mylist_bao);
		id_list=(ListView) findViewById(R.id.id_list);
		
		rel_mylist_fa.setOnClickListener(this);
		rel_mylist_gan.setOnClickListener(this);
		rel_mylist_bao.setOnClickListener(this);
		// The initial request uses the user id stored in shared preferences; the same lookup is
		// repeated on each header click.
		my_yueban(TKSharedPrefrencedTool.getInstance(this).getUser_id());
		
		id_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ActivityMyDateList.this, ActivityTourDateDetail.class);
				// The position indexes list directly because getItem returns null and getItemId
				// returns 0.
				String yue_id=list.get(position).yue_id;
				intent.putExtra("id", yue_id);
				startActivity(intent);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_mylist_fa:
			
				// Clearing and notifying first empties the visible rows at once, so entries from
				// the previous list aren't shown while the new request runs.
				if(!list.equals("")){
					list.clear();
					adapter.notifyDataSetChanged();
					my_create_yuebans(TKSharedPrefrencedTool.getInstance(this).getUser_id());
				
				}else{
					my_create_yuebans(TKSharedPrefrencedTool.getInstance(this).getUser_id());
				}
			
			break;
		case R.id.rel_mylist_gan:
			
			if(!list.equals("")){
				list.clear();
				adapter.notifyDataSetChanged();
				my_like_yuebans(TKSharedPrefrencedTool.getInstance(this).getUser_id());
			
			}else{
				my_like_yuebans(TKSharedPrefrencedTool.getInstance(this).getUser_id());
			}
			break;
		case R.id.rel_mylist_bao:
			if(!list.equals("")){
				list.clear();
				adapter.notifyDataSetChanged();
				my_reg_yuebans(TKSharedPrefrencedTool.getInstance(this).getUser_id());
			
			}else{
				my_reg_yuebans(TKSharedPrefrencedTool.getInstance(this).getUser_id());
			}
			
			break;
		default:
			break;
		}
	}
	
	//我的约伴
	private void my_yueban(String uid){
		HttpUtils utils=new HttpUtils();
		// The user id is appended as the last path segment of the endpoint; every fetch method
		// follows this pattern with a different action name.
		utils.send(HttpRequest.HttpMethod.GET, "http://www.travelmate.example/Api/Users/my_yueban/uid/"+uid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The raw response body is printed to standard output before it is parsed.
				System.out.println("我的约伴"+arg0.result);
				Gson gson=new Gson();
				DataListbean bean=gson.fromJson(arg0.result, DataListbean.class);
				// Rows are replaced only when retcode is 2000 and data is non-null; otherwise a
				// toast appears and the current list stays as it was.
				if(bean.retcode==2000 && bean.data!=null){
					list=bean.data;
					// A new adapter is set rather than only notifying the old one, so the ListView
					// rebinds against the newly assigned list reference.
					adapter=new TourDateAdapter();
					id_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					Utils.showToast(ActivityMyDateList.this, "暂时没有数据");
				}
				
			}
		});
	}
	
	//我发起的约伴
	private void my_create_yuebans(String uid){
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://www.travelmate.example/Api/Users/my_create_yuebans/uid/"+uid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("我发起的约伴"+arg0.result);
				Gson gson=new Gson();
				DataListbean bean=gson.fromJson(arg0.result, DataListbean.class);
				// Here every outcome re-attaches an adapter, so after a header click has cleared
				// the list, a missing or failed result still shows an empty list alongside the
				// toast.
				if(bean.retcode==2000){
					if(bean.data!=null){
						list=bean.data;
						adapter=new TourDateAdapter();
						id_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else{
						adapter=new TourDateAdapter();
						id_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						Utils.showToast(ActivityMyDateList.this, "没有我发起的约伴");
					}
				}else{
					adapter=new TourDateAdapter();
					id_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					Utils.showToast(ActivityMyDateList.this, "没有我发起的约伴");
				}
				
			}
		});
	}
	
	//我感兴趣的约伴
	private void my_like_yuebans(String uid){
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://www.travelmate.example/Api/Users/my_like_yuebans/uid/"+uid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson=new Gson();
				System.out.println("我感兴趣的约伴"+arg0.result);
				DataListbean bean=gson.fromJson(arg0.result, DataListbean.class);
				// Unlike the create branch, a non-2000 retcode only shows a toast; the adapter
				// already attached, notified after the clear, keeps showing the emptied list.
				if(bean.retcode==2000){
					if(bean.data!=null){
						list=bean.data;
						adapter=new TourDateAdapter();
						id_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else{
						adapter=new TourDateAdapter();
						id_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						Utils.showToast(ActivityMyDateList.this, "没有感兴趣的约伴");
					}
				}else{
					Utils.showToast(ActivityMyDateList.this, "暂时没有数据");
				}
			}
		});
	}
	
	//我报名的约伴
	private void my_reg_yuebans(String uid){
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://www.travelmate.example/Api/Users/my_reg_yuebans/uid/"+uid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson=new Gson();
				DataListbean bean=gson.fromJson(arg0.result, DataListbean.class);
				// Same handling as the liked list: data replaces the rows on success, null data
				// attaches a new adapter over the current list with a toast, and any other retcode
				// only toasts.
				if(bean.retcode==2000){
					if(bean.data!=null){
						list=bean.data;
						adapter=new TourDateAdapter();
						id_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else{
						adapter=new TourDateAdapter();
						id_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						Utils.showToast(ActivityMyDateList.this, "没有报名的约伴");
					}
				}else{
					Utils.showToast(ActivityMyDateList.this, "暂时没有数据");
				}
			}
		});
	}
	
	/**
	 * Binds each DataListbean.Data entry in list to a date_list_item row, reusing inflated rows
	 * through ViewHolder tags.
	 */
	private class TourDateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field at call time, so the count follows whichever list the latest
			// response assigned.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(ActivityMyDateList.this);
			// A new row is inflated and its child views looked up only when no recycled view is
			// offered; the holder is stored as the tag so later reuse skips the lookups.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.date_list_item, null);
				holder.date_item_portrait = (CircularImage) view
						.findViewById(R.id.date_item_portrait);
				holder.date_item_gender_image = (ImageView) view
						.findViewById(R.id.date_item_gender_image);
				holder.date_item_district = (TextView) view
						.findViewById(R.id.date_item_district);
				holder.date_item_from = (TextView) view
						.findViewById(R.id.date_item_from);
				holder.date_item_to = (TextView) view
						.findViewById(R.id.date_item_to);
				holder.date_item_set_up_date = (TextView) view
						.findViewById(R.id.date_item_set_up_date);
				holder.date_item_duration = (TextView) view
						.findViewById(R.id.date_item_duration);
				holder.date_item_date_count = (TextView) view
						.findViewById(R.id.date_item_date_count);
				holder.date_item_favor_count = (TextView) view
						.findViewById(R.id.date_item_favor_count);
				holder.date_item_sign_up_count = (TextView) view
						.findViewById(R.id.date_item_sign_up_count);
				holder.date_item_comment_count = (TextView) view
						.findViewById(R.id.date_item_comment_count);
				holder.date_item_name=(TextView) view
						.findViewById(R.id.date_item_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Avatar paths from the server are relative and are prefixed with the site root before
			// loading.
			bitmapUtils.display(holder.date_item_portrait, "http://www.travelmate.example/"
					+ list.get(position).avatar);
			// Only gender 1 gets the male icon; 0 or any other value falls to the female icon.
			if (list.get(position).gender == 1) {
				holder.date_item_gender_image
						.setBackgroundResource(R.drawable.trip_man);
			} else {
				holder.date_item_gender_image
						.setBackgroundResource(R.drawable.trip_female);
			}
			holder.date_item_district.setText(list.get(position).residence_add);
			holder.date_item_from.setText(list.get(position).start_address);
			holder.date_item_to.setText(list.get(position).senic_name);
			holder.date_item_set_up_date.setText(list.get(position).start_date);
			holder.date_item_duration.setText(list.get(position).total_days);
			// Status picks the countdown label. 0 shows left_days followed by the departure suffix
			// on green (0x6e, 0xb9, 0x2b is 110, 185, 43), so left_days 3 reads "3天后出发". 1 and 2
			// show fixed text on grey 204, 204, 204. Any other status leaves the label as a
			// recycled row last set it.
			if (list.get(position).status == 0) {
				holder.date_item_date_count.setText(list.get(position).left_days + "天后出发");
				holder.date_item_date_count.setBackgroundColor(Color.rgb(0x6e,
						0xb9, 0x2b));
			} else if (list.get(position).status == 1) {
				holder.date_item_date_count.setText("已经出发");
				holder.date_item_date_count.setBackgroundColor(Color.rgb(0xcc,
						0xcc, 0xcc));
			} else if (list.get(position).status == 2) {
				holder.date_item_date_count.setText("已经结束");
				holder.date_item_date_count.setBackgroundColor(Color.rgb(0xcc,
						0xcc, 0xcc));
			}
			holder.date_item_favor_count.setText(list.get(position).like_number);
			holder.date_item_sign_up_count
					.setText(list.get(position).registration_number);
			holder.date_item_comment_count.setText(list.get(position).message_number);
			holder.date_item_name.setText(list.get(position).user_name);
			return view;
		}

	}

	/**
	 * Holds the twelve child views of one row so findViewById runs once per inflated view rather
	 * than on every bind.
	 */
	private class ViewHolder {
		public CircularImage date_item_portrait;
		public ImageView date_item_gender_image;
		public TextView date_item_district;
		public TextView date_item_from;
		public TextView date_item_to;
		public TextView date_item_set_up_date;
		public TextView date_item_duration;
		public TextView date_item_date_count;
		public TextView date_item_favor_count;
		public TextView date_item_sign_up_count;
		public TextView date_item_comment_count;
		public TextView date_item_name;
	}

}
