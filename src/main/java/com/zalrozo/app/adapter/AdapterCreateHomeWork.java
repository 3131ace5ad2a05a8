/*
 * Lays out a grid of homework photos from local files, followed by a single add tile, capped at
 * nine cells. Each photo cell shows a coloured frame plus an icon or a progress bar, chosen by the
 * model's upload status string. The screen width is read once in the constructor and fixes every
 * cell's height. The photo path is also kept as the ImageView's tag, so a recycled cell reloads
 * only when its path changes.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelCreateHomeWork;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterCreateHomeWork extends AdapterBase{

	private Context context;
	private int width;
	private WindowManager windowManager;
	private List<ModelCreateHomeWork> homeWorks;
	public AdapterCreateHomeWork(Context context, List list) {
		super(context, list);
		homeWorks=list;
		this.context=context;
		windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels is captured once; a later change in display width does not resize cells.
		width=windowManager.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		// Photos plus one add tile, capped at nine. For example, 3 photos give 4 cells, while 9 or
		// more give 9 cells; position 9 is then never requested, so the add tile is gone.
		return homeWorks.size()<9?homeWorks.size()+1:9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_create_homework,null);
			viewHolder.iv_photo=(ImageView)convertView.findViewById(R.id.iv_photo);
			viewHolder.iv_photo_bg=(ImageView)convertView.findViewById(R.id.iv_photo_bg);
			viewHolder.tv_photo_bottom=(TextView)convertView.findViewById(R.id.tv_photo_bottom);
			viewHolder.iv_st=(ImageView)convertView.findViewById(R.id.iv_st);
			viewHolder.pb_upload=(ProgressBar)convertView.findViewById(R.id.pb_upload);
			// Cell height is (width - 50dp) / 3 with integer division, e.g. (1080 - 150) / 3 = 310
			// px at density 3. The photo and its frame share this one params object.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, (width-Utils.dip2px(context, 50))/3);
			viewHolder.iv_photo.setLayoutParams(layoutParams);
			viewHolder.iv_photo_bg.setLayoutParams(layoutParams);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// The add tile sits at index homeWorks.size(), which is reachable only while fewer than
		// nine photos exist.
		if(position==homeWorks.size()){
			viewHolder.iv_photo_bg.setVisibility(View.GONE);
			viewHolder.iv_photo.setScaleType(ImageView.ScaleType.FIT_XY);
			Utils.loadImage("drawable://2130838268", viewHolder.iv_photo);
			// Clearing the tag forces a reload when this view is next bound to a photo.
			viewHolder.iv_photo.setTag(null);
			viewHolder.tv_photo_bottom.setVisibility(View.GONE);
			viewHolder.iv_st.setVisibility(View.GONE);
			viewHolder.pb_upload.setVisibility(View.GONE);
		}else{
			viewHolder.iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image is reloaded only if the view has no tag or its tag differs from this
			// photo's path. Rebinding the same photo then does not restart the load.
			if(viewHolder.iv_photo.getTag()==null||!viewHolder.iv_photo.getTag().toString().equals(homeWorks.get(position).getImage())){
				Utils.loadImage("file://"+homeWorks.get(position).getImage(), viewHolder.iv_photo);
				viewHolder.iv_photo.setTag(homeWorks.get(position).getImage());
			}
			viewHolder.iv_photo_bg.setVisibility(View.VISIBLE);
			// The icon and the progress bar are hidden first, because a recycled cell may carry
			// them over from another status.
			viewHolder.iv_st.setVisibility(View.GONE);
			viewHolder.pb_upload.setVisibility(View.GONE);
			// An empty status, or any status other than the three known ones, gets the plain
			// frame.
			if(!homeWorks.get(position).getUpload().equals("")){
				if(homeWorks.get(position).getUpload().equals("上传失败")){
					viewHolder.iv_photo_bg.setBackgroundResource(R.drawable.view_zuoye_yuanjiao_red);
					viewHolder.iv_st.setBackgroundResource(R.drawable.view_icon_fail);
					viewHolder.iv_st.setVisibility(View.VISIBLE);
				}else if(homeWorks.get(position).getUpload().equals("上传成功")){
					viewHolder.iv_photo_bg.setBackgroundResource(R.drawable.view_zuoye_yuanjiao_green);
					viewHolder.iv_st.setBackgroundResource(R.drawable.view_icon_ok);
					viewHolder.iv_st.setVisibility(View.VISIBLE);
				}else if(homeWorks.get(position).getUpload().equals("正在上传")){
					viewHolder.iv_photo_bg.setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
					viewHolder.pb_upload.setVisibility(View.VISIBLE);
				}else{
					viewHolder.iv_photo_bg.setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
				}
			}else{
				viewHolder.iv_photo_bg.setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
			}
		}
		
		return convertView;
	}

	public class ViewHolder{
		public ImageView iv_photo;
		public ImageView iv_photo_bg;
		public ImageView iv_st;
		public ProgressBar pb_upload;
		public TextView tv_photo_bottom;
	}
	
	
}
