/*
 * Shows one recommended item, either a scenic spot or a local product, using values passed in the
 * launching Intent, and can play its guide audio from local storage. onCreate reads the extras,
 * picks the layout mode from the "type" extra, and wires the buy, cart and player controls; the
 * player controls exist only when a spot id was passed. Audio runs through
 * TourKitMediaPlayerUtils, keyed by the tag field. The player reports back through the
 * OnMediaPlayerListener callbacks, which drive the speaker animation, the play button state, the
 * seek bar and the shouldStop flag that turns the play button into a toggle. Cart requests go out
 * as JSON through xUtils HttpUtils.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Addcartbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TourKitUtil;
import com.qualavo.tourkit.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;

import mobi.norvetra.youbei.R;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the listener lets this activity pass itself to startPlay, so it receives the
 * prepare, completion and progress events.
 */
public class ActivityRecommendDetail extends ActivityBase implements TourKitApplication.OnMediaPlayerListener{

    /**
     * Bar holding the play, back, forward and seek controls; it is hidden along with the speaker
     * icon when no spot id is given.
     */
    private RelativeLayout player_control;
	private BitmapUtils bitmapUtils;
	private String recommand_name;
	private String recommand_desc;
	private String recommand_picture;
	/**
	 * Spot id from the Intent. An empty or missing value hides all audio controls, and the value
	 * also names the fallback and downloaded audio file spot_<id>.mp3.
	 */
	private String recommand_spot_id;
    private String thumbnail;
    /**
     * Server-relative audio path; its characters from index 29 on become the local file name under
     * the senic_<id> folder.
     */
    private String sound;
	/**
	 * Scenic id, used in the primary local audio folder name; the name field supplies the parent
	 * folder.
	 */
	private String senic_id;
	private String name;
	private ImageView performSoundButton;
	private Button buyButton;
	private Button addToCartButton;
	private TextView recommend_detail_price;
	private View buttonArea;
    private String sport_name;
    private TextView txt_recomment_title;
    private String product_id;
    private String fee;
    /**
     * Price as a string; it is shown after a currency sign and compared with "0" to decide whether
     * to hide the purchase bar.
     */
    private String price;
    private LinearLayout lin_recomment_xin;
    private String short_description;
    private String spot_id;
    @Override
    public void onDestroy() {
        // Stops the player only when it is playing for this activity's tag, so playback started
        // under a different tag keeps running.
        if(TourKitMediaPlayerUtils.isPlaying(ActivityRecommendDetail.this,tag)){
            TourKitMediaPlayerUtils.stopPlay(ActivityRecommendDetail.this);
        }
        super.onDestroy();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_detail);
		bitmapUtils = new BitmapUtils(this);
		// Images load with an ARGB_8888 config and both memory and disk caching; any load failure
		// shows the normal drawable instead.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);  
		bitmapUtils.configDiskCacheEnabled(true);//是否允许缓存到sdcard中
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		/**获取简介 */
		Intent intent = getIntent();
		senic_id = intent.getStringExtra("id");
        fee=intent.getStringExtra("fee");
		recommand_name =  intent.getStringExtra("product_name");
		recommand_desc =  intent.getStringExtra("long_description");
		recommand_picture = intent.getStringExtra("image");
        thumbnail=intent.getStringExtra("thumbnail");
		recommand_spot_id = intent.getStringExtra("spot_id");
        price=intent.getStringExtra("price");
        name=intent.getStringExtra("senic_name");
        sport_name=intent.getStringExtra("name");
        sound=intent.getStringExtra("sound");
        short_description=intent.getStringExtra("short_description");
        System.out.println("我景区的介绍"+short_description);
		product_id=intent.getStringExtra("product_id");
		// Defaults to 0 when the extra is absent, which selects the scenic layout below.
		int type = intent.getIntExtra("type", 0);
		
		TextView title = (TextView) findViewById(R.id.id_title);
		txt_recomment_title=(TextView) findViewById(R.id.txt_recomment_title);
        txt_recomment_title.setText(sport_name);
        TextView txt_recomment_wen=(TextView) findViewById(R.id.txt_recomment_wen);

		buttonArea = findViewById(R.id.button_area);
		//购买
		buyButton = (Button) findViewById(R.id.buy_button);
		//优惠价
		recommend_detail_price=(TextView) findViewById(R.id.recommend_detail_price);
		//添加到购物车
		addToCartButton = (Button) findViewById(R.id.add_to_cart_button);
        lin_recomment_xin=(LinearLayout) findViewById(R.id.lin_recomment_xin);

