/*
 * Shows one scenic spot's details and lets the user mark it as visited or toggle it as collected.
 * init looks up the views and sends the collection and visited status query when a user id is
 * stored. It then posts the detail request. Each request runs asynchronously, and its success
 * callback fills the views or changes the selected state of the visited and collection rows. The
 * is_collect field is first set by the status reply and then by the collect and delete replies,
 * and it decides which of the two collection requests the next tap sends. A reply counts as
 * success only when its retcode is 2000.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Collectbean;
import com.qualavo.httpbean.GoneSenicbean;
import com.qualavo.httpbean.SenicSimplebean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TourKitUtil;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySenicSimple extends ActivityBase implements View.OnClickListener {
    /**
     * These rows show through their selected state whether the spot is visited and collected. They
     * are looked up before the status request is sent, so its callback can update them.
     */
    private LinearLayout id_layout_visited,id_layout_collection;
    private String senic_id;
    private BitmapUtils bitmapUtils;

    private ImageView id_senic_image;
    private TextView txt_senic_name, id_senic_price, txt_senic_simple_introduce, txt_senic_simple_time, txt_senic_simple_addr, txt_senic_simple_traffic;
    private RelativeLayout rel_senic;
    /**
     * Mirrors the server's collection flag: 1 means collected, and any other value makes a tap
     * send a collect request. It starts at the int default of 0, so a tap before the status reply
     * arrives tries to collect.
     */
    private int is_collect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senic_simple);
        init();

    }

    private void init() {
        SetupOnBackListener();
        id_layout_visited = (LinearLayout) findViewById(R.id.id_layout_visited);
        id_layout_collection = (LinearLayout) findViewById(R.id.id_layout_collection);

        id_layout_collection.setOnClickListener(this);
        id_layout_visited.setOnClickListener(this);

        // Loads the spot picture as 16-bit RGB_565 bitmaps, with memory and disk caching, and
        // shows a fallback drawable when loading fails.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);  //配置加载失败的图片

//景区的ID
        senic_id = getIntent().getStringExtra("senic_id");
//是否收藏、已经去过的景区
        if (!TKSharedPrefrencedTool.getInstance(this).getUser_id().equals("")) {
            // The status query needs a user id, so it is skipped when the preferences hold none.
            // In that case both rows stay unselected and is_collect stays 0.
            SenicLikeOrCollect(TKSharedPrefrencedTool.getInstance(this).getUser_id(), senic_id);
        }
        System.out.println("景区ID" + senic_id);
        id_senic_image = (ImageView) findViewById(R.id.id_senic_image);

        txt_senic_name = (TextView) findViewById(R.id.txt_senic_name);
        id_senic_price = (TextView) findViewById(R.id.id_senic_price);
        txt_senic_simple_introduce = (TextView) findViewById(R.id.txt_senic_simple_introduce);
        txt_senic_simple_time = (TextView) findViewById(R.id.txt_senic_simple_time);
        txt_senic_simple_addr = (TextView) findViewById(R.id.txt_senic_simple_addr);
        txt_senic_simple_traffic = (TextView) findViewById(R.id.txt_senic_simple_traffic);
        rel_senic= (RelativeLayout) findViewById(R.id.rel_senic);

        // The detail request is posted only after every text view has been looked up, because its
        // callback writes into them.
        SenicDetailById(senic_id);
        // Tapping the ticket row opens ActivityBuyTicket and passes on the same senic_id extra.
        rel_senic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(ActivitySenicSimple.this,ActivityBuyTicket.class);
                intent.putExtra("senic_id",senic_id);

                startActivity(intent);
            }
        });
        rel_senic.setVisibility(View.GONE);
    }

    @SuppressLint("SdCardPath")
    private void SenicDetailById(String senic_id) {
        HttpUtils http = new HttpUtils();


        RequestParams params = new RequestParams();
        params.addBodyParameter("senic_id", senic_id);

        http.send(HttpRequest.HttpMethod.POST,
                "http://www.tourkit.example/Api/Senic/senic_single",params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        System.out.println("景区详情"+arg0.result);
                        String data = arg0.result;
                        Gson gson = new Gson();
                        SenicSimplebean bean = gson.fromJson(data, SenicSimplebean.class);
                        if (bean.retcode == 2000) {

                            bitmapUtils.display(id_senic_image, "http://www.tourkit.example/" + bean.data.image);
                            txt_senic_name.setText(bean.data.name);
                            id_senic_price.setText("票价 : " + bean.data.price + "元");
                            // Each section is a green label inside a font tag followed by the raw
                            // server text. Html.fromHtml renders the whole string, so any markup
                            // inside the server text is rendered too.
                            String short_des = "<font color='#6eb92b'>景区介绍 </font>" + bean.data.short_description;
                            String time = "<font color='#6eb92b'>开放时间        </font>" + bean.data.open;
                            String ticket = "<font color='#6eb92b'>景区票价        </font>" + bean.data.ticket;
                            String jiaotong = "<font color='#6eb92b'>交通攻略        </font>" + bean.data.traffic;

                            txt_senic_simple_introduce.setText(Html.fromHtml(short_des));
                            txt_senic_simple_time.setText(Html.fromHtml(time));
                            txt_senic_simple_addr.setText(Html.fromHtml(ticket));
                            txt_senic_simple_traffic.setText(Html.fromHtml(jiaotong));
                        }


                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_layout_visited:
                // The visited request is sent on every tap. This path only ever selects the
                // visited row; only a status reply with is_gone 0 unselects it.
                if(TourKitUtil.checkLogin(this))
                user_has_gone_senic(TKSharedPrefrencedTool.getInstance(this).getUser_id(),senic_id);

                break;
            case R.id.id_layout_collection:
                if(TourKitUtil.checkLogin(this)){
                // The direction of the toggle comes from is_collect, not from the view's selected
                // state.
                if(is_collect==1){
                    user_delect_collects(TKSharedPrefrencedTool.getInstance(this).getUser_id());
                }else {
                    user_senic_collect(TKSharedPrefrencedTool.getInstance(this).getUser_id(),senic_id);
                }

                }

                break;


        }
    }
    //去过的景区
    private void user_has_gone_senic(String uid, String senic_id) {
        // Serializes uid and senic_id as a JSON object and posts it as a UTF-8 body with a JSON
        // content type. The detail lookup and the status lookup use form and query parameters
        // instead.
        Gson gson = new Gson();
        GoneSenicbean bean = new GoneSenicbean();

        bean.setSenic_id(senic_id);
        bean.setUid(uid);


        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        try {
            StringEntity entity = new StringEntity(gson.toJson(bean), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not reached in practice.
            e.printStackTrace();
        }


        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://www.tourkit.example/Api/users/user_has_gone_senic", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                try {
                    // The reply is read with JSONObject rather than a Gson bean. A reply without
                    // msg or retcode throws JSONException, which is printed, and then no toast
                    // appears.
                    JSONObject json = new JSONObject(data);
                    String msg = json.getString("msg");
                    int retcode = json.getInt("retcode");
                    if (retcode == 2000) {

                        // On success the visited row is selected. The server's msg is shown
                        // whether or not retcode is 2000.
                        id_layout_visited.setSelected(true);
                        Utils.showToast(ActivitySenicSimple.this, msg);
                    } else {
                        Utils.showToast(ActivitySenicSimple.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });

    }
    //景区是否收藏
    private void SenicLikeOrCollect(String uid, String senic_id) {
        // Sends uid and senic_id as query parameters on a GET. The reply object is turned into a
        // string by concatenation and parsed with Gson into Collectbean.
        AjaxParams params = new AjaxParams();
        params.put("uid", uid);
        params.put("senic_id", senic_id);
        FinalHttp fh = new FinalHttp();
        fh.get("http://www.tourkit.example/Api/api/seniclikeorcollect", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {


                String data = "" + t;
                System.out.println("收藏状态" + data);
                Gson gson = new Gson();
                Collectbean bean = gson.fromJson(data, Collectbean.class);
                if (bean.retcode == 2000) {
                    // Only the values 1 and 0 change state, so any other is_collect value leaves
                    // the row and the field as they were. The is_gone flag is handled the same way
                    // but is not kept in a field.
                    if (bean.data.is_collect == 1) {
                        id_layout_collection.setSelected(true);
                       is_collect=1;
                    } else if(bean.data.is_collect==0){
                        id_layout_collection.setSelected(false);
                        is_collect=0;
                    }
                    if (bean.data.is_gone == 1) {
                        id_layout_visited.setSelected(true);


                    } else if(bean.data.is_gone==0){
                        id_layout_visited.setSelected(false);

                    }

                }

            }
        });

    }
    /**
     * The senic id comes from the field, not a parameter. On 2000 the toggle is cleared and is_collect
     * reset to 0, so the next tap collects again.
     */
    private void user_delect_collects(String uid) {

        // Reuses GoneSenicbean for the request body, so the JSON has the same shape as the visited
        // request: uid plus senic_id.
        Gson gson = new Gson();
        GoneSenicbean bean = new GoneSenicbean();

        bean.setSenic_id(senic_id);
        bean.setUid(uid);


        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        try {
            StringEntity entity = new StringEntity(gson.toJson(bean), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://www.tourkit.example/Api/users/user_delect_collects", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(data);
                    String msg = json.getString("msg");
                    int retcode = json.getInt("retcode");
                    if (retcode == 2000) {
                        id_layout_collection.setSelected(false);
                        is_collect=0;
                        Utils.showToast(ActivitySenicSimple.this, msg);
                    } else {
                        Utils.showToast(ActivitySenicSimple.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });


    }
    /**
     * On 2000 the toggle is selected and is_collect set to 1, so the next tap deletes the collection.
     */
    private void user_senic_collect(String uid, String senic_id) {

        // Builds the body the same way as the delete request; only the endpoint and the update on
        // success differ.
        Gson gson = new Gson();
        GoneSenicbean bean = new GoneSenicbean();

        bean.setSenic_id(senic_id);
        bean.setUid(uid);


        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        try {
            StringEntity entity = new StringEntity(gson.toJson(bean), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        HttpUtils http = new HttpUtils();

        // Only a 2000 reply changes is_collect. A failed or rejected request leaves it at 0, so
        // the next tap tries to collect again.
        http.send(HttpRequest.HttpMethod.POST, "http://www.tourkit.example/Api/users/user_senic_collect", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(data);
                    String msg = json.getString("msg");
                    int retcode = json.getInt("retcode");
                    if (retcode == 2000) {
                        id_layout_collection.setSelected(true);
                        is_collect=1;
                        Utils.showToast(ActivitySenicSimple.this, msg);
                    } else {
                        Utils.showToast(ActivitySenicSimple.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });


    }


}
