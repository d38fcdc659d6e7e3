/*
 * Binds recommended travel notes to rows of the given layout. The background picture and circular
 * avatar load from server paths in each item, and the title, author, date line and like count are
 * shown as text. Rows are inflated once and then reused through a holder stored in the tag. An
 * optional fixed width, set through setFixedWidth, sizes newly inflated rows to that width and the
 * parent's current height.
 */
package com.qualavo.tourkit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.qualavo.httpbean.Recommendtravelbean;
import com.qualavo.view.CircularImage;

import java.util.List;

import mobi.norvetra.youbei.R;

public class TravelNoteAdapter extends ArrayAdapter<Recommendtravelbean.Data> {
	/**
	 * 0 means no fixed width; any positive value is applied.
	 */
	private int fixedWidth = 0;
	private int resource;
	private LayoutInflater mInflater;
	private List<Recommendtravelbean.Data> list_travels;
	private Context context;
	private BitmapUtils bitmapUtils;
	public TravelNoteAdapter(Context context, int res, List<Recommendtravelbean.Data> list_travels) {
		super(context, res,list_travels);
		this.context=context;
		resource = res;
		this.list_travels=list_travels;
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Images decode as ARGB_8888, are cached in memory and on disk, and fall back to the
		// normal drawable when loading fails.
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		// 启用内存缓存
		bitmapUtils.configMemoryCacheEnabled(true);
		// 启用磁盘缓存
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
	}

	/**
	 * Only rows inflated after this call get the width; rows already created keep their layout
	 * params.
	 */
	public void setFixedWidth(int width) {
		fixedWidth = width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);
			if (fixedWidth > 0) {
				// The height is read from the parent when the row is inflated, so a parent that
				// has not been laid out yet gives a height of 0.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fixedWidth, parent.getHeight());
				convertView.setLayoutParams(params);
			}
			holder = new Holder();
			holder.backgroudPicture = (ImageView) convertView.findViewById(R.id.travel_note_picture);
			holder.portrait = (CircularImage) convertView.findViewById(R.id.travel_note_creator_portrait);
			holder.title = (TextView) convertView.findViewById(R.id.travel_note_title);
			holder.ownerName = (TextView) convertView.findViewById(R.id.travel_note_creator_name);
			holder.createDate = (TextView) convertView.findViewById(R.id.travel_note_create_time);
			holder.favorateCount = (TextView) convertView.findViewById(R.id.travel_note_favorate_count);
			holder.favorIcon = (ImageView) convertView.findViewById(R.id.travel_note_favor_icon);
			holder.favorContainer = convertView.findViewById(R.id.travel_note_favor_container);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		//显示背景图和头像
		bitmapUtils.display(holder.backgroudPicture, "http://www.server.example/"+list_travels.get(position).
				head_image);
		bitmapUtils.display(holder.portrait, "http://www.server.example/"+list_travels.get(position).avatar);
		holder.title.setText(list_travels.get(position).title);
		holder.ownerName.setText(list_travels.get(position).user_name);
		holder.createDate.setText(list_travels.get(position).dateline);
		holder.favorateCount.setText(list_travels.get(position).like_number);
		return convertView;
	}
	private static class Holder {
		public ImageView backgroudPicture;
		public CircularImage portrait;
		public TextView title;
		public TextView ownerName; 
		public TextView createDate;
		public TextView favorateCount;
		public ImageView favorIcon;
		public View favorContainer;
	}
}
