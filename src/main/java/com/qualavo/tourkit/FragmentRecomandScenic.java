/*
 * Shows the recommended spots of one scenic area in a list and plays each spot's audio guide from
 * local storage. onCreateView starts an HTTP GET, and a JSON reply with retcode 2000 becomes the
 * list behind a new adapter. A speaker tap in a row goes through sdcardRead, which tries a file
 * named from the spot's sound path, then spot_<id>.mp3, and otherwise starts a download of that
 * file. The tap handler and the player callbacks share shouldStop and animaImageView.
 * onPlayerPrepared starts the speaker animation and sets shouldStop so the next tap stops
 * playback, and onCompletion or a row click resets both.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Recommendspotbean;
import com.qualavo.tourkit.model.Recommend;
import com.qualavo.tourkit.util.TourKitUtil;
import com.qualavo.tourkit.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import mobi.norvetra.youbei.R;

@SuppressLint("ValidFragment")
public class FragmentRecomandScenic extends FragmentBase implements
		TourKitApplication.OnMediaPlayerListener {
/**
 * Spots from the last successful recommend reply. It is null until then, and the adapter is only
 * created after it is assigned, so getCount and row clicks read a filled list.
 */
private List<Recommendspotbean.Data> list;
	/** 停止动画 */
	private AnimationDrawable animationDrawable;
	/**
	 * Scenic id from the arguments. It forms the recommend URL and the senic_<id> folder that
	 * sdcardRead looks in first.
	 */
	private String senic_id;
	private BitmapUtils bitmapUtils;
	private RecommendListAdapter mAdapter;
	/**
	 * Speaker button of the row whose tap started playback. The player callbacks animate it and
	 * reset it to icon_laba_playing0.
	 */
	private ImageView animaImageView;
	private Recommend recommend;
	private ListView listView;
	/**
	 * Spot id of the last speaker tap. sdcardRead uses it for the fallback file spot_<id>.mp3, and
	 * download uses it for its target name.
	 */
	private String recommand_spot_id;
	private int index = -1;
     private String id; 
	private String tag = FragmentRecomandScenic.class.getSimpleName();
	/** 停止为true 播放为false **/
	private boolean shouldStop = false;
	/**
	 * Scenic name from the arguments. Every audio path sits under /sdcard/Youbei/Scenic/<name>.
	 */
	private String name;

	/**
	 * Both arguments go into request URLs and storage paths. They are kept as fragment arguments,
	 * so a fragment the system recreates through the no-arg constructor gets them back in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public FragmentRecomandScenic(String id,String name) {
		Bundle args = new Bundle();
		args.putString("senic_id", id);
		args.putString("name", name);
		setArguments(args);
	}

	public FragmentRecomandScenic() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request in onCreateView needs senic_id, and the audio paths need both values, so
		// both must be read here before the view is built.
		senic_id = getArguments().getString("senic_id");
		name = getArguments().getString("name");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Stops any recommendation audio so it does not keep playing after the fragment is gone.
		TourKitMediaPlayerUtils.stopPlay(getActivity());
		super.onDestroy();
	}

	@Override
	protected int layoutResId() {
		return R.layout.fragment_recommend_scenic;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// FragmentBase inflates layoutResId(). The image loader, request and click handling are
		// set up only when it returns a view.
		if (view != null) {
			bitmapUtils = new BitmapUtils(getActivity());
			// RGB_565 stores 2 bytes per pixel instead of 4, which halves thumbnail memory but
			// drops alpha.
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
			// The recommend request below is asynchronous, so rows appear only once its reply
			// succeeds.
			listView = (ListView) view.findViewById(R.id.recomend_list);
			// 获取推荐景点
			recommend_spot();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The animation is reset and playback stopped before the detail screen opens,
					// so the icon does not show a playing state for stopped audio. Clearing
					// shouldStop lets the next speaker tap start playback again.
					if (animationDrawable != null) {
						animationDrawable.stop();
						animationDrawable = null;
					}
					if (animaImageView != null) {
						animaImageView
								.setImageResource(R.drawable.icon_laba_playing0);
					}
					// 打开详情前停止正在播放的推荐语音
					TourKitMediaPlayerUtils.stopPlay(getActivity());
					shouldStop = false;
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							ActivityRecommendDetail.class);
					// The detail screen gets the scenic id, the tapped spot's fields and type 0,
					// which marks a spot. The product list sends type 1.
					intent.putExtra("id", senic_id);
					intent.putExtra("spot_id", list.get(position).spot_id);
					intent.putExtra("sound", list.get(position).sound);
					intent.putExtra("image", list.get(position).thumbnail);
					intent.putExtra("short_description",
							list.get(position).long_description);
					intent.putExtra("type", 0);
					intent.putExtra("senic_name", name);
					intent.putExtra("name", list.get(position).name);
					startActivity(intent);
				}
			});
		}
		return view;
	}

	/**
	 * Runs once started audio is ready. It swaps the tapped button to btn_laba_animation, which
	 * the cast requires to be an AnimationDrawable, and sets shouldStop so the next speaker tap in
	 * sdcardRead stops playback instead of starting it.
	 */
	@Override
	public void onPlayerPrepared(MediaPlayer mp) {
		animaImageView.setImageResource(R.anim.btn_laba_animation);
		animationDrawable = (AnimationDrawable) animaImageView.getDrawable();
		animationDrawable.start();
		shouldStop = true;
	}

	/**
	 * sdcardRead also calls this directly with a null player when a tap stops playback. The
	 * parameter is not read, so null is accepted. The icon returns to its idle image and
	 * shouldStop is cleared.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		animaImageView.setImageResource(R.drawable.icon_laba_playing0);
		shouldStop = false;
	}

	@Override
	public void onProgress(MediaPlayer mp, int percent) {

	}

	@Override
	public boolean canSetProgress(MediaPlayer mp) {
		return false;
	}

	/**
	 * Adapter over list. It is built only in the success callback after list is assigned.
	 */
	private class RecommendListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public RecommendListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself rather than the spot. The click handler reads the data
			// through list.get(position).
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh row instead of reusing convertView. A speaker tap that
			// starts playback makes that row's button animaImageView, which the playback
			// callbacks animate and reset.
			ViewHolder holder = new ViewHolder();
			View view = mInflater.inflate(R.layout.list_recommend_item,
					null);
			holder.portrait = (ImageView) view
					.findViewById(R.id.recommend_item_portrait);
			holder.nameTV = (TextView) view
					.findViewById(R.id.recommend_item_name);
			holder.infoTV = (TextView) view
					.findViewById(R.id.recommend_item_detail);
			holder.performSoundBtn=(ImageView)view.findViewById(R.id.recommend_item_perform_guide);
			view.setTag(holder);

			bitmapUtils.display(holder.portrait,
					"http://www.scenic-guide.example/" + list.get(position).thumbnail);
			holder.nameTV.setText(list.get(position).name);
			holder.infoTV.setText(list.get(position).short_description);
			holder.performSoundBtn.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("SdCardPath")
				@Override
				public void onClick(View v) {
					// While audio plays, the button that started it stays in animaImageView. The
					// stop path then resets that icon even when another row's speaker is tapped.
					if (!shouldStop) {
						animaImageView = (ImageView) v;
					}
					id = list.get(position).spot_id;
					String url = list.get(position).sound;
					recommand_spot_id = id;
					// Nothing happens unless TourKitUtil.checkLogin returns true.
					if (TourKitUtil.checkLogin(getActivity())) {
						// substring(29) needs at least 29 characters, and the remainder names the
						// file under senic_<id>. A 40-character sound value gives an 11-character
						// file name, while a shorter value only shows a toast.
						if(url.length()>=29){
						sdcardRead(recommand_spot_id,url,"/sdcard/Youbei/Scenic/"+name+"/senic_"+senic_id+"/"+url.substring(29));
						}else{
							Utils.showToast(getActivity(),"语音正在制作中..");
						}
					}
				}
			});
			return view;
		}
	}

	public final class ViewHolder {
		public ImageView portrait;
		public TextView nameTV;
		public TextView infoTV;
		public ImageView performSoundBtn;
	}

	/**
	 * GETs the recommended spots for senic_id. A failure is only logged and leaves the list unset.
	 * On success with retcode 2000, the parsed data replaces list and a new adapter is set on
	 * listView.
	 */
	private void recommend_spot() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.scenic-guide.example/Api/"
				+ "senic/recommend_spot/senic_id/" + senic_id,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("景点推荐错误" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("我的景点推荐" + arg0.result);
						// The reply can arrive after the fragment is detached. There is then no
						// Activity for the adapter, so the result is dropped.
						if (getActivity() == null)
							return;
						String json = arg0.result;
						Gson mgson = new Gson();
						Recommendspotbean recommendspotbean = mgson.fromJson(
								json, Recommendspotbean.class);
						if (recommendspotbean.retcode == 2000) {
							list = recommendspotbean.data;
							mAdapter = new RecommendListAdapter(getActivity());
							listView.setAdapter(mAdapter);
						}
					}
				});
	}
	/**
	 * Tries two local files in turn, then falls back to a download. Any exception in the first
	 * attempt moves to spot_<id>.mp3, whether it comes from the isInsideFolder check, a missing
	 * file or playback. Any exception in the second attempt shows a toast and downloads that file,
	 * so a later tap can play it.
	 */
	@SuppressLint("SdCardPath")
	private void sdcardRead(String recommand_spot_id,String sound,String path) {
		try {
			// Rejects a path whose sound part leads outside the senic folder, for example through
			// .. segments.
			if (!isInsideFolder("/sdcard/Youbei/Scenic/"+name+"/senic_"+senic_id, path)) {
				throw new FileNotFoundException(path);
			}

			// A missing or unreadable file makes this read throw into the fallback before any
			// playback is attempted.
			FileInputStream fis = new FileInputStream(
					path);
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			fis.close();
			System.out.println("获取成功");
			// A tap while audio plays acts as stop. Playback ends, and onCompletion resets the
			// icon and the flag.
			if (shouldStop) {
				TourKitMediaPlayerUtils.stopPlay(getActivity());
				onCompletion(null);
			} else {
				// play the song
				Uri uri = Uri.fromFile(new File(
						"/sdcard/Youbei/Scenic/"+name+"/senic_"+senic_id+"/"+sound.substring(29)));
				TourKitMediaPlayerUtils.startPlay(uri, getActivity(), tag,
						this);
			}
		} catch (Exception e) {
			System.out.println("获取失败");
			try {
				if (!isInsideFolder("/sdcard/Youbei/Scenic/"+name,
						"/sdcard/Youbei/Scenic/"+name+"/spot_"+recommand_spot_id+".mp3")) {
					throw new FileNotFoundException(recommand_spot_id);
				}
				FileInputStream fis = new FileInputStream(
						"/sdcard/Youbei/Scenic/"+name+"/spot_"+recommand_spot_id+".mp3");
				int length = fis.available();
				byte[] buffer = new byte[length];
				fis.read(buffer);
				fis.close();
				System.out.println("获取成功");
				if (shouldStop) {
					TourKitMediaPlayerUtils.stopPlay(getActivity());
					onCompletion(null);
				} else {
					// play the song
					Uri uri = Uri.fromFile(new File(
							"/sdcard/Youbei/Scenic/"+name+"/spot_"+recommand_spot_id+".mp3"));
					TourKitMediaPlayerUtils.startPlay(uri, getActivity(), tag,
							this);
				}

			} catch (Exception e2) {
				Utils.showToast(getActivity(), "文件正在下载请稍后");
				// The download target is the same spot_<id>.mp3 that the fallback reads. Playback
				// does not start when the download finishes.
				download("http://www.scenic-guide.example/"+sound,recommand_spot_id);

			e.printStackTrace();
			}

		}
	}
	/**
	 * Saves the sound as spot_<id>.mp3 in the scenic folder and refuses an id that would place it
	 * elsewhere. Both callbacks only log.
	 */
	@SuppressLint("SdCardPath")
	private void download(String down_url, String id) {
		System.out.println("开始下载 " + down_url);
       if (!isInsideFolder("/sdcard/Youbei/Scenic/"+name,
    		   "/sdcard/Youbei/Scenic/"+name+"/spot_"+id+".mp3")) {
    	   System.out.println("失败");
    	   return;
       }
       HttpUtils httpUtils=new HttpUtils();
       httpUtils.download(down_url, "/sdcard/Youbei/Scenic/"+name+"/spot_"+id+".mp3", true, true, new RequestCallBack<File>() {

		@Override
		public void onSuccess(ResponseInfo<File> arg0) {
			System.out.println("成功"+arg0.result);
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			System.out.println("失败");
		}
		
		
	});
	}

	/**
	 * Compares canonical paths, so .. segments and links are resolved first. Appending the
	 * separator stops a sibling from matching by prefix: base .../senic_1 rejects
	 * .../senic_12/a.mp3. The folder itself counts as outside, and so does any path that raises an
	 * IOException.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
