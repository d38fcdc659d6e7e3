/*
 * Lets the user pick a tour route for a scenic area and returns its id to the caller. The scenic
 * id comes from the launching intent, with a fixed id used when the extra is absent, and
 * getSenicRoutesById supplies the list that the anonymous adapter renders. Rows whose index is 1
 * show a route header, so a flat list of stops reads as groups under each route. Tapping a row
 * returns RESULT_OK with that row's route_id and finishes; the search button reloads the list for
 * the same id.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavo.tourkit.model.SenicRoute;
import com.qualavo.tourkit.model.SenicRoutes;

import mobi.norvetra.youbei.R;

public class ActivityGuideRoute extends ActivityBase {

	public static int RESULT_CODE_SELECT_ROUTE = 1024;
	/**
	 * Extra key under which clickRoute returns the chosen route id as an int.
	 */
	public static String RESULT_DATA_ROUTE_ID = "route_id";

	public static String EXTRA_SCENIC_ID = "scenic_id";

	/**
	 * Replaced as a whole on load and on search; the adapter reads it directly, so
	 * notifyDataSetChanged must follow each replacement.
	 */
	protected SenicRoutes route_list;
	protected ListView listView;
	protected View btn_serach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_route);
		init();
	}

	private void init() {
		SetupOnBackListener();
		String scenicid = getIntent().getStringExtra(EXTRA_SCENIC_ID);
		if (scenicid == null) {
			scenicid = "2005";
		}
		route_list = getSenicRoutesById(scenicid);
		listView = (ListView) findViewById(R.id.id_listview);
		// The list is loaded before the adapter is attached, so the first layout already has the
		// rows.
		listView.setAdapter(listAdapter);
		listView.setClickable(true);

		btn_serach = findViewById(R.id.id_btn_search);
		btn_serach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String scenicid = getIntent().getStringExtra(EXTRA_SCENIC_ID);
				if (scenicid == null) {
					scenicid = "2005";
				}
				route_list = getSenicRoutesById(scenicid);
				listAdapter.notifyDataSetChanged();
			}
		});
	}

	private void clickRoute(int position) {
		Intent mIntent = new Intent();
		// The position maps straight to the list index, matching getItemId, and the id is sent as
		// an int extra.
		int routeId = route_list.senic_routes.get(position).route_id;
		mIntent.putExtra(RESULT_DATA_ROUTE_ID, routeId);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	protected BaseAdapter listAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// A null list shows no rows instead of failing.
			return route_list == null ? 0 : route_list.senic_routes.size();
		}

		@Override
		public Object getItem(int position) {
			return route_list.senic_routes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.route_list_item,
						null);
			}
			TextView text = (TextView) view.findViewById(R.id.id_item_text);
			TextView index = (TextView) view.findViewById(R.id.id_item_index);
			View header = view.findViewById(R.id.route_header);

			SenicRoute data = (SenicRoute) getItem(position);
			// Index 1 marks a route's first stop, so its header appears once per route, e.g.
			// route_id 3 gives the text 路线 3; other rows hide it because a recycled view may still
			// show it.
			if (data.index == 1) {
				header.setVisibility(View.VISIBLE);
				TextView title = (TextView) view
						.findViewById(R.id.route_header_text);
				title.setText("路线 " + data.route_id);
			} else {
				header.setVisibility(View.GONE);
			}

			text.setText(data.name);
			index.setText(data.index + "");

			// The listener is reset on every bind so a recycled row reports its current position,
			// not the one it was first made for.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickRoute(position);
				}
			});

			return view;
		}
	};
}
