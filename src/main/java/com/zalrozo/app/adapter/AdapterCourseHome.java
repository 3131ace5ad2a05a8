/*
 * Binds the home screen's recommended course cards: each card shows a cover photo, an avatar, an
 * expert badge, a nickname, course and fan counts, and an intro. getCount is fixed at 4, but
 * getView fills a row only when the course list has an entry at that position. Rows past the end
 * of the list come back exactly as inflated or recycled. Images load through the shared Universal
 * Image Loader singleton using two option sets: one for covers, cached only on disk, and one for
 * rounded avatars, cached in memory and on disk. ViewHondel keeps each row's child views in the
 * row's tag, so recycled rows skip findViewById.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.tool.Utils;

import java.util.List;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

public class AdapterCourseHome extends AdapterBase{
	Context mContext;
	int width;
	List<ModelCourse> courses;
	private ImageLoader imageLoader;// 图片异步下载类
	private DisplayImageOptions options,options_head;// DisplayImageOptions是用于设置图片显示的类
	public AdapterCourseHome(Context context, List list,int width) {
		super(context, list);
		mContext=context;
		this.courses=list;
		this.width=width;
		imageLoader = ImageLoader.getInstance();
		// Cover options keep no memory cache, only a disk cache. They scale the decoded image
		// EXACTLY to the view, and RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zanweitu) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zanweitu) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成

		// Avatar options draw the bitmap with rounded, vignetted corners: radius 37dp converted to
		// pixels, margin 0.
		options_head= new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zanweitu_head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zanweitu_head) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(context,37), 0))
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
	}

	@Override
	public int getCount() {
		// Always four cards, whatever the list size; getView guards positions that have no course.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHondel hondel;
		if(convertView==null){
			hondel=new ViewHondel();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_tuijian_course, null);
			hondel.iv_photo = (ImageView)convertView.findViewById(R.id.iv_photo);
			hondel.iv_touxiang = (ImageView)convertView.findViewById(R.id.iv_touxiang);
			hondel.iv_daren = (ImageView)convertView.findViewById(R.id.iv_daren);
			hondel.tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
			hondel.tv_course_num = (TextView)convertView.findViewById(R.id.tv_course_num);
			hondel.tv_like_num = (TextView)convertView.findViewById(R.id.tv_like_num);
			hondel.tv_intro=(TextView)convertView.findViewById(R.id.tv_intro);
			convertView.setTag(hondel);
		}else{
			hondel = (ViewHondel) convertView.getTag();
			// A recycled row may still have a cover request in flight for its old position.
			// Cancelling it stops that request from landing after the new one starts.
			imageLoader.cancelDisplayTask(hondel.iv_photo);                              //防止复用前一个图片
		}
		
		if(courses.size()>position){
			// Cover height is (width - 20dp) / 1.67, truncated by the cast. For example, 1080 px
			// wide at density 3 gives (1080 - 60) / 1.67 ≈ 610.8, so 610 px.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int)((width-Utils.dip2px(mContext, 20))/1.67));
			// Only the last card gets a 5dp bottom margin in addition to the 5dp side margins.
			if(position==courses.size()-1){
				layoutParams.setMargins(Utils.dip2px(mContext, 5),0, Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 5));
			}else{
				layoutParams.setMargins(Utils.dip2px(mContext, 5),0, Utils.dip2px(mContext, 5), 0);
			}
			
			hondel.iv_photo.setLayoutParams(layoutParams);
			// A fixed suffix is appended to the stored cover URL before loading.
			imageLoader.displayImage(courses.get(position).getImgurl()+"!_s640", hondel.iv_photo,options);
			if(courses.get(position).getHeadimgurl()!=null){
				// The "!_s120" suffix is added only when the avatar URL contains SanBoxUrl.Url;
				// any other avatar URL is loaded unchanged.
				if(courses.get(position).getHeadimgurl().contains(SanBoxUrl.Url)){
					ImageLoader.getInstance().displayImage(courses.get(position).getHeadimgurl()+"!_s120", hondel.iv_touxiang,options_head);
				}else{
					ImageLoader.getInstance().displayImage(courses.get(position).getHeadimgurl(), hondel.iv_touxiang,options_head);
				}
			}else{
				// With no avatar URL, a bundled drawable is loaded through the same avatar
				// options.
				ImageLoader.getInstance().displayImage("drawable://2130838372", hondel.iv_touxiang,options_head);
			}
			// "0" hides the badge and "1" shows it. Any other value leaves the visibility the
			// recycled row already had.
			if(courses.get(position).getExpert().equals("0")){
				hondel.iv_daren.setVisibility(View.GONE);
			}else if(courses.get(position).getExpert().equals("1")){
				hondel.iv_daren.setVisibility(View.VISIBLE);
			}
			// An empty nickname is replaced by a label built from the user's uid.
			if(!courses.get(position).getNickname().equals("")){
				hondel.tv_nickname.setText(courses.get(position).getNickname());
			}else{
				hondel.tv_nickname.setText("用户("+courses.get(position).getUid()+")");
			}
			hondel.tv_course_num.setText("教程"+courses.get(position).getCourseNum());
			hondel.tv_like_num.setText("粉丝"+courses.get(position).getFansNum());
			hondel.tv_intro.setText(courses.get(position).getIntro());
			// The intro text gets a shadow of radius 1, offset 4 px right and 4 px down.
			hondel.tv_intro.setShadowLayer(1, 4, 4, mContext.getResources().getColor(R.color.grsss));
		}
		return convertView;
	}
	class ViewHondel{
		public ImageView iv_photo;
		public ImageView iv_touxiang;
		public ImageView iv_daren;
		public TextView tv_nickname;
		public TextView tv_course_num;
		public TextView tv_like_num;
		public TextView tv_intro;
	}
	private void bindImage(Bitmap bitmap,ImageView imageView,double b,int type){
		imageView.setImageBitmap(Utils.ImageCrop(bitmap,b));
	}
	private class MyImageLoadingListener implements ImageLoadingListener {
		ImageView imageView;
		public MyImageLoadingListener(ImageView imageView){
			this.imageView=imageView;
		}
		
		@Override
		public void onLoadingStarted(String name, View view) {

		}

		@Override
		public void onLoadingFailed(String name, View view,
				FailReason reason) {

		}

		@Override
		public void onLoadingComplete(String name, View view,
				Bitmap bitmap) {

			imageView.setImageBitmap(Utils.ImageCrop(bitmap,2));
		}

		@Override
		public void onLoadingCancelled(String name, View view) {

		}
	}
	private class Test extends AsyncTask<String, Void, String>{
		int p;
		Bitmap bitmap;
		ImageView angleImageView;
		public Test(int p,ImageView angleImageView){
			this.p=p;
			this.angleImageView=angleImageView;
		}
		@Override
		protected String doInBackground(String... params) {
			bitmap = Utils.getBitmapFromServer(courses.get(p).getImgurl());
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			angleImageView.setImageBitmap(bitmap);
			super.onPostExecute(result);
		}
		
		
	}
}
