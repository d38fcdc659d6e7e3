/*
 * Base activity for the app's screens. Each onCreate first asks the server whether the stored
 * mobile number and device token are still valid, and it clears the local login when they are not.
 * Subclasses then use its helpers to wire a back control to finish(), set a title and fill
 * icon-and-text list rows. They also read scenic region, spot and route data, and each of those
 * lookups is delegated to the TourKitApplication instance. Subclasses here call super.onCreate
 * before setContentView, so the login check starts before any layout exists.
 */
package com.qualavo.tourkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavo.httpbean.HttpResultLogin;
import com.qualavo.tourkit.model.SenicRegion;
import com.qualavo.tourkit.model.SenicRegions;
import com.qualavo.tourkit.model.SenicRoutes;
import com.qualavo.tourkit.model.SenicSpots;
import com.qualavo.tourkit.util.CacheUtils;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBase extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		checkUserlogin();
	}
	
	/**
	 * One shared listener that closes the current screen; the SetupOnBackListener overloads attach
	 * this same instance to the back view.
	 */
	protected View.OnClickListener onClickBackListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	/**
	 * Uses the common back view id, so layouts that include id_back need no extra code.
	 */
	protected void SetupOnBackListener()
	{
		SetupOnBackListener(R.id.id_back);
	}
	protected void SetupOnBackListener(int  id)
	{
		View view = findViewById(id);
		SetupOnBackListener(view);
	}
	
	/**
	 * A null view, such as when the layout lacks the id, is skipped without error.
	 */
	protected void SetupOnBackListener(View view)
	{
		if (view != null)
		{
			view.setOnClickListener(onClickBackListener);
		}
	}
	
	/**
	 * Does nothing when the current layout has no id_title view.
	 */
	public void setActivityTitle(String title)
	{
		TextView title_view = (TextView) findViewById(R.id.id_title);
		if (title_view != null)
		{
			title_view.setText(title);
		}
	}
	
	
	public SenicRegions getTravelData()
	
	{
		// Returns the region set held by the application object, so every activity sees the same
		// instance.
		TourKitApplication application = (TourKitApplication) getApplication();
		return application.mSenicRegions;
	}
	

	public SenicRegion getSenicRegionById(String regionId,String version)

	{
		TourKitApplication application = (TourKitApplication) getApplication();
		return application.getSenicRegionById(regionId,version);
	}
	

	public SenicSpots getSenicSpotsById(String spotId,String resion_id)

	{
		TourKitApplication application = (TourKitApplication) getApplication();
		return application.getSenicSpotsById(spotId, resion_id);
	}
	


	public SenicRoutes getSenicRoutesById(String routeId)
	
	{
		TourKitApplication application = (TourKitApplication) getApplication();
		return application.getSenicRoutesById(routeId);
	}
	
	
	
	protected void SetItemView(View view, int icon, int text)
	{
		SetItemView(view, icon, text, 0);
	}
	
	/**
	 * A resource id of 0 hides the matching view. For example, SetItemView(row, 0, R.string.x)
	 * hides the icon and, because text1 defaults to 0, also hides the second text. text1 is made
	 * VISIBLE explicitly when it is non-zero, so a view hidden by an earlier call shows again.
	 */
	protected void SetItemView(View view, int icon, int text, int text1)
	{
		ImageView iv_icon = (ImageView) view.findViewById(R.id.id_item_icon);
		if (icon == 0)
		{
			iv_icon.setVisibility(View.GONE);
		}
		else
		{
			iv_icon.setImageResource(icon);
		}
		TextView tv_text = (TextView) view.findViewById(R.id.id_item_text);
		if (tv_text != null)
		{
			tv_text.setText(text);
		}
		
		TextView tv_text1 = (TextView) view.findViewById(R.id.id_item_text1);
		if (tv_text1 != null)
		{
			if(text1 == 0)
				tv_text1.setVisibility(View.GONE);
			else
			{
				tv_text1.setVisibility(View.VISIBLE);
				tv_text1.setText(text1);
			}
		}
	}
	
	// 认证用户登录状态
		private void checkUserlogin() {
			// Both values come from the local cache with an empty default. The request is only
			// sent when both are non-empty, so a logged-out user causes no network call.
			String user_mobile = CacheUtils.getString(this, "user_mobile", "");
			String device_token = CacheUtils
					.getString(this, "device_token", "");
			System.out.println("requestUrl:" + user_mobile);
			// 向服务端发送登录请求
			if (user_mobile != null && user_mobile.length() > 0
					&& device_token != null && device_token.length() > 0) {
				HttpResultLogin request = new HttpResultLogin();
				request.setDevice_token(device_token);
				request.setMobile(user_mobile);
				request.genParams();

				FinalHttp fh = new FinalHttp();
				fh.get("http://www.tourguide.example/Api//Users/check_device_token/",
						request, new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object result) {
								System.out.println("登录数据" + result);
								try {
									JSONObject object = new JSONObject(
											(String) result);
									int retcode = object.getInt("retcode");
									object.getString("msg");

									// Any reply code other than 2000 is treated as an invalid
									// token. The shared-preferences login and user id are cleared,
									// and both cache entries are emptied so later screens skip the
									// check. The user is then told to log in again.
									if (retcode != 2000) {
										TKSharedPrefrencedTool.getInstance(
												ActivityBase.this).logout();
										TKSharedPrefrencedTool.getInstance(
												ActivityBase.this).setUser_id(
												"");
										CacheUtils.putString(
												ActivityBase.this,
												"device_token", "");
										CacheUtils.putString(
												ActivityBase.this,
												"user_mobile", "");
										Utils.showToast(ActivityBase.this,
												"您的账号在其余设备上登录，为保障您的账号安全，请重新登录");
									}
								} catch (JSONException e) {
									// A reply that is not JSON or lacks retcode is only logged and
									// leaves the login untouched.
									e.printStackTrace();
								}
								super.onSuccess(result);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// Network failures are only logged, and the cached login stays as
								// it is.
								super.onFailure(t, errorNo, strMsg);
								System.out.println("登陆接口错误" + strMsg);
							}

						});
			}
		}
}
