/*
 * Binds notification rows about comments, replies, likes and tutorial review results to the
 * item_new_pinglun layout. The constructor reads the current user's display name once from the
 * "SanBox" preferences. getView then fills a recycled ViewHolder, sets the shared fields (avatar,
 * name, time, cover image, expert badge) and shows or hides sub-views by the row's string type
 * code. MyOnClickListener is built either with a user id or with a subType/sourceId/params triple.
 * Depending on which view was clicked, it opens a user page, runs an in-app action link, or opens
 * a course or homework page.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityReply;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.model.ModelNewList;
import com.zalrozo.app.tool.ActionTools;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterNewPinlun extends AdapterBase {
    /**
     * Used both to inflate rows and to start every activity launched from the click handlers.
     */
    private Context context;   
    /**
     * The same list handed to AdapterBase; getView indexes it by position and casts each element
     * to ModelNewList.
     */
    private List<ModelNewList> newLists;    
    /**
     * Resolved once in the constructor, so a nickname saved afterwards only shows in a new adapter
     * instance.
     */
    private String nickname;
    private SharedPreferences sharedPreferences;   
    
    public AdapterNewPinlun(Context context,List list) {
    	super(context,list);
		this.context=context;
		this.newLists=list;
		sharedPreferences=context.getSharedPreferences("SanBox", Context.MODE_APPEND);
		// An empty or missing nickname falls back to a fixed prefix plus the stored userId in
		// parentheses; userId 42 gives the prefix followed by "(42)", and a missing userId gives
		// "(0)".
		if(!sharedPreferences.getString("nickname", "").equals("")){
			nickname = sharedPreferences.getString("nickname", "");
		}else{
			nickname = "闪闪" + "(" + sharedPreferences.getInt("userId", 0) + ")";
		}
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// A new row inflates the layout and caches each child in a ViewHolder stored as the tag. A
		// recycled row reuses that holder, so any view not reset below keeps the state it had for
		// its previous item.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_new_pinglun, null);
			viewHolder.rl_huifu=(RelativeLayout) convertView.findViewById(R.id.rl_huifu);
			viewHolder.iv_daren=(ImageView) convertView.findViewById(R.id.iv_daren);
			viewHolder.iv_touxiang=(ImageView) convertView.findViewById(R.id.iv_touxiang);
			viewHolder.iv_touxiang_bg=(ImageView) convertView.findViewById(R.id.iv_touxiang_bg);
			viewHolder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			viewHolder.iv_photo_bg=(ImageView) convertView.findViewById(R.id.iv_photo_bg);
			viewHolder.tv_nickname=(TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_huifu=(TextView) convertView.findViewById(R.id.tv_huifu);
			viewHolder.tv_time2=(TextView) convertView.findViewById(R.id.tv_time2);
			viewHolder.tv_huifu2=(TextView) convertView.findViewById(R.id.tv_huifu2);
			viewHolder.tv_mynick1=(TextView) convertView.findViewById(R.id.tv_mynick1);
			viewHolder.tv_mynick2=(TextView) convertView.findViewById(R.id.tv_mynick2);
			viewHolder.tv_content1=(TextView) convertView.findViewById(R.id.tv_content1);
			viewHolder.tv_content2=(TextView) convertView.findViewById(R.id.tv_content2);
			viewHolder.ll_huifu=(LinearLayout) convertView.findViewById(R.id.ll_huifu);
			viewHolder.tv_course_r=(TextView) convertView.findViewById(R.id.tv_course_r);
			viewHolder.view=convertView.findViewById(R.id.view);
			viewHolder.view_z=convertView.findViewById(R.id.view_z);
			viewHolder.view_zz=convertView.findViewById(R.id.view_zz);
			viewHolder.view_bottom=convertView.findViewById(R.id.view_bottom);
			// Set only at inflation because these backgrounds are the same for every row.
			viewHolder.iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
			viewHolder.iv_photo_bg.setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The listeners below are created on every bind and capture this item, so a recycled row
		// never acts on the item it showed before.
		final ModelNewList newList=newLists.get(position);
		//点击整个item进入对应的详情页面
		viewHolder.rl_huifu.setOnClickListener(new MyOnClickListener(newList.getSubType(), newList.getSourceId(), newList.getParams()));
		// setOnClickListener makes the row clickable, so clicking is switched off again here. Only
		// the 206, 207 and 601 branches re-enable it, so whole-row taps reach MyOnClickListener
		// only for those types.
		viewHolder.rl_huifu.setClickable(false);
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
		// This listener holds only the uid; subType stays 0, which does not matter because the
		// iv_touxiang case reads only uid.
		viewHolder.iv_touxiang.setOnClickListener(new MyOnClickListener(newList.getUid()));
		//昵称
		if (newList.getNickname()!=null && !newList.getNickname().equals("")) {
			// A null or empty nickname takes the else path, which builds a label from the uid; for
			// example, uid 7 gives a label ending in "(7)".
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
		// Shares the row's target, so tapping the cover acts like tapping the whole row.
		viewHolder.iv_photo.setOnClickListener(new MyOnClickListener(newList.getSubType(), newList.getSourceId(), newList.getParams()));
		//达人
		if (newList.getExpert()!=null && newList.getExpert().equals("1")) {
			viewHolder.iv_daren.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_daren.setVisibility(View.GONE);
		}
		// The 206/207/601 branches hide these five views, so they are restored before branching.
		// Otherwise a recycled row from one of those types would lose its avatar, name, time and
		// reply button.
		viewHolder.iv_touxiang.setVisibility(View.VISIBLE);
		viewHolder.iv_touxiang_bg.setVisibility(View.VISIBLE);
		viewHolder.tv_nickname.setVisibility(View.VISIBLE);
		viewHolder.tv_time.setVisibility(View.VISIBLE);
		viewHolder.tv_huifu.setVisibility(View.VISIBLE);
		// Cleared up front so that a branch which finds null content shows nothing, rather than
		// text from the view's previous item.
		viewHolder.tv_time2.setText("");
		viewHolder.tv_content1.setText("");
		viewHolder.tv_content2.setText("");
		//加载子页面
		if (newList.getType()!=null) {
			// A null type, or a code matched by no branch, skips all of this, and the sub-views
			// keep the visibility from the view's previous use apart from what was reset above.
			// 201/301 and 202/302 set the same layout: tv_content2 alone shows the item's content,
			// and the reply block, divider and own-nickname label are hidden.
			if (newList.getType().equals("201") || newList.getType().equals("301")) {
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				//时间
				viewHolder.tv_time2.setVisibility(View.GONE);
				//评论
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				//课程标题
				viewHolder.tv_course_r.setVisibility(View.GONE);
				//评论根布局
				viewHolder.ll_huifu.setVisibility(View.GONE);
				//回复跟布局
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				//分割线
				viewHolder.view.setVisibility(View.GONE);
				//通知评论 ,点赞
				{
					//内容
					viewHolder.tv_content2.setVisibility(View.VISIBLE);
					//我的昵称
					viewHolder.tv_mynick2.setVisibility(View.GONE);
					if (newList.getContent()!=null) {
						// The content goes into tv_content2, the only content view shown for this
						// type; a null content clears the text.
						viewHolder.tv_content2.setText(newList.getContent());
					}
				}
			}else if (newList.getType().equals("203") || newList.getType().equals("303")) {
					// Both labels get the current user's name plus a colon. tv_content1 carries
					// this item's content and tv_content2 its ocontent, and the reply block,
					// divider and tv_mynick2 are shown.
					viewHolder.tv_mynick1.setText(nickname+":");
					viewHolder.tv_mynick2.setText(nickname+":");
					if (newList.getContent()!=null) {    
						viewHolder.tv_content1.setText(newList.getContent());
					}
					if (newList.getOcontent()!=null) {
						viewHolder.tv_content2.setText(newList.getOcontent());
					}
					viewHolder.view_zz.setVisibility(View.VISIBLE);
					//时间
					viewHolder.tv_time2.setVisibility(View.GONE);
					//评论
					viewHolder.view_z.setVisibility(View.GONE);
					viewHolder.view_bottom.setVisibility(View.GONE);
					//课程标题
					viewHolder.tv_course_r.setVisibility(View.GONE);
					//回复跟布局
					viewHolder.tv_huifu2.setVisibility(View.GONE);
					//评论根布局
					viewHolder.ll_huifu.setVisibility(View.VISIBLE);
					//分割线
					viewHolder.view.setVisibility(View.VISIBLE);
					{
						//内容
						viewHolder.tv_content2.setVisibility(View.VISIBLE);
						//我的昵称
						viewHolder.tv_mynick2.setVisibility(View.VISIBLE);
					}
			}else if (newList.getType().equals("305") || newList.getType().equals("205")) {
					// Lays out exactly as the 203/303 branch above does.
					viewHolder.tv_mynick1.setText(nickname+":");
					viewHolder.tv_mynick2.setText(nickname+":");
					if (newList.getContent()!=null) {
						viewHolder.tv_content1.setText(newList.getContent());
					}
					if (newList.getOcontent()!=null) {
						viewHolder.tv_content2.setText(newList.getOcontent());
					}
					viewHolder.view_zz.setVisibility(View.VISIBLE);
					//时间
					viewHolder.tv_time2.setVisibility(View.GONE);
					//评论
					viewHolder.view_z.setVisibility(View.GONE);
					viewHolder.view_bottom.setVisibility(View.GONE);
					//课程标题
					viewHolder.tv_course_r.setVisibility(View.GONE);
					//回复跟布局
					viewHolder.tv_huifu2.setVisibility(View.GONE);
					//评论根布局
					viewHolder.ll_huifu.setVisibility(View.VISIBLE);
					//分割线
					viewHolder.view.setVisibility(View.VISIBLE);	
					{
						//内容
						viewHolder.tv_content2.setVisibility(View.VISIBLE);
						//我的昵称
						viewHolder.tv_mynick2.setVisibility(View.VISIBLE);
					}
			}else if (newList.getType().equals("204") || newList.getType().equals("304")) {
					// Unlike the comment branches, tv_mynick1 gets no colon and tv_content1 gets a
					// fixed prefix before the content, so the name and the text read as one
					// phrase.
					viewHolder.tv_mynick1.setText(nickname);
					if (newList.getContent()!=null) {    //通知点赞，点眯赞，点取消赞后显示用户的昵称
						viewHolder.tv_content1.setText("的赞:"+newList.getContent());
				     }
					if (newList.getOcontent()!=null) {
						viewHolder.tv_content2.setText(newList.getOcontent());
					}
					viewHolder.view_zz.setVisibility(View.VISIBLE);
					//时间
					viewHolder.tv_time2.setVisibility(View.GONE);
					//评论
					viewHolder.view_z.setVisibility(View.GONE);
					viewHolder.view_bottom.setVisibility(View.GONE);
					//课程标题
					viewHolder.tv_course_r.setVisibility(View.GONE);
					//回复跟布局
					viewHolder.tv_huifu2.setVisibility(View.GONE);
					//评论根布局
					viewHolder.ll_huifu.setVisibility(View.VISIBLE);
					//分割线
					viewHolder.view.setVisibility(View.VISIBLE);
					{
						//内容
						viewHolder.tv_content2.setVisibility(View.VISIBLE);
						//我的昵称
						viewHolder.tv_mynick2.setVisibility(View.VISIBLE);
					}	
			}else if(newList.getType().equals("202") || newList.getType().equals("302")){
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				//时间
				viewHolder.tv_time2.setVisibility(View.GONE);
				//评论
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				//课程标题
				viewHolder.tv_course_r.setVisibility(View.GONE);
				//评论根布局
				viewHolder.ll_huifu.setVisibility(View.GONE);
				//回复跟布局
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				//分割线
				viewHolder.view.setVisibility(View.GONE);
				//通知评论
				{
					//内容
					viewHolder.tv_content2.setVisibility(View.VISIBLE);
					//我的昵称
					viewHolder.tv_mynick2.setVisibility(View.GONE);
					if (newList.getContent()!=null) {
						viewHolder.tv_content2.setText(newList.getContent());
					}
				}
			}else if(newList.getType().equals("206") || newList.getType().equals("207")){
				// In this layout the avatar, badge, name, top time and reply button are hidden,
				// and the time moves into tv_time2. The row becomes clickable, so a tap runs the
				// item's params or opens its course or homework.
				viewHolder.tv_time2.setVisibility(View.VISIBLE);
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				//头像
				viewHolder.iv_daren.setVisibility(View.GONE);
				viewHolder.iv_touxiang.setVisibility(View.GONE);
				viewHolder.iv_touxiang_bg.setVisibility(View.GONE);
				//课程图片
				viewHolder.iv_photo.setVisibility(View.VISIBLE);
				viewHolder.iv_photo_bg.setVisibility(View.VISIBLE);
				//昵称
				viewHolder.tv_nickname.setVisibility(View.GONE);
				//评论时间
				viewHolder.tv_time.setVisibility(View.GONE);
				//回复
				viewHolder.tv_huifu.setVisibility(View.GONE);
				//课程回复时间
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				//回复内容
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				//我的昵称
				viewHolder.tv_mynick2.setVisibility(View.GONE);
				//评论
				viewHolder.ll_huifu.setVisibility(View.GONE);
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				//课程标题
				viewHolder.tv_course_r.setVisibility(View.GONE);
				//点击跳转
				viewHolder.rl_huifu.setClickable(true);
				if (newList.getCreateTime()!=null) {
					viewHolder.tv_time2.setText(newList.getCreateTime());
				}
				// "207" gets the approval text and the other code in this branch, "206", gets the
				// rejection text. A non-null content is appended after a space; otherwise the
				// fixed text stands alone.
				if(newList.getType().equals("207")){
					viewHolder.tv_content2.setText("恭喜!您的教程审核通过啦!");
					if (newList.getContent()!=null) {    
						viewHolder.tv_content2.setText("恭喜!您的教程审核通过啦! "+newList.getContent());
					}
				}else{
					viewHolder.tv_content2.setText("对不起!您的教程审核失败,请重新编辑提交!");
					if (newList.getContent()!=null) {       
						viewHolder.tv_content2.setText("对不起!您的教程审核失败,请重新编辑提交! "+newList.getContent());
					}
				}
			}else if(newList.getType().equals("601")){
				// Same layout as 206/207, but tv_content2 shows only the content and stays empty
				// when the content is null.
				viewHolder.tv_time2.setVisibility(View.VISIBLE);
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				//头像
				viewHolder.iv_daren.setVisibility(View.GONE);
				viewHolder.iv_touxiang.setVisibility(View.GONE);
				viewHolder.iv_touxiang_bg.setVisibility(View.GONE);
				//课程图片
				viewHolder.iv_photo.setVisibility(View.VISIBLE);
				viewHolder.iv_photo_bg.setVisibility(View.VISIBLE);
				//昵称
				viewHolder.tv_nickname.setVisibility(View.GONE);
				//评论时间
				viewHolder.tv_time.setVisibility(View.GONE);
				//回复
				viewHolder.tv_huifu.setVisibility(View.GONE);
				//课程回复时间
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				//回复内容
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				//我的昵称
				viewHolder.tv_mynick2.setVisibility(View.GONE);
				//评论
				viewHolder.ll_huifu.setVisibility(View.GONE);
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				//课程标题
				viewHolder.tv_course_r.setVisibility(View.GONE);
				//点击跳转
				viewHolder.rl_huifu.setClickable(true);
				if (newList.getCreateTime()!=null) {
					viewHolder.tv_time2.setText(newList.getCreateTime());
				}
				if (newList.getContent()!=null) {       
					viewHolder.tv_content2.setText(newList.getContent());
				}
			}
		}
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views so getView looks them up only once, when the row is inflated.
	 */
	public class ViewHolder
	{
		public ImageView iv_daren;
		public ImageView iv_touxiang;           //头像
		public ImageView iv_touxiang_bg;        //头像背景
		public ImageView iv_photo;              //课程或做业的图片
		public ImageView iv_photo_bg;           //课程或做业的图片背景
		public TextView tv_nickname;            //昵称
		public TextView tv_time;                //时间
		public TextView tv_huifu;               //回复 
		public LinearLayout ll_huifu;
		public TextView tv_time2;   //评论点赞时间
		public TextView tv_huifu2;  //回复
		public TextView tv_course_r;
		public TextView tv_content1; //评论点眯赞，点赞，点取消赞时显示的评论 
		public TextView tv_content2; //回复内容
		public TextView tv_mynick1;  //评论点眯赞，点赞，点取消赞时显示的用户昵称：    的赞：
		public TextView tv_mynick2;  //回复的时候显示的用户昵称：
		public View view;            
		public View view_z;  
		public View view_bottom;
		public View view_zz;
		public RelativeLayout rl_huifu; //最外层布局 
	}
	
	//监听
		private class MyOnClickListener implements View.OnClickListener{
			/**
			 * One listener class serves the avatar, the cover and the whole row. The constructor
			 * used decides which fields are filled, and onClick picks the action by the clicked
			 * view's id.
			 */
			private int subType;   //类型;2课程、3作业
			private int id;        //课程id或作业id
			private int uid;
			private String param;   //内部页面跳转连接
			
			/**
			 * Listeners built this way leave uid at 0.
			 */
			public MyOnClickListener(int subType,int id, String param){
				this.subType=subType;
				this.id=id;
				this.param = param;
			}
			
			/**
			 * Listeners built this way leave subType and id at 0 and param null, so on a cover or
			 * row they would do nothing.
			 */
			public MyOnClickListener(int uid){
				this.uid = uid;
			}
			
			@Override
			public void onClick(View v) {
				// For the row or cover, a non-null param takes priority and is handed to
				// ActionTools.execute. Only when param is null does subType 2 open a course and
				// subType 3 open a homework page; other values do nothing.
				switch (v.getId()) {
				case R.id.rl_huifu:
				case R.id.iv_photo:
					//内部页面跳转
					if(param!=null){
						ActionTools.execute(context, param);
					}else{
						if(subType==2){
							openCourse();
						}else if(subType==3){
							openHomeWork();
						}
					}		
					break;
				case R.id.iv_touxiang:
					Intent tx=new Intent(context,ActivityStickUserDetails.class);
					tx.putExtra("uid", uid);
					context.startActivity(tx);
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
