/*
 * Shows the signed-in user's server message list and lets them answer friend requests from it.
 * init and onResume both call get_message, which sends an asynchronous GET with the stored user
 * id. On retcode 2000 its callback parses the reply with Gson, replaces the shared list field and
 * attaches a new MyAdapter. The adapter, the row-tap handler and the per-row buttons all read that
 * same list by position. Row buttons call handle_friend, which POSTs a JSON body and closes the
 * screen when the server answers 2000.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.qualavo.httpbean.HandlerFriend;
import com.qualavo.httpbean.Messagebean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the two tab headers share the onClick switch below.
 */
public class ActivityNotification extends FragmentActivity implements View.OnClickListener {

    private RelativeLayout rel_notifi_sys, rel_notifi_me;
    private TextView txt_notifi_sys, txt_notifi_me;
    private View view_notifi_sys, view_notifi_me;
    /**
     * Shared by the fetch callback, the adapter and every click handler, and replaced as a whole
     * on each successful fetch. It stays null until the first reply with retcode 2000, which is
     * also when the adapter is first created.
     */
    private List<Messagebean.Data> list;
    private ImageView id_back;
    private LinearLayout lin_me_message;
    private MyAdapter myadapter;
    /**
     * Created in init and used only in getView, to load avatars for type 2 rows.
     */
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        init();
    }

    private void init() {
        enterFragment();

        // onCreate is always followed by onResume, which fetches again, so opening the screen
        // sends two requests.
        get_message(TKSharedPrefrencedTool.getInstance(ActivityNotification.this).getUser_id());

        bitmapUtils = new BitmapUtils(this);

        // Memory and disk caching are enabled because getView rebuilds every row and reloads the
        // avatar each time it is drawn; the caches serve the repeat loads.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);

        rel_notifi_sys = (RelativeLayout) findViewById(R.id.rel_notifi_sys);
        rel_notifi_me = (RelativeLayout) findViewById(R.id.rel_notifi_me);

        txt_notifi_sys = (TextView) findViewById(R.id.txt_notifi_sys);
        txt_notifi_me = (TextView) findViewById(R.id.txt_notifi_me);

        view_notifi_sys = findViewById(R.id.view_notifi_sys);
        view_notifi_me = findViewById(R.id.view_notifi_me);

        rel_notifi_sys.setOnClickListener(this);
        rel_notifi_me.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.id_listview);
        listView.setOnItemClickListener(itemClickListener);

        // The tapped position indexes list directly, matching the adapter's row order, and the
        // row's content travels to the detail screen as the "info" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                System.out.println("position:" + position + arg3);
                Intent intent=new Intent(ActivityNotification.this,ActivityMessageInfo.class);
                intent.putExtra("info", list.get(position).content);
                startActivity(intent);
            }
        });

        //返回
        id_back = (ImageView) findViewById(R.id.id_back);
        id_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //个人消息中心
        TextView myNoti = (TextView) findViewById(R.id.myNoti);
        myNoti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityNotification.this, ConversationListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Highlights the tapped tab in green and greys the other. The system tab shows the message
        // list; the personal tab sets it to GONE so it takes no space.
        switch (v.getId()) {
            case R.id.rel_notifi_sys:
                txt_notifi_sys.setTextColor(Color.rgb(111, 186, 44));
                view_notifi_sys.setBackgroundColor(Color.rgb(111, 186, 44));
                view_notifi_me.setBackgroundColor(Color.rgb(178, 178, 178));
                txt_notifi_me.setTextColor(Color.rgb(0, 0, 0));
                listView.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_notifi_me:
                txt_notifi_me.setTextColor(Color.rgb(111, 186, 44));
                view_notifi_me.setBackgroundColor(Color.rgb(111, 186, 44));
                view_notifi_sys.setBackgroundColor(Color.rgb(178, 178, 178));
                txt_notifi_sys.setTextColor(Color.rgb(0, 0, 0));
                listView.setVisibility(View.GONE);
                break;
        }
    }

    private void enterFragment() {

    }

    protected ListView listView;

    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }

    };

    /**
     * A message list is applied only when the server replies with retcode 2000. Any other code
     * leaves the previous list and adapter on screen. super.onSuccess runs after the handling,
     * whatever the code.
     */
    private void get_message(String uid) {

        AjaxParams params = new AjaxParams();
        params.put("uid", uid);

        FinalHttp fh = new FinalHttp();

        fh.get("http://www.app-server.example/Api/users/get_message", params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        System.out.println("我的消息列表" + t);
                        // Concatenating with an empty string turns the response object into its
                        // text form for Gson.
                        String data = t + "";
                        Gson gson = new Gson();
                        Messagebean bean = gson.fromJson(data, Messagebean.class);

                        if (bean.retcode == 2000) {
                            list = bean.data;
                            // A new adapter is built on each successful fetch, so the ListView
                            // always draws from the list just assigned.
                            myadapter = new MyAdapter(ActivityNotification.this);
                            listView.setAdapter(myadapter);
                        }

                        super.onSuccess(t);
                    }

                });

    }

    /**
     * Reads the outer list field at call time rather than holding its own copy, so it always
     * reflects the last successful fetch.
     */
    private class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row with a null parent and ignores convertView, so every
            // row is bound from scratch.
            View view = inflater.inflate(R.layout.item_notifition, null);

            TextView txt_item_notifi_name = (TextView) view
                    .findViewById(R.id.txt_item_notifi_name);
            TextView txt_item_notifi_time = (TextView) view
                    .findViewById(R.id.txt_item_notifi_time);
            TextView txt_item_notifi_content = (TextView) view
                    .findViewById(R.id.txt_item_notifi_content);
            ImageView iameg_notifition_head = (ImageView) view
                    .findViewById(R.id.iameg_notifition_head);

            LinearLayout lin_type = (LinearLayout) view.findViewById(R.id.lin_type);

            Button btn_item_notifition_ok = (Button) view
                    .findViewById(R.id.btn_item_notifition_ok);

            Button btn_item_notifition_no = (Button) view
                    .findViewById(R.id.btn_item_notifition_no);

            txt_item_notifi_name.setText(list.get(position).title);
            txt_item_notifi_time.setText(list.get(position).add_time);
            txt_item_notifi_content.setText(list.get(position).content);
            // Type 1 rows get a fixed portrait and hide the answer buttons. Type 2 rows show the
            // buttons and load the avatar by appending apply_avatar to the server root. Any other
            // type matches neither branch, so the head image and button bar stay as the layout
            // defines them.
            if (list.get(position).type == 1) {
                iameg_notifition_head
                        .setBackgroundResource(R.drawable.date_portrait_3);
                lin_type.setVisibility(View.GONE);
            } else if (list.get(position).type == 2) {
                lin_type.setVisibility(View.VISIBLE);
                bitmapUtils
                        .display(
                                iameg_notifition_head,
                                "http://www.app-server.example/"
                                        + list.get(position).apply_avatar);
            }

            // position is final so each button's listener keeps its own row. The row's data_id is
            // sent as apply_id: the first button sends type "1" and the second sends "2".
            btn_item_notifition_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String apply_id = list.get(position).data_id;
                    handle_friend("1", apply_id);

                }

            });

            btn_item_notifition_no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String apply_id = list.get(position).data_id;
                    handle_friend("2", apply_id);
                }

            });

            return view;
        }
    }

    /**
     * Builds a HandlerFriend from the stored user id, the chosen type and the apply id, then POSTs
     * it as a UTF-8 JSON body. A 2000 reply shows the server's msg and finishes this activity. Any
     * other code shows the msg and keeps the screen open.
     */
    private void handle_friend(String type, String apply_id) {
        Gson gson = new Gson();

        HandlerFriend bean = new HandlerFriend();

        bean.setApply_id(apply_id);
        bean.setUid(TKSharedPrefrencedTool.getInstance(ActivityNotification.this)
                .getUser_id());
        bean.setType(type);

        System.out.println("添加好友\n" + apply_id + "\n" + type + "\n"
                + TKSharedPrefrencedTool.getInstance(ActivityNotification.this).getUser_id());

        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");

        try {
            // If the encoding exception is caught, the request is still sent, without a body. Java
            // requires every platform to support UTF-8.
            params.setBodyEntity(new StringEntity(gson.toJson(bean), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST,
                "http://www.app-server.example/Api/Users/handle_friend", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> data) {
                        System.out.println("我好友是否添加" + data.result);

                        try {
                            // If the reply is not JSON or lacks retcode or msg, a JSONException is
                            // raised and printed, and no toast is shown.
                            JSONObject json = new JSONObject(data.result);
                            int retcode = json.getInt("retcode");
                            String msg = json.getString("msg");

                            if (retcode == 2000) {
                                Utils.showToast(ActivityNotification.this, msg);

                                finish();

                            } else {

                                Utils.showToast(ActivityNotification.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from the detail or conversation screens reloads the
        // list.
        get_message(TKSharedPrefrencedTool.getInstance(ActivityNotification.this).getUser_id());
        super.onResume();
    }


}
