/*
 * Shows the pictures of one scenic spot as a two-column grid. The spot id is passed to the
 * constructor, stored in the fragment arguments and read back in onCreate. onCreateView configures
 * the image loader, starts the image-list request and looks up the two column layouts. The request
 * callback then fills the columns. Tapping a picture opens ActivityPlayer with that picture's
 * relative path.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qualavo.httpbean.Picpurebean;

import java.util.List;

import mobi.norvetra.youbei.R;

/**
 * The lint suppression covers the non-default constructor below.
 */
@SuppressLint("ValidFragment")
public class FragmentPictureGallery extends FragmentBase {
	private BitmapUtils bitmapUtils;
	private String senic_id;
	private LinearLayout layout_left;
	private LinearLayout layout_right;
	/**
	 * The list from the last successful response, in the order the columns are filled.
	 */
	private List<Picpurebean.Data> picpurelist;

	/**
	 * The id is placed in the arguments Bundle rather than a field, so onCreate can read it from
	 * there.
	 */
	public FragmentPictureGallery(String id) {
		Bundle args = new Bundle();
		args.putString("senic_id", id);
		setArguments(args);
	}
	
	/**
	 * A public no-argument constructor, which Android uses when it recreates the fragment.
	 */
	public FragmentPictureGallery() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		senic_id = getArguments().getString("senic_id");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int layoutResId() {
		return R.layout.fragment_picture_gallery;
	}

	/**
	 * The base class inflates layoutResId(); nothing is set up if that returns null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
			// The request is sent before the two columns are looked up; the callback needs
			// layout_left and layout_right to be set by the time it runs.
			senic_images(senic_id);
			layout_left = (LinearLayout) view.findViewById(R.id.id_layout_left);
			layout_right = (LinearLayout) view
					.findViewById(R.id.id_layout_right);
		}
		return view;
	}

	private void senic_images(String senic_id) {

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.GET,
				"http://www.tour-server.example/Api/senic/senic_images/senic_id/"
						+ senic_id, new RequestCallBack<String>() {

					// Failures are ignored and the columns stay empty.
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("图集获取成功" + responseInfo.result);
						// A response that arrives after the fragment has left its activity is
						// dropped, since the image views need an activity context.
						if (getActivity() == null)
							return;
						String data = responseInfo.result;
						Gson gson = new Gson();
						Picpurebean bean = gson.fromJson(data, Picpurebean.class);
						// Only retcode 2000 builds the grid; a null data list adds nothing.
						if (bean.retcode == 2000) {

							picpurelist = bean.data;
				    	
							if (null != picpurelist) {
								for (int i = 0; i < picpurelist.size(); i++) {
									String s = "" + picpurelist.get(i);

									ImageView imageview = new ImageView(
											getActivity());
									
									String path = picpurelist.get(i).image;
									// The relative path is stored in the view's tag so the shared
									// click listener can read it from the tapped view.
									imageview.setTag(path);

									 bitmapUtils.display(imageview,"http://www.tour-server.example/"+path);
									 imageview.setAdjustViewBounds(true);
									 imageview.setScaleType(ImageView.ScaleType.FIT_XY);
									 imageview.setOnClickListener(new View.OnClickListener(){
											public void onClick(View clicked) {
												String path = (String) clicked.getTag();
												System.out.println("Path:" + path);
												// An empty or null path does not open the player.
												if (!TextUtils.isEmpty(path)) {
													Intent intent = new Intent();
													intent.putExtra("path", path);
													intent.setClass(getActivity(),ActivityPlayer.class);
													startActivity(intent);
												}
											}});

									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// Even indexes go to the left column and odd ones to the
									// right, each with a 5-pixel inner margin and a 10-pixel
									// bottom margin; for example, five images put 0, 2 and 4 on
									// the left and 1 and 3 on the right.
									if (i % 2 == 0) {
										lp.rightMargin = 5;
										lp.bottomMargin = 10;
										layout_left.addView(imageview, lp);

									} else {
										lp.leftMargin = 5;
										lp.bottomMargin = 10;
										layout_right.addView(imageview, lp);

									}

								}
							}
						}

					}
				});

	}

}
