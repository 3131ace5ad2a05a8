/*
 * Supplies course step rows, each backed by a CourseStepListCell that builds its own view and
 * receives the step together with its position. The step click listener is passed to a cell only
 * when the cell is created. setOnStepClickListener must therefore be called before the list first
 * requests views, or those cells keep a null listener.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.view.CourseStepListCell;

import java.util.List;

@SuppressWarnings("rawtypes")
public class AdapterCourseStep extends AdapterBase{
	private Context context;
	private List<ModelStep> steps;
	private OnStepClickListener onStepClickListener;
	public interface OnStepClickListener{
		public void OnStepClick(int i);
		public void OnAddStepClick(int i);
	}
	public void setOnStepClickListener(OnStepClickListener onStepClickListener){
		this.onStepClickListener=onStepClickListener;
	}
	@SuppressWarnings("unchecked")
	public AdapterCourseStep(Context context, List list) {
		super(context, list);
		this.context=context;
		this.steps=list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseStepListCell courseStepListCell;
		if(convertView==null){
			courseStepListCell=new CourseStepListCell(context,onStepClickListener);
			convertView=courseStepListCell.getView();
		}else{
			// The cast depends on CourseStepListCell having set itself as the tag of the view it
			// returned.
			courseStepListCell=(CourseStepListCell) convertView.getTag();
		}
		courseStepListCell.setModelCourse(steps.get(position),position);
		return convertView;
	}
}
