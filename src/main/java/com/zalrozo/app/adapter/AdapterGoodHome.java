/*
 * Drives a fixed block of four featured homework cells. Each cell shows the photo, the author's
 * avatar, a nickname or fallback id, an expert badge and a like control. Because getCount is
 * fixed, cells past the end of the list are blanked rather than bound. Tapping like on an unliked
 * item sends a likeHomeWork request through Utils.wsReq; the likePending set blocks repeat taps
 * while it is in flight. On success the item's isLike is set to 1 and the cells are redrawn, an
 * auth failure opens ActivityLogin, and any other failure shows the server message.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdapterGoodHome extends AdapterBase {

	Context context;
	List<ModelHomeworkP> homeworks;
	int width;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;
	/**
	 * Holds items whose like request is in flight. Set.add returns false for an item already
	 * present, so a second tap before the reply sends nothing.
	 */
	private final Set<ModelHomeworkP> likePending = new HashSet<ModelHomeworkP>();
	public AdapterGoodHome(Context context, List list,int width) {
		super(context, list);
		this.context = context;
		this.homeworks = list;
		this.width=width;
		imageLoader =ImageLoader.getInstance();
		
		// 加载配置
		options = new DisplayImageOptions.Builder()
				// 设置图片在加载中显示的图片
				.showImageOnLoading(R.drawable.zanweitu)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.zanweitu)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.zanweitu)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// /设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();// 构建完成
		options_head = new DisplayImageOptions.Builder()
				// 设置图片在加载中显示的图片
				.showImageOnLoading(R.drawable.zanweitu_head)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.zanweitu_head)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// /设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();// 构建完成

	}

	/**
	 * Always four cells, whatever the list size. With 2 items, positions 2 and 3 take the blanking
	 * branch; with 6 items, only the first 4 appear.
	 */
	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHondel hondel =null;
		if (convertView==null) {
			Log.i("lxk", "AdapterGoodHome+new");
			hondel = new ViewHondel();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_good_homework, null);
			hondel.iv_daren=(ImageView) convertView.findViewById(R.id.iv_daren);
			hondel.iv_touxiang=(ImageView) convertView.findViewById(R.id.iv_touxiang);
			hondel.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			hondel.tv_nickname=(TextView) convertView.findViewById(R.id.tv_nickname);
			hondel.iv_bg=(ImageView) convertView.findViewById(R.id.iv_bg);
			hondel.iv_head_bg=(ImageView) convertView.findViewById(R.id.iv_head_bg);
			hondel.iv_zan=(ImageView) convertView.findViewById(R.id.iv_zan);
			hondel.rl_zan=(RelativeLayout) convertView.findViewById(R.id.rl_zan);
			convertView.setTag(hondel);
		}else {
			Log.i("lxk", "AdapterGoodHome+回收控件");
			hondel =(ViewHondel) convertView.getTag();
		}
		// Width is match_parent (-1) and height is (width − 30)/2 pixels, so width 1080 gives
		// 525px. The same params go to the photo and its background so the rounded frame lines up
		// exactly with the image.
		RelativeLayout.LayoutParams photoPl = new RelativeLayout.LayoutParams(-1, ((width-10*3)/2));
		photoPl.setMargins(Utils.dip2px(context, 5),0
				, Utils.dip2px(context, 5), Utils.dip2px(context, 10));
		hondel.iv_photo.setLayoutParams(photoPl);
		hondel.iv_bg.setLayoutParams(photoPl);
		
		hondel.iv_bg.setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
		hondel.iv_head_bg.setBackgroundResource(R.drawable.view_touxiang);
		
		// Guards positions that have no homework behind them because of the fixed count.
		if (homeworks.size()>position) {
			// isLike 1 shows the praise icon; any other value shows the zan icon.
			if (homeworks.get(position).getIsLike()==1) {
				hondel.iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.praise));
			}else {
				hondel.iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.zan));
			}
			final ViewHondel hondel1=hondel;
			final int p =position;
			hondel.rl_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is read when the tap happens, not when the cell was bound.
					final ModelHomeworkP item = homeworks.get(p);
					// The isLike check comes first, so an already-liked item is never added to the
					// pending set or sent again.
					if (item.getIsLike()==0 && likePending.add(item)) {
						Map<String, Object> req = new HashMap<String, Object>();
						req.put("homeworkId", homeworks.get(p).getId());
						Utils.wsReq("likeHomeWork", req, context, new RequestCallback() {
							
							@Override
							public void complete(WsResult ret) {
								// Removed before the result is checked, so a failed like can be
								// retried with another tap.
								likePending.remove(item);
								if (ret.isSucess()) {
									Utils.showMegInFragment(context, "点赞成功!");
									// The model is updated and the list redrawn, so the praise icon
									// follows the item each row currently shows.
									homeworks.get(p).setIsLike(1);
									notifyDataSetChanged();
								} else {
									// Auth failure sends the user to log in; any other failure
									// shows the server's error message.
									if (ret.isAuthFail()) {
										Intent intent = new Intent(context, ActivityLogin.class);
										context.startActivity(intent);
									} else {
										Utils.showMegInFragment(context, ret.getErrorMessage());
									}
								}
							}
						});
					}
				}
			});
			// Photo and avatar go through the Utils helpers, not through this adapter's own
			// options objects.
			Utils.loadImageAll(homeworks.get(position).getImgurl(), hondel.iv_photo,480);
			Utils.loadheadAll(homeworks.get(position).getHeadimgurl(), hondel.iv_touxiang);
			if (homeworks.get(position).getNickname()!=null&&!homeworks.get(position).getNickname().equals("")) {
				hondel.tv_nickname.setText(homeworks.get(position).getNickname());
			} else {
				hondel.tv_nickname.setText("闪闪(" + homeworks.get(position).getUid() + ")");
			}

			if (homeworks.get(position).getExpert()!=null&&homeworks.get(position).getExpert().equals("1")) {
				hondel.iv_daren.setVisibility(View.VISIBLE);
				hondel.tv_nickname.setTextColor(getResources().getColor(R.color.red));
			} else {
				hondel.iv_daren.setVisibility(View.GONE);
				hondel.tv_nickname.setTextColor(getResources().getColor(R.color.daren));
			}
			
		} else {
			// Blanks a cell that has no item. The tap listener is dropped and pending image loads
			// are cancelled, so a late image for a previous occupant of this recycled view cannot
			// appear here. The images, name and badge are then cleared.
			hondel.rl_zan.setOnClickListener(null);
			imageLoader.cancelDisplayTask(hondel.iv_photo);
			imageLoader.cancelDisplayTask(hondel.iv_touxiang);
			hondel.iv_photo.setImageDrawable(null);
			hondel.iv_touxiang.setImageDrawable(null);
			hondel.tv_nickname.setText("");
			hondel.iv_daren.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHondel {
		public ImageView iv_touxiang;
		public ImageView iv_photo;
		public TextView tv_nickname;
		public ImageView iv_daren;
		public ImageView iv_bg;
		public ImageView iv_head_bg;
		public RelativeLayout rl_zan;
		public ImageView iv_zan;
	}
}
