/*
 * Conversation list screen that only inflates the conversation_list layout; everything it shows
 * comes from that layout.
 */
package com.example.myesteward.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.seldatra.myesteward.R;

/**
 * 会话列表界面
 * 
 */
public class ConversationListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_list);
		
	}

}
