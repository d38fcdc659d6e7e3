/*
 * Supplies user profiles to the Rong IM kit by fetching them over HTTP instead of returning them
 * directly. getUserInfo starts an asynchronous xUtils GET for the requested id and returns null at
 * once. When the server answers with retcode 2000, the body is parsed with Gson into a
 * UserInfoBean and turned into a Rong UserInfo. That profile is then stored in Rong's user info
 * cache, so later lookups find it there.
 */
package com.qualavo.tourkit.util;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.tourkit.model.UserInfoBean;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserInfoProvider implements RongIM.UserInfoProvider{
	
	private Context context;

	public MyUserInfoProvider(Context context)
	{
		this.context = context;
	}
	// Info is fetched asynchronously and written into the Rong user cache
	@Override
	public UserInfo getUserInfo(String userid) {
		UserQueryByUserName(userid);
		return null;
	}
	
	/**
	 * The id is sent as the last path segment; the callback runs later, so nothing is returned
	 * here.
	 */
	private void UserQueryByUserName(final String name){
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,"http://www.app-site.example/Api//Users/get_rongyun_user/mobile/"+name,
            new RequestCallBack<String>(){
    @Override
    public void onFailure(HttpException error, String msg) {

    }
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        try {
            // Any other retcode leaves the cache unchanged, and a body that is not JSON ends in
            // the catch below.
            if(new JSONObject(responseInfo.result).getInt("retcode")==2000){
                Gson res= new Gson();
                UserInfoBean re=res.fromJson(responseInfo.result,UserInfoBean.class);
                String user_name=re.getData().getUser_name();
                String avatar=re.getData().getAvatar();
                // The avatar field is a path relative to the site root, so it is prefixed with the
                // base address before being parsed into a Uri.
                UserInfo userino = new UserInfo(name,user_name,Uri.parse("http://www.app-site.example/"+avatar));
                refreshUserInfo(userino);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

});
            }
	
	private void refreshUserInfo(UserInfo userInfo) {

        if (userInfo == null) {
              throw new IllegalArgumentException();
        }


        // Before Rong is initialised there is no context to hold the cache, so the profile is
        // dropped.
        if (RongContext.getInstance() != null) {
              RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
        }
    }
}
