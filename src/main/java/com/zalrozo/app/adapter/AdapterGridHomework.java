/*
 * Binds homework entries to cards that show a photo, an author line, an intro, an image count and
 * a view count. Each card's views are found once and kept in a ViewHolder tag, and the photo
 * height is fixed when the card is first inflated. On every call the text is bound again from the
 * list, and the photo is requested through Utils.loadImageAll. The count comes from the base
 * adapter and is logged on each query.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterGridHomework extends AdapterBase {
	private Context mContext;
	private List<ModelHomeworkP>homeworks;
	private int w;
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;
	public AdapterGridHomework(Context context, List list,int w) {
		super(context, list);
		homeworks=list;
		mContext = context;
		this.w=w;
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zanweitu)
			.showImageForEmptyUri(R.drawable.zanweitu)
			.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		options_head = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zanweitu_head)
			.showImageForEmptyUri(R.drawable.zanweitu_head)
			.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Log.i("jjj","getView"+position);
		if (convertView == null) {
			Log.i("lxk","new");
			viewHolder = new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_water_homework, null);
			viewHolder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_intro=(TextView) convertView.findViewById(R.id.tv_intro);
			viewHolder.tv_photo_num=(TextView) convertView.findViewById(R.id.tv_photo_num);
			viewHolder.tv_read_num=(TextView) convertView.findViewById(R.id.tv_read_num);
			// A width of -1 is MATCH_PARENT; the height is half of (w minus dip2px(15)), divided
			// by 1.16. For example, with w = 1080 and 45 px, 1035/2 = 517 in integer math, and
			// 517/1.16 gives 445 px.
			RelativeLayout.LayoutParams fp=new RelativeLayout.LayoutParams(-1,(int) (((w-Utils.dip2px(mContext, 15f))/2)/1.16));
			viewHolder.iv_photo.setLayoutParams(fp);
			// The name colour is set only on inflation because it never changes per item.
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.v_grey));
			convertView.setTag(viewHolder);
		} else {
			Log.i("lxk","回收控件");
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Appending "" turns the number into text; passing a bare int to setText would treat it as
		// a resource id.
		viewHolder.tv_photo_num.setText(homeworks.get(position).getImgsize()+"");
		viewHolder.tv_read_num.setText(homeworks.get(position).getViews()+"");
		// A null intro is cleared rather than skipped, so a recycled card does not keep the
		// previous item's intro.
		if (homeworks.get(position).getIntro()!=null) {
			viewHolder.tv_intro.setText(homeworks.get(position).getIntro());
		}else {
			viewHolder.tv_intro.setText("");
		}
		// When the nickname is null or empty, the author line falls back to a fixed label with the
		// user id in parentheses.
		if (homeworks.get(position).getNickname()!=null&&!homeworks.get(position).getNickname().equals("")) {
			viewHolder.tv_name.setText("by "+homeworks.get(position).getNickname());
		}else {
			viewHolder.tv_name.setText("by 闪闪("+homeworks.get(position).getUid()+")");
		}
		Utils.loadImageAll(homeworks.get(position).getImgurl(), viewHolder.iv_photo,320);
		return convertView;
	}


	@Override
	public int getCount() {
		// Returns the base adapter's count unchanged after logging it.
		Log.i("lxk","super.getCount():"+super.getCount());
		return super.getCount();
	}
	class ViewHolder{
		public ImageView iv_photo;
		public TextView tv_name;
		public TextView tv_intro;
		public TextView tv_photo_num;
		public TextView tv_read_num;
		public ImageView iv_bg;
		
	}
}
