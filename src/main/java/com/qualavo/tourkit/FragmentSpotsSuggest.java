/*
 * Shows six tappable rows of suggestion topics for a spot, and opens a separate activity for the
 * row that is tapped. onCreateView takes the view from the base class, finds each row by id,
 * attaches the shared listener onClickListItem and passes the row with a title string to
 * SetItemView. The listener switches on the clicked view's id and calls one protected launcher per
 * row. Each launcher starts its activity with an explicit Intent that carries no extras.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.norvetra.youbei.R;

public class FragmentSpotsSuggest extends FragmentBase {

	/**
	 * Only defers to the base class; the fragment keeps no state of its own.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Layout reported to FragmentBase; it must contain all six row ids, since the findViewById
	 * results below are used without a null check.
	 */
	@Override
	protected int layoutResId() {
		return R.layout.fragment_spots_suggest;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The base class may return null; then no rows are wired and null is returned unchanged.
		if (view != null)
		{	
	       	
	    	View item_open_time = view.findViewById(R.id.id_item_open_time);
	    	item_open_time.setOnClickListener(onClickListItem);
	    	// Every row gets 0 as the second argument and its own title resource; the same three
	    	// steps repeat for all six rows.
	    	SetItemView(item_open_time, 0, R.string.text_open_time);
	     
	    	View item_ticket_service = view.findViewById(R.id.id_item_ticket_service);
	    	item_ticket_service.setOnClickListener(onClickListItem);
	    	SetItemView(item_ticket_service, 0, R.string.text_ticket_service);
	     
	    	View item_visit_notice = view.findViewById(R.id.id_item_visit_notice);
	    	item_visit_notice.setOnClickListener(onClickListItem);
	    	SetItemView(item_visit_notice, 0, R.string.text_visit_notice);
	     
	    	View item_service_items = view.findViewById(R.id.id_item_service_items);
	    	item_service_items.setOnClickListener(onClickListItem);
	    	SetItemView(item_service_items, 0, R.string.text_service_items);
	     
	    	View item_traffic_tips = view.findViewById(R.id.id_item_traffic_tips);
	    	item_traffic_tips.setOnClickListener(onClickListItem);
	    	SetItemView(item_traffic_tips, 0, R.string.text_traffic_tips);
	    
	    	View item_around_things = view.findViewById(R.id.id_item_around_things);
	    	item_around_things.setOnClickListener(onClickListItem);
	    	SetItemView(item_around_things, 0, R.string.text_around_things);
	 
		}
		return view;
	}

	 /**
	  * One listener serves all six rows and tells them apart by view id, so a view whose id is not
	  * listed in the switch does nothing.
	  */
	 protected View.OnClickListener onClickListItem = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_item_open_time:
				onOpenTime();
				break;
			case R.id.id_item_ticket_service:				
	    		onTicketService();
				break;
				
			case R.id.id_item_visit_notice:
				onVisitNotice();
				break;
				
			case R.id.id_item_service_items:
				onServiceItems();
				break;

			case R.id.id_item_traffic_tips:
				onTrafficTips();
				break;
				
			case R.id.id_item_around_things:
				onAroundThings();
				break;
				
	    } 
			
	}
	 }; 
	 /**
	  * The launchers are protected so a subclass can change what a row opens. Each passes
	  * getActivity() as the Intent's context, so call them only while the fragment is attached.
	  */
	 protected void onOpenTime() {
		 
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivitySuggestOpenTime.class);
		startActivity(intent);	 }
		
	 protected void onTicketService(){
		Intent intent = new Intent();
		 intent.setClass(getActivity(), ActivitySuggestTicketService.class);	
		 startActivity(intent);
		 }
		
	 protected void onVisitNotice(){
		 Intent intent = new Intent();
		 intent.setClass(getActivity(), ActivitySuggestVisitNotice.class);
		 startActivity(intent); 
	   }

	 protected void onServiceItems(){
		 Intent intent = new Intent();
		 intent.setClass(getActivity(), ActivitySuggestServiceItems.class);
		 startActivity(intent);

		 }
		
	 protected void onTrafficTips(){
		 Intent intent = new Intent();
		 intent.setClass(getActivity(), ActivitySuggestTrafficTips.class);
		 startActivity(intent);
	   }
	
     /**
      * Same pattern as the launchers above, for the id_item_around_things row.
      */
     protected void onAroundThings(){
    	 Intent intent = new Intent();
    	 intent.setClass(getActivity(), ActivitySuggestAroundThings.class);
    	 startActivity(intent);
	 }
	

}
