/*
 * Lists tour dates, lets the user narrow them by keyword, and opens a date's detail screen when a
 * row is tapped. init wires the keyword box, the clear button and the list to a TourDateAdapter
 * that holds its own copy of mData, while mData stays the full set that every search scans. A
 * search goes through the adapter's Filter: filterOptions builds the matches on the filter's
 * worker thread, and publishResults swaps them into the adapter. An empty keyword yields no
 * matches, so the list starts empty. getView renders each date, including a countdown of days to
 * departure.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavo.tourkit.model.Comment;
import com.qualavo.tourkit.model.TourDate;
import com.qualavo.tourkit.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.norvetra.youbei.R;

public class ActivitySearchDate extends ActivityBase {
	private View btn_clear;
	private EditText edit_keyword;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_date);
		init();
	}

	
	private void  init()
	{
		SetupOnBackListener();
		edit_keyword = (EditText) findViewById(R.id.id_edit_keyword);
		// Only the IME Done action runs a search; other actions return false so the keyboard
		// handles them as usual.
		edit_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
		    	boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		            adapter.filter(edit_keyword.getText().toString());
		            handled = true;
		        }
		        return handled;
		    }
		});
		btn_clear = findViewById(R.id.id_clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Filtering on the empty string gives an empty match list, so this empties the
				// visible list rather than restoring all dates.
				adapter.filter("");
			}
		});
		mData = new ArrayList<TourDate>();
		mData.addAll(TourDate.testData());
		
		// The adapter gets a copy so that the clear and addAll calls made while filtering never
		// touch mData, which filterOptions keeps scanning as the full set.
		adapter = new TourDateAdapter(this, R.layout.date_list_item, new ArrayList<TourDate>(mData));
		// No keyword matches nothing, so the list is empty until the first search.
		adapter.filter("");
			
		listView = (ListView)findViewById(R.id.id_listview);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, final View view,
		            int position, long id) {
		       final TourDate item = (TourDate) adapter.getItem(position);
		       Intent intent = new Intent(ActivitySearchDate.this, ActivityTourDateDetail.class);
		       intent.putExtra("id", item.id);
		       ActivitySearchDate.this.startActivity(intent);
		       // Finishing after the launch takes this screen off the back stack, so Back from the
		       // detail does not return to the search.
		       finish();
		    }
		});

	}
		
	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used to turn the time left before
	 * departure into whole days.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000;
	
	private ListView listView;
	private TourDateAdapter adapter;
	private ArrayList<TourDate> mData;

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the rows so the days-to-departure countdown, which getView computes from the
		// current time, is current again when the screen returns.
		adapter.notifyDataSetChanged();
	}
	
	protected class TourDateAdapter extends ArrayAdapter implements Filterable {
		Filter mFilter;

		public TourDateAdapter(Context context, int resource,
				ArrayList<TourDate> objects) {
			super(context, resource, objects);
		}
		
		/**
		 * The filter runs asynchronously, so this notify fires before the new matches arrive;
		 * publishResults notifies again once they are in.
		 */
		public void filter(String keyword) {
			getFilter().filter(keyword);
			this.notifyDataSetChanged();
		}

		/**
		 * A case-sensitive substring search over creator name, from city, destination, abstract
		 * and creator district, where an item matching several fields is still added once. Null
		 * items are skipped, but every checked field of a non-null item must itself be non-null.
		 * For example, the keyword "Lake" picks up any date whose abstract contains "Lake".
		 */
		private List<TourDate> filterOptions(String keyword) {
			List<TourDate> filteredArrList = new ArrayList<TourDate>();
			if (!TextUtils.isEmpty(keyword)) {
				for (int i = 0; i < mData.size(); i++) {
					TourDate item = mData.get(i);
					
					if (item != null  && (item.creatorName.contains(keyword) 
										 || item.fromCity.contains(keyword)
										 || item.destinCity.contains(keyword)
										 || item.abstractInfo.contains(keyword)
										 || item.creatorDistrict.contains(keyword)) ) {
						filteredArrList.add(item);
					}
				}
			}

			return filteredArrList;
		}

		/**
		 * The filter is created on first use and reused, so repeated searches share one Filter
		 * instance.
		 */
		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new Filter() {

					@Override
					protected FilterResults performFiltering(CharSequence constraint) {
						FilterResults results = new FilterResults();
						List<TourDate> tmp = new ArrayList<TourDate>();
						tmp = filterOptions(constraint.toString());

						results.count = tmp.size();

						results.values = tmp;
						return results;
					}

					@Override
					protected void publishResults(CharSequence constraint, FilterResults results) {
						// Runs on the UI thread and replaces the adapter's rows with the matches,
						// in the same order as mData.
						TourDateAdapter.this.clear();
						TourDateAdapter.this.addAll((List<TourDate>) results.values);

						TourDateAdapter.this.notifyDataSetChanged();
					}
				};
			}
			return mFilter;
		}
		/**
		 * Caches a row's child views on the row's tag so that recycled rows skip the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			public ImageView creatorPortrait;
			public ImageView creatorGender;
			public TextView creatorName;
			public TextView creatorDistrict;
			public TextView setOutCity;
			public TextView destinCity;
			public TextView setOutDate;
			public TextView durationText;
			public TextView setOutDaysToCount;
			public TextView abstractText;
			public TextView interestCount;
			public TextView signUpCount;
			public TextView commentCount;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no row to recycle, so one is inflated and given a
			// new holder as its tag; otherwise the holder stored on the recycled row is reused.
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.date_list_item,
						parent, false);
				holder = new ViewHolder();
				holder.creatorPortrait = (ImageView)convertView.findViewById(R.id.date_item_portrait);
				holder.creatorGender = (ImageView)convertView.findViewById(R.id.date_item_gender_image);
				holder.creatorName = (TextView)convertView.findViewById(R.id.date_item_name);
				holder.creatorDistrict = (TextView)convertView.findViewById(R.id.date_item_district);
				holder.setOutCity = (TextView)convertView.findViewById(R.id.date_item_from);
				holder.destinCity = (TextView)convertView.findViewById(R.id.date_item_to);
				holder.setOutDate = (TextView)convertView.findViewById(R.id.date_item_set_up_date);
				holder.durationText = (TextView)convertView.findViewById(R.id.date_item_duration);
				holder.setOutDaysToCount = (TextView)convertView.findViewById(R.id.date_item_date_count);
				holder.abstractText = (TextView)convertView.findViewById(R.id.date_item_abstract);
				holder.interestCount = (TextView)convertView.findViewById(R.id.date_item_favor_count);
				holder.signUpCount = (TextView)convertView.findViewById(R.id.date_item_sign_up_count);
				holder.commentCount = (TextView)convertView.findViewById(R.id.date_item_comment_count);
			
				convertView.setTag(holder); 
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			final TourDate item = (TourDate)this.getItem(position);
			
			holder.creatorPortrait.setImageResource(item.creatorPortrait);
			// A gender value of 0 selects the male icon; any other value selects the female one.
			holder.creatorGender.setImageResource(item.creatorGender == 0 ? R.drawable.trip_man : R.drawable.trip_female);
			holder.creatorName.setText(item.creatorName);
			holder.creatorDistrict.setText(item.creatorDistrict);
			String setout = getString(R.string.date_setup);
			holder.setOutCity.setText(String.format(setout, item.fromCity));
			holder.destinCity.setText(item.destinCity);
			holder.setOutDate.setText(DateUtil.getCommonDateString(item.setOutDate));
			holder.durationText.setText("" + item.duration);
			
			String days = getString(R.string.date_setup_days_to_count);
			Calendar cal = Calendar.getInstance();
			cal.setTime(item.setOutDate);
			// Milliseconds from now until departure; zero or negative means the date has passed,
			// and a fixed departed label is shown instead of a count.
			long setOutCount = cal.getTimeInMillis() - System.currentTimeMillis();
			if (setOutCount > 0) {
				// Partial days round up: 36 hours left gives 129,600,000 / 86,400,000 = 1.5, shown
				// as 2.
				holder.setOutDaysToCount.setText(String.format(days, "" + (int)Math.ceil(((double)setOutCount / DAY))));
			} else {
				holder.setOutDaysToCount.setText("已经出发");
			}
			
			holder.abstractText.setText(item.abstractInfo);
			holder.interestCount.setText("" + item.interestCount);
			holder.signUpCount.setText(""  + item.signUpCount);

			int commentCount = 0;
			// The comment count comes from a fixed scenic id: "2003" for the date whose id is "2"
			// (compared ignoring case), and "2005" for every other date.
			if (item.id.equalsIgnoreCase("2")) {
				commentCount = Comment.getCommentByScenicId("2003").size();
			} else {
				commentCount = Comment.getCommentByScenicId("2005").size();
			}
			holder.commentCount.setText("" + commentCount);
			return convertView;
		}

	}
}
