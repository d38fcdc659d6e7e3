/*
 * Lists the products recommended for one scenic area and opens a detail screen for the tapped one.
 * onCreateView starts an HTTP GET for the area's products. A reply whose retcode equals "2000"
 * becomes the list behind a new adapter. Rows reuse convertView through ViewHolder and hide the
 * speaker button, and the player callbacks only reset an icon and animation when they are set.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import com.qualavo.httpbean.Productbean;
import com.qualavo.tourkit.model.Recommend;

import java.util.List;

import mobi.norvetra.youbei.R;

@SuppressLint("ValidFragment")
public class FragmentRecommendSpacialty extends FragmentBase implements
		TourKitApplication.OnMediaPlayerListener {

	/** 停止动画 */
	private AnimationDrawable animationDrawable;
	/**
	 * Products from the last reply whose retcode is "2000". The adapter is created right after
	 * this list is assigned, so getCount reads a filled list.
	 */
	private List<Productbean.Data> list;
	private String senic_id;
	private BitmapUtils bitmapUtils;
	private RecommendListAdapter mAdapter;
	private ImageView animaImageView;
	private Recommend recommend;
	private ListView listView;
	private int index = -1;
	private String tag = FragmentRecommendSpacialty.class.getSimpleName();

	@SuppressLint("ValidFragment")
	public FragmentRecommendSpacialty(String id) {
		// senic_id goes into the request URL. It is kept as a fragment argument, so a fragment
		// the system recreates through the no-arg constructor gets it back in onCreate.
		Bundle args = new Bundle();
		args.putString("senic_id", id);
		setArguments(args);
	}

	public FragmentRecommendSpacialty() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the id stored by the constructor, which get_product needs for its URL.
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
		return R.layout.fragment_recommend_scenic;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			bitmapUtils = new BitmapUtils(getActivity());
			// ARGB_8888 keeps alpha at 4 bytes per pixel, twice the memory of the spot list's
			// RGB_565.
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
			// 获取推荐商品
			get_product();
			// get_product is already running at this point. Its reply sets the adapter on
			// listView, so this lookup must be done before that reply is handled.
			listView = (ListView) view.findViewById(R.id.recomend_list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Type 1 marks a product for ActivityRecommendDetail. It then gets price, fee,
					// both images, the long description, the name and the product id instead of
					// the spot extras.
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							ActivityRecommendDetail.class);
					intent.putExtra("type", 1);
					intent.putExtra("price", list.get(position).price);
					intent.putExtra("fee", list.get(position).fee);
					intent.putExtra("image", list.get(position).image);
					intent.putExtra("thumbnail", list.get(position).thumbnail);
					intent.putExtra("long_description", list.get(position).long_description);
					intent.putExtra("product_name", list.get(position).product_name);
					intent.putExtra("product_id", list.get(position).product_id);
					startActivity(intent);
				}
			});
		}
		return view;
	}

	@Override
	public void onPlayerPrepared(MediaPlayer mp) {

	}

	/**
	 * Each null check lets a call arrive before any icon or animation has been set.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (animaImageView != null) {
			animaImageView.setImageResource(R.drawable.icon_laba_playing0);
		}
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
	}

	@Override
	public void onProgress(MediaPlayer mp, int percent) {

	}

	@Override
	public boolean canSetProgress(MediaPlayer mp) {
		return false;
	}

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
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs once per
			// inflated row. Every field is rebound below, so a reused row shows the current
			// product.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_recommend_item,
						null);
				holder.portrait = (ImageView) convertView
						.findViewById(R.id.recommend_item_portrait);
				holder.nameTV = (TextView) convertView
						.findViewById(R.id.recommend_item_name);
				holder.infoTV = (TextView) convertView
						.findViewById(R.id.recommend_item_detail);
				holder.performSoundBtn = (ImageView) convertView
						.findViewById(R.id.recommend_item_perform_guide);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Thumbnails are server-relative paths. A failed load shows R.drawable.normal, as
			// configured in onCreateView.
			bitmapUtils.display(holder.portrait,
					"http://www.scenic-guide.example/" + list.get(position).thumbnail);
			holder.nameTV.setText(list.get(position).product_name);
			holder.infoTV.setText(list.get(position).short_description);

			// Products have no audio, so the speaker button is hidden on every row, new or
			// recycled.
			holder.performSoundBtn.setVisibility(View.GONE);
			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView portrait;
		public TextView nameTV;
		public TextView infoTV;
		public ImageView performSoundBtn;
	}

	/**
	 * GETs the products for senic_id. A failure is only logged. On success the reply is parsed,
	 * and when its retcode equals the string "2000" the data becomes list behind a new adapter.
	 */
	private void get_product() {
		System.out.println("开始走方法");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.scenic-guide.example/Api/"+"Goods/get_product/senic_id/"+senic_id,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败"+arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Drops a reply that arrives after the fragment is detached, when
						// getActivity() is null and the adapter has no Activity.
						if (getActivity() == null)
							return;
						String stringData =arg0.result;
					    System.out.println("成功"+arg0.result);
					    Gson gson=new Gson();
					    Productbean productbean=gson.fromJson(stringData, Productbean.class);
					    if(productbean.retcode.equals("2000")){
					    	System.out.println("解析成功");
					    	list=productbean.data;
					    	mAdapter = new RecommendListAdapter(getActivity());
							listView.setAdapter(mAdapter);
					    }
					}
				});
	}
}
