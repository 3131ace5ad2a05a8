/*
 * Builds one editable step row for ActivityCourseNew. The constructor inflates item_course_step,
 * sizes the photo and its background, and wires the background tap, the add-step tap and the intro
 * editor. setModelCourse binds a ModelStep and records its position in p, which every handler
 * reads later. Taps report p to the AdapterCourseStep.OnStepClickListener, while edited intro text
 * is written straight into ActivityCourseNew.steps at index p, so that static list must hold an
 * entry at every bound position.
 */
package com.zalrozo.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.adapter.AdapterCourseStep;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;

/**
 * 教程步骤列表单元格
 * 
 */
public class CourseStepListCell {

	private Context context;

	private View view;

	private TextView tv_num;
	private ImageView iv_photo;
	private LinearLayout ll_step;
	private TextView tv_upload;
	private ImageView iv_add_step;
	/**
	 * Position of the bound step, 0 until setModelCourse runs; both click handlers and the text
	 * watcher read it at event time.
	 */
	private int p;
	private ImageView iv_bg;
	private EditText et_intro;
	private ModelStep modelStep;

	/**
	 * 构造函数
	 * 
	 * @param c
	 *            上下文
	 */
	public CourseStepListCell(Context c, final AdapterCourseStep.OnStepClickListener listener) {

		this.context = c;

		view = LayoutInflater.from(context).inflate(R.layout.item_course_step,
				null);

		tv_num = (TextView) view.findViewById(R.id.tv_num);
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		ll_step = (LinearLayout) view.findViewById(R.id.ll_step);
		tv_upload= (TextView) view.findViewById(R.id.tv_upload);
		iv_add_step = (ImageView) view.findViewById(R.id.iv_add_step);
		iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
		et_intro = (EditText) view.findViewById(R.id.et_intro);
        et_intro.setHintTextColor(c.getResources().getColor(R.color.v_grey));
        
		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Width matches the parent. Height is half of the screen width minus 20dp, divided by
		// 0.95. With a 1080-pixel screen and 20dp as 60 pixels, (1080 - 60) / 2 = 510 by integer
		// division, and 510 / 0.95 = 536.8, which the cast cuts to 536.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (((width - Utils.dip2px(c, 20)) / 2) / 0.95));
		// Both views get the same params object, so the rounded background covers exactly the
		// photo's area.
		iv_photo.setLayoutParams(params);
		iv_bg.setLayoutParams(params);
		iv_bg.setBackgroundResource(R.drawable.view_jiaochengbuzhou_yuanjiao);

		iv_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null listener, both taps do nothing.
				if (listener != null){
					listener.OnStepClick(p);
				}
					
			}
		});

		iv_add_step.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null){
					listener.OnAddStepClick(p);
				}

			}
		});
		
		et_intro.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty text is not written back, so clearing the field leaves the step's previous
				// intro in the list.
				if (s != null&&!"".equals(s.toString())) {
					ActivityCourseNew.steps.get(p).setIntro(et_intro.getText().toString());
					Log.i("jjj","after---"+ActivityCourseNew.steps.get(p).getIntro());
					
				}
			}
		});

		view.setTag(this);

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
	 * 绑定数据
	 * 
	 * @param modelStep
	 *            数据
	 * @param pos
	 *            步骤位置
	 */
	public void setModelCourse(ModelStep modelStep, int pos) {
		// p must be set before setText below, because setText fires afterTextChanged, which writes
		// the text into steps at index p; set later, this step's intro would land on the previous
		// position.
		p = pos;
		this.modelStep = modelStep;
		if (modelStep.getUpload()!= null && !"".equals(modelStep.getUpload())) {
			tv_upload.setText(modelStep.getUpload());
			tv_upload.setVisibility(View.VISIBLE);
		}else{
			tv_upload.setVisibility(View.GONE);
		}
		// The number is shown 1-based, so position 0 displays "1".
		tv_num.setText(new StringBuilder(String.valueOf(p + 1)).toString());

		// Image precedence is the cut bitmap first, then the local file at imgurl, then the remote
		// url. With no bitmap and no local or remote image, the photo is cleared.
		if(modelStep.getCutimage() != null){
			iv_photo.setImageBitmap(modelStep.getCutimage());
		}else if(modelStep.getImgurl() != null){
			if("".equals(modelStep.getUrl())&&"".equals(modelStep.getImgurl())){
				iv_photo.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.buzhou));
				iv_photo.setImageDrawable(null);
			}else if(!"".equals(modelStep.getImgurl())&&!"无".equals(modelStep.getImgurl())){
				Utils.loadImage("file://" + modelStep.getImgurl(), iv_photo);
			}else if(!"".equals(modelStep.getUrl())){
				Utils.loadImageAll(modelStep.getUrl(), iv_photo, 320);
			}
		}else{
			iv_photo.setImageDrawable(null);
		}
		
		
		
		
		// Null or "无" shows an empty field, and the watcher does not write that empty text back.
		if (modelStep.getIntro() != null && !modelStep.getIntro().equals("无")) {
			et_intro.setText(modelStep.getIntro());
		} else {
			et_intro.setText("");
		}

	}
}
