/*
 * Shows a spot's comment list from an in-memory list of maps, seeded with four sample comments and
 * extended when the user sends one. Each map holds the same four keys, written by getData and
 * sendComment and read by the inner adapter when it binds a row. The adapter reads the fragment's
 * list directly, so any change to that list must be followed by notifyDataSetChanged before the
 * ListView redraws. Rows are drawn in reverse list order, so the last entry added is the first
 * row.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavo.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.norvetra.youbei.R;

public class FragmentSpotsComment extends FragmentBase {

	private ListView mListView;
	private CommentListAdapter mAdapter;
	private EditText mEnterView;
	private Button mEnterButton;
	/**
	 * Shared by the setup code, sendComment and the adapter; it stays null until onCreateView runs
	 * with a non-null view.
	 */
	private List<Map<String, Object>> mData;
	
	/**
	 * Keys used for every comment entry; the portrait value is an Integer drawable id and the
	 * other three are Strings, and getView casts them that way.
	 */
	final String senderNameKey = "senderName",
			sendTimeKey = "sendTime",
			commentContentKey = "commentContent",
			portraitKey = "portrait";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected int layoutResId() {
		return R.layout.fragment_spots_comment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (null != view) {
			// The data must exist before the adapter is attached, because the adapter's getCount
			// reads it as soon as the list asks.
			mData = getData();
			mAdapter = new CommentListAdapter(getActivity());
			mListView = (ListView) (view.findViewById(R.id.comment_list));
			mListView.setAdapter(mAdapter);
			mListView.setClickable(true);
			mEnterView = (EditText) (view.findViewById(R.id.comment_edit_text));
			mEnterButton = (Button) (view.findViewById(R.id.comment_send_button));
			mEnterButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendComment();
				}
			});
		}
		return view;
	}
	
	private void sendComment() {
		// The text is read before the field is cleared; an empty entry is still added as a
		// comment.
		String comment = mEnterView.getText().toString();
		mEnterView.setText("");
		// The list is shown newest first, so the entered comment appears on top.
		Map<String, Object> one = new LinkedHashMap<String, Object>();
		one.put(senderNameKey, "啊旺");
		one.put(sendTimeKey, "刚刚");
		one.put(commentContentKey, comment);
		one.put(portraitKey, R.drawable.potrait_default_3);
		// Appending at the end is what puts the new entry first on screen, given getView's
		// reversed index.
		mData.add(one);
		// Without this call the ListView keeps its old count and does not show the new row.
		mAdapter.notifyDataSetChanged();
	}

	private List<Map<String, Object>> getData() {
		// Insertion order matters here: the last map added is the one shown at the top.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> comment_one = new LinkedHashMap<String, Object>();
		comment_one.put(senderNameKey, "王雷雷和韩梅梅是真爱");
		comment_one.put(sendTimeKey, "9月13日  8：31：25");
		comment_one.put(commentContentKey, "周末来果然人超级多！");
		comment_one.put(portraitKey, R.drawable.potrait_default_4);
		data.add(comment_one);
		
		Map<String, Object> comment_two = new HashMap<String, Object>();
		comment_two.put(senderNameKey, "王雷雷和韩梅梅是真爱");
		comment_two.put(sendTimeKey, "1个小时前");
		comment_two.put(commentContentKey, "不说什么了，门票很值啊。");
		comment_two.put(portraitKey, R.drawable.potrait_default_5);
		data.add(comment_two);
		
		Map<String, Object> comment_three = new HashMap<String, Object>();
		comment_three.put(senderNameKey, "回眸一笑");
		comment_three.put(sendTimeKey, "10分钟前");
		comment_three.put(commentContentKey, "今天天气好，出来来逛了逛就到了这里，心情好极了。");
		comment_three.put(portraitKey, R.drawable.potrait_default_2);
		data.add(comment_three);
		
		Map<String, Object> comment_four = new HashMap<String, Object>();
		comment_four.put(senderNameKey, "豆豆喵的主人君");
		comment_four.put(sendTimeKey, "刚刚");
		comment_four.put(commentContentKey, "这里真的非常不错啊，好想带豆豆来逛一逛！");
		comment_four.put(portraitKey, R.drawable.potrait_default_1);
		data.add(comment_four);
		
		return data;
	}

	private class CommentListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CommentListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Reuses a recycled row when one is given, taking its cached ViewHolder from the tag
		 * instead of looking the views up again, then fills it from the entry matched to this
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.comment_item, null);
				// All about comment item UIs
				holder.portrait = (RoundImageView) convertView.findViewById(R.id.comment_portrait);
				holder.senderName = (TextView) convertView.findViewById(R.id.comment_name);
				holder.sendTime = (TextView) convertView.findViewById(R.id.comment_sent_time);
				holder.content = (TextView) convertView.findViewById(R.id.comment_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Reverses the index: with 5 entries, position 0 reads index 4 and position 4 reads
			// index 0.
			Map<String, Object> one = mData.get(mData.size() - 1 - position);

			holder.portrait.setBackgroundResource((Integer) one.get(portraitKey));
			holder.senderName.setText((String)one.get(senderNameKey));
			holder.sendTime.setText((String)one.get(sendTimeKey));
			holder.content.setText((String)one.get(commentContentKey));
			
			return convertView;
		}
	}
	
	/**
	 * Holds one row's child views; it is stored as the row's tag so a recycled row can be rebound
	 * without new view lookups.
	 */
	public final class ViewHolder {
		public RoundImageView portrait;
		public TextView senderName;
		public TextView sendTime;
		public TextView content;
	}
}
