/*
 * Builds one list row for a user, binds a ModelStickUser to it and handles taps on the row. The
 * constructor inflates the layout, looks up its widgets and attaches the click handlers.
 * setModelCourse then fills those widgets, and it must run before any tap because every handler
 * reads modelStickUser. The follow button either follows at once or asks for confirmation before
 * unfollowing; both paths call reqAttention, which flips the stored flag on success. Taps on the
 * three photos open course details using the course id stored in the tapped view's tag.
 */
package com.zalrozo.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.LastCourseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListCell{
	private Context context;
	private View view;
	private ImageView iv_touxiang,iv_sex,iv_daren,iv_touxiang_bg,iv_guanzhu;
	private ImageView iv_phtot1,iv_phtot2,iv_phtot3;
	private LinearLayout ll_photo;
	private TextView tv_name,tv_biaoqian,tv_course_num;
	/**
	 * Set by setModelCourse and null until then; the follow handler and reqAttention both read it.
	 */
	private ModelStickUser modelStickUser;
	
	public UserListCell(Context c) {
		context=c;
		view= LayoutInflater.from(context).inflate(R.layout.item_search_user, null);
		iv_guanzhu=(ImageView) view.findViewById(R.id.iv_guanzhu);
		iv_touxiang=(ImageView) view.findViewById(R.id.iv_touxiang);
		iv_sex=(ImageView) view.findViewById(R.id.iv_sex);
		tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_biaoqian=(TextView) view.findViewById(R.id.tv_biaoqian);
		iv_daren=(ImageView) view.findViewById(R.id.iv_daren);
		iv_touxiang_bg=(ImageView) view.findViewById(R.id.iv_touxiang_bg);
		tv_course_num=(TextView) view.findViewById(R.id.tv_course_num);
		ll_photo=(LinearLayout) view.findViewById(R.id.ll_photo);
		
		iv_phtot1=(ImageView) view.findViewById(R.id.iv_photo1);
		iv_phtot2=(ImageView) view.findViewById(R.id.iv_photo2);
		iv_phtot3=(ImageView) view.findViewById(R.id.iv_photo3);
		
		iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
		
	    iv_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A value of 0 means not followed, so the follow request goes out at once; any
				// other value asks for confirmation before unfollowing. Both requests send the
				// user's id under "uid".
				Integer isAttention=modelStickUser.getIsAttention();		     
				  final String[] services={"attention","noAttention"};
				  Map<String, Object> map=new HashMap<String, Object>();
				  map.put("uid", modelStickUser.getId());
				  if(isAttention==0){
				     reqAttention(services[0], map);
				  }else{
					  showDialog(services[1], map);
				  }
			}
		});
		
		// The tag holds this cell, so code that has only the row view can get the cell back with
		// getTag.
		view.setTag(this);
		// One listener serves all three photos because each photo keeps its own course id in its
		// tag.
		mOnClickListener mOnClickListener=new mOnClickListener();
		
		iv_phtot1.setOnClickListener(mOnClickListener);
		iv_phtot2.setOnClickListener(mOnClickListener);
		iv_phtot3.setOnClickListener(mOnClickListener);
	}
	
	// 请求关注或取消关注，成功后切换关注状态
		private void reqAttention(String service, Map<String, Object> map) {
			// Captured before the asynchronous request because setModelCourse may bind another
			// user to this cell before the reply arrives.
			final ModelStickUser user = modelStickUser;
			Utils.wsReq(service, map, context, new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						// Flips between the two states: 0 becomes (0+1)%2 = 1 (followed) and 1
						// becomes (1+1)%2 = 0. The captured user is updated even if the cell now
						// shows someone else.
						user.setIsAttention((user.getIsAttention()+1)%2);
						// If the cell was rebound while the request was pending, its icon belongs
						// to another user and is left alone.
						if (user != modelStickUser) {
							return;
						}
							if(modelStickUser.getIsAttention()==0)
							{
								iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
								iv_guanzhu.setVisibility(View.VISIBLE);
							}else if(modelStickUser.getIsAttention()==1){
								iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
								iv_guanzhu.setVisibility(View.VISIBLE);
							}
						
					} else if (ret.isAuthFail()) {
						// On an auth failure the follow state is not changed and the login screen
						// opens instead.
						Intent intent = new Intent(context, ActivityLogin.class);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, ret.getErrorMessage(), 200).show();
					}
				}
			});
		}
		
		// 显示确定是否取消的窗口
		private void showDialog(final String service, final Map<String, Object> map) {
			AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					context);
			builder.setTitle("提示");
			builder.setMessage("是否取消关注....");
			// The neutral button confirms and sends the unfollow request. The positive button has
			// a null listener, so it only closes the dialog.
			builder.setNeutralButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							reqAttention(service, map);
						}
					});
			builder.setPositiveButton("取消", null);
			android.app.AlertDialog ad = builder.create();
			// Tapping outside does not close the dialog; the user has to press one of its buttons.
			ad.setCanceledOnTouchOutside(false);
			ad.show();
		}
	
	public View getView(){
		return view;
	}
	
	public void setModelCourse(ModelStickUser user){
		modelStickUser=user;
		// "1" shows the boy icon and any other non-null value shows the girl icon. A null value
		// clears the icon.
		if(modelStickUser.getSex()!=null){
			if(modelStickUser.getSex().equals("1")){
				iv_sex.setBackgroundResource(R.drawable.sex_boy);
			}else{
				iv_sex.setBackgroundResource(R.drawable.sex_girl);
			}
		}else{
			iv_sex.setBackgroundResource(0);
		}
		
		// Shows the course count and the homework count; for example, 5 and 2 give "教程5/作品2".
		tv_biaoqian.setText("教程"+modelStickUser.getCourseNum()+"/作品"+modelStickUser.getHomeworkNum());
		// Any value other than 0 or 1 leaves the icon set by an earlier binding unchanged.
		if(modelStickUser.getIsAttention()==0){
			iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
		}else if(modelStickUser.getIsAttention()==1){
			iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
		}
		
		
		//按屏幕宽度设置图片栏尺寸
		WindowManager manager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The photo strip gets the screen width minus a fixed margin, and each photo's height is
		// one third of that width after a 10dp gap is removed. For example, with w = 1000 and 10dp
		// = 30px, the height is (1000-30)/3 = 323.
		int w = manager.getDefaultDisplay().getWidth() - Utils.dip2px(context, 26.66f) ;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_photo.getLayoutParams();
		params.width = w;
		params.height=(w-Utils.dip2px(context, 10.0f))/3;
		ll_photo.setLayoutParams(params);
	
		List<LastCourseModel> lastCourses = modelStickUser.getLastCourses();
		// A null or empty list hides all three photos. INVISIBLE, unlike GONE, keeps their space,
		// so the row height stays the same.
		if(lastCourses != null && lastCourses.size() != 0) {
			
			// Each photo that is shown gets its image and, in its tag, the course id that the
			// photo listener reads. Unused slots are made invisible.
			switch (lastCourses.size()) {
			case 0:
				iv_phtot1.setVisibility(View.INVISIBLE);
				iv_phtot2.setVisibility(View.INVISIBLE);
				iv_phtot3.setVisibility(View.INVISIBLE);
				break;
			case 1:
				iv_phtot1.setVisibility(View.VISIBLE);
				iv_phtot2.setVisibility(View.INVISIBLE);
				iv_phtot3.setVisibility(View.INVISIBLE);
				Utils.loadImageAll(lastCourses.get(0).getImgurl(), iv_phtot1,640);
				iv_phtot1.setTag(lastCourses.get(0).getId());
				break;
			case 2:
				iv_phtot1.setVisibility(View.VISIBLE);
				iv_phtot2.setVisibility(View.VISIBLE);
				iv_phtot3.setVisibility(View.INVISIBLE);
				Utils.loadImageAll(lastCourses.get(0).getImgurl(), iv_phtot1,640);
				iv_phtot1.setTag(lastCourses.get(0).getId());
				Utils.loadImageAll(lastCourses.get(1).getImgurl(), iv_phtot2,640);
				iv_phtot2.setTag(lastCourses.get(1).getId());
				break;
			case 3:
				iv_phtot1.setVisibility(View.VISIBLE);
				iv_phtot2.setVisibility(View.VISIBLE);
				iv_phtot3.setVisibility(View.VISIBLE);
				Utils.loadImageAll(lastCourses.get(0).getImgurl(), iv_phtot1,640);
				iv_phtot1.setTag(lastCourses.get(0).getId());
				Utils.loadImageAll(lastCourses.get(1).getImgurl(), iv_phtot2,640);
				iv_phtot2.setTag(lastCourses.get(1).getId());
				Utils.loadImageAll(lastCourses.get(2).getImgurl(), iv_phtot3,640);
				iv_phtot3.setTag(lastCourses.get(2).getId());
				break;
			default:
				break;
			}
		} else {
			iv_phtot1.setVisibility(View.INVISIBLE);
			iv_phtot2.setVisibility(View.INVISIBLE);
			iv_phtot3.setVisibility(View.INVISIBLE);
		}
		
		
		Utils.loadheadAll(modelStickUser.getHeadimgurl(), iv_touxiang);
		// A null or empty nickname falls back to a name built from the user id.
		if(modelStickUser.getNickname()!=null&&!modelStickUser.getNickname().equals("")){
			tv_name.setText(modelStickUser.getNickname());
		}else{
			tv_name.setText("闪闪("+modelStickUser.getId()+")");
		}
		
		// Only the value "1" marks an expert. An expert shows the badge and a red name; anyone
		// else gets a hidden badge and the other colour.
		if(modelStickUser.getExpert()!=null&&modelStickUser.getExpert().equals("1")){
			iv_daren.setVisibility(View.VISIBLE);
			tv_name.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			iv_daren.setVisibility(View.GONE);
			tv_name.setTextColor(context.getResources().getColor(R.color.daren));
		}
		
	}
	

		class mOnClickListener
		implements View.OnClickListener
			{
				@Override
				public void onClick(View v)
				{
			      // Reads the course id that setModelCourse stored on this photo and passes it to
			      // the details screen as "courseId".
			      Intent intent=new Intent(context,ActivityCourseDetails.class);
			      intent.putExtra("courseId", (Integer)v.getTag());
			      context.startActivity(intent);
			    }
		}

}
