/*
 * Shows four fixed nearby-recommendation rows, each with a picture, a name resource and a distance
 * in km, all given as constants in init. A shared click listener opens the scenic-region detail
 * page with id "2003" for the second row and the hotel detail page with id "1" for the fourth; the
 * first and third rows do nothing when clicked.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.norvetra.youbei.R;

//周边推荐
public class ActivitySuggestAroundThings extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest_around_things);
		init();
	}
	
	// 初始化
	private void init() {
		SetupOnBackListener();
		View view1 = findViewById(R.id.id_item_1);
		setSenciDetailView(view1, R.drawable.around_senic1,R.string.text_around_senic1,21);
		view1.setOnClickListener(onClickListener);
		
		View view2 = findViewById(R.id.id_item_2);
		setSenciDetailView(view2, R.drawable.around_senic2,R.string.text_around_senic2,20);
		view2.setOnClickListener(onClickListener);
		
		View view3 = findViewById(R.id.id_item_3);
		setSenciDetailView(view3, R.drawable.around_senic3,R.string.text_around_senic3,26);
		view3.setOnClickListener(onClickListener);
		
		View view4 = findViewById(R.id.id_item_4);
		// A distance of 0 hides this row's distance label.
		setSenciDetailView(view4, R.drawable.around_senic4,R.string.text_around_senic4,0);
		view4.setOnClickListener(onClickListener);
	}
	
	// 设置景区内容
	private void setSenciDetailView(View view, int image, int name,int distance){
		// The row must contain the image view, which is used without a null check.
		ImageView thing = (ImageView) view.findViewById(R.id.id_image_thing);
		thing.setImageResource(image);
		
		TextView tname = (TextView) view.findViewById(R.id.id_text_name);
		if (tname != null) {
			// name is an int, so setText looks it up as a string resource.
			tname.setText(name);
		}
		
		TextView tdistance = (TextView) view.findViewById(R.id.id_text_distance);
		if (tdistance != null) {
			// A distance of 0 sets the view to GONE, though "0km" is still written into it; 21
			// becomes "21km".
			if (distance==0) {
				tdistance.setVisibility(View.GONE);
			}
			tdistance.setText(String.format("%dkm", distance));
		}
	}

	private View.OnClickListener  onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_item_2:
				startSenicDetail("2003");
				break;
			case R.id.id_item_4:
				startHotelDetail("1");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The detail page reads the region from the "id" extra.
	 */
	private void startSenicDetail(String id){
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.setClass(this,ActivitySpotsDetail.class);
		startActivity(intent);
	}
	
	private void startHotelDetail(String id){
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.setClass(this,ActivityHotelDetail.class);
		startActivity(intent);
	}
	
}
