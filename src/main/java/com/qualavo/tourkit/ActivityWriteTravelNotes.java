/*
 * Travel note editor: the user fills text fields, picks a city and then a scenic area through two
 * result activities, and may pick one image that is compressed to JPEG, Base64-encoded and
 * uploaded right away. The upload stores the server's returned value in image and clears the
 * uploading flag; add_travel refuses to post while that flag is set, then sends every field as one
 * JSON body through post. When started with a senic_id extra, the city and scenic pickers are
 * hidden and the passed ids are used.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;
import com.tubb.cityindex.CitySelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写游记：标题、天数、花费、同行、城市、景区、正文和一张图片
 */
public class ActivityWriteTravelNotes extends ActivityBase implements View.OnClickListener {
	/**
	 * Host for both posts made through post.
	 */
	private static final String HOST = "http://www.tourapp.example/";
	/**
	 * The three request codes let onActivityResult tell which picker returned.
	 */
	private static final int REQUEST_CITY = 1;
	private static final int REQUEST_SENIC = 2;
	private static final int REQUEST_IMAGE = 3;
	private EditText edt_write_title, edt_write_day, edt_write_cons, edt_write_whom, id_travel_content;
	private TextView txt_write_city, txt_write_senic;
	private ImageView image_write_iamge;
	/**
	 * image holds the value returned by the upload, not the picture; it is null until an upload
	 * succeeds and reset to null when a new one starts.
	 */
	private String uid, city_id, senic_id, image;
	/**
	 * True from the start of an upload until either callback runs; add_travel checks it before
	 * posting.
	 */
	private boolean uploading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_travel_notes);
		SetupOnBackListener();
		edt_write_title = (EditText) findViewById(R.id.edt_write_title);
		edt_write_day = (EditText) findViewById(R.id.edt_write_day);
		edt_write_cons = (EditText) findViewById(R.id.edt_write_cons);
		edt_write_whom = (EditText) findViewById(R.id.edt_write_whom);
		id_travel_content = (EditText) findViewById(R.id.id_travel_content);
		txt_write_city = (TextView) findViewById(R.id.txt_write_city);
		txt_write_senic = (TextView) findViewById(R.id.txt_write_senic);
		image_write_iamge = (ImageView) findViewById(R.id.image_write_iamge);
		findViewById(R.id.rel_write_city).setOnClickListener(this);
		findViewById(R.id.rel_write_senic).setOnClickListener(this);
		findViewById(R.id.id_btn_add_image).setOnClickListener(this);
		findViewById(R.id.id_btn_publish).setOnClickListener(this);
		uid = TKSharedPrefrencedTool.getInstance(this).getUser_id();
		// 从景区页进入时景区已定
		city_id = getIntent().getStringExtra("city_id");
		// Only senic_id decides whether the pickers are hidden; city_id is taken as given, null
		// included, and sent that way by add_travel.
		senic_id = getIntent().getStringExtra("senic_id");
		if (senic_id != null) {
			findViewById(R.id.rel_write_city).setVisibility(View.GONE);
			findViewById(R.id.rel_write_senic).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_write_city: {
			Intent intent = new Intent(this, CitySelectorActivity.class);
			intent.putExtra("type", "1");
			startActivityForResult(intent, REQUEST_CITY);
			break;
		}
		case R.id.rel_write_senic: {
			// The scenic picker needs a city id, so picking a scenic area before a city is refused
			// with a toast.
			if (city_id == null) {
				Utils.showToast(this, "请先选择城市");
				return;
			}
			Intent intent = new Intent(this, ActivitySen.class);
			// The picker takes the id under the key cityid, while the city result comes back under
			// city_id.
			intent.putExtra("cityid", city_id);
			startActivityForResult(intent, REQUEST_SENIC);
			break;
		}
		case R.id.id_btn_add_image:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_IMAGE);
			break;
		case R.id.id_btn_publish:
			add_travel();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CITY) {
			city_id = data.getStringExtra("city_id");
			txt_write_city.setText(data.getStringExtra("city_name"));
			// A new city clears the scenic choice, so a scenic id from another city is never sent
			// with it.
			senic_id = null;
			txt_write_senic.setText("");
		} else if (requestCode == REQUEST_SENIC) {
			// The scenic picker returns its id and name under the keys sendid and sendname.
			senic_id = data.getStringExtra("sendid");
			txt_write_senic.setText(data.getStringExtra("sendname"));
		} else if (requestCode == REQUEST_IMAGE && data.getData() != null) {
			Bitmap bitmap = null;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// bitmap is null both when opening the stream failed and when decodeStream could not
			// read the data as an image.
			if (bitmap == null) {
				Utils.showToast(this, "图片读取失败");
				return;
			}
			image_write_iamge.setImageBitmap(bitmap);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 80 of 100 shrinks the upload; NO_WRAP leaves out line breaks so the
			// Base64 text is one unbroken string in the JSON body.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			upload_image(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		}
	}

	private void upload_image(String base64) {
		// Clears the previous result first, so a failed new upload does not leave an older image
		// value to be posted.
		image = null;
		uploading = true;
		Map<String, String> body = new HashMap<String, String>();
		body.put("uid", uid);
		body.put("image", base64);
		post("Api/Users/upload_image", body, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				uploading = false;
				Utils.showToast(ActivityWriteTravelNotes.this, "图片上传失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				uploading = false;
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getInt("retcode") == 2000) {
						// On retcode 2000, data holds the value later sent as image in add_travel;
						// any other code shows the server's msg and image stays null.
						image = json.getString("data");
					} else {
						Utils.showToast(ActivityWriteTravelNotes.this, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void add_travel() {
		String title = edt_write_title.getText().toString().trim();
		if (title.equals("")) {
			Utils.showToast(this, "请输入游记标题");
			return;
		}
		// Refuses to post mid-upload, since image would still be null and the note would go
		// without its picture.
		if (uploading) {
			Utils.showToast(this, "图片上传中，请稍候");
			return;
		}
		Map<String, String> body = new HashMap<String, String>();
		body.put("uid", uid);
		// city_id and senic_id may be null when nothing was picked and none came with the intent.
		body.put("city_id", city_id);
		body.put("senic_id", senic_id);
		body.put("title", title);
		// Days, cost and companions are sent as raw text with no number check.
		body.put("times", edt_write_day.getText().toString());
		body.put("average_money", edt_write_cons.getText().toString());
		body.put("peoples", edt_write_whom.getText().toString());
		body.put("description", id_travel_content.getText().toString());
		body.put("image", image);
		post("Api/Users/add_travel", body, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.showToast(ActivityWriteTravelNotes.this, "网络错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					Utils.showToast(ActivityWriteTravelNotes.this, json.getString("msg"));
					if (json.getInt("retcode") == 2000) {
						// RESULT_OK tells the starting screen that a note was added before this
						// one closes.
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shared JSON POST helper: Gson turns the map into the body, the header marks it as JSON, and
	 * the request goes to HOST plus path with the given callback.
	 */
	private void post(String path, Map<String, String> body, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(new Gson().toJson(body), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this catch does not run in practice.
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HOST + path, params, callBack);
	}
}
