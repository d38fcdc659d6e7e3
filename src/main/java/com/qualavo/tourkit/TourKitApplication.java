/*
 * Keeps app-wide state for the tour guide: a list of open activities, the scenic region list
 * loaded at startup, one shared audio player and the Rong IM connection. onCreate initialises Rong
 * IM only in the main or push process, and the Baidu map SDK and region loading in every process.
 * The playback methods work as a unit: a start releases any current player, creates a new one and
 * begins a timer that reports progress to the current listener. Completion or stopPlay releases
 * the player and cancels that timer. The getSenic* methods read one JSON file each from external
 * storage and return null when reading fails.
 */
package com.qualavo.tourkit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.baidu.mapapi.SDKInitializer;
import com.qualavo.tourkit.model.SenicRegion;
import com.qualavo.tourkit.model.SenicRegions;
import com.qualavo.tourkit.model.SenicRoutes;
import com.qualavo.tourkit.model.SenicSpots;
import com.qualavo.tourkit.model.TravelJsonUtils;
import com.qualavo.tourkit.util.App;
import com.qualavo.tourkit.util.CacheUtils;
import com.qualavo.tourkit.util.DemoContext;
import com.qualavo.tourkit.util.TourKitUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TourKitApplication extends Application {
	/**
	 * Holds the progress poller; stopTimer cancels the timer but keeps the reference, and
	 * startTimer always replaces both fields.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * The single player shared by all callers; it is null whenever nothing is loaded.
	 */
	private MediaPlayer mMediaPlayer;
	private OnMediaPlayerListener mediaPlayerListener;// 播放器监听器
	/**
	 * canSetProgress and onProgress are called on the timer's own background thread; onCompletion
	 * and onPlayerPrepared come from MediaPlayer listeners.
	 */
	public interface OnMediaPlayerListener {
		boolean canSetProgress(MediaPlayer mp);
		void onProgress(MediaPlayer mp, int progress);
		void onCompletion(MediaPlayer mp);
		void onPlayerPrepared(MediaPlayer mp);
	}
	
	/**
	 * Filled by addActivity2List and emptied only by delAllActivityFromList; single entries are
	 * never removed.
	 */
	List<Activity> activities = new ArrayList<Activity>();
	private static TourKitApplication app;
	/**
	 * Returns the instance stored by onCreate; a new object is constructed only while none has
	 * been stored.
	 */
	public static TourKitApplication getInstance() {
		if (app == null) {
			app = new TourKitApplication();
		}
		return app;
	}
	// 整个程序中的活动队列
	public void addActivity2List(Activity activity) {
		activities.add(activity);
	}
	// 删除所有活动
	public void delAllActivityFromList() {
		// Null entries are skipped, and the list is cleared afterwards so finished activities are
		// no longer referenced.
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		activities.clear();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// getCurProcessName returns null when no running process matches, so both equals checks
		// fail and Rong IM is not initialised.
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))|| "io.rong.push"
				.equals(getCurProcessName(getApplicationContext()))) {
			RongIM.init(this);
			// The token comes from the cache; reconnect itself connects only in the main process.
			reconnect(token());
			// 仅在主进程中初始化DemoContext
			if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
				DemoContext.init(this);
			}
		}
		SDKInitializer.initialize(this);
		loadTravelData();
	}
	///////////////////////////////////////////////////////////////////////////
	// 下面是导览应用相关方法
	
	/**
	 * 通过senic ID获得senic_spot数据
	 * @param id
	 * @return
	 */
	public SenicSpots getSenicSpotsById(String id,String file_name) {
		SenicSpots data = null;
		try {
			// The path is built from both arguments, e.g. id "12" and file_name "A" give
			// /sdcard/Youbei/Scenic/A/senic_12/senic_spot.txt.
			String dataFilePath = "/sdcard/Youbei/Scenic/"+file_name+"/senic_" + id + "/senic_spot.txt";
			InputStream is = new FileInputStream(dataFilePath);
			data = TravelJsonUtils.objectFromJson(is, SenicSpots.class);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			// Any failure, whether a missing file or a parse error, gives null, so callers must
			// check the result.
			data = null;
		}
		return data;
	}
	
	/**
	 * 通过senic ID获得senic_routes数据
	 * @param id
	 * @return
	 */
	public SenicRoutes getSenicRoutesById(String id) {
		SenicRoutes data = null;
		try {
			// Unlike the spot and rule files, this path sits under TourKitUtil.getTourKitPath()
			// and uses the id as the folder name with no senic_ prefix.
			String dataFilePath = TourKitUtil.getTourKitPath() + "/" + id + "/senic_routes.json";
			InputStream is = new FileInputStream(dataFilePath);
			data = TravelJsonUtils.objectFromJson(is, SenicRoutes.class);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			data = null;
		}
		return data;
	}
	
	/**
	 * 通过senic ID获得景区规则数据(rule.txt)
	 * @param id
	 * @return
	 */
	public SenicRegion getSenicRegionById(String id,String file_name) {
		SenicRegion data = null;
		try {
			String dataFilePath = "/sdcard/Youbei/Scenic/"+file_name+"/senic_" + id + "/rule.txt";
			InputStream is = new FileInputStream(dataFilePath);
			data = TravelJsonUtils.objectFromJson(is, SenicRegion.class);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			data = null;
		}
		return data;
	}
	/**
	 * 读取数据
	 */
	private void loadTravelData() {
		try {
			// mSenicRegions stays null if this file cannot be opened or read.
			String dataFilePath = TourKitUtil.getTourKitPath() + "/senic_regions.json";
			InputStream is = new FileInputStream(dataFilePath);
			mSenicRegions = TravelJsonUtils.objectFromJson(is, SenicRegions.class);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 景区列表
	public SenicRegions mSenicRegions = null;
	// 开始计时
	private void startTimer() {
		// Cancelling first means at most one poller runs at a time.
		stopTimer();
		timer = new Timer();
		timerTask = new TimerTask(){
			@Override
			public void run() {
				if (mMediaPlayer == null || mediaPlayerListener == null) {
					return;
				}
				if (!mediaPlayerListener.canSetProgress(mMediaPlayer)) {
					return;
				}
				try {
					int duration = mMediaPlayer.getDuration();
					float curr = mMediaPlayer.getCurrentPosition();
					// For example, a duration of 200000 ms and a position of 50000 ms give 25;
					// exceptions are swallowed so they cannot end the Timer thread.
					int percent = (int) ((curr * 100) / (float) duration);
					mediaPlayerListener.onProgress(mMediaPlayer, percent);
				} catch (Exception e) {
				}
			}};
		// The first run happens immediately, then one every 500 ms.
		timer.schedule(timerTask, 0, 500);
	}
	// 停止计时
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}
	// 开始播放音频
	private void startPlay(String tag, OnMediaPlayerListener listener) {
		try {
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// stopPlay releases the player and cancels the timer before the listener's
					// onCompletion runs.
					stopPlay();
					if (mediaPlayerListener != null) {
						mediaPlayerListener.onCompletion(mp);
					}
				}
			});
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mediaPlayerListener != null) {
						mediaPlayerListener.onPlayerPrepared(mp);
					}
				}
			});
			// Requires a non-null mMediaPlayer. The listener and tag are stored only after start()
			// returns, so if start throws they keep their previous values.
			mMediaPlayer.start();
			mediaPlayerListener = listener;
			this.tag = tag;
			startTimer();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	// 开始播放音频文件
	public void startPlay(Uri uri, String tag, OnMediaPlayerListener listener) {
		try {
			stopPlay();
			// create returns a prepared player, or null if the URI cannot be played.
			mMediaPlayer = MediaPlayer.create(TourKitApplication.this, uri);
			// create gives null for a file it cannot play
			if (mMediaPlayer != null) {
				startPlay(tag, listener);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	// 开始播放音频资源
	public void startPlay(int res, String tag, OnMediaPlayerListener listener) {
		try {
			stopPlay();
			mMediaPlayer = MediaPlayer.create(TourKitApplication.this, res);
			startPlay(tag, listener);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	// 音频是否正在播放
	public boolean isPlaying(String tag) {
		// True only when a player exists, its tag equals the tag of the last started playback, and
		// it is playing; tag must not be null.
		return (mMediaPlayer != null && tag.equals(this.tag))?mMediaPlayer.isPlaying():false;
	}
	// 跳转位置
	public void seekTo(int position) {
		if (mMediaPlayer != null) {
			int duration = mMediaPlayer.getDuration();
			// position is a percentage: a duration of 200000 ms and a position of 25 seek to 50000
			// ms.
			int pos = (int) (duration * position * 1.0f / 100);
			mMediaPlayer.seekTo(pos);
		}
	}
	private String tag = "";
	// 停止播放
	public void stopPlay() {
		// Release and null the player so later calls see that nothing is loaded; the timer is
		// stopped even when no player exists.
		if (this.mMediaPlayer != null) {
			this.mMediaPlayer.stop();
			this.mMediaPlayer.release();
			this.mMediaPlayer = null;
		}
		stopTimer();
	}
	
	/**
	 * Matches this process's pid against the running processes and returns null if none match.
	 */
	public static String getCurProcessName(Context context) {  
	    int pid = android.os.Process.myPid();  
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	    for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {  
	        if (appProcess.pid == pid) {  
	            return appProcess.processName;  
	        }  
	    }  
	    return null;  
	}
	/**
	 * 获得userid
	 */
	private String userid() {
		return CacheUtils.getString(getApplicationContext(),
				"userid", "");
	}
	/**
	 * 融云自动重连
	 * @param token
	 */
	private void reconnect(String token) {
		// The process is checked again here, through App.getCurProcessName.
		if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()
				.getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
				}
				@Override
				public void onSuccess(String userId) {
				}
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
				}
			});
		}
	}
	/**
	 * 获得融云token
	 */
	private String token() {
		// Reads the Rong IM token cached under "r_token", passing an empty-string default.
		return CacheUtils.getString(getApplicationContext(),
				"r_token", "");
	}
}
