/*
 * Shows one image full screen: the path extra from the starting intent is appended to the server
 * host and loaded with BitmapUtils, with a fallback image on failure.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import mobi.norvetra.youbei.R;

/**
 * 图集大图：显示 FragmentPictureGallery 传来的图片
 */
public class ActivityPlayer extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		// A missing path extra makes the URL end in the text null, and the fallback image is then
		// shown.
		bitmapUtils.display((ImageView) findViewById(R.id.id_imageview),
				"http://www.tour-server.example/" + getIntent().getStringExtra("path"));
	}
}
