/*
 * Fills four fixed slots of recommended users, each with an avatar, a frame background, a nickname
 * and an expert badge. getCount always returns 4. Slots beyond the user list are actively cleared,
 * so a recycled view never shows an earlier user there. Avatars load through Utils.loadheadAll,
 * and the ImageLoader field serves here only to cancel pending avatar loads.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelUser;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterExpert extends AdapterBase {
	Context context;
	List<ModelUser> users;
	private ImageLoader imageLoader;// 图片异步下载类
	private DisplayImageOptions options,options_head;// DisplayImageOptions是用于设置图片显示的类
	public AdapterExpert(Context context, List list) {
		super(context, list);
		this.context=context;
		this.users=list;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.zanweitu) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.zanweitu) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成

		options_head= new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zanweitu_head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zanweitu_head) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成


	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		ViewHondel hondel;
		if(convertView==null){
			// Logs under the tag "adapter" whether the row was inflated or recycled.
			Log.i("adapter", "AdapterExpert+"+"new");
			hondel=new ViewHondel();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_daren_tuijian, null);
			hondel.iv_dr=(ImageView)convertView.findViewById(R.id.iv_dr);
			hondel.iv_bg=(ImageView)convertView.findViewById(R.id.iv_bg);
			hondel.tv_nickname=(TextView)convertView.findViewById(R.id.tv_nickname);
			hondel.iv_daren=(ImageView)convertView.findViewById(R.id.iv_daren);
			convertView.setTag(hondel);
		}else{
			Log.i("adapter", "AdapterExpert+"+"回收控件");
			hondel =(ViewHondel)convertView.getTag();
		}
		if(users.size()>position){
			Utils.loadheadAll(users.get(position).getHeadimgurl(), hondel.iv_dr);
			hondel.iv_bg.setBackgroundResource(R.drawable.view_touxiang);
			// A null or empty nickname is replaced by a label built from the user's id.
			if(users.get(position).getNickname()!=null&&!users.get(position).getNickname().equals("")){
				hondel.tv_nickname.setText(users.get(position).getNickname());
			}else{
				hondel.tv_nickname.setText("闪闪("+users.get(position).getId()+")");
			}
			// Only an expert value of exactly "1" shows the badge and turns the name red; null or
			// any other value hides the badge and uses the daren colour.
			if(users.get(position).getExpert()!=null&&users.get(position).getExpert().equals("1")){
				hondel.iv_daren.setVisibility(View.VISIBLE);
				hondel.tv_nickname.setTextColor(getResources().getColor(R.color.red));
			}else{
				hondel.iv_daren.setVisibility(View.GONE);
				hondel.tv_nickname.setTextColor(getResources().getColor(R.color.daren));
			}
		}else{
			// For an empty slot, the avatar request is cancelled first so a late load cannot fill
			// it. The image, frame, text and badge are then cleared.
			imageLoader.cancelDisplayTask(hondel.iv_dr);
			hondel.iv_dr.setImageDrawable(null);
			hondel.iv_bg.setBackgroundResource(0);
			hondel.tv_nickname.setText("");
			hondel.iv_daren.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHondel{

		public ImageView iv_dr;

		public ImageView iv_bg;

		public TextView tv_nickname;

		public ImageView iv_daren;

	}
}
