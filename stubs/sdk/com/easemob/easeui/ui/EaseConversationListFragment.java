// Stand-in for the customised EaseUI's EaseConversationListFragment: the host's layout on top, the conversation list below.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.easemob.chat.EMConversation;
import com.easemob.easeui.inteface.EaseConversationListListener;
import com.easemob.easeui.widget.EaseConversationList;

public class EaseConversationListFragment extends Fragment {

	public interface EaseConversationListItemClickListener {
		void onListItemClicked(View view, EMConversation conversation);
	}

	private EaseConversationListListener listener;
	private EaseConversationListItemClickListener itemClickListener;
	private int layoutId;
	private EaseConversationList conversationList;

	public void setEaseConversationListListener(EaseConversationListListener listener) {
		this.listener = listener;
	}

	public void setConversationListItemClickListener(EaseConversationListItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public EaseConversationList getEaseConversationList() {
		return conversationList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		if (layoutId != 0) {
			View view = inflater.inflate(layoutId, layout, false);
			layout.addView(view);
			listener.addViewAction(view);
		}
		conversationList = new EaseConversationList(getActivity());
		conversationList.setConversationListListener(listener);
		// The row's avatar is handed on: the host keeps the user's data in its tag.
		conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClickListener.onListItemClicked(((ViewGroup) view).getChildAt(0), conversationList.getItem(position));
			}
		});
		layout.addView(conversationList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		conversationList.refresh();
		return layout;
	}

	public void refresh() {
		if (conversationList != null) {
			conversationList.refresh();
		}
	}
}
