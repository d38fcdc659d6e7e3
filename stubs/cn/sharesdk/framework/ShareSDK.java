// Stand-in for ShareSDK's entry point: sharing goes through the system share sheet, no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