        // Set before the type check; the scenic branch and a zero price both hide this view again
        // later.
        recommend_detail_price.setText("￥"+price);


        final WebView info = (WebView) findViewById(R.id.recommend_detail_info);
        WebSettings webSettings = info.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The LOAD_NO_CACHE call at the end of this block overrides this mode, because the last
        // setCacheMode call wins.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 是否可访问本地文件，默认值 true
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        //设置内置的缩放控件。默认值为false，若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(false);
        // Scripts in the loaded description can run, while the three file-access switches above
        // stay off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBuiltInZoomControls(false);
        //设置WebView是否使用预览模式加载界面
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Type 0 is the scenic mode: there is no price or purchase bar, and the WebView renders
		// short_description. Any other value is the product mode, which renders long_description
		// and wires the buy and cart buttons.
		if (type == 0) {
			//返回标题问景区
			title.setText(R.string.title_recommend_scenic);
			
			buttonArea.setVisibility(View.GONE);
			recommend_detail_price.setVisibility(View.GONE);
			txt_recomment_wen.setVisibility(View.GONE);
            txt_recomment_title.setVisibility(View.VISIBLE);
            lin_recomment_xin.setVisibility(View.GONE);
            info.getSettings().setDefaultTextEncodingName("UTF-8");

            // With a null base URL the HTML string is rendered on its own, so relative links or
            // images inside it have no host to resolve against.
            info.loadDataWithBaseURL(null, short_description, "text/html",
                    "utf-8", null);
		} else {
			//返回标题问土特产
			title.setText(R.string.title_recommend_spacialty);
			
			buttonArea.setVisibility(View.VISIBLE);
			
			buyButton.setOnClickListener(buttonClickListener);
			addToCartButton.setOnClickListener(buttonClickListener);
            txt_recomment_wen.setText("商品详情");
            txt_recomment_title.setVisibility(View.GONE);
            lin_recomment_xin.setVisibility(View.VISIBLE);

            info.getSettings().setDefaultTextEncodingName("UTF-8");

            info.loadDataWithBaseURL(null, recommand_desc, "text/html",
                    "utf-8", null);

            //当价格为0时，隐藏下方底栏
            if(price.equals("0")){
                buttonArea.setVisibility(View.GONE);
                recommend_detail_price.setVisibility(View.GONE);
            }
		}

        player_control=(RelativeLayout) findViewById(R.id.id_player_control);
		//播放导览语音
		performSoundButton = (ImageView) findViewById(R.id.recommend_detail_perform_guide);
		// playButton and seekbar are assigned only in initPlayerControl, so they exist only on
		// this path. The player callbacks that touch them run only after playback was started from
		// these controls.
		if (TextUtils.isEmpty(recommand_spot_id)) {
			performSoundButton.setVisibility(View.GONE);
			player_control.setVisibility(View.GONE);
		} else {
			performSoundButton.setVisibility(View.VISIBLE);
            player_control.setVisibility(View.VISIBLE);
            initPlayerControl();
		}
		//商品的名字
		TextView nameTitle = (TextView) findViewById(R.id.recommend_detail_name);
		nameTitle.setText(recommand_name);
		//商品的图片
		ImageView image = (ImageView) findViewById(R.id.recommend_detail_picture);
		// The image extra is a relative path, appended to the fixed server root.
		bitmapUtils.display(image, "http://www.tourkit.example/" + recommand_picture);
		
