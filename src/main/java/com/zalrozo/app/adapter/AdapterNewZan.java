/*
 * Binds like notifications to item_new_zan rows. getView fills a recycled ViewHolder with the
 * avatar, name, time, cover image and expert badge from each ModelNewList item, then wires the
 * reply button and two MyOnClickListener instances. The avatar listener opens the user's page by
 * uid; the cover listener opens a course when subType is 2 or a homework page when it is 3.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityReply;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.model.ModelNewList;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterNewZan extends AdapterBase {

	private Context context;   
	private List<ModelNewList> newLists;
	
	public AdapterNewZan(Context context,List list) {
		super(context, list);
		this.newLists=list;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// An inflated row caches its children in a ViewHolder tag and a recycled row reuses it, so
		// every per-row value below is set on both paths.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_new_zan, null);
			viewHolder.iv_touxiang=(ImageView) convertView.findViewById(R.id.iv_touxiang);
			viewHolder.iv_touxiang_bg=(ImageView) convertView.findViewById(R.id.iv_touxiang_bg);
			viewHolder.iv_daren=(ImageView) convertView.findViewById(R.id.iv_daren);
			viewHolder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			viewHolder.iv_photo_bg=(ImageView) convertView.findViewById(R.id.iv_photo_bg);
			viewHolder.tv_nickname=(TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_huifu=(TextView) convertView.findViewById(R.id.tv_huifu);
			viewHolder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.iv_photo_bg.setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
			viewHolder.iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Final, so the reply listener opens ActivityReply with this row's message id rather than
		// the id a recycled view showed earlier.
		final ModelNewList newList=newLists.get(position);
		//点击回复
		viewHolder.tv_huifu.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ActivityReply.class);
				intent.putExtra("msgId", newList.getId());
				context.startActivity(intent);
			}
		});
		//头像
		Utils.loadImage(newList.getHeadimgurl(),viewHolder.iv_touxiang);
		viewHolder.iv_touxiang.setOnClickListener(new MyOnClickListener(newList.getUid()));
		//昵称
		if (newList.getNickname()!=null && !newList.getNickname().equals("")) {
			// The else path covers a null or empty nickname with a label built from the uid; for
			// example, uid 7 gives one ending in "(7)".
			viewHolder.tv_nickname.setText(newList.getNickname());
		}else{
			viewHolder.tv_nickname.setText("用户("+newList.getUid()+")");
		}
		//评论时间
		if (newList.getCreateTime()!=null) {
			viewHolder.tv_time.setText(newList.getCreateTime());
		}else{
			viewHolder.tv_time.setText("");
		}
		//课程图片
		Utils.loadImage(newList.getCoverimg(), viewHolder.iv_photo);
		// Unlike the comment adapter, no in-app link is passed here, so cover taps always go by
		// subType.
		viewHolder.iv_photo.setOnClickListener(new MyOnClickListener(newList.getSubType(), newList.getSourceId()));
		//达人
		if (newList.getExpert()!=null && newList.getExpert().equals("1")) {
			viewHolder.iv_daren.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_daren.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder
	{
		public ImageView iv_daren;
		public ImageView iv_touxiang;       //头像
		public ImageView iv_touxiang_bg;    //头像背景
		public ImageView iv_photo;          //课程或做业的图片
		public ImageView iv_photo_bg;       //课程或做业的图片背景
		public TextView tv_nickname;        //昵称
		public TextView tv_time;            //时间
		public TextView tv_huifu;           //回复
		/**
		 * Looked up at inflation but never written by getView.
		 */
		public TextView tv_content;
	} 
	
	//监听
	private class MyOnClickListener implements View.OnClickListener{
		/**
		 * Which constructor runs decides whether subType/id or uid is filled; onClick reads only
		 * the field that matches the clicked view.
		 */
		private int subType;   //类型;2课程、3作业
		private int id;        //课程id,作业id
		private int uid; 
		
		public MyOnClickListener(int subType,int id){
			this.subType=subType;
			this.id=id;
		}
		
		/**
		 * subType and id stay 0 here, and the iv_touxiang case never reads them.
		 */
		public MyOnClickListener(int uid){
			this.uid = uid;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_photo:
				if(subType==2){
					openCourse();
				}else if(subType==3){
					openHomeWork();
				}
				break;
			case R.id.iv_touxiang:
				Intent intent = new Intent(context, ActivityStickUserDetails.class);
				intent.putExtra("uid", uid);
				context.startActivity(intent);
				break;
			}
		}
		
		private void openCourse(){
			Intent intentc=new Intent(context,ActivityCourseDetails.class);
			intentc.putExtra("courseId", id);
			context.startActivity(intentc);
		}
		private void openHomeWork(){
			Intent intent=new Intent(context,ActivityHomeWorkDetail.class);
			intent.putExtra("homeworkId", id);
			context.startActivity(intent);
		}
	}

}
