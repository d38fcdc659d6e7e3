package com.qualavo.tourkit.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

/**
 * 封装Android API SoundPool类,以单例的形式实现,方便管理
 *
 */
public class TourkitSoundPool {
	
	private static SoundPool mSoundPool = null;
	private static TourkitSoundPool mInstance = null;
	private static int mPlayingStreamID = -1;
	/** 每个装载中的音频各自的完成监听 */
	private static final SparseArray<SoundPool.OnLoadCompleteListener> mDoneListeners = new SparseArray<SoundPool.OnLoadCompleteListener>();

	public static synchronized TourkitSoundPool getInstance(){
		if (mInstance == null) {
			mInstance = new TourkitSoundPool();
					
			// Allows up to 20 simultaneous streams on the music stream. The pool is created only
			// here, so getInstance must run before any other method.
			mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 5);
			// The pool has one completion listener; it hands each finished load to the listener
			// given with that load, so a later load does not take an earlier one's listener away.
			mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					SoundPool.OnLoadCompleteListener doneListener = mDoneListeners.get(sampleId);
					mDoneListeners.remove(sampleId);
					if (doneListener != null) {
						doneListener.onLoadComplete(soundPool, sampleId, status);
					}
				}
			});
		}
		return mInstance;
	}
	
	/**
	 * 加载音频资源
	 * 
	 * @param resid 资源ID
	 * @param context
	 * @return soundID 装载的音频资源ID
	 */
	public int loadSoundWithContext(int resid, Context context) {
		// A plain load has no completion listener of its own.
		return mSoundPool.load(context, resid, 1);
	}
	
	/**
	 * 加载音频资源
	 * 
	 * @param resid 资源ID
	 * @param context
	 * @param doneListener 加载完毕便会调用 (通知播放)
	 * @return soundID 装载的音频资源ID
	 */
	public int loadSoundWithContext(int resid, Context context, SoundPool.OnLoadCompleteListener doneListener) {
		
		int soundID = -1;
		
		soundID = mSoundPool.load(context, resid, 1);
		mDoneListeners.put(soundID, doneListener);
		
		return soundID;
	}
	
	/**
	 * 卸载音频资源
	 * @return true:成功 false:失败
	 */
	public boolean unloadSound(int soundID) {
		return mSoundPool.unload(soundID);
	}
	
	/**
	 * 播放音频
	 * @param soundID
	 */
	public int playSound(int soundID) {
		
		// Only one stream is tracked, so starting any sound stops the one started before it.
		if (mPlayingStreamID != -1) {
			mSoundPool.stop(mPlayingStreamID);
		}

		// Plays at full volume on both channels, with priority 0, no loop and normal rate.
		int streamID = mSoundPool.play(soundID, 1.0f, 1.0f, 0, 0, 1.0f);
		mPlayingStreamID = streamID;
		
		return streamID;
	}

	/**
	 * 停止播放音频
	 * @param streamID
	 */
	public void stopSound(int streamID) {

		mSoundPool.stop(streamID);
		if (streamID == mPlayingStreamID) {
			mPlayingStreamID = -1;
		}
	}
}
