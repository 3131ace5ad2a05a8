/*
 * Drives a photo-attachment grid of at most six cells: one per chosen file path, plus a trailing
 * add-photo cell. The path list is shared with the caller and changed in place when a photo is
 * deleted; the adapter taken from the grid is then refreshed. Tapping an image opens ActivityPhoto
 * with the whole list, the source tag "ActivityTalk" and the tapped index. Images are decoded
 * straight from disk at reduced resolution on every getView call.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityPhoto;

import java.util.ArrayList;
import java.util.List;

public class AdapterGridTalkPhoto extends AdapterBase {
	Context mContext;
	List<String> paths;
	int mwidth;
	GridView mGridView;
	boolean flag = false;

	public AdapterGridTalkPhoto(Context context, List paths, int width,GridView gridView) {
		super(context, paths);
		this.mContext = context;
		this.paths = paths;
		this.mwidth = width;
		this.mGridView = gridView;
	}

	@Override
	public int getCount() {
		// An empty list gives 1 cell (only the add cell), sizes 1 to 5 give size + 1, and 6 or
		// more cap at 6, leaving no add cell. For example, 3 paths give 4 cells, with position 3
		// as the add cell.
		if (paths.size() == 0) {
			return 1;
		}
		else if (paths.size() > 5) {
			return 6;
		}
		return paths.size()+1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hondler hondler = null;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_photo, null);
			hondler.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			hondler.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		
		// Side is (width - 90) / 3, plus 20 px top and right margins; for example, width 1080
		// gives 330 px.
		RelativeLayout.LayoutParams re = new RelativeLayout.LayoutParams((mwidth - 90) / 3,(mwidth - 90) / 3);
		re.topMargin = 20;
		re.rightMargin = 20;
		hondler.iv_photo.setLayoutParams(re);
		// The position equal to the list size is the trailing add cell, reachable only while fewer
		// than six paths exist; it gets the add_photo image and no delete button.
		if (position == paths.size()) {
			hondler.iv_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_photo));
			hondler.iv_delete.setVisibility(View.GONE);
			flag = true;
		}
		
		// The size check excludes the add cell, and entries equal to the empty string are not
		// decoded.
		if (paths != null && paths.size() > position) {
			if (!paths.get(position).equals("")){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				// inSampleSize 4 decodes a quarter of the width and height (1/16 of the pixels); a
				// 4000x3000 photo becomes 1000x750.
				opt.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position), opt);
				hondler.iv_photo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				hondler.iv_delete.setVisibility(View.VISIBLE);
				hondler.iv_photo.setOnClickListener(null);
			}
		}


		// This click listener is attached to every cell, the add cell included, and passes the
		// bound position as "num". The list is cast to ArrayList for the bundle, so the caller
		// must supply an ArrayList.
		hondler.iv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_ = new Intent(mContext, ActivityPhoto.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths", (ArrayList<String>) paths);
				bundle.putString("activity", "ActivityTalk");
				bundle.putInt("num", position);
				intent_.putExtras(bundle);
				mContext.startActivity(intent_);
			}
		});

		hondler.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Removes by the position captured when this view was bound, then refreshes
					// through the grid's adapter so the count and the cells are recomputed.
					paths.remove(position);
					AdapterGridTalkPhoto adapter = (AdapterGridTalkPhoto) mGridView.getAdapter();
					adapter.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class Hondler {
		public ImageView iv_photo,iv_delete;
	}

}
