/*
 * Lets the user pick one category and any number of abilities for a new course. Both lists load
 * from the "categoryList" and "effectList" web requests and fill two grids. Selection state lives
 * in position-keyed Boolean maps shared with the adapters. Choices are written to static fields on
 * ActivityCourseNew, which also preselect items when the screen opens. The top-right "下一步" text
 * turns white once a category and at least one ability are chosen. Tapping it rebuilds
 * ActivityCourseNew.effects from the map and opens ActivityCourseMaterialTool with type 1.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterClassify;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelEffects;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityClassify extends ActivityFrame{
	private TextView tv_title, tv_back, tv_top_right,tv_classify,tv_ability;
	private GridView gv_classify, gv_ability;
	private AdapterClassify adapterClassify, adapterAbility;
	private List<ModelClassification> classifys, abilitys;
	private Map<Integer, Boolean> map_classify, map_ability;
	private SelectDialog dialog;
	private int category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_ability);
		
		initView();
		bindData();
		bindListener();
	}
	
	private void bindListener() {
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		gv_classify.setOnItemClickListener(new MyOnItemClickListener(1));
		gv_ability.setOnItemClickListener(new MyOnItemClickListener(2));
	}

	/**
	 * 显示加载对话框
	 */
	private void showSendingDialog() {
		// Shown while the lists load; only the categoryList callback dismisses it, on success or
		// failure.
		dialog = new SelectDialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private void bindData() {
		tv_title.setText("分类");
		tv_top_right.setText("下一步");
		category = ActivityCourseNew.category;
		// A category of -1 means none is chosen yet.
		if(ActivityCourseNew.category!=-1&&ActivityCourseNew.effects.size()>0){
			tv_top_right.setTextColor(getResources().getColor(R.color.white));
		}else {
			tv_top_right.setTextColor(getResources().getColor(R.color.v_grey));
		}
		
		showSendingDialog();
		// The same empty parameter map is sent with both requests.
		final Map<String, Object> map = new HashMap<String, Object>();
		Utils.wsReq("categoryList", map, this,new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					classifys = Utils.wsConvertResults(ret, ModelClassification.class);
					// One false entry per position, so the map size equals the list size; the
					// index loops in onClick and the listener rely on this.
					map_classify = new HashMap<Integer, Boolean>();
					for (int i = 0; i < classifys.size(); i++) {
						map_classify.put(i, false);
					}
					adapterClassify = new AdapterClassify(ActivityClassify.this, classifys, map_classify);
					gv_classify.setAdapter(adapterClassify);
					
					// Preselects the first category whose id matches the stored one and shows its
					// name.
					if (ActivityCourseNew.category != -1) {
						for (int i = 0; i < classifys.size(); i++) {
							if(classifys.get(i).getId() == ActivityCourseNew.category){
								tv_classify.setText(classifys.get(i).getName());
								map_classify.put(i, true);
								adapterClassify.notifyDataSetChanged();
								break;
							}
						}
					}
				}
				dialog.dismiss();
			}
		});
		
		Utils.wsReq("effectList", map, this,new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					abilitys = Utils.wsConvertResults(ret, ModelClassification.class);
					map_ability = new HashMap<Integer, Boolean>();
					for (int i = 0; i < abilitys.size(); i++) {
						map_ability.put(i, false);
					}
					
					adapterAbility = new AdapterClassify(ActivityClassify .this,abilitys, map_ability);
					gv_ability.setAdapter(adapterAbility);
					
					// Marks every ability whose id appears in ActivityCourseNew.effects by
					// comparing each pair.
					if(ActivityCourseNew.effects.size()>0){
						for (int i = 0; i < abilitys.size(); i++) {
							for (int j = 0; j < ActivityCourseNew.effects.size(); j++) {
								if(ActivityCourseNew.effects.get(j).getId() == abilitys.get(i).getId()){
									map_ability.put(i, true);
								}
							}
						}
					}
					adapterAbility.notifyDataSetChanged();
				}
			}
		});

	}
	

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_classify =  (TextView) findViewById(R.id.tv_classify);
		tv_ability = (TextView) findViewById(R.id.tv_ability);
		gv_classify = (GridView) findViewById(R.id.gv_classify);
		gv_ability = (GridView) findViewById(R.id.gv_ability);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_top_right://下一步
			// Effects are cleared only when the ability list has loaded; otherwise the earlier
			// effects stay. For example, {0:false, 1:true, 2:true} adds abilities 1 and 2 in
			// position order.
			if (map_ability != null) ActivityCourseNew.effects.clear();
			for(int i = 0;map_ability != null && i<map_ability.size();i++){
				if(map_ability.get(i)){
					ActivityCourseNew.effects.add(new ModelEffects(abilitys.get(i).getId(),abilitys.get(i).getName()));
				}
			}
			if(ActivityCourseNew.effects.size()>0 && ActivityCourseNew.category != -1){
				Intent intent = new Intent(this,ActivityCourseMaterialTool.class);
				intent.putExtra("type", 1);
				// isSave is set just before the next screen starts, and only when both choices are
				// present.
				ActivityCourseNew.isSave = true;
				startActivity(intent);
			}else {
				showMsg("请选择分类和能力!");
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * Type 1 handles the category grid as a single choice; type 2 toggles items in the ability
	 * grid.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		int type;
		public MyOnItemClickListener(int type) {
			this.type = type;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			switch (type) {
			case 1:
				// Tapping the already selected category changes nothing. Tapping another one
				// clears all marks, selects it and writes its id and name to ActivityCourseNew.
				if (!map_classify.get(position)) {// 当前项未选中
					for (int i = 0; i < map_classify.size(); i++) {
						map_classify.put(i, false);
					}
					map_classify.put(position, true);
					ActivityCourseNew.category = classifys.get(position).getId();
					ActivityCourseNew.categoryName = classifys.get(position).getName();
					tv_classify.setText(classifys.get(position).getName());
				} 
				adapterClassify.notifyDataSetChanged();
				break;
			case 2:
				if (!map_ability.get(position)) {// 当前项未选中
					map_ability.put(position, true);
					// effectsName keeps the name of the most recently selected ability and is not
					// cleared on deselect.
					ActivityCourseNew.effectsName = abilitys.get(position).getName();
				}else {
					map_ability.put(position, false);
				}
				adapterAbility.notifyDataSetChanged();
				break;
			default:
				break;
			}
			
			// Recolors the next-step text. With {0:false, 1:true} it turns grey at 0 and then
			// white at 1 and stops. If no ability is selected, or no category is chosen, it stays
			// grey.
			if(ActivityCourseNew.category != -1){
				for(int i = 0;map_ability != null && i<map_ability.size();i++){
					if(map_ability.get(i)){
						tv_top_right.setTextColor(getResources().getColor(R.color.white));
						break;
					}else {
						tv_top_right.setTextColor(getResources().getColor(R.color.v_grey));
					}
				}
			}else {
				tv_top_right.setTextColor(getResources().getColor(R.color.v_grey));
			}
			
		}
	}
}
