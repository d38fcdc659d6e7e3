/*
 * Shows one scenic spot, chosen by the "senic_id" intent extra. It loads the spot's details, fills
 * the views and keeps the spot's mp3 under /sdcard/Youbei/Scenic/<name>/, downloading it when it
 * can't be read locally. The sound icon starts or stops TourKitMediaPlayerUtils, and the player
 * callbacks flip shouldStop and the speaker animation. Collect and visited state are read from the
 * server and changed by POST requests. An offline zip can be fetched, its edition stored in
 * CacheUtils and the zip extracted. Paths built from name only make sense after the detail
 * response has set name, and each download, delete or extraction path is first checked with
 * isInScenicDir.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Collectbean;
import com.qualavo.httpbean.GoneSenicbean;
import com.qualavo.httpbean.SenicPackagebean;
import com.qualavo.httpbean.SportDetailsbean;
import com.qualavo.tourkit.model.ZipExtractorTask;
import com.qualavo.tourkit.util.CacheUtils;
import com.qualavo.tourkit.util.ShareUtil;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TourKitUtil;
import com.qualavo.tourkit.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySportDetails extends ActivityBase implements
		View.OnClickListener, TourKitApplication.OnMediaPlayerListener {

	private ImageView id_senic_image, id_icon_share, id_icon_sound;
	private TextView id_senic_name, id_senic_desc, id_senic_level,
			id_senic_price, id_senic_detail_name_desc;
	private LinearLayout lin_sports_buy_ticket, lin_sport_details_survey,
			lin_sports_voice, lin_sport_details_periphery,
			lin_sport_details_recom, lin_sports_buy_yue,
			lin_sport_details_travel, lin_sport_details_favor,
			id_layout_collection, id_layout_visited,
			lin_sport_details_offline;
	private BitmapUtils bitmapUtils;
	/**
	 * senic_id comes from the intent. name, image, map, music and city_id are copied from the
	 * first item of the detail response. checkPath is set only when the mp3 path passes
	 * isInScenicDir.
	 */
	private String senic_id, name, image, map, music, checkPath, city_id;
	/**
	 * Chooses what onStart of the offline download shows. It starts true, so the progress label is
	 * made visible.
	 */
	private boolean flag = true;
	private AnimationDrawable animationDrawable;
	/**
	 * True from onPlayerPrepared until onCompletion. While it is true, a tap on the sound icon
	 * stops playback instead of starting it.
	 */
	private boolean shouldStop = false;
	private String tag = "ActivitySportDetails";
	/**
	 * Set when the detail response's sound field is exactly the bare upload folder. It only picks
	 * which toast a failed play attempt shows.
	 */
	private boolean musicNotExist;
	/**
	 * Set when a play attempt fails. The mp3 download's success callback starts playback only when
	 * this is true, so a tap made before the file arrived plays once the download finishes.
	 */
	private boolean didPlayMusic;
	public String senic_edition;
	/**
	 * Mirrors the server's is_collect, 1 or 0. The collection click reads it to decide between
	 * removing and adding the favourite.
	 */
	private int is_collect;
	/**
	 * Progress label for the offline zip download. It is shown in onStart and hidden 1.5 s after
	 * completion.
	 */
	private TextView tv;
	/**
	 * Tells sdcardRead_offline which entry point called it: 1 for the voice guide, 2 for the
	 * offline package. 0 is treated like 2 on the missing-file path.
	 */
	private int type = 0;
	/**
	 * Handle of the offline zip download, kept so onDestroy can cancel it.
	 */
	private HttpHandler httpHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activirt_sport_details);
		SetupOnBackListener();
		System.out.println("onCreate");
		init();
		// Both init and this call send asynchronous requests, so the update dialog may appear
		// before or after the detail views are filled.
		checkPackageUpdate();
	}

	private void init() {
		tv=(TextView) findViewById(R.id.tv);
		bitmapUtils = new BitmapUtils(this);
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving bitmap
		// memory at the cost of alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		senic_id = getIntent().getStringExtra("senic_id");
		System.out.println("景区ID" + senic_id);
		// The request is sent before the views below are looked up. The callback that fills them
		// runs only after the response arrives.
		SenicDetailById(senic_id);
		id_senic_image = (ImageView) findViewById(R.id.id_senic_image);
		id_senic_name = (TextView) findViewById(R.id.id_senic_name);
		id_senic_desc = (TextView) findViewById(R.id.id_senic_desc);
		id_senic_level = (TextView) findViewById(R.id.id_senic_level);
		id_senic_price = (TextView) findViewById(R.id.id_senic_price);
		id_layout_collection = (LinearLayout) findViewById(R.id.id_layout_collection);
		id_layout_visited = (LinearLayout) findViewById(R.id.id_layout_visited);
		lin_sport_details_offline = (LinearLayout) findViewById(R.id.lin_sport_details_offline);
		id_icon_share = (ImageView) findViewById(R.id.id_icon_share);
		id_senic_detail_name_desc = (TextView) findViewById(R.id.id_senic_detail_name_desc);
		id_icon_sound = (ImageView) findViewById(R.id.id_icon_sound);
		lin_sports_buy_ticket = (LinearLayout) findViewById(R.id.lin_sports_buy_ticket);
		lin_sport_details_survey = (LinearLayout) findViewById(R.id.lin_sport_details_survey);
		lin_sports_voice = (LinearLayout) findViewById(R.id.lin_sports_voice);
		lin_sport_details_periphery = (LinearLayout) findViewById(R.id.lin_sport_details_periphery);
		lin_sport_details_recom = (LinearLayout) findViewById(R.id.lin_sport_details_recom);
		lin_sports_buy_yue = (LinearLayout) findViewById(R.id.lin_sports_buy_yue);
		lin_sport_details_travel = (LinearLayout) findViewById(R.id.lin_sport_details_travel);
		lin_sport_details_favor = (LinearLayout) findViewById(R.id.lin_sport_details_favor);
		id_icon_sound.setOnClickListener(this);
		lin_sports_buy_yue.setOnClickListener(this);
		lin_sport_details_survey.setOnClickListener(this);
		lin_sport_details_recom.setOnClickListener(this);
		lin_sports_buy_ticket.setOnClickListener(this);
		lin_sport_details_travel.setOnClickListener(this);
		lin_sport_details_favor.setOnClickListener(this);
		lin_sport_details_periphery.setOnClickListener(this);
		id_layout_collection.setOnClickListener(this);
		lin_sport_details_offline.setOnClickListener(this);
		id_layout_visited.setOnClickListener(this);

		id_senic_price.setOnClickListener(this);
		id_icon_share.setOnClickListener(this);
		lin_sports_voice.setOnClickListener(this);
		// When audio for this tag is already playing, onPlayerPrepared is reused to start the
		// speaker animation and set shouldStop. The null argument is fine because that method
		// ignores the player.
		if (TourKitMediaPlayerUtils.isPlaying(this, tag)) {
			onPlayerPrepared(null);
		}
		// Collect and visited state are fetched only when a user id is stored. An empty id means
		// nobody is logged in.
		if (!TKSharedPrefrencedTool.getInstance(this).getUser_id().equals("")) {
			SenicLikeOrCollect(TKSharedPrefrencedTool.getInstance(this)
					.getUser_id(), senic_id);
		}

	}

	@SuppressLint("SdCardPath")
	private void SenicDetailById(String senic_id) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("senic_id", senic_id);
		http.send(HttpRequest.HttpMethod.POST,
				"http://www.tourguide.example/Api/api/SenicDetailById", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String data = arg0.result;
						System.out.println("mycityid2:" + arg0.result);
						try {
							// org.json reads retcode first. Gson then parses the same text into
							// SportDetailsbean only when retcode is 2000.
							JSONObject json = new JSONObject(arg0.result);
							int retcode = json.getInt("retcode");
							if (retcode == 2000) {
								Gson gson = new Gson();
								SportDetailsbean bean = gson.fromJson(
										data,
										SportDetailsbean.class);
								// The image field is a path relative to the server root, so the
								// host is prefixed here. The share text in onClick reuses the same
								// field.
								bitmapUtils.display(
										id_senic_image,
										"http://www.tourguide.example/"
												+ bean.data.get(0).image);
								id_senic_name.setText(bean.data.get(0).name);
								id_senic_desc
										.setText(bean.data.get(0).long_title);
								map = bean.data.get(0).map;
								image = bean.data.get(0).image;
								id_senic_level.setText(bean.data.get(0).level);
								id_senic_price.setText("票价: "
										+ bean.data.get(0).price + "元");
								id_senic_detail_name_desc
										.setText("一分钟了解" + bean.data.get(0).name);
								music = bean.data.get(0).sound;
								// A sound value equal to the bare folder path carries no file
								// name. It is recorded so that failed play attempts say the audio
								// is still being made.
								if (music.equals("/Uploads/Download/")) {
									musicNotExist = true;
								}
								name = bean.data.get(0).name;
								// Example: name "Park" and senic_id "12" give
								// /sdcard/Youbei/Scenic/Park/senic_12.mp3. download writes to the
								// same path.
								String path = "/sdcard/Youbei/Scenic/" + name
										+ "/" + "senic_"
										+ bean.data.get(0).senic_id + ".mp3";
								city_id = bean.data.get(0).city_id;
								// sdcardRead shows the sound icon when the file is readable, and
								// otherwise starts download. checkPath is set right after, before
								// the asynchronous download can finish and read it.
								if (isInScenicDir(path)) {
									sdcardRead("/sdcard/Youbei/Scenic/"
											+ bean.data.get(0).name + "/" + "senic_"
											+ bean.data.get(0).senic_id + ".mp3");
									checkPath = "/sdcard/Youbei/Scenic/"
											+ bean.data.get(0).name + "/"
											+ "senic_" + bean.data.get(0).senic_id
											+ ".mp3";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	@SuppressLint("SdCardPath")
	private void download(String url, String id) {
		if (!isInScenicDir("/sdcard/Youbei/Scenic/" + name + "/" + "senic_"
				+ senic_id + ".mp3")) {
			return;
		}
		HttpUtils http = new HttpUtils();
		System.out.println("TestUrl:" + url);
		http.download(url, "/sdcard/Youbei/Scenic/" + name + "/" + "senic_"
				+ senic_id + ".mp3", true, true,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						// The icon becomes visible on success whether or not the user has tapped.
						// Playback starts only if an earlier tap failed (didPlayMusic).
						id_icon_sound.setVisibility(View.VISIBLE);
						if (didPlayMusic) {
							// Mirrors the sound-icon click: while audio plays the tap means stop,
							// and onCompletion(null) resets the icon and shouldStop.
							if (shouldStop) {
								TourKitMediaPlayerUtils
										.stopPlay(ActivitySportDetails.this);
								onCompletion(null);
							} else {
								try {
									// Opening and reading checkPath throws when the file is absent
									// or checkPath is null. That sends control to the toast branch
									// instead of to startPlay.
									FileInputStream fis = new FileInputStream(
											checkPath);
									int len = fis.available();
									byte[] buffer = new byte[len];
									fis.read(buffer);
									fis.close();
									Uri uri = Uri.fromFile(new File(
											"/sdcard/Youbei/Scenic/" + name
													+ "/" + "senic_" + senic_id
													+ ".mp3"));

									TourKitMediaPlayerUtils.startPlay(uri,
											ActivitySportDetails.this, tag,
											ActivitySportDetails.this);
								} catch (Exception e) {
									e.printStackTrace();
									didPlayMusic = true;
									if (musicNotExist) {
										Utils.showToast(
												ActivitySportDetails.this,
												"音频正在制作中");
									} else {
										Utils.showToast(
												ActivitySportDetails.this,
												"正在加载，请稍候");
									}
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Any download failure shows the "audio being made" toast, whether or not
						// the user asked to play.
						Utils.showToast(ActivitySportDetails.this, "音频文件正在制作");
					}

				});

	}

	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View arg0) {
		// Each case is keyed by view id. Cases that pass name, image or city_id read null until
		// the detail response has arrived.
		switch (arg0.getId()) {
		case R.id.id_icon_share:
			System.out.println("ComI:");
			ShareUtil.shareContent(this, "游呗向您推荐景区：" + name,
					"http://www.tourguide.example/" + image);
			break;

		case R.id.id_senic_price:
			Intent intent_price = new Intent(this, ActivityBuyTicket.class);
			intent_price.putExtra("senic_id", senic_id);
			startActivity(intent_price);
			break;
		// Requires login. This only marks the spot as visited; no branch here clears that state.
		case R.id.id_layout_visited:
			if (TourKitUtil.checkLogin(this)) {
				user_has_gone_senic(TKSharedPrefrencedTool.getInstance(this)
						.getUser_id(), senic_id);
			}
			break;
		case R.id.id_layout_collection:
			// is_collect decides the direction of the toggle. It is updated only after the server
			// replies with retcode 2000, so a quick second tap repeats the same request.
			if(TourKitUtil.checkLogin(this)){
				if (is_collect == 1) {
					user_delect_collects(TKSharedPrefrencedTool.getInstance(this)
							.getUser_id());
				} else {
					user_senic_collect(TKSharedPrefrencedTool.getInstance(this)
							.getUser_id(), senic_id);
				}	
			}
			
			break;
		case R.id.id_icon_sound:
			// While shouldStop is true the tap stops playback and onCompletion(null) restores the
			// static icon. Otherwise it tries to play checkPath.
			if (shouldStop) {
				TourKitMediaPlayerUtils.stopPlay(this);
				onCompletion(null);
			} else {
				try {
					// A null checkPath makes this constructor throw a NullPointerException, which
					// the catch below handles like a missing file. didPlayMusic then lets a later
					// mp3 download start playback.
					FileInputStream fis = new FileInputStream(checkPath);
					int len = fis.available();
					byte[] buffer = new byte[len];
					fis.read(buffer);
					fis.close();
					Uri uri = Uri.fromFile(new File("/sdcard/Youbei/Scenic/"
							+ name + "/" + "senic_" + senic_id + ".mp3"));

					TourKitMediaPlayerUtils.startPlay(uri,
							ActivitySportDetails.this, tag,
							ActivitySportDetails.this);
				} catch (Exception e) {
					e.printStackTrace();
					didPlayMusic = true;
					if (musicNotExist) {
						Utils.showToast(ActivitySportDetails.this, "音频正在制作中");
					} else {
						Utils.showToast(ActivitySportDetails.this, "正在加载，请稍候");
					}
				}
			}
			break;
		case R.id.lin_sports_buy_ticket:
			Intent intent = new Intent(this, ActivityBuyTicket.class);
			intent.putExtra("senic_id", senic_id);
			startActivity(intent);
			break;
		case R.id.lin_sports_voice:
			// Marks the voice-guide path. The presence of senic.txt in the extracted senic_<id>
			// folder decides between opening the guide and offering the download.
			type = 1;
			sdcardRead_offline("/sdcard/Youbei/Scenic/" + name + "/"
					+ "senic_" + senic_id + "/" + "senic.txt");
			break;
		case R.id.lin_sports_buy_yue:
			Intent intent_yue = new Intent(this, ActivityDateList.class);
			System.out.println("TempCity:" + city_id);
			// This entry passes type as the string "2" in an extra of the next screen, not the int
			// field used here.
			intent_yue.putExtra("type", "2");
			intent_yue.putExtra("senic_id", senic_id);
			intent_yue.putExtra("city_id", city_id);
			startActivity(intent_yue);
			break;
		case R.id.lin_sport_details_survey:
			Intent intent_survey = new Intent();
			intent_survey.setClass(ActivitySportDetails.this,
					ActivitySenicSurvey.class);
			intent_survey.putExtra("id", senic_id);
			startActivity(intent_survey);
			break;
		case R.id.lin_sport_details_recom:
			Intent intent_recomm = new Intent();
			intent_recomm.setClass(ActivitySportDetails.this,
					ActivitySenicRecommand.class);
			intent_recomm.putExtra("id", senic_id);
			intent_recomm.putExtra("name", name);
			startActivity(intent_recomm);
			break;
		case R.id.lin_sport_details_travel:
			System.out.println("mycityid1:" + city_id);
			Intent intent_travel = new Intent(this, ActivitySenicTravel.class);
			intent_travel.putExtra("senic_id", senic_id);
			intent_travel.putExtra("city_id", city_id);
			startActivity(intent_travel);
			break;
		case R.id.lin_sport_details_favor:
			Intent intent_favor = new Intent(this,
					ActivitySpotDetailFavorables.class);
			intent_favor.putExtra("senic_id", senic_id);
			startActivity(intent_favor);
			break;
		case R.id.lin_sport_details_periphery:
			Intent intent_periphery = new Intent(this,
					ActivitySenicPeriphery.class);
			intent_periphery.putExtra("senic_id", senic_id);
			startActivity(intent_periphery);
			break;
		case R.id.lin_sport_details_offline:
			// Marks the offline-package path. An existing senic.txt only produces a toast, and a
			// missing one starts senic_package.
			type = 2;
			sdcardRead_offline("/sdcard/Youbei/Scenic/" + name + "/"
					+ "senic_" + senic_id + "/" + "senic.txt");
			break;
		default:
			break;
		}
	}

	/**
	 * 读取sd卡音频文件，存在则显示播放按钮，否则下载
	 * 
	 * @param fileName
	 *            文件路径
	 */
	private void sdcardRead(String fileName) {
		// Any exception, including a missing file or denied access, leads to download. Success
		// only reveals the sound icon; it doesn't play anything.
		try {
			FileInputStream fis = new FileInputStream(fileName);
			int len = fis.available();
			byte[] buffer = new byte[len];
			fis.read(buffer);
			fis.close();
			id_icon_sound.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			download("http://www.tourguide.example/" + music, senic_id);
			e.printStackTrace();
		}
	}

	@Override
	public void onPlayerPrepared(MediaPlayer player) {
		// The cast assumes the animation resource inflates to an AnimationDrawable. Setting
		// shouldStop turns the next tap on the icon into a stop.
		id_icon_sound.setImageResource(R.anim.btn_laba_animation);
		animationDrawable = (AnimationDrawable) id_icon_sound.getDrawable();
		animationDrawable.start();
		shouldStop = true;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// animationDrawable is null when playback ends before any prepare callback in this
		// activity, hence the check.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		id_icon_sound.setImageResource(R.drawable.icon_laba_playing_white);
		shouldStop = false;
	}

	@Override
	public void onProgress(MediaPlayer player, int currentPosition) {

	}

	@Override
	public boolean canSetProgress(MediaPlayer player) {
		// Returning false tells the player helper that this screen offers no seek control.
		// onProgress above is accordingly empty.
		return false;
	}

	private void SenicLikeOrCollect(String uid, String senic_id) {
		// Uses FinalHttp with a GET query of uid and senic_id. The reply object is turned into a
		// string with t + "" and parsed by Gson into Collectbean.
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		params.put("senic_id", senic_id);
		new FinalHttp().get(
				"http://www.tourguide.example/Api/api/seniclikeorcollect", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						String data = t + "";
						System.out.println("收藏状态" + data);
						Gson gson = new Gson();
						Collectbean bean = gson.fromJson(data,
								Collectbean.class);
						if (bean.retcode == 2000) {
							// Only 1 and 0 change the views. Any other is_collect or is_gone value
							// leaves the previous selection and is_collect as they were.
							if (bean.data.is_collect == 1) {
								id_layout_collection
										.setSelected(true);
								is_collect = 1;
							} else if (bean.data.is_collect == 0) {
								id_layout_collection
										.setSelected(false);
								is_collect = 0;
							}
							if (bean.data.is_gone == 1) {
								id_layout_visited.setSelected(true);
							} else if (bean.data.is_gone == 0) {
								id_layout_visited
										.setSelected(false);
							}
						}
					}
				});
	}

	private void user_delect_collects(String uid) {
		// The JSON body {senic_id, uid} built from GoneSenicbean has the same shape as the bodies
		// in user_has_gone_senic and user_senic_collect. Only the endpoint differs.
		Gson gson = new Gson();
		GoneSenicbean bean = new GoneSenicbean();
		bean.setSenic_id(senic_id);
		bean.setUid(uid);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			// UTF-8 is one of the charsets every Java platform must support, so this constructor
			// never takes the catch path here.
			params.setBodyEntity(new StringEntity(gson.toJson(bean), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://www.tourguide.example/Api/users/user_delect_collects", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String data = arg0.result;
						JSONObject json;
						try {
							json = new JSONObject(data);
							// A reply without "msg" throws before retcode is checked. The catch
							// then skips both the toast and the state change.
							String msg = json.getString("msg");
							if (json.getInt("retcode") == 2000) {
								id_layout_collection.setSelected(false);
								is_collect = 0;
								Utils.showToast(ActivitySportDetails.this,
										msg);
							} else {
								Utils.showToast(ActivitySportDetails.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void user_has_gone_senic(String uid, String senic_id) {
		// Marks the spot as visited. On retcode 2000 the visited layout is selected; either way
		// the server's msg is toasted.
		Gson gson = new Gson();
		GoneSenicbean bean = new GoneSenicbean();
		bean.setSenic_id(senic_id);
		bean.setUid(uid);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(bean), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://www.tourguide.example/Api/users/user_has_gone_senic", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String data = arg0.result;
						JSONObject json;
						try {
							json = new JSONObject(data);
							String msg = json.getString("msg");
							if (json.getInt("retcode") == 2000) {
								id_layout_visited.setSelected(true);
								Utils.showToast(ActivitySportDetails.this,
										msg);
							} else {
								Utils.showToast(ActivitySportDetails.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void user_senic_collect(String uid, String senic_id) {
		// Adds the favourite. On retcode 2000 the layout is selected and is_collect becomes 1, so
		// the next click removes it.
		Gson gson = new Gson();
		GoneSenicbean bean = new GoneSenicbean();
		bean.setSenic_id(senic_id);
		bean.setUid(uid);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(bean), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://www.tourguide.example/Api/users/user_senic_collect", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String data = arg0.result;
						JSONObject json;
						try {
							json = new JSONObject(data);
							String msg = json.getString("msg");
							if (json.getInt("retcode") == 2000) {
								id_layout_collection
										.setSelected(true);
								is_collect = 1;
								Utils.showToast(ActivitySportDetails.this,
										msg);
							} else {
								Utils.showToast(ActivitySportDetails.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * GETs package info with senic_id in the URL path. senic_edition is stored before
	 * downloadoffline starts, because that download's success callback writes it to CacheUtils.
	 */
	private void senic_package(final String senic_id) { 
		new HttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://www.tourguide.example/Api/Senic/senic_package/senic_id/"
						+ senic_id, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject json = new JSONObject(arg0.result);
							int retcode = json.getInt("retcode");
							String msg = json.getString("msg");
							if (retcode == 2000) {
								Gson gson = new Gson();
								SenicPackagebean bean = gson.fromJson(
										arg0.result, SenicPackagebean.class);
								String path = bean.data.path;
								senic_edition = bean.data.edition;
								downloadoffline(
										"http://www.tourguide.example/" + path,
										senic_id);
							} else {
								Utils.showToast(ActivitySportDetails.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@SuppressLint("SdCardPath")
	private void downloadoffline(String url, String id) {
		// Example: name "Park" and id "12" give /sdcard/Youbei/Scenic/Park/senic_id_12.zip.
		String path = "/sdcard/Youbei/Scenic/" + name + "/" + "senic_id_" + id
				+ ".zip";
		if (!isInScenicDir(path)) {
			return;
		}
		// Deleting any earlier zip first leaves the resume flag nothing to append to, so a new
		// edition is downloaded whole.
		deleteFile(new File(path));
		Utils.showToast(this, "正在下载离线包");
		HttpUtils http = new HttpUtils();
		// The handle is kept so onDestroy can cancel an unfinished download.
		httpHandler = http.download(url, "/sdcard/Youbei/Scenic/" + name + "/"
				+ "senic_id_" + id + ".zip", true, true,
				new RequestCallBack<File>() {
				// Posts the delayed hiding of the progress label 1.5 s after completion.
				private Handler handler=new Handler();
					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						
						Utils.showToast(ActivitySportDetails.this, "下载完成");
						// arg0.result is the downloaded File, and String.valueOf gives its path.
						String zip = "" + String.valueOf(arg0.result);
						if (zip != null) {
							/*"senic_id"=值(string):当前用户的景区版本号;
	                         senic_id:当前景区的ID*/
							CacheUtils.putString(ActivitySportDetails.this, "senic_id"+senic_id, senic_edition);
							// The edition is recorded before extraction begins, so
							// checkPackageUpdate compares against it even while ZipExtractorTask
							// is still running.
							doZipExtractorWork(zip, name);
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Example: current 512 of total 2048 gives 25.0, which DecimalFormat("0")
						// prints as "25". Once current reaches total the label reads done and is
						// hidden 1.5 s later.
						if(total>current){
							NumberFormat formatter = new DecimalFormat("0");
							Double x=((double)current/(double)total)*100;
							String xx=formatter.format(x);
							tv.setText("已下载"+xx+"%");
						}else{
							tv.setText("下载完成");
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									tv.setVisibility(View.GONE);
								}
							}, 1500);
						}
						super.onLoading(total, current, isUploading);
					}
					
					@Override
					public void onStart() {
						// Only the true branch is reachable while flag keeps its initial value.
						// The label keeps its previous text until the first onLoading call.
						if(flag){
							tv.setVisibility(View.VISIBLE);	
						}else{
							tv.setVisibility(View.VISIBLE);
							tv.setText("已经下载");
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									tv.setVisibility(View.GONE);
									flag=false;
								}
							}, 1500);
						}
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

				});

	}

	@SuppressLint("SdCardPath")
	public void doZipExtractorWork(String zip, String name) {
		// The destination is the spot's folder itself, which the base check accepts as long as it
		// lies under the scenic directory. ZipExtractorTask runs asynchronously via execute.
		if (!isInScenicDir("/sdcard/Youbei/Scenic/" + name)) {
			return;
		}

		ZipExtractorTask task = new ZipExtractorTask(zip, "/sdcard/Youbei/Scenic/"
				+ name, this, true);
		task.execute(new Void[] {});
	}

	private void sdcardRead_offline(String fileName) {
		// senic.txt serves as the marker of an extracted package; only whether it can be opened
		// and read matters.
		try {
			FileInputStream fis = new FileInputStream(fileName);
			int len = fis.available();
			byte[] buffer = new byte[len];
			fis.read(buffer);
			fis.close();
			if (type == 1) {
				// Even with the package present, the voice guide opens only for a logged-in user.
				if(TourKitUtil.checkLogin(this)){
					Intent intent_voice = new Intent(this, ActivitySoundGuide.class);
					intent_voice.putExtra("id", senic_id);
					intent_voice.putExtra("name", name);
					startActivity(intent_voice);	
				}
			} else if (type == 2) {
				Utils.showToast(ActivitySportDetails.this, "离线包已经下载");
			}
		} catch (Exception e1) {
			if (type == 1) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("您还没有下载离线包，是否开始下载？")
						.setPositiveButton("下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Choosing download switches to type 2 and calls this
										// method again. With the file still missing, that call
										// reaches senic_package.
										type = 2;
										sdcardRead_offline("/sdcard/Youbei/Scenic/"
														+ name
														+ "/"
														+ "senic_"
														+ senic_id
														+ "/"
														+ "senic.txt");
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			} else {
				// Reached for type 2 (and 0) when the marker is missing: the package info request
				// starts the zip download.
				senic_package(senic_id);
			}
		}
	}

	@Override
	protected void onResume() {
		// The collect and visited state is refreshed each time the screen returns to the
		// foreground, because another screen may have changed it.
		if (!TKSharedPrefrencedTool.getInstance(this).getUser_id().equals("")) {
			SenicLikeOrCollect(TKSharedPrefrencedTool.getInstance(this)
					.getUser_id(), senic_id);
		}
		System.out.println("onResume");
		// Any audio left playing, from this screen or another, is stopped when this screen
		// resumes.
		TourKitMediaPlayerUtils.stopPlay(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped and any unfinished zip download is cancelled, so neither callback
		// touches the views of a destroyed activity.
		TourKitMediaPlayerUtils.stopPlay(this);
		if(httpHandler!=null){
			httpHandler.cancel();	
		}
	}

	@Override
	protected void onRestart() {
		// The state is refreshed when the activity comes back from being stopped.
		if (!TKSharedPrefrencedTool.getInstance(this).getUser_id().equals("")) {
			SenicLikeOrCollect(TKSharedPrefrencedTool.getInstance(this)
					.getUser_id(), senic_id);
		}
		System.out.println("onRestart");
		super.onRestart();
	}

	private boolean isInScenicDir(String path) {
		try {
			// Canonical paths resolve ".." and symbolic links. A name of "../x" therefore maps to
			// /sdcard/Youbei/x and is rejected.
			String base = new File("/sdcard/Youbei/Scenic").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appending the separator stops a sibling like /sdcard/Youbei/ScenicX from passing the
			// prefix test. The base folder itself is accepted by the equals test.
			return target.equals(base)
					|| target.startsWith(base + File.separator);
		} catch (IOException e) {
			// If either path can't be resolved, the answer is false, so callers skip their
			// download, delete or extraction.
			return false;
		}
	}

	/** 删除文件，可以是单个文件或文件夹 @param file */
	public void deleteFile(File file) {
		if (file.exists()) {// 判断文件是否存在
			System.out.println("文件存在，删除！");
			if (file.isFile()) {// 判断是否是文件
				file.delete();// 删除文件
			} else if (file.isDirectory()) {// 否则如果它是一个目录
				File[] files = file.listFiles();// 声明目录下所有的文件 files[];
				// Children are deleted depth-first, so the directory is empty when the delete
				// after the loop runs.
				for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
					deleteFile(files[i]);// 把每个文件用这个方法进行迭代
				}
			}
			// This line also runs for a plain file already deleted above. File.delete then just
			// returns false.
			file.delete();// 删除文件夹
		} else {
			System.out.println("文件不存在，无法删除！");
		}
	}

	/*** 检测离线包更新*/
	public void checkPackageUpdate() {
		// Asks for the newest package of this spot. A prompt appears only when a local edition is
		// stored and differs from the server's, for example stored "3" against server "4".
		new HttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://www.tourguide.example/Api/Senic/view_last_offline_package/senic_id/"+senic_id, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject json = new JSONObject(arg0.result);
							int retcode = json.getInt("retcode");
							String msg = json.getString("msg");
							if (retcode == 2000) {
								Gson gson = new Gson();
								SenicPackagebean bean = gson.fromJson(arg0.result, SenicPackagebean.class);
                                /*edition：服务器上的景区离线包版本号，
                                与本地保存的版本号比对后，提示更新*/
								String comEdition=CacheUtils.getString(ActivitySportDetails.this, "senic_id"+senic_id, "");
								System.out.println("Edition:"+comEdition+bean.data.edition);
								if(comEdition!=null&&comEdition.length()>0){
									if(!bean.data.edition.equals(comEdition)){
										new AlertDialog.Builder(ActivitySportDetails.this)
										.setTitle("提示")
										.setMessage("景区有新的离线包，是否开始下载？")
										.setPositiveButton("下载",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
														// The path uses name from the detail response.
														// downloadoffline deletes the same zip again before
														// fetching, so this delete only runs earlier.
														String path = "/sdcard/Youbei/Scenic/" + name + "/" + "senic_id_" + senic_id+ ".zip";
														if (isInScenicDir(path)) {
															deleteFile(new File(path));
														}
														type = 2;
														senic_package(senic_id);
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}).show();
									}
								}
							} else {
								Utils.showToast(ActivitySportDetails.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
