/*
 * Builds a form for publishing a yueban request: start and end dates come from one shared
 * DatePickerDialog, and the start and end cities come from CitySelectorActivity. A scenic spot
 * comes from ActivitySen, and the requirement is typed as free text. Each child activity returns
 * through onActivityResult, keyed by its request code, filling a label and storing an id in
 * star_city_id, end_city_id or sendid. The publish button requires all six labels and the text
 * field to be non-empty before yueban_apply posts them as JSON with the stored user id. When
 * started with a "senic_id" extra, the destination and scenic rows are hidden and filled in
 * advance.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Publicshbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.tubb.cityindex.CitySelectorActivity;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPublishDate extends FragmentActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	protected View btn_publish;
	private RelativeLayout rel_publish_startime;
	private RelativeLayout rel_publish_endtime;
	private RelativeLayout rel_publish_starcity;
	private RelativeLayout rel_publish_sen;
	private ImageView id_back;
	private EditText id_edit_date_require;
	private TextView txt_publish_startime;
	private TextView txt_publish_senname;
	private TextView txt_publish_endtime;
	private TextView txt_publish_starcity;

	/**
	 * These three codes tell onActivityResult which child activity answered, so they must stay
	 * distinct.
	 */
	private int REQUEST_CODE_CITY_FROM = 100;
	private int REQUEST_CODE_CITY_TO = 101;
	private int SEN = 102;
	private TextView txt_publish_endcity;
	private RelativeLayout rel_publish_endcity;

	// Fragment Tag
	public static final String DATEPICKER_TAG = "datepicker";

	// Fragment Tag

	public static final String TIMEPICKER_TAG = "timepicker";
	// Calendar
	private DatePickerDialog datePickerDialog;
	/**
	 * One date dialog serves both date rows, so this flag is set before each show to choose which
	 * label onDateSet fills: true for start, false for end.
	 */
	private boolean time = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_date);
		init();
	}

	private void init() {

		final Calendar calendar = Calendar.getInstance();
		// The dialog opens on the current date taken from the device calendar.
		datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false);
		btn_publish = findViewById(R.id.id_btn_publish);
		btn_publish.setOnClickListener(this);
		rel_publish_startime = (RelativeLayout) findViewById(R.id.rel_publish_startime);
		rel_publish_endtime = (RelativeLayout) findViewById(R.id.rel_publish_endtime);
		rel_publish_starcity = (RelativeLayout) findViewById(R.id.rel_publish_starcity);
		rel_publish_sen = (RelativeLayout) findViewById(R.id.rel_publish_sen);
		rel_publish_endcity = (RelativeLayout) findViewById(R.id.rel_publish_endcity);
		id_back = (ImageView) findViewById(R.id.id_back);
		id_edit_date_require = (EditText) findViewById(R.id.id_edit_date_require);
		txt_publish_startime = (TextView) findViewById(R.id.txt_publish_startime);
		txt_publish_senname = (TextView) findViewById(R.id.txt_publish_senname);
		txt_publish_endtime = (TextView) findViewById(R.id.txt_publish_endtime);
		txt_publish_starcity = (TextView) findViewById(R.id.txt_publish_starcity);
		txt_publish_endcity = (TextView) findViewById(R.id.txt_publish_endcity);
		rel_publish_startime.setOnClickListener(this);
		rel_publish_endtime.setOnClickListener(this);
		rel_publish_starcity.setOnClickListener(this);
		rel_publish_sen.setOnClickListener(this);
		id_back.setOnClickListener(this);
		rel_publish_endcity.setOnClickListener(this);
		/**
		 * 判断显示城市
		 */
		sendid = getIntent().getStringExtra("senic_id");
		end_city_id = getIntent().getStringExtra("end_city_id");
		// Without the extra both rows stay visible, and the user must pick a destination before
		// the scenic row will open.
		if (sendid != null) {
			txt_publish_endcity.setText(sendid);
			txt_publish_senname.setText(sendid);
			rel_publish_endcity.setVisibility(View.GONE);
			rel_publish_sen.setVisibility(View.GONE);
		}

	}

	/**
	 * 出发城市ID，目的地城市ID
	 */
	private String star_city_id;
	private String end_city_id;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so cancelling a picker keeps the earlier label and id.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CITY_FROM) {
				String city_name = data.getStringExtra("city_name");
				txt_publish_starcity.setText(city_name);
				star_city_id = data.getStringExtra("city_id");
			} else if (requestCode == REQUEST_CODE_CITY_TO) {

				String city_name = data.getStringExtra("city_name");
				txt_publish_endcity.setText(city_name);
				end_city_id = data.getStringExtra("city_id");
			} else if (requestCode == SEN) {
				// ActivitySen returns its choice under the "sendname" and "sendid" keys.
				String senname = data.getStringExtra("sendname");
				sendid = data.getStringExtra("sendid");
				txt_publish_senname.setText(senname);
				System.out.println("景区ID" + sendid);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String sendid;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.rel_publish_startime:
			time = true;
			datePickerDialog.show(getSupportFragmentManager(), ActivityPublishDate.DATEPICKER_TAG);
			break;
		case R.id.rel_publish_endtime:
			time = false;
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		case R.id.rel_publish_starcity:
			Intent intent = new Intent();
			intent.setClass(ActivityPublishDate.this, CitySelectorActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CITY_FROM);
			break;
		case R.id.id_btn_publish:

			// The check looks at the visible labels, not the stored ids; every label must be
			// non-empty before anything is sent.
			if (txt_publish_startime.getText().toString().equals("") || txt_publish_endcity.getText().toString().equals("")
					|| txt_publish_endtime.getText().toString().equals("") || txt_publish_starcity.getText().toString().equals("")
					|| id_edit_date_require.getText().toString().equals("") || txt_publish_senname.getText().toString().equals("")) {
				Utils.showToast(ActivityPublishDate.this, "信息请填写完整");
				return;
			}
			yueban_apply();
			break;
		case R.id.rel_publish_endcity:
			Intent intent1 = new Intent();
			intent1.setClass(ActivityPublishDate.this, CitySelectorActivity.class);
			intent1.putExtra("type","1");
			startActivityForResult(intent1, REQUEST_CODE_CITY_TO);
			break;

		case R.id.rel_publish_sen:
			// The scenic list depends on the destination, so end_city_id must be set first; it is
			// passed on as "cityid".
			if (end_city_id == null) {
				Utils.showToast(ActivityPublishDate.this, "请您选择目的地");
				return;
			}
			Intent intent2 = new Intent();
			intent2.setClass(ActivityPublishDate.this, ActivitySen.class);
			intent2.putExtra("cityid", end_city_id);
			startActivityForResult(intent2, SEN);
			break;

		default:
			break;
		}

	}

	/**
	 * Only dates are used; time selections are ignored.
	 */
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		if (time) {
			// The picker's month is zero-based, so month 0 and day 5 give "<year>-1-5", without
			// zero padding.
			txt_publish_startime.setText(year + "-" + (month + 1) + "-" + day);
		} else if (!time) {
			txt_publish_endtime.setText(year + "-" + (month + 1) + "-" + day);
		}

	}

	/**
	 * 发布约伴信息
	 */
	private void yueban_apply() {
		Gson gson = new Gson();
		// The request combines the label texts with the ids stored by onActivityResult, plus the
		// user id from shared preferences.
		Publicshbean p_bean = new Publicshbean();
		p_bean.setDescription(id_edit_date_require.getText().toString());
		p_bean.setEnd_city_id(end_city_id);
		p_bean.setEnd_time(txt_publish_endtime.getText().toString());
		p_bean.setSenic_id(sendid);
		p_bean.setStart_city_id(star_city_id);
		p_bean.setStart_time(txt_publish_startime.getText().toString());
		p_bean.setUid(TKSharedPrefrencedTool.getInstance(ActivityPublishDate.this).getUser_id());
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			// If UTF-8 encoding fails the error is only logged and the post goes out without a
			// body.
			params.setBodyEntity(new StringEntity(gson.toJson(p_bean), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, "http://www.tourapp.example/Api/users/yueban_apply", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("失败" + arg1);
				Utils.showToast(ActivityPublishDate.this, "网络错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("成功" + arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					String msg = json.getString("msg");
					int retCode = json.getInt("retcode");
					// The server's msg is shown either way; only retcode 2000 closes the form, and
					// a reply without "msg" throws before the code is read.
					if (retCode == 2000) {
						Utils.showToast(ActivityPublishDate.this, msg);
						ActivityPublishDate.this.finish();
					} else {
						Utils.showToast(ActivityPublishDate.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
