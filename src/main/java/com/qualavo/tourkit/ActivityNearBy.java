/*
 * Fetches the users around the logged-in user from the server and lists each one with avatar,
 * name, distance, signature and gender icon, then opens a detail screen for a tapped row. init
 * wires the click listener and the image loader, then starts an asynchronous GET. When that
 * request succeeds, its callback stores the returned entries in list and attaches MyAdapter, so
 * rows only appear, and can only be tapped, after that point. The detail screen receives the
 * tapped user's id plus a preformatted distance string, so both screens show the same figure.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Nearbybean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;
import com.qualavo.view.CircularImage;

import java.text.DecimalFormat;
import java.util.List;

import mobi.norvetra.youbei.R;

/**
 * 附件的人.
 *
 */
public class ActivityNearBy extends ActivityBase {

    private ListView id_listview;
    private MyAdapter myadapter;
    /**
     * Entries from the latest successful response, null until one arrives; MyAdapter and the click
     * listener both index into it by list position.
     */
    private List<Nearbybean.Data> list;
    private BitmapUtils bitmapUtils;
    /**
     * Sends the tapped row's uid under both "f_id" and "id", with tag "nearby" so the detail
     * screen labels its main button as add-friend rather than send-message.
     */
    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(ActivityNearBy.this,
                    ActivityNearbyDetail.class);
            String uid = String.valueOf(list.get(position).uid);
            String f_id = String.valueOf(list.get(position).uid);
            intent.putExtra("f_id", f_id);
            intent.putExtra("tag", "nearby");

            //传递过去一个字符串
            float mi = list.get(position).distance / 1000f;
            // Distance is treated as metres, divided by 1000 and shown with two decimals; for
            // example 1234 becomes "1.23" followed by the kilometre unit, and this string travels
            // as locationStr.
            DecimalFormat df = new DecimalFormat("0.00");
            String locationStr = df.format(mi) + "千米";
            intent.putExtra("locationStr", locationStr);
            intent.putExtra("id", uid);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        init();
    }

    private void init() {
        // 监听返回事件
        SetupOnBackListener();
        id_listview = (ListView) findViewById(R.id.id_listview);
        id_listview.setOnItemClickListener(itemClickListener);

        // One loader serves every row; avatars are cached in memory and on disk, and the default
        // drawable is shown when a download fails.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configMemoryCacheEnabled(true); // 设置可以缓存到内存中
        bitmapUtils.configDiskCacheEnabled(true); //设置可以缓存到硬盘中
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);

        // The query is keyed by the stored id of the current user; the list stays empty until the
        // response arrives.
        around_users(TKSharedPrefrencedTool.getInstance(this).getUser_id());
        System.out.println("我的UID" + TKSharedPrefrencedTool.getInstance(this).getUser_id());
    }


    /**
     * Asynchronous GET; onSuccess runs later and parses the whole body with Gson into Nearbybean,
     * while a failure is only logged.
     */
    private void around_users(String uid) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://www.server.example/Api/Users/around_users/uid/" + uid, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String message) {
                System.out.println("错误了" + message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("我的附件的人" + responseInfo.result);

                String data = responseInfo.result;
                Gson gson = new Gson();
                Nearbybean bean = gson.fromJson(data, Nearbybean.class);
                // Only retcode 2000 fills the list; any other code leaves the screen as it was and
                // shows a toast saying no other tourists are nearby.
                if (bean.retcode == 2000) {
                    list = bean.data;
                    // A fresh adapter is attached for each successful response, since list now
                    // points to a new object.
                    myadapter = new MyAdapter();
                    id_listview.setAdapter(myadapter);
                } else {
                    Utils.showToast(ActivityNearBy.this, "您附近没有其它游客");
                }

            }
        });
    }


    /**
     * Row count follows list.size(); the click handler reads list directly instead of using
     * getItem or getItemId.
     */
    private class MyAdapter extends BaseAdapter {

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled convertView reuses the ViewHolder stored in its tag, so the child lookups run
         * only once per inflated row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(ActivityNearBy.this);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.user_list_item, null);
                viewHolder.id_distance_text = (TextView) convertView.findViewById(R.id.id_distance_text);
                viewHolder.id_gender_image = (ImageView) convertView.findViewById(R.id.id_gender_image);
                viewHolder.id_head_image = (CircularImage) convertView.findViewById(R.id.id_head_image);
                viewHolder.id_name_text = (TextView) convertView.findViewById(R.id.id_name_text);
                viewHolder.id_signature = (TextView) convertView.findViewById(R.id.id_signature);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //使用头像的路径:
            bitmapUtils.display(viewHolder.id_head_image, "http://www.server.example/"
                    + list.get(position).avatar);
            viewHolder.id_name_text.setText(list.get(position).user_name);
            // Same metre-to-kilometre formatting as the click handler, so the row and the detail
            // screen show matching text.
            float mi = list.get(position).distance / 1000f;
            DecimalFormat df = new DecimalFormat("0.00");
            viewHolder.id_distance_text.setText(df.format(mi) + "千米");
            viewHolder.id_signature.setText(list.get(position).sign); //设置签名

            // Gender 1 picks the male icon and 0 the female one; any other value leaves whatever
            // background a recycled row already had.
            if (list.get(position).gender == 1) {
                viewHolder.id_gender_image
                        .setBackgroundResource(R.drawable.trip_man);
            } else if (list.get(position).gender == 0) {
                viewHolder.id_gender_image
                        .setBackgroundResource(R.drawable.trip_female);
            }

            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView can skip findViewById on recycled rows.
     */
    private class ViewHolder {
        public ImageView id_gender_image;
        public CircularImage id_head_image;
        public TextView id_name_text;
        public TextView id_distance_text;
        public TextView id_signature;
    }
}
