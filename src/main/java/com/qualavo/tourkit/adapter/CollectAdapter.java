/*
 * Lists collected scenic entries with name, category, level, price, thumbnail and a checkbox.
 * Checkbox states live in a static map from position to Boolean that other code reads and replaces
 * through getIsSelected and setIsSelected. The constructor resets that map to all false, and
 * getView reads it for every row, so a row's check state follows its position, not its data.
 */
package com.qualavo.tourkit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.qualavo.httpbean.SenicCommentbean;

import java.util.HashMap;
import java.util.List;

import mobi.norvetra.youbei.R;

public class CollectAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private List<SenicCommentbean.Data> seniclist;
	private BitmapUtils bitmapUtils;
	@SuppressLint("UseSparseArrays") 
	public CollectAdapter(List<SenicCommentbean.Data> seniclist,Context context) {
		this.context = context;
		this.seniclist=seniclist;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();  
		// The loader caches bitmaps in memory and on disk and shows the normal drawable when a
		// download fails.
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		// 启用内存缓存
		bitmapUtils.configMemoryCacheEnabled(true);
		// 启用磁盘缓存
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		// 初始化全部为false  
		initDate(); 
	}
	private void initDate() {  
		// Entries exist only for positions 0 to size-1 at construction time; getView unboxes
		// getIsSelected().get(position) and needs an entry for every position it shows.
		for(int i = 0; i < seniclist.size(); i++) {  
			getIsSelected().put(i, false);  
		}  
	} 
	@Override
	public int getCount() {
		return seniclist.size();
	}
	@Override
	public Object getItem(int position) {
		return seniclist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled rows reuse the holder stored in the view's tag, so findViewById runs once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_collect, null);
			holder.txt_item_collect_name = (TextView)
					convertView.findViewById(R.id.txt_item_collect_name);
			holder.id_type=(TextView)convertView.findViewById(R.id.id_type);
			holder.id_a=(TextView)convertView.findViewById(R.id.id_a);
			holder.id_price=(TextView)convertView.findViewById(R.id.id_price);
			holder.id_image=(ImageView)convertView.findViewById(R.id.id_image);
			holder.id_check=(CheckBox) convertView.findViewById(R.id.id_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}  
		holder.txt_item_collect_name.setText(seniclist.get(position).name);
	    holder.id_type.setText(seniclist.get(position).cate_name);
		// The level text gets the prefix 国家 and the price gets ￥.
		holder.id_a.setText("国家"+seniclist.get(position).level_name);
		holder.id_price.setText("￥"+seniclist.get(position).price);
		//显示缩影图片
		bitmapUtils.display(holder.id_image, "http://www.server.example/"+seniclist.get(position).thumbnail);
		//根据isSelected来设置checkbox的选中状况  
		holder.id_check.setChecked(getIsSelected().get(position));
		return convertView;

	}
	public final class ViewHolder {
		public TextView txt_item_collect_name;
		public TextView id_type,id_a,id_price;
		public ImageView id_image;
		public CheckBox id_check;
	}
	public static HashMap<Integer,Boolean> getIsSelected() {  
        return isSelected;  
    }  
  
    public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {  
        CollectAdapter.isSelected = isSelected;  
    }  
	/**
	 * Static, so every CollectAdapter shares one map, and constructing an adapter replaces it with
	 * a new one.
	 */
	private static HashMap<Integer, Boolean> isSelected;
}
