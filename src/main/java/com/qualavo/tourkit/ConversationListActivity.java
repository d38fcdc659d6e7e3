/*
 * Conversation list screen that only inflates its layout; the list content comes from whatever
 * that layout declares.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import mobi.norvetra.youbei.R;

/**
 * 会话列表，内容由融云 ConversationListFragment 提供
 */
public class ConversationListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_list);
	}
}
