package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.m7.imkfsdk.chat.adapter.ChatAdapter;

/**
 * Stand-in for 7moor's customer-service chat screen (com.m7.imkfsdk, vendor SDK not served): a plain
 * screen naming the service line and the user it was started for. No chat server is reached.
 */
public class ChatActivity extends Activity {
    public static final String EXTRA_ACCESS_ID = "accessId";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_USER_ID = "userId";

    public final ChatAdapter chatAdapter = new ChatAdapter();
    public TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        infoView = new TextView(this);
        infoView.setGravity(Gravity.CENTER);
        infoView.setPadding(32, 32, 32, 32);
        infoView.setText("在线客服\n接入号: " + getIntent().getStringExtra(EXTRA_ACCESS_ID)
                + "\n" + getIntent().getStringExtra(EXTRA_USER_NAME)
                + "\n用户: " + getIntent().getStringExtra(EXTRA_USER_ID));
        setContentView(infoView);
    }

    public ChatAdapter getChatAdapter() {
        return chatAdapter;
    }
}
