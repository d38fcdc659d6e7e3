/*
 * Shows one user's profile fetched from the server and lets the logged-in user either send them a
 * friend request or open a private chat. The intent that starts it supplies the target id, a
 * friend id, a tag choosing the main button's role, and optionally a ready distance string.
 * initView reads these extras and starts an asynchronous GET. Its success callback fills the views
 * and stores the user's name and mobile, which the chat branch of onClick needs later. The friend
 * branch posts a JSON body built from the current user's id and f_id, and closes the screen once
 * the server accepts it.
 */
package com.qualavo.tourkit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.MakeFriend;
import com.qualavo.httpbean.UserInfo;
import com.qualavo.tourkit.model.User;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TourKitUtil;
import com.qualavo.tourkit.util.Utils;
import com.qualavo.view.CircularImage;

import io.rong.imkit.RongIM;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNearbyDetail extends ActivityBase implements View.OnClickListener {
    public static final String EXTRA_ID = "id";
    private ImageView gender_image;
    private TextView distance;
    private CircularImage head_image;
    private TextView name;
    private TextView signature;
    private TextView district;
    /**
     * Target of the friend request, read from the "f_id" extra.
     */
    private String f_id;
    private User mUser = null;
    private BitmapUtils bitmapUtils;
    private Button nearby_add_friend_btn;
    /**
     * Set only by a successful profile response; the chat branch of onClick passes it as the
     * conversation target, with f_name as the title.
     */
    private String mobile;
    private String f_name;
    //会话类型
    private String tag;
    /**
     * Distance text prepared by the list screen; when present it replaces the distance computed
     * from the profile response.
     */
    public String locationStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_detail);
        initView();
    }

    private void initView() {
        locationStr = getIntent().getStringExtra("locationStr");
        // Same cache and fallback-image setup as the list screen, used here for the single avatar.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configMemoryCacheEnabled(true); // 设置可以缓存到内存中
        bitmapUtils.configDiskCacheEnabled(true); //设置可以缓存到硬盘中
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
        SetupOnBackListener();

        String id = getIntent().getStringExtra(EXTRA_ID);
        f_id = getIntent().getStringExtra("f_id");
        tag = getIntent().getStringExtra("tag");
        head_image = (CircularImage) findViewById(R.id.nearby_portrait);
        gender_image = (ImageView) findViewById(R.id.nearby_gender_image);
        name = (TextView) findViewById(R.id.nearby_name_text);
        distance = (TextView) findViewById(R.id.nearby_distance_text);
        signature = (TextView) findViewById(R.id.nearby_signature);
        district = (TextView) findViewById(R.id.nearby_district_text);
        // The request carries both the current user's id and the viewed user's id; the views stay
        // as laid out until it returns.
        get_user(TKSharedPrefrencedTool.getInstance(this).getUser_id(), id);
        nearby_add_friend_btn = (Button) findViewById(R.id.nearby_add_friend_btn);
        nearby_add_friend_btn.setOnClickListener(this);
        findViewById(R.id.nearby_say_hello_btn).setOnClickListener(this);

        // The "tag" extra must be present; "message" makes the main button open a chat, and any
        // other value makes it send a friend request.
        if (tag.equals("message")) {
            nearby_add_friend_btn.setText("发消息");
        } else {
            nearby_add_friend_btn.setText("加好友");
        }
    }


    /**
     * Asynchronous GET; a failure is ignored and leaves the screen unfilled.
     */
    private void get_user(String uid, String get_uid) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://www.server.example/Api/Users/get_user/uid/" + uid +
                "/get_uid/" + get_uid, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("获取我的好友信息" + responseInfo.result);
                String data = responseInfo.result;
                Gson gson = new Gson();
                UserInfo bean = gson.fromJson(data, UserInfo.class);
                // Only retcode 2000 fills the profile; any other code shows a failure toast.
                if (bean.retcode == 2000) {
                    bitmapUtils.display(head_image, "http://www.server.example/" + bean.data.avatar);
                    // Here gender is text rather than a number: the male string picks the male
                    // icon, and every other value gets the female icon.
                    if (bean.data.gender.equals("男")) {
                        gender_image.setBackgroundResource(R.drawable.trip_man);
                    } else {
                        gender_image.setBackgroundResource(R.drawable.trip_female);
                    }
                    name.setText(bean.data.user_name);
                    float mi = bean.data.distance / 1000f;
                    // Preferring the list's string keeps both screens consistent; otherwise the
                    // response distance is formatted, so 2500 becomes "2.50" followed by the
                    // kilometre unit.
                    if (locationStr != null) {
                        distance.setText(locationStr);
                    } else {
                        DecimalFormat df = new DecimalFormat("0.00");
                        distance.setText(df.format(mi) + "千米");
                    }
                    signature.setText(bean.data.sign);
                    district.setText(bean.data.residence_add);
                    // Kept for the chat branch of onClick, which has no other source for them.
                    f_name = bean.data.user_name;
                    mobile = bean.data.mobile;
                } else {
                    Utils.showToast(ActivityNearbyDetail.this, "获取失败");
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nearby_say_hello_btn:
                // Both buttons act only when TourKitUtil.checkLogin returns true; the greeting
                // button just shows a toast.
                if (TourKitUtil.checkLogin(this)) {
                    Toast.makeText(this, R.string.nearby_say_hello, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nearby_add_friend_btn:
                if (TourKitUtil.checkLogin(this)) {
                    if (tag.equals("message")) {
                        System.out.println("发消息");
                        RongIM.getInstance().startPrivateChat(this, mobile, f_name);
                    } else {
                        make_friend();
                    }
                }
                break;

        }
    }


    /**
     * Builds a MakeFriend with the current user as applicant and f_id as the target, serialises it
     * with Gson and sends it as a UTF-8 JSON POST body.
     */
    private void make_friend() {
        Gson gson = new Gson();
        MakeFriend bean = new MakeFriend();
        bean.setApply_uid(TKSharedPrefrencedTool.getInstance(this).getUser_id());
        bean.setUid(f_id);

        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");

        try {
            params.setBodyEntity(new StringEntity(gson.toJson(bean), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.server.example/Api/Users/make_friend", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                System.out.println("添加好友返回信息" + data);
                try {
                    // The reply is read with JSONObject rather than a bean: retcode 2000 shows a
                    // waiting-for-confirmation toast and closes the screen, other codes show a
                    // failure toast, and an unparsable body is only logged.
                    JSONObject jsonObject = new JSONObject(data);
                    int retcode = jsonObject.getInt("retcode");
                    if (retcode == 2000) {
                        Utils.showToast(ActivityNearbyDetail.this, "添加成功,等待对方确认");
                        finish();
                    } else {
                        Utils.showToast(ActivityNearbyDetail.this, "添加失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

}
