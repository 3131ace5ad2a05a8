/*
 * Builds one row of a course list. The constructor inflates item_course_new, looks up its child
 * views, sizes the photo and wires the click handlers, and setModelCourse fills the row from a
 * ModelCourse. The cell stores itself as the view's tag so a list adapter can fetch it back and
 * rebind it to another course. The attention, favorite and like handlers read the modelCourse
 * field at click time, send a request through Utils.wsReq, and flip the matching 0/1 flag on that
 * course when the request succeeds. They redraw the icon only if the row still shows that course.
 * A failed request opens ActivityLogin on an auth failure and otherwise shows the server's error
 * message.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 教程列表列表单元格
 *
 */
public class CourseListCell {

	/**
	 * Used to inflate the row, read the screen size and resources, build the confirmation dialog
	 * and start ActivityLogin.
	 */
	private Context context;

	private View view;

	private ImageView iv_photo;
	private ImageView iv_touxiang;
	private ImageView iv_daren;// 达人标识
	private TextView tv_name;
	private ImageView iv_shenghe;
	private TextView tv_title;
	private RelativeLayout ll_bg;
	private RelativeLayout rl_collection;
	private RelativeLayout rl_like;
	private ImageView iv_guanzhu;
	private ImageView iv_collection;
	private RelativeLayout rl_top;
	private View v_top;
	/**
	 * Course most recently bound by setModelCourse; it is null until the first bind, so the click
	 * handlers, which dereference it, must not fire before then.
	 */
	private ModelCourse modelCourse;
	private ImageView iv_like;
	private ImageView iv_touxiang_bg;
	private TextView tv_read_num;
	
	
	

