/*
 * Rows are UserListCell objects. A new cell is created and its view used when convertView is null;
 * otherwise the cell is read back from the view's tag. The cell then receives the ModelStickUser
 * at this position.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.view.UserListCell;

import java.util.List;

public class AdapterSearchStickUsers extends AdapterBase{

	private Context mContext;
	private List<ModelStickUser> stickUsers;
	public AdapterSearchStickUsers(Context context,
			List items) {
		super(context, items);
		mContext = context;
		stickUsers = items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UserListCell cell = null;
		if (convertView == null) {
			cell = new UserListCell(mContext);
			convertView = cell.getView();
		} else {
			// The cast assumes the recycled view's tag holds its UserListCell.
			cell = (UserListCell) convertView.getTag();
		}
		cell.setModelCourse(stickUsers.get(position));
		return convertView;
	}
}
