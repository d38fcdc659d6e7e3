// Small replacement for xUtils 2's BitmapUtils (not the original library): loads a picture from its URL into a view.
package com.lidroid.xutils;

import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class BitmapUtils {
	private static final Map<View, String> LATEST = new WeakHashMap<View, String>();
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	/**
	 * Ignored: this stub keeps no memory or disk cache, unlike xUtils, whose BitmapUtils caches
	 * pictures in memory and on disk.
	 */
	public void configMemoryCacheEnabled(boolean enabled) {
	}

	public void configDiskCacheEnabled(boolean enabled) {
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void display(final View view, final String url) {
		LATEST.put(view, url);
		new HttpHandler<byte[]>("GET", url, null, null, true, new RequestCallBack<byte[]>() {
			@Override
			public void onSuccess(ResponseInfo<byte[]> responseInfo) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = bitmapConfig;
				Bitmap bitmap = BitmapFactory.decodeByteArray(responseInfo.result, 0, responseInfo.result.length, options);
				if (bitmap == null) {
					onFailure(null, "not a picture: " + url);
				} else if (url.equals(LATEST.get(view))) {
					if (view instanceof ImageView) {
						((ImageView) view).setImageBitmap(bitmap);
					} else {
						view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (loadFailedImage != 0 && url.equals(LATEST.get(view))) {
					if (view instanceof ImageView) {
						((ImageView) view).setImageResource(loadFailedImage);
					} else {
						view.setBackgroundResource(loadFailedImage);
					}
				}
			}
		});
	}
}
