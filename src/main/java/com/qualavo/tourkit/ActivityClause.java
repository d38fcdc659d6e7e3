/*
 * Shows the service terms in a WebView. init configures the view, then sends a GET to the
 * system-config endpoint with type SERVICE, which returns JSON whose data field is an HTML string.
 * That HTML is rendered only when retcode is 2000. A failed request, or any other code, leaves the
 * view empty with no message.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import mobi.norvetra.youbei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityClause extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clause);
        init();
    }

    /**
     * Set in init before the request is sent, and read by the response callback to render the
     * HTML.
     */
    private WebView id_web;
    private void init() {
        SetupOnBackListener();
        id_web = (WebView)findViewById(R.id.id_web);

        WebSettings webSettings=id_web.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Replaced below by LOAD_NO_CACHE, which is the mode in effect when the terms are loaded.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
//禁止访问文件
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();  //多窗口
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false); //不支持缩放
        webSettings.setDisplayZoomControls(false); //不显示webview缩放按钮
        webSettings.setBuiltInZoomControls(false);
        // JavaScript is on, so scripts inside the returned HTML run when it is rendered.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
//支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

//关闭webview中缓存
        id_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Called last so the WebView is already found and configured before the response can reach
        // it.
        get_system_config();
    }
    private void get_system_config() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                "http://www.app-server.example/Api/Users/get_system_config/type/SERVICE",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        System.out.println("服务条款" + result.result);
                        String reply = result.result;
                        try {
                            JSONObject json = new JSONObject(reply);
                            int retcode = json.getInt("retcode");
                            String data = json.getString("data");
                            // The expected body looks like {"retcode":2000,"data":"<p>...</p>"}. A
                            // missing retcode or data key throws JSONException, and nothing is
                            // shown.
                            if (retcode == 2000) {
                                id_web.getSettings().setDefaultTextEncodingName("UTF-8");
                                // The HTML is passed in as a string rather than fetched. With a
                                // null base URL, relative links and image paths in it have no
                                // server address to resolve against.
                                id_web.loadDataWithBaseURL	(null,data,"text/html","utf-8",null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }
}
