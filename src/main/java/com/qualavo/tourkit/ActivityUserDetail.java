/*
 * Profile screen that shows either the signed-in account or a login prompt, based on the flag kept
 * by TKSharedPrefrencedTool, and lists five rows. Every row shares one click listener that picks a
 * handler by the clicked view's id, and each handler shows a short toast.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import mobi.norvetra.youbei.R;

public class ActivityUserDetail extends ActivityBase {
	public String locationStr;
	
	TextView nickname;
	TextView pleaseLogin;
	ImageView portrait;
	ImageView qr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		init();	
	}
	
	private void init(){
		SetupOnBackListener();
		// Taken from the launching intent; null when the extra is absent.
		locationStr = getIntent().getStringExtra("locationStr");
		
		portrait = (ImageView)findViewById(R.id.id_item_icon);
		nickname = (TextView)findViewById(R.id.id_item_text);
		qr = (ImageView)findViewById(R.id.id_item_qr);
		pleaseLogin = (TextView)findViewById(R.id.id_item_please_login);
		// Must run after the four views above are found, because it changes their visibility and
		// text.
		updateUserItem();
		
		
		// Each row's id has to match a case in onClickListItem, or clicks on it do nothing.
		View item_gender = findViewById(R.id.id_item_gender);
		item_gender.setOnClickListener(onClickListItem); 
		SetItemView(item_gender, 0, R.string.text_gender);
		
		View item_nickname = findViewById(R.id.id_item_nickname);
		item_nickname.setOnClickListener(onClickListItem); 
		SetItemView(item_nickname, 0, R.string.text_nickname);
		
		View item_travel_notes = findViewById(R.id.id_item_travel_notes);
		item_travel_notes.setOnClickListener(onClickListItem); 
		SetItemView(item_travel_notes, 0, R.string.text_travel_notes);
		
		View item_add_contacts = findViewById(R.id.id_item_add_contacts);
		item_add_contacts.setOnClickListener(onClickListItem); 
		SetItemView(item_add_contacts, 0, R.string.text_add_contacts);
		
		View item_send_message = findViewById(R.id.id_item_send_message);
		item_send_message.setOnClickListener(onClickListItem); 
		SetItemView(item_send_message, 0, R.string.text_send_message);	
	}
	
	/**
	 * Runs only from init, so the rows show the login state at creation time. Both branches set
	 * the same default portrait; only the QR code, nickname and prompt change.
	 */
	private void updateUserItem(){
		boolean bFlag =  TKSharedPrefrencedTool.getInstance(this).getUserLogined();
		if(bFlag){
			portrait.setImageResource(R.drawable.default_portrait);
			qr.setVisibility(View.VISIBLE);
			nickname.setVisibility(View.VISIBLE);
			// The nickname text is the current account value from the same preferences.
			nickname.setText(TKSharedPrefrencedTool.getInstance(this).getCurrentAccount());
			pleaseLogin.setVisibility(View.GONE);
		}else{
			portrait.setImageResource(R.drawable.default_portrait);
			qr.setVisibility(View.GONE);
			nickname.setVisibility(View.GONE);
			pleaseLogin.setVisibility(View.VISIBLE);		
		}		
	}
	
	
	/**
	 * A field initializer, so it exists before onCreate runs and init can attach it.
	 */
	protected View.OnClickListener onClickListItem = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ids without a case fall through the switch and are ignored.
			switch(view.getId()){
			case R.id.id_item_gender:onGender(); break;
			case R.id.id_item_nickname:onNickName(); break;
			case R.id.id_item_travel_notes:onTravelNotes(); break;
			case R.id.id_item_add_contacts:onAddContacts(); break;
			case R.id.id_item_send_message:onSendMessage(); break;
			}				
		}
	};
	
	
	protected void onGender(){
		Toast.makeText(this,  "此处调用修改用户性别", Toast.LENGTH_SHORT).show();
	}
	protected void onNickName(){
		Toast.makeText(this,  "此处调用修改用户昵称", Toast.LENGTH_SHORT).show();
	}
	protected void onTravelNotes(){
		Toast.makeText(this,  "此处调用用户游记列表", Toast.LENGTH_SHORT).show();
	}
	protected void onAddContacts(){
		Toast.makeText(this,  "此处调用添加联系人", Toast.LENGTH_SHORT).show();
	}
	protected void onSendMessage(){
		Toast.makeText(this,  "此处调用发送消息", Toast.LENGTH_SHORT).show();
	}
}
