// Stand-in for the customised EaseUI's EaseConversationListListener: hooks for the list's header view and each row.
package com.easemob.easeui.inteface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;

public interface EaseConversationListListener {

	void addViewAction(View view);

	void listItemAction(ImageView headView, TextView nameView, EMConversation conversation);
}
