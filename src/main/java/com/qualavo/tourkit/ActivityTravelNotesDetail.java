/*
 * Shows one travel note. When the intent carries no travels_id, it fills the screen from string
 * extras; otherwise it requests the note from the server with that id and the stored user id,
 * parses the JSON with Gson into YCSenicTravelDetailBean, and fills the same views from it. Both
 * paths copy the values into the shared String fields first, look up the views, load three images
 * through one BitmapUtils and set plain text on the rest. The share icon gets a listener in both
 * paths and is then hidden. timeStamp2Date turns the server's second-based timestamps into text,
 * and only the network path uses it.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.YCSenicTravelDetailBean;
import com.qualavo.tourkit.util.ShareUtil;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.norvetra.youbei.R;

public class ActivityTravelNotesDetail extends ActivityBase {
	private TextView travel_note_favorate_count;
	private ImageView id_travel_iamge;
	private TextView id_travel_month;
	private TextView id_travel_who;
	private TextView id_travel_spend;
	private TextView id_travel_content,id_travel_days,travel_note_time,travel_note_title,travel_note_user;
	private CircularImage travel_note_head;
	private ImageView id_travel_note_cover;
	private BitmapUtils bitmapUtils;
	private ImageView shareImage;
	/**
	 * Hold the note's values from whichever source init used; the share listener reads title and
	 * user_name from here when clicked.
	 */
	private String avatar, average_money, dateline, description, image,
	like_number, peoples, senic_image, times, title, month, user_name;
	private TextView favorateCount;
	private ImageView favorIcon;
	private View favor_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_notes_detail);
		init();
	}

	private void init() {
		SetupOnBackListener();
		// One BitmapUtils serves both paths, with memory and disk caching on and R.drawable.normal
		// shown for any image that fails to load.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		Intent intent = getIntent();
		final String travels_id = intent.getStringExtra("travels_id");
		// A missing or empty travels_id selects the extras path, and no request is made.
		if(travels_id==null||travels_id.length()<=0){
			
			avatar = intent.getStringExtra("avatar");
			average_money = intent.getStringExtra("average_money");
			dateline = intent.getStringExtra("dateline");
			description = intent.getStringExtra("description");
			image = intent.getStringExtra("image");
			like_number = intent.getStringExtra("like_number");
			peoples = intent.getStringExtra("peoples");
			senic_image = intent.getStringExtra("senic_image");
			times = intent.getStringExtra("times");
			title = intent.getStringExtra("title");
			month = intent.getStringExtra("month");
			user_name = intent.getStringExtra("user_name");
			travel_note_favorate_count = (TextView) findViewById(R.id.travel_note_favorate_count);
			id_travel_iamge = (ImageView) findViewById(R.id.id_travel_iamge);
			id_travel_month = (TextView) findViewById(R.id.id_travel_month);
			id_travel_who = (TextView) findViewById(R.id.id_travel_who);
			id_travel_spend = (TextView) findViewById(R.id.id_travel_spend);
			id_travel_content = (TextView) findViewById(R.id.id_travel_content);
			id_travel_note_cover = (ImageView) findViewById(R.id.id_travel_note_cover);
			id_travel_days = (TextView) findViewById(R.id.id_travel_days);
			travel_note_time = (TextView) findViewById(R.id.id_travel_note_time);
			travel_note_title = (TextView) findViewById(R.id.id_travel_note_title);
			travel_note_head = (CircularImage) findViewById(R.id.travel_note_creator_portrait);
			travel_note_user = (TextView) findViewById(R.id.id_travel_note_user);
			shareImage = (ImageView) findViewById(R.id.id_icon_share);
			// Here dateline is shown exactly as passed, without timeStamp2Date, unlike the network
			// path.
			travel_note_time.setText(dateline);
			travel_note_title.setText(title);
			// Image fields are relative paths appended to the fixed host; a missing extra is
			// concatenated as the text null.
			bitmapUtils.display(travel_note_head, "http://www.tourguide.example/"
					+ avatar);
			bitmapUtils.display(id_travel_iamge, "http://www.tourguide.example/"
					+ image);
			bitmapUtils.display(id_travel_note_cover, "http://www.tourguide.example/"
					+ senic_image);
			travel_note_user.setText(user_name);
			id_travel_days.setText(times);
			id_travel_content.setText(description);
			id_travel_spend.setText(average_money);
			id_travel_who.setText(peoples);
			id_travel_month.setText(month);
			travel_note_favorate_count.setText(like_number);
			shareImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// title and user_name are read when the icon is clicked, so the text uses the
					// fields' values at that moment.
					ShareUtil.shareContent(ActivityTravelNotesDetail.this,
							 "游呗向您分享游记：“"+title+"”，编写者："+user_name);
					
				}
			});
			// The icon is hidden right after its listener is set; the listener stays attached, so
			// making the icon visible is all that sharing needs.
			shareImage.setVisibility(View.GONE);
			
		}else{
			//获取单个游记详情
			final HttpUtils httpUtils=new HttpUtils();
			// The note id and the current user id become path segments as given, with no URL
			// encoding.
			String url="http://www.tourguide.example/Api/Users/get_single_travel/travels_id/"+travels_id+"/uid/"+TKSharedPrefrencedTool.getInstance(this).getUser_id();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String data=arg0.result;
					System.out.println("我的精选游记"+data);
					Gson gson = new Gson();
					YCSenicTravelDetailBean yCSenicTravelDetailBean = gson.fromJson(
							data, YCSenicTravelDetailBean.class);
					// Only retcode 2000 fills the screen; any other code leaves the layout as
					// inflated.
					if(yCSenicTravelDetailBean.retcode==2000)
					{
						avatar = yCSenicTravelDetailBean.getData().getAvatar();
						average_money = yCSenicTravelDetailBean.getData().getAverage_money();
						dateline = yCSenicTravelDetailBean.getData().getDateline();
						description = yCSenicTravelDetailBean.getData().getDescription();
						image = yCSenicTravelDetailBean.getData().getImage();
						like_number = yCSenicTravelDetailBean.getData().getLike_number();
						peoples = yCSenicTravelDetailBean.getData().getPeoples();
						// The cover image comes from head_image in the response.
						senic_image = yCSenicTravelDetailBean.getData().getHead_image();
						times = yCSenicTravelDetailBean.getData().getTimes();
						title = yCSenicTravelDetailBean.getData().getTitle();
						month = yCSenicTravelDetailBean.getData().getMonth();
						user_name = yCSenicTravelDetailBean.getData().getUser_name();
						// On this path the views are looked up only here, since nothing is bound
						// before the response arrives.
						travel_note_favorate_count = (TextView) findViewById(R.id.travel_note_favorate_count);
						id_travel_iamge = (ImageView) findViewById(R.id.id_travel_iamge);
						id_travel_month = (TextView) findViewById(R.id.id_travel_month);
						id_travel_who = (TextView) findViewById(R.id.id_travel_who);
						id_travel_spend = (TextView) findViewById(R.id.id_travel_spend);
						id_travel_content = (TextView) findViewById(R.id.id_travel_content);
						id_travel_note_cover = (ImageView) findViewById(R.id.id_travel_note_cover);
						id_travel_days = (TextView) findViewById(R.id.id_travel_days);
						travel_note_time = (TextView) findViewById(R.id.id_travel_note_time);
						travel_note_title = (TextView) findViewById(R.id.id_travel_note_title);
						travel_note_head = (CircularImage) findViewById(R.id.travel_note_creator_portrait);
						travel_note_user = (TextView) findViewById(R.id.id_travel_note_user);
						shareImage = (ImageView) findViewById(R.id.id_icon_share);
						// dateline from the server is epoch seconds, so it goes through
						// timeStamp2Date with the default pattern.
						travel_note_time.setText(timeStamp2Date(dateline, null));
						travel_note_title.setText(title);
						bitmapUtils.display(travel_note_head, "http://www.tourguide.example/"
								+ avatar);
						bitmapUtils.display(id_travel_iamge, "http://www.tourguide.example/"
								+ image);
						bitmapUtils.display(id_travel_note_cover, "http://www.tourguide.example/"
								+ senic_image);
						travel_note_user.setText(user_name);
						id_travel_days.setText(times);
						id_travel_content.setText(description);
						id_travel_spend.setText(average_money);
						id_travel_who.setText(peoples);
						// month without leading zero, e.g. "5月"; empty when the note has no date
						id_travel_month.setText(timeStamp2Date(dateline, "M月"));
						travel_note_favorate_count.setText(like_number);
						shareImage.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ShareUtil.shareContent(ActivityTravelNotesDetail.this,
										 "游呗向您分享游记：“"+title+"”，编写者："+user_name);
								
							}
						});
						shareImage.setVisibility(View.GONE);
					}
				}
			});
		}
		
	}
	/**
	 * Formats a timestamp given in seconds as text; a null or empty format falls back to the full
	 * date-time pattern, and formatting uses the device's default time zone.
	 */
	public static String timeStamp2Date(String seconds,String format) {  
		// null, empty and the literal text null all return an empty string, so a note without a
		// date shows nothing instead of failing.
		if(seconds == null || seconds.isEmpty() || seconds.equals("null")){  
			return "";  
	  }  
		if(format == null || format.isEmpty()){  
			format = "yyyy-MM-dd HH:mm:ss";  
	  }  
		SimpleDateFormat sdf = new SimpleDateFormat(format);  
		// Appending three zeros turns seconds into milliseconds as text before parsing: 86400
		// becomes 86400000, which with the default pattern is 1970-01-02 00:00:00 in UTC. Input
		// that is not a whole number makes Long.valueOf throw NumberFormatException.
		return sdf.format(new Date(Long.valueOf(seconds+"000")));  
		
	}	
}
