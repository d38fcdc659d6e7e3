/*
 * Settings screen: init binds eight setting rows and a logout row to one shared click listener,
 * which dispatches by view id to protected hook methods. Every hook except onLogout has an empty
 * body here, so clicks on those rows do nothing unless a subclass overrides them. The logout row
 * is visible only while the preferences tool reports a logged-in user, and this is checked again
 * on every resume.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import mobi.norvetra.youbei.R;

public class ActivitySetting extends ActivityBase{
	
	/**
	 * Assigned in init, which onCreate runs before onResume, so updateLogout always finds it set.
	 */
	LinearLayout logout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateLogout();
	}
	
	/**
	 * Shows or hides the logout row to match the stored login flag.
	 */
	private void updateLogout() {
		if(TKSharedPrefrencedTool.getInstance(this).getUserLogined()){
			logout.setVisibility(View.VISIBLE);
		} else {
			logout.setVisibility(View.GONE);
		}
	}
	
	private void init() {
		SetupOnBackListener();
		
		logout = (LinearLayout) findViewById(R.id.id_logout);
		logout.setOnClickListener(onClickListItem);
		updateLogout();
		
		View item_account_safe = findViewById(R.id.id_item_account_safe);
		item_account_safe.setOnClickListener(onClickListItem);
		SetItemView(item_account_safe, 0, R.string.text_account_safe);
		
		View item_private_setting = findViewById(R.id.id_item_private_setting);
		item_private_setting.setOnClickListener(onClickListItem);
		SetItemView(item_private_setting, 0, R.string.text_private_setting);
		
		View item_remind_setting = findViewById(R.id.id_item_remind_setting);
		item_remind_setting.setOnClickListener(onClickListItem);
		SetItemView(item_remind_setting, 0, R.string.text_remind_setting);
		
		View item_chat_setting = findViewById(R.id.id_item_chat_setting);
		item_chat_setting.setOnClickListener(onClickListItem);
		SetItemView(item_chat_setting, 0, R.string.text_chat_setting);
		
		View item_spots_voice_setting = findViewById(R.id.id_item_spots_voice_setting);
		item_spots_voice_setting.setOnClickListener(onClickListItem);
		SetItemView(item_spots_voice_setting, 0, R.string.text_spots_voice_setting);
		
		View item_clear_cache = findViewById(R.id.id_item_clear_cache);
		item_clear_cache.setOnClickListener(onClickListItem);
		SetItemView(item_clear_cache, 0, R.string.text_clear_cache);
		
		View item_feedback = findViewById(R.id.id_item_feedback);
		item_feedback.setOnClickListener(onClickListItem);
		SetItemView(item_feedback, 0, R.string.text_feedback);
		
		View item_about = findViewById(R.id.id_item_about);
		item_about.setOnClickListener(onClickListItem);
		SetItemView(item_about, 0, R.string.text_about);
	}

	/**
	 * As an instance field initializer, this listener exists before onCreate, so init can attach
	 * it to each row.
	 */
	protected View.OnClickListener onClickListItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids not listed fall to the default branch and are ignored.
			switch (v.getId()) {
			case R.id.id_item_account_safe:
				onAccountSafe();
				break;
			case R.id.id_item_private_setting:
				onPrivateSetting();
				break;
			case R.id.id_item_remind_setting:
				onRemindSetting();
				break;
			case R.id.id_item_chat_setting:
				onChatSetting();
				break;
			case R.id.id_item_spots_voice_setting:
				onSpotsVoiceSetting();
				break;
			case R.id.id_item_clear_cache:
				onClearCache();
				break;
			case R.id.id_item_feedback:
				onFeedback();
				break;
			case R.id.id_item_about:
				onAbout();
				break;
			case R.id.id_logout:
				onLogout();
				break;
			default:
				break;
			}
		}
	};
	
	protected void onAccountSafe(){
		
	}
	
	protected void onPrivateSetting(){
		
	}
	protected void onRemindSetting(){
		
	}
	protected void onChatSetting(){
		
	}
	
	protected void onSpotsVoiceSetting(){
		
	}
	
	protected void onClearCache(){
		
	}
	
	protected void onFeedback(){
		
	}
	
	protected void onAbout(){
		
	}

	protected void onLogout(){
		// Clears the stored login first, then closes the screen.
		TKSharedPrefrencedTool.getInstance(this).logout();
		Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
		// Closes the settings screen right after logout, so it never shows a logout row for a user
		// who is no longer logged in.
		finish();
	}
}
