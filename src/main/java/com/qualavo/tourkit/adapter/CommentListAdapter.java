/*
 * Binds Comment objects to rows of the layout given to the constructor, showing star level,
 * creator portrait and name, creation time and text. Views are looked up once per inflated row and
 * reused through a holder stored in the tag.
 */
package com.qualavo.tourkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavo.tourkit.model.Comment;
import com.qualavo.view.StarLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import mobi.norvetra.youbei.R;

public class CommentListAdapter extends ArrayAdapter<Comment> {
	private int resource;
	private LayoutInflater mInflater;
	public CommentListAdapter(Context context, int res, List<Comment> notes) {
		super(context, res, notes);
		resource = res;
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);
			holder = new Holder();
			holder.stars = (StarLayout) convertView.findViewById(R.id.comment_level);
			holder.portrait = (ImageView) convertView.findViewById(R.id.comment_creator_portrait);
			holder.name = (TextView) convertView.findViewById(R.id.comment_creator_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_create_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_text);
			// Star count and size are set once when the row is inflated; rebinding changes only
			// the current level.
			holder.stars.setStarCount(4, 30);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Items come from the list passed to the ArrayAdapter constructor.
		Comment comment = getItem(position);
		holder.portrait.setImageResource(comment.creatorPortrait);
		holder.portrait.setImageResource(comment.creatorPortrait);
		holder.stars.setCurrentLevel(comment.stars);
		holder.name.setText(comment.creatorName);
		// A new formatter is created on each bind and shows createDate in the device's default
		// time zone as year-month-day and 24-hour hour:minute.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		holder.time.setText(format.format(comment.createDate));
		holder.content.setText(comment.content);
		return convertView;
	}
	private static class Holder {
		public ImageView portrait;
		public StarLayout stars;
		public TextView name;
		public TextView time; 
		public TextView content;
	}
}
