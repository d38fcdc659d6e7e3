// Stand-in for RongCloud's RongIM: connects any non-empty token (its user id is the token) and
// opens private chats through the "rong://<package>/conversation/private" link.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	private static final RongIM instance = new RongIM();

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public static void init(Context context) {
		RongContext.init(context);
	}

	/**
	 * No server is contacted: any non-empty token succeeds and becomes the user id, whereas
	 * RongCloud checks the token with its server.
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onTokenIncorrect();
					return;
				}
				if (RongContext.getInstance() != null) {
					RongContext.getInstance().userId = token;
				}
				callback.onSuccess(token);
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean cacheUserInfo) {
		if (RongContext.getInstance() != null) {
			RongContext.getInstance().userInfoProvider = provider;
		}
	}

	public static RongIM getInstance() {
		return instance;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
				.path("/conversation/private").appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
