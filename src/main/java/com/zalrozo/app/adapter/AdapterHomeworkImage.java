/*
 * Shows homework images in rows whose height depends on how many images the list holds. The screen
 * width is read once in the constructor from the window manager's default display. getView gives
 * each cell full-width layout params with a height derived from that width and the image count,
 * then loads the position's URL through Utils.loadImageAll.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterHomeworkImage extends AdapterBase{
	private Context context;
	private int width;
	private WindowManager wm;
	private List<String> imageurls;
	
	public AdapterHomeworkImage(Context context, List data) {
		super(context, data);
		this.context=context;
		this.imageurls=data;
		wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		//获取屏幕宽度
		width = wm.getDefaultDisplay().getWidth();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_homework_image, null);
			holder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		LinearLayout.LayoutParams layoutParams = null;
		// Width -1 is MATCH_PARENT; height is (screen width minus a dip margin) divided by the
		// per-row count. If dip2px(24) returns 72 on a 1080 px screen, two images get (1080 - 72)
		// / 2 = 504 px.
		switch (imageurls.size()) {
		case 1://只有一张照片
			layoutParams = new LinearLayout.LayoutParams(-1, width-Utils.dip2px(context, 20));
			break;
		case 2://有两张照片
			layoutParams = new LinearLayout.LayoutParams(-1, (width-Utils.dip2px(context, 24))/2);
			break;
		case 3://有三张照片
			layoutParams = new LinearLayout.LayoutParams(-1, (width-Utils.dip2px(context, 28))/3);
			break;
		case 4://有四张照片
			layoutParams = new LinearLayout.LayoutParams(-1, (width-Utils.dip2px(context, 32))/4);
			break;
		case 5://有五张照片
			break;
		case 6://有六张照片
			layoutParams = new LinearLayout.LayoutParams(-1, (width-Utils.dip2px(context, 28))/3);
			break;
		case 7://有七张照片
			break;
		case 8://有八张照片
			layoutParams = new LinearLayout.LayoutParams(-1, (width-Utils.dip2px(context, 32))/4);
			break;
		case 9://有九张照片
			break;
		default://没有照片或超过九张
			break;
		}
		// Counts 5, 7, 9 and any other value set no params, so the view keeps whatever layout
		// params it already has.
		if (layoutParams != null) {
			holder.iv_photo.setLayoutParams(layoutParams);
		}
		Utils.loadImageAll(imageurls.get(position), holder.iv_photo, 240);
		return convertView;
	}
	public class ViewHolder{
		public ImageView iv_photo;
	}
}
