/*
 * Fills a grid with a fixed number of identical cells inflated from item_gv_dunan, and binds no
 * data to them. The count is the number given to the constructor, not the list size, and a
 * recycled view is returned unchanged.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrozo.app.R;

import java.util.List;

public class AdapterGridNandu  extends AdapterBase{
	int mNum;
	Context mContext;
	public AdapterGridNandu(Context context, List list,int num) {
		super(context, list);
		mNum=num;
		mContext = context;
	}
	@Override
	public int getCount() {
		return mNum;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_dunan, null);
		}
		return convertView;
	}
	
}