		init();
	}
	
	/**
	 * One listener serves both purchase buttons and tells them apart by view id.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cart branch sends the user id stored in shared preferences and does not check
			// login first.
			if (v.getId() == R.id.buy_button) {
				// 点击购买
                if(TourKitUtil.checkLogin(ActivityRecommendDetail.this)){
                    // Buying requires a logged-in user; the order screen receives price,
                    // thumbnail, product id and fee as extras.
                    Intent intent=new Intent();
                    intent.putExtra("price",price);
                    intent.putExtra("thumbnail",thumbnail);
                    intent.putExtra("product_id",product_id);
                    intent.putExtra("fee",fee);
                    intent.setClass(ActivityRecommendDetail.this, ActivityImmedBuy.class);
                    startActivity(intent);
                }

			} else if (v.getId() == R.id.add_to_cart_button) {
				// 添加到购物车
                add_to_cart(product_id,TKSharedPrefrencedTool.getInstance(ActivityRecommendDetail.this).getUser_id());
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming stops any current playback whatever its tag, so the screen always returns with
		// the player idle.
		TourKitMediaPlayerUtils.stopPlay(ActivityRecommendDetail.this);
	}
	private AnimationDrawable animationDrawable;
    
	private ImageView playButton;
	private SeekBar seekbar;
	private View btn_backward;
	private View btn_forward;
	private boolean changeSeekbar;
	private void initPlayerControl() {

		playButton = (ImageView) findViewById(R.id.id_btn_play);
		
		// The play button starts selected if the player reports this tag as already playing.
		if (TourKitMediaPlayerUtils.isPlaying(ActivityRecommendDetail.this,tag)) {
			playButton.setSelected(true);
		}
		
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
                // Playing audio requires login. A sound value shorter than 29 characters cannot
                // yield a file name, so it shows a notice that the audio is still being produced.
                if(TourKitUtil.checkLogin(ActivityRecommendDetail.this)){
                    if(sound.length()>=29){
                        // Example: a 40-character sound value keeps its last 11 characters as the
                        // file name inside /sdcard/Youbei/Scenic/<name>/senic_<id>/.
                        sdcardRead(recommand_spot_id,sound, "/sdcard/Youbei/Scenic/"+name+"/senic_"+senic_id+"/"+sound.substring(29));
                    }else{
                        Utils.showToast(ActivityRecommendDetail.this, "语音正在制作中..");
                    }
                }

			}
		});

		btn_backward = findViewById(R.id.id_btn_backward);
		btn_backward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TourKitMediaPlayerUtils.isPlaying(ActivityRecommendDetail.this,tag)) {
					// Steps back 10 progress units and clamps at 0, so a progress of 7 seeks to 0;
					// nothing happens when audio is not playing.
					int tempProgress = seekbar.getProgress() - 10;
					if (tempProgress < 0) {
						tempProgress = 0;
					}
					TourKitMediaPlayerUtils.seekTo(ActivityRecommendDetail.this, tempProgress);
				}
			}
		});
		
		btn_forward = findViewById(R.id.id_btn_forward);
		btn_forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TourKitMediaPlayerUtils.isPlaying(ActivityRecommendDetail.this,tag)) {
					// Steps forward 10 units from the current progress, and only while audio is
					// playing.
					int tempProgress = seekbar.getProgress() + 10;
					if (tempProgress < 0) {
						tempProgress = 0;
					}
					TourKitMediaPlayerUtils.seekTo(ActivityRecommendDetail.this, tempProgress);
				}
			}
		});

		seekbar = (SeekBar) findViewById(R.id.id_seekbar);
		// Dragging sets changeSeekbar, so canSetProgress blocks player updates during the drag;
		// the seek is applied once, on release.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				if (TourKitMediaPlayerUtils.isPlaying(ActivityRecommendDetail.this,tag)) {
					TourKitMediaPlayerUtils.seekTo(ActivityRecommendDetail.this, seekbar.getProgress());
				}
				// Cleared even when nothing is playing, so later progress reports move the bar
				// again.
				changeSeekbar = false;
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				changeSeekbar = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		
	}

    /**
     * 初始化控件
     */
    private void init() {
        // 设置返回
        SetupOnBackListener();
    }

    /**
     * Called when playback is ready. It replaces the speaker icon with its frame animation and
     * starts it, and sets shouldStop so the next play press stops playback instead of restarting
     * it. The cast needs R.anim.btn_laba_animation to inflate as an AnimationDrawable.
     */
    @Override
    public void onPlayerPrepared(MediaPlayer mp) {
        performSoundButton.setImageResource(R.anim.btn_laba_animation);
        animationDrawable = (AnimationDrawable)performSoundButton.getDrawable();
        animationDrawable.start();
        playButton.setSelected(true);
        shouldStop = true;
    }

    /**
     * Resets the speaker icon, the play button and shouldStop. sdcardRead also calls it with null
     * to reset after a manual stop, which works because mp is never read here.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        performSoundButton.setImageResource(R.drawable.icon_laba_playing0);
        playButton.setSelected(false);
        shouldStop = false;
    }

    /**
     * Identifies this screen to TourKitMediaPlayerUtils when starting playback and when checking
     * isPlaying.
     */
    private String tag = "ActivityRecommendDetail";

    @Override
    public void onProgress(MediaPlayer mp, int current) {
        // Progress values come from the player in whatever units it reports, and the seek buttons
        // step by 10 in those same units.
        seekbar.setProgress(current);
    }

    @Override
    public boolean canSetProgress(MediaPlayer mp) {
        // Returns false while the user is dragging, so the player does not overwrite the thumb
        // position.
        return !changeSeekbar;
    }

    boolean shouldStop = false;

    /**
     * Looks for the audio in two places before downloading: first the senic-folder file derived
     * from sound, then spot_<spot id>.mp3. A failure to open the first file drops into the catch,
     * which tries the second. When a file opens, the call either stops current playback
     * (shouldStop true) or starts playing that file.
     */
    @SuppressLint("SdCardPath")
    private void sdcardRead(String id,final String music,String path) {
        try {

            // Reading the whole file confirms that it exists and is readable; a missing file
            // throws here, before any change to playback.
            FileInputStream fis=new FileInputStream(path);
            int len=fis.available();
            byte[] buffer=new byte[len];
            fis.read(buffer);
            fis.close();
            System.out.println("获取成功");
            if (shouldStop) {
                playButton.setSelected(false);
                TourKitMediaPlayerUtils.stopPlay(ActivityRecommendDetail.this);
                onCompletion(null);
            } else {
                //播放本地音乐
                Uri uri=Uri.fromFile(new File("/sdcard/Youbei/Scenic/"+name+"/senic_"+senic_id+"/"+sound.substring(29)));
                TourKitMediaPlayerUtils.startPlay(uri, ActivityRecommendDetail.this, tag, ActivityRecommendDetail.this);
                playButton.setSelected(true);

            }
        } catch (Exception e) {
            System.out.println("获取失败");
            try {

                FileInputStream fis=new FileInputStream("/sdcard/Youbei/Scenic/"+name+"/spot_"+recommand_spot_id+".mp3");
                int len=fis.available();
                byte[] buffer=new byte[len];
                fis.read(buffer);
                fis.close();
                System.out.println("获取成功");
                if (shouldStop) {
                    playButton.setSelected(false);
                    TourKitMediaPlayerUtils.stopPlay(ActivityRecommendDetail.this);
                    onCompletion(null);
                } else {
                    //播放本地音乐
                    Uri uri=Uri.fromFile(new File("/sdcard/Youbei/Scenic/"+name+"/spot_"+recommand_spot_id+".mp3"));
                    TourKitMediaPlayerUtils.startPlay(uri, ActivityRecommendDetail.this, tag, ActivityRecommendDetail.this);
                    playButton.setSelected(true);

                }
            } catch (Exception e1) {
                // With neither file present, the download starts in the background and this press
                // plays nothing. A later press finds the file at the spot_<id>.mp3 path the
                // download writes to.
                Utils.showToast(ActivityRecommendDetail.this, "文件正在下载请稍后");
                download("http://www.tourkit.example/"+music,id);

                e.printStackTrace();
            }

        }
    }
    @SuppressLint("SdCardPath")
    private void download(String path,String id) {
        System.out.println("开始下载 "+path);
        HttpUtils http = new HttpUtils();
        // Saves to the same spot_<id>.mp3 path that the second lookup in sdcardRead checks.
        // Results are only printed, so the user gets no completion notice.
        http.download(path, "/sdcard/Youbei/Scenic/" + name + "/spot_" + id + ".mp3", true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                System.out.println("成功" + responseInfo.result);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("失败");
            }
        });

    }
    /**
     * Serializes the product id and user id into a JSON body with Gson and sends it with a JSON
     * content type.
     */
    private void add_to_cart(String product_id,String uid){
        Gson gson=new Gson();
        Addcartbean addcartbean=new Addcartbean();
        addcartbean.setProduct_id(product_id);
        addcartbean.setUid(uid);
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(addcartbean),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils utils=new HttpUtils();
        // The callback runs later. Network failures are ignored, so only a received response
        // produces a toast.
        utils.send(HttpRequest.HttpMethod.GET, "http://www.tourkit.example/Api/goods/add_to_cart", params, new RequestCallBack<String>(){
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("加入购物车返回结果"+responseInfo.result);
                String resule= responseInfo.result;
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(resule);
                    // Retcode 2000 means the item was added; any other code shows a failure toast.
                    // A reply that is not JSON, or lacks retcode, is only logged and shows no
                    // toast.
                    if(jsonObject.getInt("retcode")==2000){
                        Utils.showToast(ActivityRecommendDetail.this, "添加成功");
                    }else{
                        Utils.showToast(ActivityRecommendDetail.this, "添加失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
