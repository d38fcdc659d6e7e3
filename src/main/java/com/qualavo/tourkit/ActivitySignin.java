/*
 * Shows a month calendar for daily sign-in: it marks dated entries on a KCalendar, shows the
 * user's credit total and lets the user sign in for today. Three HTTP calls keyed by the stored
 * user id drive it: get_user_sign checks whether today's day is among the signed days,
 * get_my_credits loads the total and the dates to mark, and user_sign sends a sign-in when the
 * button is pressed. All three update views from their callbacks, and two of them share the list
 * of date strings handed to calendar.addMarks. The two fetches run in onCreate and again in
 * onResume.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Collect;
import com.qualavo.httpbean.Creditsbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySignin extends ActivityBase
{
    private TextView txt_signin_shuo,txt_singin_zong,txt_singin_ok;
    private KCalendar calendar;
    private TextView  popupwindow_calendar_month;
    private List<Creditsbean.Sign_list> credlist;
    private List<Creditsbean.Credit_list> mycrelist;
    private List<String> ccredlist;
    /**
     * Last date string the user tapped within the shown month; stays null until a tap.
     */
    private String date = null;
    /**
     * Today's day of the month, compared as plain text with the comma-separated days returned by
     * get_user_sign.
     */
    private  int day;

    /**
     * Date strings marked on the calendar. They come from the fixed entries, from taps and from
     * each credit record, and the list is never cleared, so entries pile up over refreshes.
     */
    private List<String> list = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        SetupOnBackListener();
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        // The response is handled asynchronously and writes to txt_singin_ok, which is looked up
        // further down in this method.
        get_user_sign(TKSharedPrefrencedTool.getInstance(this).getUser_id());

        txt_singin_zong = (TextView) findViewById(R.id.txt_singin_zong);
        popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
        calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
        // Header reads year, the character 年, month, then 月, the same format the date-changed
        // listener writes.
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

        if (date!=null)
        {
            // Year is the text before the first dash and month the text between the first and last
            // dash, so the string needs two dashes or parsing fails.
            int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
            popupwindow_calendar_month.setText(years + "年" + month + "月");
            calendar.showCalendar(years, month);
            calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
        }



        // Fixed entries are added before any server data arrives, so they are marked at once.
        list.add("2016-05-01");
        list.add("2016-05-02");
        calendar.addMarks(list,0);

        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

            public void onCalendarClick(int row, int col, String dateFormat) {
                int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

                // Comparing month numbers shows whether the tap landed on a day of a neighbouring
                // month. With month 5 shown and 4 tapped the difference is 1, so lastMonth; with
                // January shown and December tapped it is 1 - 12 = -11, the year-wrap case. The
                // mirrored check below handles the next month, e.g. December shown and January
                // tapped gives 1 - 12 = -11.
                if(calendar.getCalendarMonth()-month ==1//跨年跳转
                        ||calendar.getCalendarMonth()-month ==-11){
                    calendar.lastMonth();

                }else if(month-calendar.getCalendarMonth() ==1 //跨年跳转
                        ||month-calendar.getCalendarMonth() ==-11){
                    calendar.nextMonth();

                }else {
                    System.out.println("DateFormat:"+dateFormat);

                    // A tap inside the shown month marks the date, clears earlier highlights so
                    // only the tapped day is highlighted, and keeps the date in the date field.
                    list.add(dateFormat);
                    calendar.addMarks(list,0);
                    calendar.removeAllBgColor();
                    calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
                    date = dateFormat;//最后返回给全局 date
                }

            }
        });

        //月份切换时更新标题

        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

            // Fires for every month change, including those made by lastMonth and nextMonth in the
            // click handler, keeping the header in step.
            public void onCalendarDateChanged(int year, int month) {
                popupwindow_calendar_month.setText(year+"年"+month+"月");

            }
        });

        txt_singin_ok = (TextView) findViewById(R.id.txt_singin_ok);
        txt_singin_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button label doubles as the signed-today flag: get_user_sign and user_sign
                // set this exact text, and while it is shown a press only shows a toast instead of
                // sending another request.
                if(txt_singin_ok.getText().toString().equals("今日签到+1"))
                {
                    Utils.showToast(ActivitySignin.this,"今日已签到");
                } else
                {
                    user_sign(TKSharedPrefrencedTool.getInstance(ActivitySignin.this).getUser_id());
                }


            }
        });


        // Runs again in onResume.
        get_my_credits(TKSharedPrefrencedTool.getInstance(this).getUser_id());


        txt_signin_shuo = (TextView) findViewById(R.id.txt_signin_shuo);
        txt_signin_shuo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(ActivitySignin.this,ActivityRaiders.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Sends the uid as a JSON body built from a Collect bean. On retcode 2000 it sets the signed
     * label, shows the server message and raises the shown total by one without fetching it again;
     * other retcodes only show the message.
     */
    private void user_sign(String uid)
    {
            Gson gson = new Gson();
            Collect bean = new Collect();
            bean.setUid(uid);
            String json = gson.toJson(bean);
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");

            try {
                params.setBodyEntity(new StringEntity(json, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.signin-service.example/Api/Users/user_sign", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("我的用户签到积分"+responseInfo.result) ;

                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        int retcode = json.getInt("retcode");
                        String msg = json.getString("msg");
                        if (retcode == 2000)
                        {
                            txt_singin_ok.setText("今日签到+1");
                            Utils.showToast(ActivitySignin.this,msg);
                            // Parses the current total text, so it depends on txt_singin_zong
                            // holding a plain integer, as get_my_credits writes it; a total of 12
                            // becomes 13.
                            txt_singin_zong.setText(""+(Integer.valueOf(txt_singin_zong.getText().toString())+1));
                        } else
                        {
                            Utils.showToast(ActivitySignin.this,msg);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

    }

    /**
     * Fetches credits with uid as a query parameter. On retcode 2000 it parses the whole response
     * with Gson into Creditsbean, marks the dates and shows the total.
     */
    private void get_my_credits(String uid)
    {
            AjaxParams params = new AjaxParams();
            params.put("uid", uid);
            FinalHttp fh = new FinalHttp();
            fh.get("http://www.signin-service.example/Api/Users/get_my_credits", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    System.out.println("我的积分数据" + t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        int retcode = jsonObject.getInt("retcode");
                        if (retcode == 2000) {
                            Gson gson = new Gson();

                            Creditsbean bean = gson.fromJson(t, Creditsbean.class);
                            String credit = bean.data.credit;
                             mycrelist = bean.data.getCredit_list();
                            // Each credit record's dateline is appended to the shared list, so the
                            // calendar marks every day that has a credit entry, alongside taps and
                            // the fixed entries.
                            for(int i=0;i<mycrelist.size();i++)
                            {
                                Creditsbean.Credit_list crebean = mycrelist.get(i);
                                String dateStr = crebean.dateline;
                                list.add(dateStr);

                            }
                            calendar.addMarks(list, 0);

                                // A missing credit value shows 0 rather than the text null.
                                if(credit==null)
                                {
                                    txt_singin_zong.setText(0 + "");
                                }else
                                {
                                    txt_singin_zong.setText(bean.data.credit + "");
                                }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    super.onSuccess(t);
                }
            });

    }

    /**
     * Reads data as a comma-separated list of signed days and sets the signed label when today is
     * among them; other retcodes leave the label unchanged.
     */
    private void get_user_sign(String uid)
    {
            AjaxParams params = new AjaxParams();
            params.put("uid", uid);
            FinalHttp fh = new FinalHttp();
            fh.get("http://www.signin-service.example/Api/Users/get_user_sign", params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    String result = t + "";
                    System.out.println("Date:" + t);
                    try {
                        JSONObject json = new JSONObject(result);
                        int retcode = json.getInt("retcode");
                        String data = json.getString("data");

                        if (retcode == 2000 )
                        {
                            // The match is on exact text: with day 5, data "3,5,9" matches, but an
                            // entry written "05" would not.
                            if(  Arrays.asList(data.split(",")).contains(day+""))
                            {
                                txt_singin_ok.setText("今日签到+1");
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

    }

    @Override
    protected void onResume() {
        // Android calls onResume after onCreate too, so on first launch both requests are sent
        // twice. On return from ActivityRaiders they refresh the label, the total and the marks.
        get_user_sign(TKSharedPrefrencedTool.getInstance(this).getUser_id());
        get_my_credits(TKSharedPrefrencedTool.getInstance(this).getUser_id());
        super.onResume();
    }
}
