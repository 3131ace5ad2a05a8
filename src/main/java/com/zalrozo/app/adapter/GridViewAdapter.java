/*
 * Shows step photos from local file paths as numbered grid tiles with a delete button, and
 * supports drag reordering. hideView hides the tile at one position; swapView moves an item in the
 * list and keeps the tile at its new position hidden; showHideView makes every tile visible again.
 * Each change calls notifyDataSetChanged so the grid rebinds from strList.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private List<ModelStep> strList;
	/**
	 * -1 is the same as AdapterView.INVALID_POSITION, meaning no tile is hidden.
	 */
	private int hidePosition = -1;
	private Context context;

	private SharedPreferences sharedPreferences;
	private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private WindowManager wm;
	private int width;
	
	public GridViewAdapter(Context context, List<ModelStep> strList) {
		this.context = context;
		this.strList = strList;
		sharedPreferences = context.getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, read once; it sets the tile height in getView.
		width = wm.getDefaultDisplay().getWidth();
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.zanweitu)
        .showImageForEmptyUri(R.drawable.zanweitu)
        .showImageOnFail(R.drawable.zanweitu)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(Utils.dip2px(context, 5)))
        .build();
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public ModelStep getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_step, null);
		}

		ImageView iv_photo = (ImageView) convertView
				.findViewById(R.id.iv_photo);
		TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		ImageView iv_delete = (ImageView) convertView
				.findViewById(R.id.iv_delete);

		// Height = (width - 38dp) / 3 / 0.95; e.g. width 1080 with 38dp = 114 gives 966 / 3 = 322,
		// then 322 / 0.95 ≈ 338.9, cast to 338.
		RelativeLayout.LayoutParams paramsWhiteShow = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) ((width-Utils.dip2px(context, 38))/3/0.95));
		iv_photo.setLayoutParams(paramsWhiteShow);
		imageLoader.displayImage("file://"+strList.get(position).getImgurl(), iv_photo,options);
		// Labels are 1-based, so position 0 shows "1".
		tv_num.setText(position + 1 + "");
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the position captured at bind time; numbering shifts down on the
				// following rebind.
				strList.remove(position);
				GridViewAdapter.this.notifyDataSetChanged();

			}
		});

		// Only the tile at hidePosition is hidden; every other tile is set visible again because
		// rows are recycled.
		if (position != hidePosition) {
			convertView.setVisibility(View.VISIBLE);
		} else {
			convertView.setVisibility(View.GONE);
		}
		convertView.setId(position);
		return convertView;
	}

	// 隐藏
	public void hideView(int pos) {
		hidePosition = pos;
		notifyDataSetChanged();
	}

	// 从新显示
	public void showHideView() {
		hidePosition = AdapterView.INVALID_POSITION;
		notifyDataSetChanged();
	}

	public void removeView(int pos) {
		strList.remove(pos);
		notifyDataSetChanged();
	}

	public void swapView(int draggedPos, int destPos) {
		// Forward move: inserting after destPos first leaves draggedPos unchanged, e.g. [A,B,C,D]
		// with 0 to 2 becomes [A,B,C,A,D] then [B,C,A,D].
		if (draggedPos < destPos) {
			strList.add(destPos + 1, getItem(draggedPos));
			strList.remove(draggedPos);
		} else if (draggedPos > destPos) {
			// Backward move: inserting shifts the original right by one, hence removing draggedPos
			// + 1, e.g. 3 to 1 turns [A,B,C,D] into [A,D,B,C].
			strList.add(destPos, getItem(draggedPos));
			strList.remove(draggedPos + 1);
		}
		// Equal positions change no order but still hide destPos; the moved item stays hidden
		// until showHideView.
		hidePosition = destPos;
		notifyDataSetChanged();
		Log.i("iii", "strList---" + strList);
	}

}
