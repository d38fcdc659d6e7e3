/*
 * Lets the user pick a city from a server-provided list and returns the choice to the calling
 * activity. onCreate starts an asynchronous GET. When the response's retcode is 2000, the JSON is
 * parsed with Gson into citylist and the ListView gets an adapter that reads that shared field.
 * Tapping a row returns the city id and name as RESULT_OK extras, stores them in shared
 * preferences, and finishes.
 */
package com.tubb.cityindex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Citybean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.util.List;

import mobi.norvetra.youbei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectorActivity extends Activity {

    ListView lvCity;


    /**
     * Created only after a successful response. Until then the list has no adapter and no rows.
     */
    private MyAdapter myAdapter;

    /**
     * Filled by the network callback. The adapter and the click listener both index into it.
     */
    private List<Citybean.Data> citylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_city);
        lvCity = (ListView) this.findViewById(R.id.lvCity);
        View btn_back = this.findViewById(R.id.id_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request is asynchronous, so the list stays empty until the callback sets the
        // adapter. Rows, and therefore clicks, exist only after that.
        getcitylist();
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city_name = citylist.get(position).name;
                String city_id = citylist.get(position).city_id;
                Intent intent = new Intent();
                intent.putExtra("city_id", city_id);
                intent.putExtra("city_name", city_name);
                CitySelectorActivity.this.setResult(RESULT_OK, intent);
                // The choice is also persisted, so it survives beyond this result.
                TKSharedPrefrencedTool.getInstance(CitySelectorActivity.this).setLastLocationCity_id(city_id);
                TKSharedPrefrencedTool.getInstance(CitySelectorActivity.this).setLastLocationCity(city_name);
                finish();
            }
        });
    }

    private void getcitylist() {
        // A "type" extra of "1" requests the child cities of one fixed parent. Any other value, or
        // no extra, requests the full city list. Integer.valueOf throws on a non-numeric string.
        String type = getIntent().getStringExtra("type");
        if (type != null && Integer.valueOf(type) == 1) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET,
                    "http://www.app.example/Api/Users/get_children_citys/city_id/984",
                    new RequestCallBack<String>() {

                        // On failure the list stays empty and the user is told why.
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Utils.showToast(CitySelectorActivity.this, "网络错误");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            try {
                                JSONObject json = new JSONObject(arg0.result);
                                int retcode = json.getInt("retcode");
                                // Only retcode 2000 fills the list. Other codes leave it empty
                                // with no message.
                                if (retcode == 2000) {
                                    Gson gson = new Gson();
                                    // The same body is parsed a second time, with Gson, into the
                                    // typed bean. The org.json pass above only checks the code.
                                    Citybean citybean = gson.fromJson(arg0.result, Citybean.class);
                                    citylist = citybean.data;
                                    myAdapter = new MyAdapter(CitySelectorActivity.this);
                                    lvCity.setAdapter(myAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } else {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET,
                    "http://www.app.example/Api/api/getcitylist",
                    new RequestCallBack<String>() {

                        // In this branch a failed request shows nothing and leaves the list empty.
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            try {
                                JSONObject json = new JSONObject(arg0.result);
                                int retcode = json.getInt("retcode");
                                if (retcode == 2000) {
                                    Gson gson = new Gson();
                                    Citybean citybean = gson.fromJson(arg0.result, Citybean.class);
                                    citylist = citybean.data;
                                    myAdapter = new MyAdapter(CitySelectorActivity.this);
                                    lvCity.setAdapter(myAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }


    /**
     * Reads the outer citylist directly, so it must only be created after that field is set.
     */
    private class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return citylist.size();
        }

        /**
         * The item click listener reads citylist by position, so these placeholder returns are not
         * used there.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // A new row is inflated on every call, and convertView is not reused.
            view = inflater.inflate(R.layout.item_citylist, null);
            TextView txt_item_cityname = (TextView) view.findViewById(R.id.txt_item_cityname);
            txt_item_cityname.setText(citylist.get(position).name);

            return view;
        }

    }
}
