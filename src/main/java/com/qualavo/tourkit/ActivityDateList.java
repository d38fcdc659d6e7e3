/*
 * Shows a list of travel-companion posts loaded from the server, filtered by an optional scenic
 * spot id, a date code, a keyword and a gender code. Every filtered fetch goes through
 * get_yueban_list, which records its filters in lastDate, lastKeyword and lastGender so that
 * onResume can repeat the same query. Its success callback swaps the shared list field for the
 * parsed data and attaches a new TourDateAdapter that reads that field. The filter button opens
 * DateFilterDialogFragment, whose callback opens a gender or time dialog, and those callbacks
 * refetch. The my-posts button loads the logged-in user's own posts through a separate request.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.qualavo.tourkit.dialog.DatagenderDialogFragment;
import com.qualavo.tourkit.dialog.DateFilterDialogFragment;
import com.qualavo.tourkit.dialog.DateTimeDialogFragment;
import com.qualavo.tourkit.model.TourDate;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TourKitUtil;
import com.qualavo.tourkit.util.Utils;
import com.qualavo.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements the three dialog listener interfaces, so the dialogs report choices back through the
 * matching callbacks below. It also handles the clicks of the search icon and the two bottom
 * buttons itself.
 */
public class ActivityDateList extends ActivityBase 
implements DateFilterDialogFragment.DateFilterInputListener,DatagenderDialogFragment.DateGenderInputListener,DateTimeDialogFragment.DateTimeInputListener,
View.OnClickListener{
	private ListView listView;
	/**
	 * Replaced by a new instance on every successful fetch, so code should read this field again
	 * rather than keep the old reference.
	 */
	private TourDateAdapter adapter = new TourDateAdapter();
	ArrayList<TourDate> mData;
	private BitmapUtils  bitmapUtils;
	private TextView id_message_icon;
	//发表约伴的请求码
	private static int PUBLISH_REQUEST_CODE = 100;
	DateFilterDialogFragment filterDialog;
	DatagenderDialogFragment genderDialog;
	DateTimeDialogFragment timeDialog;
	private LinearLayout btn_publish_date,btn_my_date;
	private View btn_operation;
	private View search_layout;
	private EditText edt_data_contect;//输入要搜索的关键字
	private RelativeLayout rel_date;
	/**
	 * Intent extra: "2" scopes the list to senic_id and hides the date row, while "1" loads the
	 * unscoped list. equals is called on it directly, so the starting intent is expected to carry
	 * it.
	 */
	private String type;
	private String senic_id;
	private String city_id;
	/**
	 * The rows that TourDateAdapter shows. Each successful response replaces this reference with
	 * the parsed data, and item clicks index into it by position.
	 */
	private List<DataListbean.Data> list = new ArrayList<DataListbean.Data>();
	/**
	 * Opens the options menu; it is attached to btn_operation, which init hides.
	 */
	protected View.OnClickListener onClickOperation = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			openOptionsMenu();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_list);
		init();
	}
	/**
	 * Passed to DateFilterDialogFragment.genderFilter each time the filter dialog opens.
	 */
	private int tiaojian=0;//存储上一个筛选条件
	private int genderFilter = 0;
	private String lastDate = "", lastKeyword = "", lastGender = "";//上一次请求的筛选条件，返回本页时沿用
	private void init(){
		// Read before any view setup because the branch below and onResume both choose the request
		// from it.
		type = getIntent().getStringExtra("type");
		city_id = getIntent().getStringExtra("city_id");
		SetupOnBackListener();//获取activity基类里面的方法，左上角返回按钮的实现方法
		edt_data_contect = (EditText) findViewById(R.id.edt_data_contect);
		id_message_icon = (TextView) findViewById(R.id.id_message_icon);
		id_message_icon.setOnClickListener(this);
		// 图片加载器
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		//设置允许内存缓存
		bitmapUtils.configMemoryCacheEnabled(true);
		//磁盘缓存
		bitmapUtils.configDiskCacheEnabled(true);
		//加载出错显示图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		btn_operation = findViewById(R.id.id_btn_operation);
		btn_operation.setOnClickListener(onClickOperation);
		btn_operation.setVisibility(View.GONE);
		rel_date = (RelativeLayout) findViewById(R.id.rel_date);
		// Type "2" hides the date row and loads the posts for the given spot, and type "1" loads
		// all posts. Any other value sends no request here, although onResume still fetches with
		// an empty spot id.
		if(type.equals("2")){
			rel_date.setVisibility(View.GONE);
			senic_id = getIntent().getStringExtra("senic_id");
			// onResume follows onCreate, so the same request with the just-recorded empty filters
			// is sent a second time.
			get_yueban_list(senic_id, "", "", "");
		}else if(type.equals("1")){
			get_yueban_list("", "", "", "");
		}
		//搜索框布局
		search_layout = findViewById(R.id.id_search_layout);
		search_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivityDateList.this,ActivitySearchDate.class);
				startActivity(intent);
			}
		});
		
		
		// 写死的数据
		mData = new ArrayList<TourDate>(TourDate.testData());
		listView = (ListView) findViewById(R.id.id_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(ActivityDateList.this,ActivityTourDateDetail.class);
				// Indexes list, the same data the adapter draws, so the position matches the
				// tapped row; the post's yue_id goes to the detail screen as "id".
				String yue_id = list.get(position).yue_id;
				intent.putExtra("id",yue_id);
				startActivity(intent);
				
			}
		});
		
		/**
		 * 底部的发表约伴
		 */
		btn_publish_date = (LinearLayout) findViewById(R.id.id_text_publish_date);
		btn_publish_date.setOnClickListener(this);
		/**
		 * 底部的我的约伴
		 */
		btn_my_date = (LinearLayout) findViewById(R.id.id_text_my_date);
		btn_my_date.setOnClickListener(this);
		/**
		 * 底部的过滤条件
		 */
		LinearLayout btn_filter_date = (LinearLayout) findViewById(R.id.id_text_filter_date);
		btn_filter_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
    		  // A new dialog each time it is opened; the reference is kept because
    		  // onDateFilterInputComplete dismisses it.
    		  filterDialog=new DateFilterDialogFragment();
    		  filterDialog.genderFilter = tiaojian;
    		  filterDialog.show(getFragmentManager(),"FilterDialog");
			}
		});
		
		/**
		 * 底部的默认筛选
		 */
		LinearLayout id_text_filter_moren = (LinearLayout) findViewById(R.id.id_text_filter_moren);
		id_text_filter_moren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the rows and reloads with no date, keyword or gender. Because
				// get_yueban_list records its arguments, this also resets the filters that
				// onResume reuses.
				if(type.equals("2")){
					if(list!=null)
					list.clear();
					get_yueban_list(senic_id, "", "", "");
				}else{
					if(list!=null)
					list.clear();
					get_yueban_list("", "", "", "");
				}
			}
		});

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK from any request code only mData is rebuilt from the test data; the shown
		// list refreshes through onResume, which runs after this callback.
		if(resultCode == RESULT_OK){
			mData = new ArrayList<TourDate>(TourDate.testData());			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onDateFilterInputComplete(int  tiaojian) {
		if(tiaojian==1){//用户选择性别筛选
			filterDialog.dismiss();
			genderDialog=new DatagenderDialogFragment();
			genderDialog.genderFilter = genderFilter;
			genderDialog.show(getFragmentManager(),"FilterDialog");
		}else if(tiaojian==2){//用户选择时间
			filterDialog.dismiss();
			timeDialog=new DateTimeDialogFragment();
			timeDialog.genderFilter = genderFilter;
			timeDialog.show(getFragmentManager(),"FilterDialog");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the last get_yueban_list query with its recorded filters, so returning from the
		// search, detail or publish screen keeps the current filter. Requests made by my_yueban do
		// not update these fields.
		if(type.equals("2")){
			get_yueban_list(senic_id, lastDate, lastKeyword, lastGender);
		}else{
			get_yueban_list("", lastDate, lastKeyword, lastGender);
		}
	}
	private void get_yueban_list(String senic_id,String date,String keyword,String gender){
		// Recorded before sending, so these filters count as current even if the request fails or
		// returns no data.
		lastDate = date; lastKeyword = keyword; lastGender = gender;
		// A new FinalHttp client is used per call, and overlapping requests finish in no fixed
		// order, so whichever response arrives last sets the list.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("senic_id", senic_id);//景点id
		params.put("date", date);//时间
		params.put("keyword", keyword);//关键字
		params.put("gender", gender);//性别 1表示男生 2表示女生
		
		System.out.println("我的时间"+date);
		// Parameters travel in the query string of a GET. Only onSuccess is overridden, so a
		// failed request changes nothing on screen.
		finalHttp.get("http://www.tourapp.example/Api/Users/get_yueban_lists",params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				Gson gson = new Gson();
				DataListbean bean = gson.fromJson((String)result, DataListbean.class);
				// Only retcode 2000 with non-null data replaces the rows. Otherwise a toast shows
				// and list keeps its current contents, which after a filter callback is the
				// already-cleared list.
				if(bean.retcode==2000 && bean.data!=null){
					list = bean.data;
					// A new adapter is attached to the ListView so that the list redraws from the
					// new list reference.
					adapter  =  new TourDateAdapter();
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					Utils.showToast(ActivityDateList.this, "暂时没有数据");
				}

			}
		});
	}
	@Override
	public void onDateGenderInputComplete(int gender) { 
		if(type.equals("2")){
			if(gender==1){
				list.clear();
				get_yueban_list(senic_id, "", "", "1");
				adapter.notifyDataSetChanged();
				genderDialog.dismiss();
			}else{
				list.clear();
				get_yueban_list(senic_id, "", "", "2");
				adapter.notifyDataSetChanged();
				genderDialog.dismiss();
			}
		}else{
			if(gender==1){
				list.clear();
				get_yueban_list("", "", "", "1");
				adapter.notifyDataSetChanged();
				genderDialog.dismiss();
			}else{
				list.clear();
				get_yueban_list("", "", "", "2");
				adapter.notifyDataSetChanged();
				genderDialog.dismiss();
			}
		}
		}
	@Override
	public void onDateTimeInputComplete(int tiaojian) {
		if(type.equals("2")){
			if(tiaojian==1){
				list.clear();
				get_yueban_list(senic_id, "1", "", "");
				adapter.notifyDataSetChanged();
				timeDialog.dismiss();
			}else if(tiaojian==2){
				list.clear();
				get_yueban_list(senic_id, "2", "", "");
				adapter.notifyDataSetChanged();
				timeDialog.dismiss();
			}else if(tiaojian==3){
				list.clear();
				get_yueban_list(senic_id, "3", "", "");
				adapter.notifyDataSetChanged();
				timeDialog.dismiss();
			}else if(tiaojian==4){
				list.clear();
				get_yueban_list(senic_id, "4", "", "");
				adapter.notifyDataSetChanged();
				timeDialog.dismiss();
			}
		}else{
			if(tiaojian==1){
				list.clear();
				get_yueban_list("", "1", "", "");
				adapter.notifyDataSetChanged();
				timeDialog.dismiss();
			}else if(tiaojian==2){
				list.clear();
				get_yueban_list("", "2", "", "");
				adapter.notifyDataSetChanged();
				timeDialog.dismiss();
			}else if(tiaojian==3){
				list.clear();
				get_yueban_list("", "3", "", "");
				adapter.notifyDataSetChanged();
				timeDialog.dismiss();
			}else if(tiaojian==4){
				list.clear();
				get_yueban_list("", "4", "", "");
				adapter.notifyDataSetChanged();
				timeDialog.dismiss();
			}
		}
		}
	/**
	 * Reads the outer list field on every call instead of holding its own copy, so it always
	 * reflects the current reference.
	 */
	private class TourDateAdapter extends BaseAdapter{
		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates date_list_item only when no recycled view is offered and caches its child
			// views in a ViewHolder tag. Recycled rows reuse that holder, and their fields are
			// overwritten below.
			ViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater.from(ActivityDateList.this);
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.date_list_item, null);
				holder.date_item_portrait = (CircularImage) convertView.findViewById(R.id.date_item_portrait);
				holder.date_item_gender_image = (ImageView) convertView.findViewById(R.id.date_item_gender_image);
				holder.date_item_district = (TextView) convertView.findViewById(R.id.date_item_district);
				holder.date_item_from = (TextView) convertView.findViewById(R.id.date_item_from);
				holder.date_item_to = (TextView) convertView.findViewById(R.id.date_item_to);
				holder.date_item_set_up_date = (TextView) convertView.findViewById(R.id.date_item_set_up_date);
				holder.date_item_duration = (TextView) convertView.findViewById(R.id.date_item_duration);
				holder.date_item_date_count = (TextView) convertView.findViewById(R.id.date_item_date_count);
				holder.date_item_favor_count = (TextView) convertView.findViewById(R.id.date_item_favor_count);
				holder.date_item_sign_up_count = (TextView) convertView.findViewById(R.id.date_item_sign_up_count);
				holder.date_item_comment_count = (TextView) convertView.findViewById(R.id.date_item_comment_count);
		    	holder.date_item_name = (TextView) convertView.findViewById(R.id.date_item_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
            // The avatar path is appended to the server base address. BitmapUtils loads it with
            // memory and disk caching and shows the normal drawable on failure.
            bitmapUtils.display(holder.date_item_portrait, "http://www.tourapp.example/"+list.get(position).avatar);
            // Gender 1 shows the male icon; every other value shows the female one.
            if(list.get(position).gender==1){
            	holder.date_item_gender_image.setBackgroundResource(R.drawable.trip_man);
            }else{
            	holder.date_item_gender_image.setBackgroundResource(R.drawable.trip_female);
            }
			holder.date_item_district.setText(list.get(position).residence_add);
			holder.date_item_from.setText(list.get(position).start_address);
			holder.date_item_to.setText(list.get(position).senic_name);
			holder.date_item_set_up_date.setText(list.get(position).start_date);
			holder.date_item_duration.setText(list.get(position).total_days);
			// Status 0 gives a green badge with the days left, for example left_days 3 gives
			// "3天后出发". Statuses 1 and 2 give grey badges for departed and ended. Other values keep
			// the recycled row's previous badge text and color.
			if(list.get(position).status==0){
				holder.date_item_date_count.setText(list.get(position).left_days+"天后出发");
				holder.date_item_date_count.setBackgroundColor(Color.rgb(110, 185, 43));
			}else if(list.get(position).status == 1){
				holder.date_item_date_count.setText("已经出发");
				holder.date_item_date_count.setBackgroundColor(Color.rgb(204, 204, 204));
			}else if(list.get(position).status == 2){
				holder.date_item_date_count.setText("已经结束");
				holder.date_item_date_count.setBackgroundColor(Color.rgb(204, 204, 204));
			}
			holder.date_item_favor_count.setText(list.get(position).like_number);
			holder.date_item_sign_up_count.setText(list.get(position).registration_number);
			holder.date_item_comment_count.setText(list.get(position).message_number);
			holder.date_item_name.setText(list.get(position).user_name);
			return convertView;
		}
		
	}
	
	/**
	 * Child views of one row, stored as the row's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	private class ViewHolder{
		//圆形图片
		public CircularImage date_item_portrait;
		public ImageView date_item_gender_image;
		public  TextView date_item_district;
		public TextView date_item_duration;
		public TextView date_item_from,date_item_to;
		public TextView date_item_set_up_date;
		public TextView date_item_date_count;
		public TextView date_item_favor_count;
		public TextView date_item_sign_up_count;
		public TextView date_item_comment_count;
		public TextView date_item_name;
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.id_message_icon:
			// An empty keyword only shows a toast. Otherwise the search runs with no spot id, date
			// or gender, even on a type "2" screen.
			if(edt_data_contect.getText().toString().equals("")){
				Utils.showToast(ActivityDateList.this, "请输入关键字");
			}else{
				list.clear();
				get_yueban_list("", "", edt_data_contect.getText().toString(), "");
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.id_text_publish_date:
			/**
			 * 判断用户是否登录
			 */
			boolean isLogged = TourKitUtil.checkLogin(this);
			if(isLogged){
				Intent intent = new Intent();
				intent.setClass(this, ActivityPublishDate.class);
				// A spot-scoped list passes its spot and city to the publish screen as senic_id
				// and end_city_id.
				if(type.equals("2")){
					intent.putExtra("senic_id", senic_id);
					intent.putExtra("end_city_id", city_id);
				}
				// Started for a result so that onActivityResult receives the publish screen's
				// result code.
				startActivityForResult(intent, PUBLISH_REQUEST_CODE);
			}
			break;
		case R.id.id_text_my_date:
			boolean login = TourKitUtil.checkLogin(this);
			if(login){
				if(list!=null)
				list.clear();
				// The user id stored in shared preferences selects whose posts to load.
				String user_id = TKSharedPrefrencedTool.getInstance(this).getUser_id();
				my_yueban(user_id);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 我的约伴
	 */
	private void my_yueban(String uid){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.tourapp.example/Api/Users/my_yueban/uid/"+uid+"", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println("成功"+response.result);
				String data = response.result;
				Gson gson = new Gson();
				DataListbean bean = gson.fromJson(data, DataListbean.class);
				// Same acceptance rule as get_yueban_list: retcode 2000 with non-null data
				// replaces the rows, anything else only shows a toast.
				if(bean.retcode==2000 && bean.data!=null){
					list = bean.data;
					adapter  =  new TourDateAdapter();
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					Utils.showToast(ActivityDateList.this, "暂时没有数据");
				}
			}
		});
	}
}
