/*
 * Profile edit screen: onCreate reads the stored user id, loads the profile with a GET and fills
 * the form, then the OK tap posts the edited values as a JSON body and closes on retcode 2000.
 * Gender comes from a two-item dialog and the birthday from a date picker, both writing straight
 * into TextViews whose text is later sent as is. Both requests share the uid field, which onCreate
 * sets before starting the load.
 */
package com.qualavo.tourkit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.UserInfobean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人资料
 */
public class ActivityEdtUser extends ActivityBase implements View.OnClickListener {
	/**
	 * Base for both profile requests and the avatar image; it ends in a slash, so the paths
	 * appended to it start without one.
	 */
	private static final String HOST = "http://www.tour-server.example/";
	/**
	 * The chosen string itself, not its index, goes into the gender text and from there into the
	 * save request.
	 */
	private static final String[] GENDERS = { "男", "女" };
	private ImageView image_fragment_me_head;
	private TextView txt_fragment_me_name, txt_edtuser_gender, txt_edtuser_bir;
	private EditText edt_edtuser_name, edt_edtuser_auto, edt_edtuser_city, edt_edtuser_address, edt_edtuser_email;
	/**
	 * Read once in onCreate and used by both the load and the save request.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edtuser);
		SetupOnBackListener();
		image_fragment_me_head = (ImageView) findViewById(R.id.image_fragment_me_head);
		txt_fragment_me_name = (TextView) findViewById(R.id.txt_fragment_me_name);
		txt_edtuser_gender = (TextView) findViewById(R.id.txt_edtuser_gender);
		txt_edtuser_bir = (TextView) findViewById(R.id.txt_edtuser_bir);
		edt_edtuser_name = (EditText) findViewById(R.id.edt_edtuser_name);
		edt_edtuser_auto = (EditText) findViewById(R.id.edt_edtuser_auto);
		edt_edtuser_city = (EditText) findViewById(R.id.edt_edtuser_city);
		edt_edtuser_address = (EditText) findViewById(R.id.edt_edtuser_address);
		edt_edtuser_email = (EditText) findViewById(R.id.edt_edtuser_email);
		txt_edtuser_gender.setOnClickListener(this);
		txt_edtuser_bir.setOnClickListener(this);
		findViewById(R.id.txt_edtuser_ok).setOnClickListener(this);
		// Must come before get_user_info, which builds its URL from uid; a null uid would put the
		// text null into the path.
		uid = TKSharedPrefrencedTool.getInstance(this).getUser_id();
		get_user_info();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_edtuser_gender:
			new AlertDialog.Builder(this).setItems(GENDERS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					txt_edtuser_gender.setText(GENDERS[which]);
				}
			}).show();
			break;
		case R.id.txt_edtuser_bir:
			// The picker opens on today's date, not on the birthday already shown.
			Calendar calendar = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// onDateSet gives a zero-based month, so one is added: year Y, month index 0,
					// day 9 shows as Y-1-9, with no zero padding.
					txt_edtuser_bir.setText(year + "-" + (month + 1) + "-" + day);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.txt_edtuser_ok:
			// Validation and the request both happen in edit_user_info; the screen stays open
			// until its reply.
			edit_user_info();
			break;
		default:
			break;
		}
	}

	private void get_user_info() {
		HttpUtils httpUtils = new HttpUtils();
		// An expiry of 0 keeps a cached reply from being reused, so each visit shows the latest
		// saved profile.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, HOST + "Api/Users/get_user_info/uid/" + uid,
				new RequestCallBack<String>() {
					// Failure shows nothing; the form simply stays empty and can still be saved.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UserInfobean bean = new Gson().fromJson(responseInfo.result, UserInfobean.class);
						// retcode is compared as the string "2000" here; the form fills only when
						// that matches and data is present, otherwise it stays blank.
						if ("2000".equals(bean.retcode) && bean.data != null) {
							txt_fragment_me_name.setText(bean.data.user_name);
							edt_edtuser_name.setText(bean.data.user_name);
							txt_edtuser_gender.setText(bean.data.gender);
							edt_edtuser_auto.setText(bean.data.sign);
							edt_edtuser_city.setText(bean.data.residence_add);
							txt_edtuser_bir.setText(bean.data.birthday);
							edt_edtuser_address.setText(bean.data.common_add);
							edt_edtuser_email.setText(bean.data.email);
							// The avatar path is relative and joined to HOST; if the image fails
							// to load, the default portrait is shown instead.
							BitmapUtils bitmapUtils = new BitmapUtils(ActivityEdtUser.this);
							bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_portrait);
							bitmapUtils.display(image_fragment_me_head, HOST + bean.data.avatar);
						}
					}
				});
	}

	private void edit_user_info() {
		// Only the nickname is required; every other field is sent as typed, blank ones as empty
		// strings.
		String name = edt_edtuser_name.getText().toString().trim();
		if (name.equals("")) {
			Utils.showToast(this, "请输入昵称");
			return;
		}
		// Keys mirror the names read from the reply in get_user_info, so each view's value goes
		// back under the name it was loaded from.
		Map<String, String> user = new HashMap<String, String>();
		user.put("uid", uid);
		user.put("user_name", name);
		user.put("gender", txt_edtuser_gender.getText().toString());
		user.put("sign", edt_edtuser_auto.getText().toString());
		user.put("residence_add", edt_edtuser_city.getText().toString());
		// Sends the picker's unpadded text, or the loaded birthday text if the picker was not
		// used.
		user.put("birthday", txt_edtuser_bir.getText().toString());
		user.put("common_add", edt_edtuser_address.getText().toString());
		user.put("email", edt_edtuser_email.getText().toString());
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			// The body is Gson's JSON of the map in UTF-8; UTF-8 is always supported, so the catch
			// branch does not run in practice.
			params.setBodyEntity(new StringEntity(new Gson().toJson(user), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HOST + "Api/Users/edit_user_info", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.showToast(ActivityEdtUser.this, "网络错误");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The reply is read with JSONObject and retcode as an int, unlike the
							// string comparison in get_user_info; msg is shown whatever the
							// result.
							JSONObject json = new JSONObject(responseInfo.result);
							Utils.showToast(ActivityEdtUser.this, json.getString("msg"));
							if (json.getInt("retcode") == 2000) {
								// The screen closes only on success, so after an error message the
								// user can correct fields and retry.
								finish();
							}
						} catch (JSONException e) {
							// A reply that is not JSON or lacks msg or retcode ends here with no
							// message shown.
							e.printStackTrace();
						}
					}
				});
	}
}
