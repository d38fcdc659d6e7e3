/*
 * Static helpers that let an Activity control the shared player. Each one gets the Activity's
 * Application, casts it to TourKitApplication and forwards the call, so every screen drives the
 * same single playback.
 */
package com.qualavo.tourkit;

import android.app.Activity;
import android.net.Uri;

/**
 * 声音播放的一些方法
 */
public class TourKitMediaPlayerUtils {
	// 开始播放
	public static void startPlay(int res, Activity context,String tag, TourKitApplication.OnMediaPlayerListener listener) {
		// Throws ClassCastException unless the Activity's Application object is a
		// TourKitApplication.
		TourKitApplication app = (TourKitApplication) context.getApplication();
		app.startPlay(res, tag, listener);
	}
	public static void startPlay(Uri uri, Activity context,String tag, TourKitApplication.OnMediaPlayerListener listener) {
		TourKitApplication app = (TourKitApplication) context.getApplication();
		app.startPlay(uri, tag, listener);
	}
	// 停止播放
	public static void stopPlay (Activity context) {
		TourKitApplication app = (TourKitApplication) context.getApplication();
		app.stopPlay();
	}
	// 是否正在播放
	public static boolean isPlaying (Activity context, String tag) {
		TourKitApplication app = (TourKitApplication) context.getApplication();
		return app.isPlaying(tag);
	}
	// 跳转播放位置
	public static void seekTo(Activity context, int position) {
		TourKitApplication app = (TourKitApplication) context.getApplication();
		app.seekTo(position);
	}
}
