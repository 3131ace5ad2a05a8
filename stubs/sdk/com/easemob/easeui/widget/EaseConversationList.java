// Stand-in for EaseUI's EaseConversationList: a ListView of the stored conversations, newest first.
package com.easemob.easeui.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.inteface.EaseConversationListListener;

public class EaseConversationList extends ListView {
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private EaseConversationListListener listener;
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// A new row each time: the host fills name and avatar later and keeps its data on the avatar.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			float dp = context.getResources().getDisplayMetrics().density;
			EMConversation conversation = conversations.get(position);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (10 * dp), (int) (8 * dp), (int) (10 * dp), (int) (8 * dp));
			ImageView headView = new ImageView(context);
			row.addView(headView, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding((int) (10 * dp), 0, (int) (10 * dp), 0);
			row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			TextView nameView = new TextView(context);
			nameView.setTextColor(Color.BLACK);
			nameView.setText(conversation.getUserName());
			texts.addView(nameView);
			TextView messageView = new TextView(context);
			messageView.setSingleLine(true);
			// Only the last message's text is shown, with no time beside it; EaseUI's row also
			// shows that message's time.
			EMMessage last = conversation.getLastMessage();
			messageView.setText(last == null ? "" : last.getText());
			texts.addView(messageView);
			int unread = conversation.getUnreadMsgCount();
			if (unread > 0) {
				TextView unreadView = new TextView(context);
				unreadView.setBackgroundColor(Color.RED);
				unreadView.setTextColor(Color.WHITE);
				unreadView.setPadding((int) (5 * dp), 0, (int) (5 * dp), 0);
				unreadView.setText(unread + "");
				row.addView(unreadView);
			}
			listener.listItemAction(headView, nameView, conversation);
			return row;
		}
	};

	public EaseConversationList(Context context) {
		super(context);
		setAdapter(adapter);
	}

	public void setConversationListListener(EaseConversationListListener listener) {
		this.listener = listener;
	}

	public EMConversation getItem(int position) {
		return conversations.get(position);
	}

	public void refresh() {
		conversations.clear();
		// Every stored conversation is listed, those without messages last (time 0); EaseUI's list
		// leaves out conversations with no messages.
		conversations.addAll(EMChatManager.getInstance().getAllConversations().values());
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long timeA = a.getLastMessage() == null ? 0 : a.getLastMessage().getMsgTime();
				long timeB = b.getLastMessage() == null ? 0 : b.getLastMessage().getMsgTime();
				return timeA < timeB ? 1 : (timeA == timeB ? 0 : -1);
			}
		});
		adapter.notifyDataSetChanged();
	}
}
