/*
 * Binds a list of scenic-area items to grid cells, reusing each inflated cell through a ViewHolder
 * kept in its tag and loading thumbnails through one BitmapUtils with memory and disk caching.
 * getCount treats a null list as empty; the other accessors index the list directly.
 */
package com.qualavo.tourkit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.qualavo.httpbean.IndexSenicList;

import java.util.List;

import mobi.norvetra.youbei.R;

/**
 * Grid of the home page's recommended scenic areas: thumbnail, name and short title.
 */
public class SeniclistAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<IndexSenicList.Lists> list;
	private BitmapUtils bitmapUtils;

	public SeniclistAdapter(Context context, List<IndexSenicList.Lists> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// One loader per adapter; a failed load shows the normal drawable.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so the AdapterView asks for no items or views.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell already holds its views in the tag, so the findViewById lookups run once
		// per inflated cell.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_senic, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.id_best_place_image);
			holder.name = (TextView) convertView.findViewById(R.id.id_best_place_name);
			holder.desc = (TextView) convertView.findViewById(R.id.id_best_place_name_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndexSenicList.Lists item = list.get(position);
		// The thumbnail path is appended to a fixed site root and loaded asynchronously into the
		// holder's image.
		bitmapUtils.display(holder.image, "http://www.tourguide.example/" + item.thumbnail);
		holder.name.setText(item.name);
		holder.desc.setText(item.short_title);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name, desc;
	}
}