	/**
	 * 构造函数
	 * 
	 * @param c
	 *            上下文
	 * @param isMine
	 *            为 true 时隐藏顶部栏
	 */
	public CourseListCell(Context c,boolean isMine) {

		this.context = c;

		view = LayoutInflater.from(context).inflate(R.layout.item_course_new,
				null);
		

		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
		iv_daren = (ImageView) view.findViewById(R.id.iv_daren);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_shenghe = (ImageView) view.findViewById(R.id.iv_shenghe);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		ll_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
		rl_collection = (RelativeLayout) view.findViewById(R.id.rl_collection);
		rl_like = (RelativeLayout) view.findViewById(R.id.rl_like);
		iv_guanzhu = (ImageView) view.findViewById(R.id.iv_guanzhu);
		iv_collection = (ImageView) view.findViewById(R.id.iv_collection);
		rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		v_top=view.findViewById(R.id.v_top);
		iv_like=(ImageView) view.findViewById(R.id.iv_like);
		iv_touxiang_bg = (ImageView) view.findViewById(R.id.iv_touxiang_bg);
		tv_read_num = (TextView) view.findViewById(R.id.tv_read_num);
		
		// GONE rather than INVISIBLE, so when isMine is true rl_top takes no space in the row;
		// this choice is made once and is not changed by later binds.
		if(isMine){
			rl_top.setVisibility(View.GONE);
			
		}else {
			rl_top.setVisibility(View.VISIBLE);
		}
		
		// The photo is made a square as wide as the screen: on a 1080-pixel-wide display it gets
		// 1080 x 1080.
		WindowManager  wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(wm.getDefaultDisplay()
				 .getWidth(),  wm.getDefaultDisplay().getWidth());
        iv_photo.setLayoutParams(params);
        
        iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
		
		// Storing the cell as the tag lets an adapter recover it from a reused view and call
		// setModelCourse again instead of inflating a new row.
		view.setTag(this);

		iv_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 0 sends "attention" at once; any other value first asks for confirmation in
				// showDialog, which then sends "noAttention". Both requests carry only the
				// course's uid.
				int isAttention=modelCourse.getIsAttention();
				
				String[] services={"attention","noAttention"};
		        Map<String, Object> map=new HashMap<String,Object>();
		        map.put("uid",  modelCourse.getUid());
		        if(isAttention==0)
		          reqAttention(services[0],map);
		        else 
		        	showDialog(services[1],map);
			}
		});

		rl_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", modelCourse.getId());
				String service;
				int model = Integer.valueOf(modelCourse.getIsFavorite());
				// The course is captured now, so the callback toggles the course that was clicked
				// even if the row is rebound to another course before the reply arrives.
				final ModelCourse course = modelCourse;
				// Flag 0 requests favoriteCourse and any other value noFavoriteCourse; both send
				// only courseId.
				if (model == 0) {
					service = "favoriteCourse";
				} else {
					service = "noFavoriteCourse";
				}
				Utils.wsReq(service, map, context, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							// (flag + 1) % 2 turns 0 into 1 and 1 into 0; it runs only after the
							// server accepts, so a failed request leaves the local flag unchanged.
							course
									.setIsFavorite((course
											.getIsFavorite() + 1) % 2);
							if (course.getIsFavorite() == 1) {
								
								// The icon is redrawn only while the row still shows this course;
								// if the row was rebound, setModelCourse has already drawn the new
								// course's own state.
								if (course == modelCourse)
									iv_collection.setBackgroundResource(R.drawable.view_icon_yiishoucang);
								Utils.showMegInFragment(context, "收藏成功!");
							} else {
								if (course == modelCourse)
									iv_collection.setBackgroundResource(R.drawable.view_icon_weishoucang);
								Utils.showMegInFragment(context, "已取消收藏!");
							}
						} else {
							// An auth failure sends the user to the login screen instead of
							// showing the error text.
							if (ret.isAuthFail()) {
								Intent intent = new Intent(context,
										ActivityLogin.class);
								context.startActivity(intent);
							} else {
								Utils.showMegInFragment(context,
										ret.getErrorMessage());
							}
						}
					}
				});
			}
		});

		rl_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int isLike=modelCourse.getIsLike();
				final ModelCourse course = modelCourse;
				String  service="likeCourse";
		        Map<String, Object> map=new HashMap<String,Object>();
		        map.put("courseId",  modelCourse.getId());
		        // Only an unliked course sends likeCourse; a liked one just shows a message, so
		        // this handler has no path that clears a like.
		        if(isLike == 0){
		        	Utils.wsReq(service, map, context, new RequestCallback() {
						@Override
						public void complete(WsResult ret) {
							if (ret.isSucess()) {
								// The flag is toggled rather than set to 1, so the result depends
								// on its value when the reply arrives.
								course.setIsLike((course.getIsLike()+1)%2);
								if(course.getIsLike()==1){
									Utils.showMegInFragment(context,  "点赞成功!");
									if (course == modelCourse)
										iv_like.setBackgroundResource(R.drawable.praise);
								}
								else if (course == modelCourse) {
									iv_like.setBackgroundResource(R.drawable.zan);
								}
								
							} else {
								if (ret.isAuthFail()) {
									Intent intent = new Intent(context,
											ActivityLogin.class);
									context.startActivity(intent);
								} else {
									Utils.showMegInFragment(context,
											ret.getErrorMessage());
								}
							}
						}
					});
		        }else{
		        	Utils.showMegInFragment(context,  "您已点赞过");
		        }
		        
			}
		});
	}

	// 关注请求
	private void reqAttention(String service, Map<String, Object> map) {
		// Captures the bound course so the toggle and icon update in the callback apply to the
		// course the request was sent for.
		final ModelCourse course = modelCourse;

		Utils.wsReq(service, map, context, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					// After success the flag flips: 0 becomes 1 and shows yiguanzhu, 1 becomes 0
					// and shows jiaguanzhu, but only while the row still shows this course.
					course.setIsAttention((course.getIsAttention()+1)%2);
					if (course == modelCourse && course.getIsAttention() == 0) {
						
						iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
					}
					else if(course == modelCourse && course.getIsAttention() == 1){
						iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
					}
				} else {
					if (ret.isAuthFail()) {
						Intent intent = new Intent(context,
								ActivityLogin.class);
						context.startActivity(intent);
					} else {
						Utils.showMegInFragment(context,
								ret.getErrorMessage());
					}
				}
			}
		});
	}

	// 取消关注确认对话框
	private void showDialog(final String service, final Map<String, Object> map) {

		// service and map are passed unchanged to reqAttention, and only when the neutral "确定"
		// button is pressed; "取消" has no listener and just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");

		// 设置确定按钮资源
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reqAttention(service, map);
			}
		});

		builder.setPositiveButton("取消", null);

		AlertDialog dialog = builder.create();

		// Touching outside the dialog does not dismiss it, so the user has to answer through a
		// button or the back key.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	/**
	 * 获取View
	 * 
	 * @return 列表界面
	 */
	public View getView() {
		return view;
	}
	
	/**
	 * showTop and hideTop toggle only v_top; rl_top is settled once in the constructor.
	 */
	public void showTop(){
		v_top.setVisibility(View.VISIBLE);
	}
	public void hideTop(){
		v_top.setVisibility(View.GONE);
	}

	/**
	 * 绑定数据
	 * 
	 * @param modelCourse
	 *            数据
	 * @param isMine
	 *            为 true 时已发布的教程标题前显示等级
	 */
	public void setModelCourse(ModelCourse modelCourse,boolean isMine) {
		// Each visibility and drawable below is set in every branch because a reused row still
		// carries the previous course's state.
		this.modelCourse = modelCourse;
		
		// Status "1" and "2" show iv_shenghe with different drawables and hide the like, attention
		// and favorite icons. Status "0" hides all four. Null or any other status shows the three
		// action icons and hides iv_shenghe.
		if (modelCourse.getStatus()!=null&&modelCourse.getStatus().equals("1")) {
			iv_shenghe.setBackgroundResource(R.drawable.shenghez);
			iv_shenghe.setVisibility(View.VISIBLE);
			iv_like.setVisibility(View.GONE);
			iv_guanzhu.setVisibility(View.GONE);
			iv_collection.setVisibility(View.GONE);
		}else if (modelCourse.getStatus()!=null&&modelCourse.getStatus().equals("2")) {
			iv_shenghe.setBackgroundResource(R.drawable.shenghes);
			iv_shenghe.setVisibility(View.VISIBLE);
			iv_like.setVisibility(View.GONE);
			iv_guanzhu.setVisibility(View.GONE);
			iv_collection.setVisibility(View.GONE);
		}else if(modelCourse.getStatus()!=null&&modelCourse.getStatus().equals("0")) {
			iv_like.setVisibility(View.GONE);
			iv_guanzhu.setVisibility(View.GONE);
			iv_collection.setVisibility(View.GONE);
			iv_shenghe.setVisibility(View.GONE);
		}
		else {
			iv_shenghe.setVisibility(View.GONE);
			iv_like.setVisibility(View.VISIBLE);
			iv_guanzhu.setVisibility(View.VISIBLE);
			iv_collection.setVisibility(View.VISIBLE);
		}
		
		// Rank prefixes apply only when isMine is true and the status is "9". For example, rank 2
		// with title "X" gives "[B级]X", and rank 2 with an empty title gives "[B级]". A rank
		// outside 1 to 3 falls back to the plain title or "暂无标题".
		if (isMine&&modelCourse.getStatus()!=null&&modelCourse.getStatus().equals("9")){
			if (modelCourse.getTitle() != null
					&& !modelCourse.getTitle().equals("")) {
				switch (modelCourse.getRank())
				{
				case 1:
					tv_title.setText("[A级]"+ modelCourse.getTitle());	
					break;
				case 2:
					tv_title.setText("[B级]"+ modelCourse.getTitle());
					break;
				case 3:
					tv_title.setText("[C级]"+ modelCourse.getTitle());
					break;
				default:
					tv_title.setText(modelCourse.getTitle());
					break;
				}
			} else {
				switch (modelCourse.getRank())
				{
				case 1:
					tv_title.setText("[A级]");
					break;
				case 2:
					tv_title.setText("[B级]");
					break;
				case 3:
					tv_title.setText("[C级]");
					break;
				default:
					tv_title.setText("暂无标题");
					break;
				}	
			}
		}else {
			if (modelCourse.getTitle() != null
					&& !modelCourse.getTitle().equals("")) {
				tv_title.setText(modelCourse.getTitle());
			} else {
				tv_title.setText("暂无标题");
			}

		}
		
	
		// Icons follow the stored flags: 1 shows praise or yiishoucang, and any other value shows
		// zan or weishoucang.
		if (modelCourse.getIsLike() == 1) {
			iv_like.setBackgroundResource(R.drawable.praise);
		}else {
			iv_like.setBackgroundResource(R.drawable.zan);
		} 
		if (modelCourse.getIsFavorite() == 1) {
			iv_collection.setBackgroundResource(R.drawable.view_icon_yiishoucang);
		}
		else {
				iv_collection.setBackgroundResource(R.drawable.view_icon_weishoucang);
		}

		
		// Expert "1" shows the badge and a red name; null or any other value hides the badge and
		// uses the daren color.
		if (modelCourse.getExpert()!=null&&modelCourse.getExpert().equals("1")) {
			iv_daren.setVisibility(View.VISIBLE);
			tv_name.setTextColor(context.getResources().getColor(R.color.red));
		}else {
			iv_daren.setVisibility(View.GONE);
			tv_name.setTextColor(context.getResources().getColor(R.color.daren));
		}
		
		// This runs after the status block, so it hides iv_guanzhu on the user's own courses even
		// where the status made it visible. Otherwise only the drawable is chosen here, and the
		// visibility stays as the status block set it.
		if(Utils.getId(context)==modelCourse.getUid()){
			
			iv_guanzhu.setVisibility(View.GONE);
		}else {
			if (modelCourse.getIsAttention() == 1) {
				
				iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
			}
			else {
				iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
			}
				
		}

		ll_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
		// The view count is shown as plain decimal text.
		tv_read_num.setText(new StringBuilder(String.valueOf(modelCourse.getViews())).toString());
		
		if (modelCourse.getNickname()!= null
				&& !modelCourse.getNickname().equals("")) {
			tv_name.setText(modelCourse.getNickname());

		} else {
			
			// Without a nickname the uid is shown instead; for example, uid 42 becomes "闪闪(42)".
			tv_name.setText("闪闪("+modelCourse.getUid()+")");	
		}
		


		Utils.loadImageAll(modelCourse.getImgurl(), iv_photo, 640);
		Utils.loadheadAll(modelCourse.getHeadimgurl(), iv_touxiang);
	}

}
