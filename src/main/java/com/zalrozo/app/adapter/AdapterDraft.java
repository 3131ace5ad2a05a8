/*
 * Shows saved course drafts in a grid, each with a cover, a title, a time and an optional delete
 * button. The constructor's flag decides, for every cell, whether the delete area is shown.
 * Tapping delete removes the draft from the shared list, refreshes the grid and deletes the stored
 * draft by id through BusinessCourseDraft. It then shows the supplied empty-state layout only when
 * no drafts remain.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.R;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelCourseDraft;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterDraft extends AdapterBase {
	private boolean flag;
	private int width;
	private Context context;
	private LinearLayout linearLayout;
	private BusinessSavePhoto businessSavePhoto;
	private BusinessCourseDraft businessCourseDraft;
	private List<ModelCourseDraft> courseDrafts;
	private DisplayImageOptions options;

	public AdapterDraft(Context context, List list, int width, boolean flag,
			LinearLayout linearLayout) {
		super(context, list);
		courseDrafts = list;
		this.context = context;
		this.width = width;
		this.flag = flag;
		this.linearLayout = linearLayout;
		businessSavePhoto = new BusinessSavePhoto(context);
		businessCourseDraft = new BusinessCourseDraft(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zanweitu) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zanweitu) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Hondler hondler;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gv_draft, null);
			hondler.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			hondler.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			hondler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hondler.rl_all = (RelativeLayout) convertView
					.findViewById(R.id.rl_all);
			hondler.rl_delete = (RelativeLayout) convertView
					.findViewById(R.id.rl_delete);
			hondler.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}

		if (flag) {
			hondler.rl_delete.setVisibility(View.VISIBLE);
		} else {
			hondler.rl_delete.setVisibility(View.GONE);
		}
		if (!courseDrafts.get(position).getImgurl().equals("")) {
			ImageLoader.getInstance().displayImage(
					"file://" + courseDrafts.get(position).getImgurl(),
					hondler.iv_photo, options);
		} else if (!courseDrafts.get(position).getImgurls().equals("")) {
			ImageLoader.getInstance().displayImage(
					courseDrafts.get(position).getImgurls(), hondler.iv_photo,
					options);
		}
		// An empty title shows a fixed placeholder text instead.
		if (!courseDrafts.get(position).getTitle().equals("")) {
			hondler.tv_title.setText(courseDrafts.get(position).getTitle());
		} else {
			hondler.tv_title.setText("暂未填写");
		}

		// Cell height is (width - 30dp) / 2, e.g. (1080 - 90) / 2 = 495 px at density 3, with 5dp
		// side margins and a 10dp bottom margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(width - Utils.dip2px(context, 30)) / 2);
		layoutParams.setMargins(Utils.dip2px(context, 5), 0,
				Utils.dip2px(context, 5), Utils.dip2px(context, 10));
		hondler.rl_all.setLayoutParams(layoutParams);

		hondler.tv_time.setText(courseDrafts.get(position).getTime());

		// Position and id are captured at bind time. The listener is replaced on every bind, so a
		// recycled cell always deletes the draft it currently shows.
		final int location = position;
		final int id = courseDrafts.get(position).getId();
		hondler.iv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The list entry is removed and the grid refreshed before the stored record is
				// deleted. The captured id, not the shifted list, selects the record to delete.
				courseDrafts.remove(location);
				notifyDataSetChanged();
				businessCourseDraft.deleteById(id);
				// The empty-state layout is hidden while any draft remains and shown once the list
				// is empty.
				if (courseDrafts.size() > 0) {
					linearLayout.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		return convertView;
	}

	public class Hondler {
		public ImageView iv_photo;
		public TextView tv_title;
		public TextView tv_time;
		public RelativeLayout rl_all;
		public RelativeLayout rl_delete;
		public ImageView iv_delete;
	}
}
