/*
 * Lays out homework entries two per row: row p shows list items 2p and 2p+1, and getCount rounds
 * the number of items up to whole rows. Each half has a like icon that sends a "likeHomeWork"
 * request. A pending set stops duplicate requests while one is in flight, and a successful reply
 * marks the item liked and redraws the list. Tapping a half opens the detail screen for that item.
 * When the flag is set, a long press asks for confirmation, sends "deleteHomeWork", removes the
 * item, redraws the list and notifies an optional listener.
 */
package com.zalrozo.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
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

public class AdapterGridHomework2 extends AdapterBase {
	private Context mContext;
	private List<ModelHomeworkP>homeworks;
	private int w;
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;
	/**
	 * When true, both halves of every row get a long-press listener that offers deletion; the flag
	 * is fixed at construction.
	 */
	private boolean flag;
	/**
	 * Holds the items whose like request has been sent but not yet answered; add returns false for
	 * an item already present, so repeated taps send one request. Membership uses the model's
	 * equals and hashCode.
	 */
	private final Set<ModelHomeworkP> likePending = new HashSet<ModelHomeworkP>();
	
	public AdapterGridHomework2(Context context, List list,int w,boolean flag) {
		super(context, list);
		homeworks=list;
		mContext = context;
		this.w=w;
		this.flag=flag;
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zanweitu)
			.showImageForEmptyUri(R.drawable.zanweitu)
			.showImageOnFail(R.drawable.zanweitu).cacheInMemory(false)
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_homework_d, null);
			viewHolder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_intro=(TextView) convertView.findViewById(R.id.tv_intro);
			viewHolder.iv_zan=(ImageView) convertView.findViewById(R.id.iv_zan);
			viewHolder.ll_all=(RelativeLayout) convertView.findViewById(R.id.ll_all);
			viewHolder.iv_photo1=(ImageView) convertView.findViewById(R.id.iv_photo1);
			viewHolder.tv_name1=(TextView) convertView.findViewById(R.id.tv_name1);
			viewHolder.tv_intro1=(TextView) convertView.findViewById(R.id.tv_intro1);
			viewHolder.iv_zan1=(ImageView) convertView.findViewById(R.id.iv_zan1);
			viewHolder.ll_all1=(RelativeLayout) convertView.findViewById(R.id.ll_all1);
			viewHolder.tv_photo_num=(TextView) convertView.findViewById(R.id.tv_photo_num);
			viewHolder.tv_photo_num1=(TextView) convertView.findViewById(R.id.tv_photo_num1);
			// One LayoutParams object serves both photos, so the two halves always share the same
			// height: ((w - dip2px(15))/2)/1.16.
			RelativeLayout.LayoutParams fp=new RelativeLayout.LayoutParams(-1,(int) (((w-Utils.dip2px(mContext, 15f))/2)/1.16));
			viewHolder.iv_photo.setLayoutParams(fp);
			viewHolder.iv_photo1.setLayoutParams(fp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final copy of this row's holder.
		final ViewHolder itemHolder=viewHolder;
		// The left half always exists because getCount never makes a row beyond the last even
		// index.
		viewHolder.tv_photo_num.setText(homeworks.get(position*2).getImgsize()+"");
		if (homeworks.get(position*2).getIsLike()==0) {
			viewHolder.iv_zan.setBackgroundResource(R.drawable.view_icon_zuopinliebiao_weizan);
		}else {
			viewHolder.iv_zan.setBackgroundResource(R.drawable.view_icon_zuopinliebiao_yizan);
		}
		// The flat list index is captured as a final value for the listeners; they are set again
		// on every bind, so a recycled row's listeners point at the item it now shows.
		final int evenPos = position*2;
		viewHolder.iv_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ModelHomeworkP item = homeworks.get(evenPos);
				// An item that is already liked sends nothing, and likePending.add is checked only
				// for items not yet liked.
				if (item.getIsLike()==0 && likePending.add(item)) {
					Map<String, Object> map=new HashMap<>();
					map.put("homeworkId", homeworks.get(evenPos).getId());
					Utils.wsReq("likeHomeWork", map, mContext, new RequestCallback() {
						
						@Override
						public void complete(WsResult ret) {
							// The item leaves the pending set before the result is examined, so a
							// failed or rejected request can be retried with another tap.
							likePending.remove(item);
							// The model is updated and the list redrawn, so the icon follows the
							// item each row currently shows.
							if (ret.isSucess()) {
								Utils.showMegInFragment(mContext, "点赞成功!");
								homeworks.get(evenPos).setIsLike(1);
								notifyDataSetChanged();
							}else {
								// An authentication failure opens the login screen; any other
								// failure shows the server's error message.
								if (ret.isAuthFail()) {
									Intent intent=new Intent(mContext,ActivityLogin.class);
									mContext.startActivity(intent);
								}else {
									Utils.showMegInFragment(mContext,ret.getErrorMessage());
								}
							}
						}
					});
				}
			}
		});
		if (homeworks.get(position*2).getIntro()!=null) {
			viewHolder.tv_intro.setText(homeworks.get(position*2).getIntro());
		}else {
			viewHolder.tv_intro.setText("");
		}
		if (homeworks.get(position*2).getNickname()!=null&&!homeworks.get(position*2).getNickname().equals("")) {
			viewHolder.tv_name.setText("by "+homeworks.get(position*2).getNickname());
		}else {
			viewHolder.tv_name.setText("by 闪闪("+homeworks.get(position*2).getUid()+")");
		}
		Utils.loadImageAll(homeworks.get(position*2).getImgurl(), viewHolder.iv_photo,320);
		viewHolder.ll_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ActivityHomeWorkDetail.class);
				intent.putExtra("homeworkId", homeworks.get(evenPos).getId());
				mContext.startActivity(intent);
			}
		});
		if (flag) {
			viewHolder.ll_all.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Returning true reports the long press as consumed.
					deleteCourse(evenPos);
					return true;
				}
			});
			
		}

		// The right half exists only when the list has an item at 2p+1; with 5 items, row 2 holds
		// index 4, and 5 is not less than 5, so that half is hidden.
		if (homeworks.size()>position*2+1) {
			viewHolder.tv_photo_num1.setText(homeworks.get(position*2+1).getImgsize()+"");
			if (homeworks.get(position*2+1).getIsLike()==0) {
				viewHolder.iv_zan1.setBackgroundResource(R.drawable.view_icon_zuopinliebiao_weizan);
			}else {
				viewHolder.iv_zan1.setBackgroundResource(R.drawable.view_icon_zuopinliebiao_yizan);
			}
			final int oddPos = position*2+1;
			viewHolder.iv_zan1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ModelHomeworkP item = homeworks.get(oddPos);
					if (item.getIsLike()==0 && likePending.add(item)) {
						Map<String, Object> map=new HashMap<>();
						map.put("homeworkId", homeworks.get(oddPos).getId());
						Utils.wsReq("likeHomeWork", map, mContext, new RequestCallback() {
							
							@Override
							public void complete(WsResult ret) {
								likePending.remove(item);
								if (ret.isSucess()) {
									Utils.showMegInFragment(mContext, "点赞成功!");
									homeworks.get(oddPos).setIsLike(1);
									notifyDataSetChanged();
								}else {
									if (ret.isAuthFail()) {
										Intent intent=new Intent(mContext,ActivityLogin.class);
										mContext.startActivity(intent);
									}else {
										Utils.showMegInFragment(mContext,ret.getErrorMessage());
									}
								}
								
							}
						});
					}
				}
			});
			if (homeworks.get(position*2+1).getIntro()!=null) {
				viewHolder.tv_intro1.setText(homeworks.get(position*2+1).getIntro());
			}else {
				viewHolder.tv_intro1.setText("");
			}
			if (homeworks.get(position*2+1).getNickname()!=null&&!homeworks.get(position*2+1).getNickname().equals("")) {
				viewHolder.tv_name1.setText("by "+homeworks.get(position*2+1).getNickname());
			}else {
				viewHolder.tv_name1.setText("by 闪闪("+homeworks.get(position*2+1).getUid()+")");
			}
			
			Utils.loadImageAll(homeworks.get(position*2+1).getImgurl(), viewHolder.iv_photo1,320);
			// The right half is made visible again because a recycled row may have been hidden for
			// a final odd item.
			viewHolder.ll_all1.setVisibility(RelativeLayout.VISIBLE);
			viewHolder.ll_all1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,ActivityHomeWorkDetail.class);
					intent.putExtra("homeworkId", homeworks.get(oddPos).getId());
					mContext.startActivity(intent);
				}
			});
			if (flag) {
				viewHolder.ll_all1.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						deleteCourse(oddPos);
						return true;
					}
				});
			}

		}else {
			// Hides the right half of the last row when the list length is odd.
			viewHolder.ll_all1.setVisibility(RelativeLayout.GONE);
		}
		return convertView;
	}
	@Override
	public int getCount() {
		// Rounds up to whole rows: 4 items give 2 rows, 5 give 2+1 = 3, and an empty list gives 0.
		return homeworks.size()%2==0?homeworks.size()/2:(homeworks.size()/2)+1  ;
	}
	
	/**
	 * pos is a flat index into the homework list, not a row position. The confirming action sits
	 * on the neutral button, and the positive button, with a null listener, only closes the
	 * dialog. On success the item is removed, which shifts later items down one slot, so rows are
	 * rebuilt before the listener is told. A failed delete changes nothing and shows nothing.
	 */
	private void deleteCourse(final int pos){
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("是否要删除该作品....");
		builder.setNeutralButton("确定",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object>map=new HashMap<String, Object>();
				map.put("homeworkId", homeworks.get(pos).getId());
				Utils.wsReq("deleteHomeWork", map, mContext,new RequestCallback() {
					
					@Override
					public void complete(WsResult ret) {
						if(ret.isSucess()){
							homeworks.remove(pos);
							notifyDataSetChanged();
							if (adapterOnLongClick!=null) {
								adapterOnLongClick.onLongClick();
							}
						}
					}
				});
			}
		});
		builder.setPositiveButton("取消", null);
		AlertDialog mDialog=builder.create();
		// Touches outside the dialog do not dismiss it, so a choice comes through its buttons.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	
	
	/**
	 * Optional; it is null-checked before use and is called only after a successful delete.
	 */
	private AdapterOnLongClick adapterOnLongClick;
	public void setAdapterOnLongClick(AdapterOnLongClick adapterOnLongClick) {
		this.adapterOnLongClick = adapterOnLongClick;
	}
	/**
	 * Lets the owner react after an item has been deleted and the list redrawn.
	 */
	public interface AdapterOnLongClick{
		void onLongClick();
	}
	class ViewHolder{
		public ImageView iv_photo;
		public TextView tv_name;
		public TextView tv_intro;
		public ImageView iv_zan;
		public TextView tv_photo_num;
		public RelativeLayout ll_all;
		
		public ImageView iv_photo1;
		public TextView tv_name1;
		public TextView tv_intro1;
		public ImageView iv_zan1;
		public TextView tv_photo_num1;
		public RelativeLayout ll_all1;
	}
}
