/*
 * Shows the detail page of one scenic region chosen by the "id" intent extra. onCreate looks the
 * region up, and init fills the header, the banner and nine detail rows, or shows a toast and
 * finishes when the lookup gives null. A single click listener dispatches on view id to ticket
 * buying, sharing, audio, sub-pages and plain toasts; the ticket, visited and collection clicks
 * first pass a login check. Audio runs through TourKitMediaPlayerUtils under this page's tag. The
 * player callbacks swap the sound icon between an animation and a static image and flip
 * shouldStop, which the next sound click reads to choose between stop and play.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavo.tourkit.model.SenicRegion;
import com.qualavo.tourkit.util.ShareUtil;
import com.qualavo.tourkit.util.TourKitUtil;

import mobi.norvetra.youbei.R;

/***********************************
 * 景区详细页
 ************************************/

public class ActivitySpotsDetail extends ActivityBase implements TourKitApplication.OnMediaPlayerListener {
    /**
     * Set once in onCreate. Because init stops at its null check, the click handlers, which use
     * this without checks, are only attached when it is non-null.
     */
    private SenicRegion senic;
    private ImageView senic_image;
    private ImageView senic_sound;
    private TextView senic_price;
    private TextView senic_name;
    private TextView senic_subtitle;
    private ImageView senic_share;
    private View layout_visited;
    private View layout_collection;
    /**
     * Assigned in onPlayerPrepared and null until the first prepare, which is why onCompletion
     * checks it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * True from onPlayerPrepared until onCompletion, meaning this page's clip is playing; the
     * sound-icon click reads it to choose stop or start.
     */
    boolean shouldStop = false;
    /**
     * Passed to startPlay and isPlaying so the player helper can tell whether the audio now
     * playing belongs to this page.
     */
    private String tag = "ActivitySpotsDetail";

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so any clip still
        // playing is stopped whenever this page comes to the front.
        TourKitMediaPlayerUtils.stopPlay(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spots_detail);
        // The region comes from the "id" extra; init treats a null result as a bad parameter.
        senic = getSenicRegionById(getIntent().getStringExtra("id"), "");
        init();
    }

    @Override
    protected void SetupOnBackListener() {
        View back = findViewById(R.id.id_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    // 初始化
    private void init() {
        // Everything below needs a region; on null no views are bound, and only a toast is shown
        // before the activity finishes.
        if (senic != null) {
            senic_name = (TextView) findViewById(R.id.id_senic_name);
            senic_subtitle = (TextView) findViewById(R.id.id_senic_desc);
            senic_price = (TextView) findViewById(R.id.id_senic_price);
            senic_image = (ImageView) findViewById(R.id.id_senic_image);
            senic_sound = (ImageView) findViewById(R.id.id_icon_sound);
            senic_share = (ImageView) findViewById(R.id.id_icon_share);
            senic_name.setText(senic.name);
            senic_subtitle.setText(senic.subtitle);
            senic_share.setOnClickListener(onClickListener);
            // %.0f rounds to whole yuan, so a price of 59.5 shows as 60, while the ticket intent
            // later truncates it with an (int) cast to 59.
            senic_price.setText(String.format("票价：%.0f元起", senic.price));
            senic_price.setOnClickListener(onClickListener);
            // 设置图片
            if (!TextUtils.isEmpty(senic.picture)) {
                senic_image.setImageURI(TourKitUtil.getSenicRegionUri(senic, senic.picture));
                senic_image.setOnClickListener(onClickListener);
            }
            // The sound icon is made visible and clickable only when a sound file is named.
            if (!TextUtils.isEmpty(senic.sound)) {
                senic_sound.setVisibility(View.VISIBLE);
                senic_sound.setOnClickListener(onClickListener);
            }
            //返回按钮事件
            SetupOnBackListener();
            // Must come after senic_image is found above, since setBannerHeight reads its layout
            // params.
            setBannerHeight();

            layout_visited = findViewById(R.id.id_layout_visited);
            layout_visited.setOnClickListener(onClickListener);

            layout_collection = findViewById(R.id.id_layout_collection);
            layout_collection.setOnClickListener(onClickListener);

            // Each detail row gets an icon, a title and an optional description from a
            // SenicDetailItem and shares the one click listener, which tells the rows apart by
            // view id.
            View senic_detail11 = findViewById(R.id.id_item_senic_detail11);
            setSenciDetailView(senic_detail11,
                    new SenicDetailItem(this, R.drawable.icon_buy_ticket, R.string.text_senic_online_ticket, 0)
            );
            senic_detail11.setOnClickListener(onClickListener);

            View senic_detail12 = findViewById(R.id.id_item_senic_detail12);
            setSenciDetailView(senic_detail12,
                    new SenicDetailItem(this, R.drawable.icon_sound_guide, R.string.text_senic_sound_guide, 0)
            );
            senic_detail12.setOnClickListener(onClickListener);

            View senic_detail13 = findViewById(R.id.id_item_senic_detail13);
            setSenciDetailView(senic_detail13,
                    new SenicDetailItem(this, R.drawable.icon_travel_together, R.string.text_senic_travel_together, 0)
            );
            senic_detail13.setOnClickListener(onClickListener);

            View senic_detail1 = findViewById(R.id.id_item_senic_detail1);
            setSenciDetailView(senic_detail1,
                    new SenicDetailItem(this,
                            R.drawable.icon_senic_survey, R.string.text_senic_survey, R.string.text_senic_survey1)
            );
            senic_detail1.setOnClickListener(onClickListener);

            View senic_detail2 = findViewById(R.id.id_item_senic_detail2);
            setSenciDetailView(senic_detail2,
                    new SenicDetailItem(this, R.drawable.icon_donot_miss, R.string.text_senic_not_miss, R.string.text_senic_not_miss1)
            );
            senic_detail2.setOnClickListener(onClickListener);

            View senic_detail3 = findViewById(R.id.id_item_senic_detail3);
            // The travel-notes description is a format string filled in with the region name, so
            // this row uses the constructor that takes a ready String.
            String detail3desc = getString(R.string.text_senic_travel_notes1);
            detail3desc = String.format(detail3desc, senic.name);
            setSenciDetailView(senic_detail3,
                    new SenicDetailItem(this, R.drawable.icon_travel_notes_comment, R.string.text_senic_travel_notes, detail3desc)
            );
            senic_detail3.setOnClickListener(onClickListener);

            View senic_detail4 = findViewById(R.id.id_item_senic_detail4);
            setSenciDetailView(senic_detail4,
                    new SenicDetailItem(this, R.drawable.icon_activity_pass, R.string.text_senic_activity_pass, R.string.text_senic_activity_pass1)
            );
            senic_detail4.setOnClickListener(onClickListener);

            View senic_detail5 = findViewById(R.id.id_item_senic_detail5);
            setSenciDetailView(senic_detail5,
                    new SenicDetailItem(this, R.drawable.icon_surround_recommand, R.string.text_senic_around_recommand, R.string.text_senic_around_recommand1)
            );
            senic_detail5.setOnClickListener(onClickListener);

            View senic_detail6 = findViewById(R.id.id_item_senic_detail6);
            setSenciDetailView(senic_detail6,
                    new SenicDetailItem(this, R.drawable.icon_offline_data, R.string.text_senic_offline_data, R.string.text_senic_offline_data1)
            );
            senic_detail6.setOnClickListener(onClickListener);

            // 如果本页的音频正在播放，显示播放动画
            if (TourKitMediaPlayerUtils.isPlaying(this, tag)) {
                onPlayerPrepared(null);
            }

        } else {
            // Reached when the lookup found no region for the given id.
            Toast.makeText(this, "错误景区参数！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Holds one detail row's icon resource and texts; the empty-string defaults stay whenever a
     * resource id of 0 is passed.
     */
    class SenicDetailItem {
        public int image = 0;
        public String name = "";
        public String desc = "";

        /**
         * Takes the name and description as ready strings, with no resource lookup.
         */
        public SenicDetailItem(int image, String name, String desc) {
            this.image = image;
            this.name = name;
            this.desc = desc;
        }

        /**
         * 构造函数
         *
         * @param context Context
         * @param image   图片
         * @param name    名称（以String资源表示）
         * @param desc    描述
         */
        public SenicDetailItem(Context context, int image, int name, String desc) {
            this.image = image;
            // A name id of 0 skips getString and leaves the name empty; desc is stored exactly as
            // given.
            if (name != 0) {
                this.name = context.getString(name);
            }
            this.desc = desc;
        }

        /**
         * 构造函数
         *
         * @param context Context对象
         * @param image   图片
         * @param name    名称（String资源表示）
         * @param desc    描述（String资源表示）
         */
        public SenicDetailItem(Context context, int image, int name, int desc) {
            this.image = image;
            // Both ids are optional: (icon_buy_ticket, title, 0) gives a titled row with an empty
            // description.
            if (name != 0) {
                this.name = context.getString(name);
            }
            if (desc != 0) {
                this.desc = context.getString(desc);
            }
        }
    }

    // 设置景区内容
    private void setSenciDetailView(View view, SenicDetailItem item) {
        // The row must contain the image view, which is used without a null check; the name and
        // description views are optional and skipped when absent.
        ImageView image = (ImageView) view.findViewById(R.id.id_senic_detail_image);
        image.setImageResource(item.image);
        TextView name = (TextView) view.findViewById(R.id.id_senic_detail_name);
        if (name != null) {
            name.setText(item.name);
        }
        TextView desc = (TextView) view.findViewById(R.id.id_senic_detail_name_desc);
        if (desc != null) {
            desc.setText(item.desc);
        }
    }

    // 设置banner size
    private void setBannerHeight() {
        ViewGroup.LayoutParams params = senic_image.getLayoutParams();
        // Keeps a 720:480 (3:2) shape across the full screen width: at widthPixels 1080 the height
        // is 480*1080/720 = 720, and the int cast drops any fraction.
        params.height = (int) ((480.0f * getResources().getDisplayMetrics().widthPixels) / 720.0f);
        senic_image.setLayoutParams(params);

    }

    /**
     * Initialised with the instance, before onCreate runs, so it is ready when init attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_senic_image:
                    Intent moreIntent = new Intent();
                    moreIntent.setClass(ActivitySpotsDetail.this, AcitivtySpotMore.class);
                    // The more-info page gets the same region id this page was opened with.
                    moreIntent.putExtra("id", senic.id);
                    startActivity(moreIntent);
                    break;
                case R.id.id_icon_share:
                    // Shares a fixed recommendation text with the region name, plus the
                    // thumbnail's path rather than the banner picture.
                    ShareUtil.shareContent(ActivitySpotsDetail.this,
                            "游呗向您推荐景区：" + senic.name,
                            TourKitUtil.getSenicRegionPath(senic, senic.thumbnail));
                    break;
                // The price text and the online-ticket row fall through to the same handler; the
                // price is passed as a truncated int.
                case R.id.id_senic_price:
                case R.id.id_item_senic_detail11:
                    if (TourKitUtil.checkLogin(ActivitySpotsDetail.this)) {
                        Intent intent = new Intent();
                        intent.setClass(ActivitySpotsDetail.this, ActivityBuyTickets.class);
                        intent.putExtra("price", (int) senic.price);
                        intent.putExtra("name", senic.name);
                        startActivity(intent);
                    }
                    break;
                // After the login check this only shows a toast and sets the selected state, which
                // nothing in this class clears again.
                case R.id.id_layout_visited:
                    if (TourKitUtil.checkLogin(ActivitySpotsDetail.this)) {
                        Toast.makeText(ActivitySpotsDetail.this, "去过", Toast.LENGTH_SHORT).show();
                        layout_visited.setSelected(true);
                    }
                    break;
                // Same pattern as visited: a toast and a selected state, set after the login
                // check.
                case R.id.id_layout_collection:
                    if (TourKitUtil.checkLogin(ActivitySpotsDetail.this)) {
                        Toast.makeText(ActivitySpotsDetail.this, "已收藏", Toast.LENGTH_SHORT).show();
                        layout_collection.setSelected(true);
                    }
                    break;
                case R.id.id_icon_sound:
                    // When shouldStop is true, the clip is stopped and onCompletion is called
                    // directly to reset the icon and flag. Otherwise the region's sound starts
                    // with this activity passed both as context and listener, and the icon changes
                    // only when onPlayerPrepared fires.
                    if (shouldStop) {
                        TourKitMediaPlayerUtils.stopPlay(ActivitySpotsDetail.this);
                        onCompletion(null);
                    } else {
                        String name = senic.sound;
                        Uri uri = TourKitUtil.getSenicRegionUri(senic, name);
                        TourKitMediaPlayerUtils.startPlay(uri, ActivitySpotsDetail.this, tag, ActivitySpotsDetail.this);
                    }
                    break;
                case R.id.id_item_senic_detail12:
                    // The sound guide opens only when guidemap is set; its name extra is sent as
                    // an empty string.
                    if (!TextUtils.isEmpty(senic.guidemap)) {
                        Intent intent = new Intent();
                        intent.setClass(ActivitySpotsDetail.this, ActivitySoundGuide.class);
                        intent.putExtra("id", senic.id);
                        intent.putExtra("name", "");
                        startActivity(intent);
                    } else {
                        Toast.makeText(ActivitySpotsDetail.this, "没有导览数据！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.id_item_senic_detail13:
                    // This Intent is declared at switch-block scope, and the cases after it assign
                    // to the same variable, so moving this declaration would stop them compiling.
                    Intent intent = new Intent();
                    intent.setClass(ActivitySpotsDetail.this, ActivityDateList.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    break;
                case R.id.id_item_senic_detail1:
                    intent = new Intent();
                    intent.setClass(ActivitySpotsDetail.this, ActivitySenicSurvey.class);
                    intent.putExtra("id", senic.id);
                    startActivity(intent);
                    break;
                case R.id.id_item_senic_detail2:
                    intent = new Intent();
                    intent.setClass(ActivitySpotsDetail.this, ActivitySenicRecommand.class);
                    intent.putExtra("id", senic.id);
                    startActivity(intent);
                    break;
                case R.id.id_item_senic_detail3:
                    intent = new Intent();
                    intent.setClass(ActivitySpotsDetail.this, ActivitySpotNoteComment.class);
                    intent.putExtra("id", senic.id);
                    startActivity(intent);
                    break;
                case R.id.id_item_senic_detail4:
                    intent = new Intent();
                    intent.setClass(ActivitySpotsDetail.this, ActivitySpotDetailFavorables.class);
                    // This page receives the region id under "senic_id", not "id".
                    intent.putExtra("senic_id", senic.id);
                    startActivity(intent);
                    break;
                case R.id.id_item_senic_detail5:
                    intent = new Intent();
                    // Opens the nearby-recommendation page with no extras; that page builds its
                    // rows from fixed values.
                    intent.setClass(ActivitySpotsDetail.this, ActivitySuggestAroundThings.class);
                    startActivity(intent);
                    break;
                case R.id.id_item_senic_detail6:
                    // The offline-data row only shows a toast.
                    Toast.makeText(ActivitySpotsDetail.this, "已下载", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPlayerPrepared(MediaPlayer mediaPlayer) {
        // Swaps in the animated speaker and starts it; the cast needs the resource to produce an
        // AnimationDrawable.
        senic_sound.setImageResource(R.anim.btn_laba_animation);
        animationDrawable = (AnimationDrawable) senic_sound.getDrawable();
        animationDrawable.start();
        shouldStop = true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (animationDrawable != null)
            animationDrawable.stop();
        // Restores the static icon; with shouldStop false, the next sound click starts playback
        // again.
        senic_sound.setImageResource(R.drawable.icon_laba_playing_white);
        shouldStop = false;
    }

    @Override
    public void onProgress(MediaPlayer mediaPlayer, int progress) {
    }

    @Override
    public boolean canSetProgress(MediaPlayer mediaPlayer) {
        // Returns false for every player.
        return false;
    }
}
