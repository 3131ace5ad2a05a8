package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.zstyle.event.NewMsgEvent;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 私信聊天界面 (userId 为环信用户名, chatName 为对方昵称)
 */
public class SmallTalkActivity extends ActivityFrame {
	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;
	@SanBoxViewInject(R.id.lv_talk)
	private ListView lv_talk;
	@SanBoxViewInject(R.id.et_content)
	private EditText et_content;

	private String userId;
	private List<String> texts;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_talk);
		SanBoxViewUtils.inject(this);
		userId = getIntent().getStringExtra("userId");
		tv_title.setText(getIntent().getStringExtra("chatName"));
		EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
		conversation.markAllMessagesAsRead();
		texts = new ArrayList<String>();
		for (EMMessage message : conversation.getAllMessages()) {
			texts.add(message.getText());
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
		lv_talk.setAdapter(adapter);
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View v) {
		finish();
	}

	@SanBoxOnClick(R.id.tv_send)
	public void tv_send(View v) {
		String content = et_content.getText().toString();
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, userId));
		texts.add(content);
		adapter.notifyDataSetChanged();
		et_content.setText("");
		// 会话列表收到后刷新
		EventBus.getDefault().post(new NewMsgEvent());
	}
}
