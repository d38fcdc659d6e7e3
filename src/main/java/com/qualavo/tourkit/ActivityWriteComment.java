/*
 * Screen where a logged-in user writes a text review with a star rating and posts it as JSON to
 * one of three server endpoints. The intent extra "type" picks the target: "tour" posts a
 * companion message (the star row is hidden), "senic" posts a scenic-spot comment, and "comment"
 * posts an order comment. All three builders read the same EditText and StarLayout and attach the
 * stored user id. Each one sends an asynchronous xUtils POST, and a response whose retcode is 2000
 * closes the screen.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Commentbean;
import com.qualavo.httpbean.SenicComment;
import com.qualavo.httpbean.YubanMessagebean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;
import com.qualavo.view.StarLayout;

import java.io.UnsupportedEncodingException;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写评论
 *
 */
public class ActivityWriteComment extends ActivityBase {
	/**
	 * Keys match the literal extra names read in onCreate; the "type" extra has no constant here.
	 */
	public final static String EXTRA_SCENIC_ID = "id";
	public final static String EXTRA_SCENIC_INDEX = "type_index";

	private StarLayout star_layout;
	private View btn_publish;
	private EditText edit_content;
	private String scenic_id;
	private String type;
	private int type_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_comment);

		// For "tour" this id is the companion-post id, for "senic" the scenic id, and for
		// "comment" the order id.
		scenic_id = getIntent().getStringExtra("id");
		 type = getIntent().getStringExtra("type");

		// When the extra is absent, type_index stays 0, so an order comment then sends type "0". A
		// present value must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		if (getIntent().getStringExtra("type_index") != null) {
			 type_index = Integer.valueOf(getIntent().getStringExtra("type_index"));
		}
		System.out.println("wo de  ID" + scenic_id+"asdasds"+type_index);
		init();
	}

	private void init() {
		// 添加后退事件
		SetupOnBackListener();

		star_layout = (StarLayout) findViewById(R.id.id_star_layout);
		// The default rating is two stars, so every post carries a rating even if the user never
		// taps the stars.
		star_layout.setCurrentLevel(2);
		// Hiding only the star container does not change what is sent: yueban_message still reads
		// star_layout, so it sends the default 2.
		if ("tour".equals(type)) {
			LinearLayout starlayout = (LinearLayout) findViewById(R.id.starlayout);
			starlayout.setVisibility(View.GONE);
		}

		edit_content = (EditText) findViewById(R.id.id_text_item_content);
		edit_content.requestFocus();

		btn_publish = findViewById(R.id.id_btn_publish);
		btn_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected; text made only of spaces is posted.
				if (edit_content.getText().toString().equals("")) {
					Utils.showToast(ActivityWriteComment.this, "请您填写评价");
				} else {
					// A type other than these three strings, or a missing type, makes the publish
					// button do nothing after the empty check.
					if ("tour".equals(type)) {
						yueban_message(scenic_id);
					} else if ("senic".equals(type)) {
						senic_comment();
					} else if ("comment".equals(type)) {
						// type_index is turned into text, so an index of 3 is sent as "3".
						order_comment(type_index + "", scenic_id);
					}
				}
			}
		});

	}

	/**
	 * 上传约伴评论
	 */
	private void yueban_message(String yue_id) {
		Gson gson = new Gson();
		YubanMessagebean msg=new YubanMessagebean();
		msg.setContent(edit_content.getText().toString());
		// Maps the star count 1 to 5 onto the strings "1" to "5", so 4 stars gives "4". Any other
		// count leaves the bean's star unset.
		if (star_layout.getStars() == 1) {
			msg.setStar("1");
		} else if (star_layout.getStars() == 2) {
			msg.setStar("2");
		} else if (star_layout.getStars() == 3) {
			msg.setStar("3");
		} else if (star_layout.getStars() == 4) {
			msg.setStar("4");
		} else if (star_layout.getStars() == 5) {
			msg.setStar("5");
		}
		msg.setUid(TKSharedPrefrencedTool.getInstance(this)
				.getUser_id());
		msg.setYue_id(yue_id);
		RequestParams params=new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			// StringEntity with an explicit "UTF-8" charset keeps Chinese review text intact in
			// the JSON body.
			params.setBodyEntity(new StringEntity(gson.toJson(msg),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/Api/Users/yueban_message", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("失敗結果"+msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("成功結果"+arg0.result);
				try {
					JSONObject json=new JSONObject(arg0.result);
				// getInt throws JSONException when "retcode" is missing, and the catch below then
				// shows no toast.
				int ret_code = json.getInt("retcode");
				if (ret_code == 2000) {
					Utils.showToast(ActivityWriteComment.this,"发布成功");
					// Finishing only after retcode 2000 leaves the typed text in place for a retry
					// after any other code.
					ActivityWriteComment.this.finish();
				} else {
					Utils.showToast(ActivityWriteComment.this,"发布失败");
				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
	}

	/**
	 * 景点评论
	 */
	private void senic_comment() {
		Gson gson = new Gson();
		SenicComment comment = new SenicComment();
		comment.setDescription(edit_content.getText().toString());
		comment.setSenic_id(scenic_id);
		comment.setUid(TKSharedPrefrencedTool.getInstance(this).getUser_id());

		if (star_layout.getStars() == 1) {
			comment.setStar("1");
		} else if (star_layout.getStars() == 2) {
			comment.setStar("2");
		} else if (star_layout.getStars() == 3) {
			comment.setStar("3");
		} else if (star_layout.getStars() == 4) {
			comment.setStar("4");
		} else if (star_layout.getStars() == 5) {
			comment.setStar("5");
		}
		System.out.println("tempTest:"+gson.toJson(comment));
		RequestParams params =new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(comment),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/Api/senic/senic_comment", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("发表成功"+arg0.result);
				String data = arg0.result;
				try {
					JSONObject json = new JSONObject(data);
					// "msg" is read before "retcode", so a response without "msg" throws here and
					// neither branch runs.
					String msg = json.getString("msg");

					int ret_code = json.getInt("retcode");
					if (ret_code == 2000) {
						// Both branches show the server's own message; only the success branch
						// also closes the screen.
						Utils.showToast(ActivityWriteComment.this, msg);
						ActivityWriteComment.this.finish();
					} else {
						Utils.showToast(ActivityWriteComment.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 订单评论
	 */
	private void order_comment(String type, String id) {
		Gson gson = new Gson();
		Commentbean comment = new Commentbean();
		comment.setContent(edit_content.getText().toString());
		comment.setOrder_id(id);
		comment.setType(type);
		comment.setUid(TKSharedPrefrencedTool.getInstance(this).getUser_id());

		if (star_layout.getStars() == 1) {
			comment.setStar("1");
		} else if (star_layout.getStars() == 2) {
			comment.setStar("2");
		} else if (star_layout.getStars() == 3) {
			comment.setStar("3");
		} else if (star_layout.getStars() == 4) {
			comment.setStar("4");
		} else if (star_layout.getStars() == 5) {
			comment.setStar("5");
		}
		System.out.println("评论内容" + edit_content.getText().toString() + "\n" + "订单id"
				+ id + "\n" + "type" + type);
		RequestParams params =new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(comment),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http=new HttpUtils();
		// The response is handled the same way as in senic_comment: "msg" is always shown, and
		// retcode 2000 also finishes.
		http.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/Api/users/order_comment", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("发表成功" +arg0.result);
				String data = arg0.result;
				try {
					JSONObject json = new JSONObject(data);
					String msg = json.getString("msg");

					int ret_code = json.getInt("retcode");
					if (ret_code == 2000) {
						Utils.showToast(ActivityWriteComment.this,msg);
						ActivityWriteComment.this.finish();
					} else {
						Utils.showToast(ActivityWriteComment.this,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("发布失败" + arg1);
			}
		});
	}
	
	

}
