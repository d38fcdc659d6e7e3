/*
 * Private chat screen: inflates its layout and, when launched with a data URI, shows that URI's
 * title query parameter as the header text.
 */
package com.qualavo.tourkit;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import mobi.norvetra.youbei.R;

/**
 * 私聊页，融云 startPrivateChat 打开（rong://包名/conversation/private?targetId=&title=）
 */
public class ConversationActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		Uri uri = getIntent().getData();
		// Without a data URI the layout's own title text stays.
		if (uri != null) {
			((TextView) findViewById(R.id.txt_edtuser_title)).setText(uri.getQueryParameter("title"));
		}
	}
}
