/*
 * Lists the user's saved scenic spots and lets them delete a checked subset. init loads the list
 * for the stored user id. The row click handler keeps the checked ids in the list and delete
 * fields, and the delete button posts those ids as JSON. A successful delete clears that local
 * state and reloads the list from the server.
 */
package com.qualavo.tourkit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Collect;
import com.qualavo.httpbean.SenicCommentbean;
import com.qualavo.tourkit.adapter.CollectAdapter;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class ActivityCollect extends ActivityBase {

	private ListView list_collect;
	private RelativeLayout rel_collect_qu;
	/**
	 * Holds the entries currently shown. It is replaced by each successful load and indexed by row
	 * position in the click handler.
	 */
	private List<SenicCommentbean.Data> seniclist = new ArrayList<>();
	/**
	 * Senic ids of the checked rows, rebuilt on every row click. It stays null until the first
	 * click, which the delete button checks for.
	 */
	private List<String> list;
	/**
	 * Comma-separated form of list, sent as the senic_id value to the delete endpoint; for
	 * example, ids 3 and 7 give "3, 7".
	 */
	private String delete;
	private BitmapUtils bitmapUtils ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		init();
	}

	private void init() {
		bitmapUtils=new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		SetupOnBackListener();
		rel_collect_qu = (RelativeLayout) findViewById(R.id.rel_collect_qu);
		list_collect = (ListView) findViewById(R.id.list_collect);

		get_user_collect(TKSharedPrefrencedTool.getInstance(this).getUser_id());
		list_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Relies on CollectAdapter storing its ViewHolder as each row view's tag.
				CollectAdapter.ViewHolder holder = (CollectAdapter.ViewHolder) view.getTag();
				// 改变CheckBox的状态
				holder.id_check.toggle();
				CollectAdapter.getIsSelected().put(position,
						holder.id_check.isChecked());
				// 调整选定条目
				list = new ArrayList<String>();
				// Reads the adapter's selection map for every position, so each position below
				// seniclist.size() must have an entry there.
				for (int i = 0; i < seniclist.size(); i++){
					if (CollectAdapter.getIsSelected().get(i)) {
						list.add(seniclist.get(i).senic_id);
					}
				}
				// List.toString gives, for example, "[3, 7]". Removing both brackets leaves "3,
				// 7", with a space after each comma.
				String	newdetele = ("" + String.valueOf(list)).replace("[", "");
				delete = newdetele.replace("]", "");
				System.out.println("我的删除" + delete);
			}
		});
		rel_collect_qu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// list is only built by row clicks. Before any click, or after a successful delete
				// clears it, this shows the prompt instead of sending a request.
				if(list == null || list.size()<1){
					Utils.showToast(ActivityCollect.this, "请选择要删除的景区");
				}else{
					user_delect_collects(TKSharedPrefrencedTool.getInstance(ActivityCollect.this).getUser_id(),delete);
				}

			}

		});
	}
	/**
	 * 我的收藏
	 */
	private void get_user_collect(String uid){

		AjaxParams params =  new AjaxParams();
		params.put("uid", uid);
		// The uid is sent as a query parameter, and the reply object is turned into a string with
		// "" + t before JSON parsing.
		new FinalHttp().get("http://www.app-server.example/Api/Users/get_user_collect", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String reply = ""+t;
				System.out.println("我的收藏"+reply);
				try {
					JSONObject json = new JSONObject(reply);
					int retcode =json.getInt("retcode");
					// On 2000 the Gson bean's data list replaces seniclist. On any other code the
					// current list is cleared, so an empty adapter is shown.
					if(retcode==2000){
						Gson gson = new Gson();
						SenicCommentbean bean = gson.fromJson(reply, SenicCommentbean.class);
						seniclist = bean.data ;
						CollectAdapter myadapter = new CollectAdapter(seniclist,ActivityCollect.this);
						list_collect.setAdapter(myadapter);
					}else{
						seniclist.clear();
						CollectAdapter myadapter = new CollectAdapter(seniclist,ActivityCollect.this);
						list_collect.setAdapter(myadapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


		});

	}



	private void user_delect_collects(String uid,String senic_id) {

		Gson gson = new Gson();
		HttpUtils http = new HttpUtils();
		Collect bean = new Collect();
		bean.setSenic_id(senic_id);
		bean.setUid(uid);
		// The body is the Collect bean serialized by Gson, carrying the uid and senic id values
		// set just above.
		String jsonStr = gson.toJson(bean);
		final RequestParams params = new RequestParams("UTF-8");
		params.addHeader("Content-Type", "application/json");
		params.setContentType("UTF-8");
		try {
			params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/Api/users/user_delect_collects", params

				, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("删除失败"+arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						System.out.println("删除"+result.result);
						try {
							JSONObject json = new JSONObject(result.result);
							int retcode =json.getInt("retcode");
							String msg = json.getString("msg");
							// On 2000 both the shown entries and the checked ids are emptied
							// before reloading, so old ids cannot be sent again. Other codes only
							// show the server message.
							if(retcode==2000){
								seniclist.clear();
								list.clear();
								Utils.showToast(ActivityCollect.this, msg);

								get_user_collect(TKSharedPrefrencedTool.getInstance(ActivityCollect.this).getUser_id());
							}else{
								Utils.showToast(ActivityCollect.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}


				});

	}





}
