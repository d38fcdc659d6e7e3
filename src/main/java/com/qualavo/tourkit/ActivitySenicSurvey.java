/*
 * Menu screen for one scenic spot, with four rows that each open a detail or list screen for the
 * same id. init reads the id extra, attaches one shared click listener to every row, and fills
 * each row through SetItemView with an icon and two strings. The listener then dispatches on the
 * view id to one launcher method per row.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mobi.norvetra.youbei.R;

public class ActivitySenicSurvey extends ActivityBase
{
	private String senic_id;
	
	/**
	 * One listener serves all four rows. Any id other than these four falls through to the default
	 * case and does nothing.
	 */
	protected View.OnClickListener onClickListItem = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		   switch (v.getId()) 
		   {
		   case R.id.id_item_survey:
			   onSurveyItem();
			   break;
		   case R.id.id_item_information:
			   onInfoItem();
			   break;
		   case R.id.id_item_traffic:
			   onTrafficItem();
			   break;
		   case R.id.id_item_reminder:
			   onReminderItem();
			   break;
		   default:
			   break;
		   }
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senic_survey);
		init();
	}

	public void init()
	{
		SetupOnBackListener();
		// The id arrives under the key "id", and every launcher passes it on under the same key.
		// getStringExtra returns null if the caller did not supply it.
		senic_id = getIntent().getStringExtra("id");
		
		View item_survey = findViewById(R.id.id_item_survey);    //景区概况
		item_survey.setOnClickListener(onClickListItem);
		SetItemView(item_survey, R.drawable.icon_senic_survey1, 
    									R.string.text_survey, R.string.text_survey1);
		View item_information = findViewById(R.id.id_item_information);    //景区资讯
		item_information.setOnClickListener(onClickListItem);
		SetItemView(item_information, R.drawable.icon_senic_information, 
        									R.string.text_information, R.string.text_information1);
		
		View item_traffic = findViewById(R.id.id_item_traffic);    //交通攻略
		item_traffic.setOnClickListener(onClickListItem);
		SetItemView(item_traffic, R.drawable.icon_senic_traffic, 
        									R.string.text_traffic, R.string.text_traffic1);
		
		View item_reminder = findViewById(R.id.id_item_reminder);    //旅行预警
		item_reminder.setOnClickListener(onClickListItem);
		SetItemView(item_reminder, R.drawable.icon_senic_reminder, 
        									R.string.text_reminder, R.string.text_reminder1);
	}
	/**
	 * Each launcher passes the id, a type string from "1" to "4" and the row's title. The traffic
	 * and reminder rows open the same ActivityInfomation_2 and differ only in type and title.
	 */
	protected void onSurveyItem()   //景区概况
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityInfomationDetail.class);
		intent.putExtra("id", senic_id);
		intent.putExtra("type", "1");
		intent.putExtra("title", getResources().getString(R.string.text_survey));
		this.startActivity(intent);
	}
	protected void onInfoItem()     //景区资讯
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityInfomation_1.class);
		intent.putExtra("id", senic_id);
		intent.putExtra("type", "2");
		intent.putExtra("title", getResources().getString(R.string.text_information));
		this.startActivity(intent);
	}
	protected void onTrafficItem()      //交通攻略
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityInfomation_2.class);
		intent.putExtra("id", senic_id);
		intent.putExtra("type", "3");
		intent.putExtra("title", getResources().getString(R.string.text_traffic));
		this.startActivity(intent);
	}
	protected void onReminderItem()    //旅行预警
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityInfomation_2.class);
		intent.putExtra("id", senic_id);
		intent.putExtra("type", "4");
		intent.putExtra("title", getResources().getString(R.string.text_reminder));
		this.startActivity(intent);
	}
}
