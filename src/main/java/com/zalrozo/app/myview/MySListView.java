package com.zalrozo.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放在ScrollView中的ListView(显示全部行)
 */
public class MySListView extends ListView {

	public MySListView(Context context) {
		super(context);
	}

	public MySListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
