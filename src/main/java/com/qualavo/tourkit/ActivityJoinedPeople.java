/*
 * Lists the users from User.testData(), showing a gender icon, a name and a formatted distance in
 * each row. init fills users_list before attaching listAdapter, because the adapter reads that
 * field for its count and rows. The item click listener is attached, but its body is empty.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavo.tourkit.model.User;

import java.util.ArrayList;

import mobi.norvetra.youbei.R;

public class ActivityJoinedPeople extends ActivityBase {
	
	protected ListView listView;
	protected ArrayList<User> users_list;
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{	
			
		}
	};
	protected BaseAdapter listAdapter = new BaseAdapter(){

		@Override
		public int getCount() {
			return users_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return users_list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// Rows are recycled, and a layout is inflated only when the ListView passes no view.
			// Every field below is rewritten, so a reused row shows the current user.
			if(view==null)
			{
				view = getLayoutInflater().inflate(R.layout.user_list_item, null);
			}
			ImageView headImage = (ImageView)view.findViewById(R.id.id_head_image);
			ImageView gender_image = (ImageView)view.findViewById(R.id.id_gender_image);
			TextView name = (TextView)view.findViewById(R.id.id_name_text);
			TextView distance = (TextView)view.findViewById(R.id.id_distance_text);
			
			User item = (User) getItem(pos);
			// A gender of 0 selects the male drawable; any other value selects the female one.
			gender_image.setImageResource(item.gender==0 ? R.drawable.trip_man : R.drawable.trip_female);
			name.setText(item.name);
			String s = ActivityJoinedPeople.this.getString(R.string.travel_list_distance);
			// distance is concatenated into a string and substituted into the travel_list_distance
			// resource, so a distance of 3 is inserted as "3".
			s = String.format(s, "" + item.distance);
			distance.setText(s);
			
			return view;
		}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joined_people);
		
		init();
	}
	private void init()
	{
		SetupOnBackListener();
		users_list = User.testData();
		
		listView = (ListView)findViewById(R.id.id_listview);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
		
	}
}
