/*
 * Opens the ShareSDK one-key share dialog with a fixed title, the caller's text followed by the
 * app download link, a fixed icon image, and the same link as the share target.
 */
package com.qualavo.tourkit.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import mobi.norvetra.youbei.R;

public class ShareUtil {

    /**
     * Delegates with no image path.
     */
    public static void shareContent(Context context, String text) {
        shareContent(context, text, null);
    }

    public static void shareContent(Context context, String text, String imagePath) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(context.getString(R.string.share));
        oks.setText(text +"http://www.app-site.example/app_download.php"+"?");
         oks.setImageUrl("http://203.0.113.10:8080/app_icon.png");

        oks.setUrl("http://www.app-site.example/app_download.php"+"?");

        // 启动分享GUI
        oks.show(context);
    }
}
