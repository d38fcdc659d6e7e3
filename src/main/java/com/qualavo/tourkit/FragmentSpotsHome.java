/*
 * Shows a scenic region's home page: picture, name, star level, short intro, phone, address and
 * ticket price, plus buttons for more info, buying tickets, favouriting and stopping the spoken
 * introduction. The region comes from the activity's "id" extra, and the picture and sound are
 * read from picture.jpg and sound.mp3 in a folder named by the region id under the TourKit path.
 * Playback state is shown by an animated speaker icon: onPlayerPrepared and onCompletion switch
 * the icon and the shouldStop flag, and the icon's click handler stops playback only when that
 * flag is set.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavo.tourkit.model.SenicRegion;
import com.qualavo.tourkit.util.TourKitUtil;

import java.io.File;

import mobi.norvetra.youbei.R;

@SuppressLint("ValidFragment")
public class FragmentSpotsHome extends FragmentBase implements
        TourKitApplication.OnMediaPlayerListener {

    /**
     * True while the speaker animation runs; the speaker click stops playback only when it is set,
     * and onPause clears it.
     */
    boolean shouldStop = false;

    private String tag = "FragmentSpotsHome";

    private SenicRegion senic;

    private ImageView spotPictureView;

    private TextView spotNameTextView;

    private TextView introTextView;

    private Button moreIntroButton;

    private TextView telTextView;

    private TextView locationTextView;

    private Button downloadMapButton;

    private Button buyTicketButton;

    private ImageView performSoundButton;

    private Button favoriteButton;

    private ImageView levelImageView;

    private AnimationDrawable animationDrawable;

    public FragmentSpotsHome() {
    }

    public FragmentSpotsHome(SenicRegion senic) {
        this.senic = senic;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any region passed to the constructor with the one found through the activity's
        // "id" extra.
        String id = getActivity().getIntent().getStringExtra("id");
        senic = getSenicRegionById(id);
    }

    @Override
    public void onPause() {
        super.onPause();
        shouldStop = false;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_spots_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Everything below is set up only when a region was found; without one the view fields
        // stay null.
        if (null != view && null != senic) {

            spotPictureView = (ImageView) view
                    .findViewById(R.id.spot_detail_picture);
            String folder = TourKitUtil.getTourKitPath();
            String path = String.format("%s/%s/picture.jpg", folder, senic.id);
            // decodeFile gives null when the file is missing or cannot be decoded, and the image
            // view then keeps its layout size.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                // Scales the height to keep the picture's aspect ratio at full screen width: an
                // 800x600 bitmap on a 1080-pixel-wide screen gets height 1080*600/800 = 810.
                int height = (int) (width * 1.0f * bitmap.getHeight() / bitmap
                        .getWidth());
                // The cast assumes the image view sits inside a RelativeLayout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) spotPictureView
                        .getLayoutParams();
                lp.width = width;
                lp.height = height;
                spotPictureView.setLayoutParams(lp);
                spotPictureView.setImageBitmap(bitmap);
            }

            spotNameTextView = (TextView) view
                    .findViewById(R.id.spot_detail_name);
            spotNameTextView.setText(senic.name);

            // 设置星级景区图片
            levelImageView = (ImageView) view
                    .findViewById(R.id.spot_detail_level_image);
            setStarImageWithLevel(senic.level, levelImageView);

            introTextView = (TextView) view
                    .findViewById(R.id.spot_detail_intro);
            introTextView.setText(senic.short_description);

            moreIntroButton = (Button) view
                    .findViewById(R.id.spot_detail_intro_more);
            moreIntroButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AcitivtySpotMore.class);
                    intent.putExtra("id", senic.id);
                    startActivity(intent);
                }
            });

            // 设置景区电话号码
            telTextView = (TextView) view.findViewById(R.id.spot_tel_txt);
            telTextView.setText(senic.telephone);

            locationTextView = (TextView) view
                    .findViewById(R.id.spot_detail_location);
            locationTextView.setText(senic.address);

            downloadMapButton = (Button) view
                    .findViewById(R.id.spot_detail_download_map);

            // 设置景区门票价格和购买页面数据接口
            buyTicketButton = (Button) view
                    .findViewById(R.id.spot_detail_buy_ticket);

            // Shows the price followed by the per-person unit text.
            buyTicketButton.setText(senic.price + "元/人");

            buyTicketButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ActivityBuyTickets.class);
                    // The price is cast to int before being passed, so any fractional part is
                    // dropped.
                    intent.putExtra("price", (int) senic.price);
                    intent.putExtra("name", senic.name);
                    startActivity(intent);
                }
            });

            performSoundButton = (ImageView) view
                    .findViewById(R.id.spot_detail_perform_sound);

            String soundPath = String.format("%s/%s/sound.mp3", folder,
                    senic.id);
            File soundFile = new File(soundPath);
            // The speaker is shown only when the region's sound file exists.
            if (soundFile.exists()) {
                performSoundButton.setVisibility(View.VISIBLE);
            } else {
                performSoundButton.setVisibility(View.GONE);
            }
            // Brings the icon in line with any playback already running under this tag; null is
            // passed because neither handler reads the player argument.
            if (TourKitMediaPlayerUtils.isPlaying(getActivity(), tag)) {
                onPlayerPrepared(null);
            } else {
                onCompletion(null);
            }
            performSoundButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only while the animation is running; when idle the click does nothing,
                    // and onCompletion then resets the icon and flag.
                    if (shouldStop) {
                        TourKitMediaPlayerUtils.stopPlay(getActivity());
                        onCompletion(null);
                    }
                }
            });

            favoriteButton = (Button) view
                    .findViewById(R.id.spot_detail_favorite);

            // 设置景区收藏提示效果
            favoriteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the selected state and shows a toast matching the new state,
                    // favourited or unfavourited.
                    boolean selected = false;
                    if (!favoriteButton.isSelected()) {
                        selected = true;
                    }
                    if (selected) {
                        Toast.makeText(getActivity(), "已收藏景区", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "已取消收藏", Toast.LENGTH_SHORT).show();
                    }

                    favoriteButton.setSelected(selected);

                }
            });
        }

        return view;
    }

    // 设置景区图星级图片
    private void setStarImageWithLevel(String string, ImageView levelImage) {
        int resId = 0;
        // Picks the image by the level string's length, not its content: a 3-character level gives
        // scenery_star3, while length 0 or more than 5 gives scenery_star0.
        switch (string.length()) {
        case 1:
            resId = R.drawable.scenery_star1;
            break;
        case 2:
            resId = R.drawable.scenery_star2;
            break;
        case 3:
            resId = R.drawable.scenery_star3;
            break;
        case 4:
            resId = R.drawable.scenery_star4;
            break;
        case 5:
            resId = R.drawable.scenery_star5;
            break;
        default:
            resId = R.drawable.scenery_star0;
            break;
        }

        levelImage.setImageResource(resId);

    }

    @Override
    public void onPlayerPrepared(MediaPlayer arg0) {
        // The animation resource must be set first so that getDrawable below returns its
        // AnimationDrawable.
        performSoundButton.setImageResource(R.anim.btn_laba_animation);
        // 通过ImageView对象拿到显示的AnimationDrawable
        animationDrawable = (AnimationDrawable) performSoundButton
                .getDrawable();
        animationDrawable.start();
        shouldStop = true;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Still null before the first prepare, as when the view is built while nothing is playing.
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
        performSoundButton.setImageResource(R.drawable.icon_laba_playing0);
        shouldStop = false;
    }

    @Override
    public void onProgress(MediaPlayer arg0, int progress) {

    }

    @Override
    public boolean canSetProgress(MediaPlayer arg0) {
        // Always false; this screen's onProgress does nothing with progress.
        return false;
    }
}
