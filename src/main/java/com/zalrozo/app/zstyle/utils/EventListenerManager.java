/*
 * Binds a click listener that calls an annotated method through reflection: the view is looked up
 * by id, and each click invokes the method on the given object with the clicked view.
 */
package com.zalrozo.app.zstyle.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 给 @SanBoxOnClick 标注的方法绑定点击事件
 */
public class EventListenerManager {

	static void addEventMethod(SanBoxViewUtils.Param param, int id, SanBoxOnClick onClick, final Object object,
			final Method method) {
		View view = null;
		// param.v takes priority; otherwise the lookup depends on whether param.object is an
		// Activity or a support-library Fragment, and any other object finds no view.
		if (param.v != null) {
			view = param.v.findViewById(id);
		} else if (param.object instanceof Activity) {
			view = ((Activity) param.object).findViewById(id);
		} else if (param.object instanceof Fragment) {
			// The fragment's own view is searched first, then its whole activity, so ids outside
			// the fragment's layout can still bind.
			view = ((Fragment) param.object).getView().findViewById(id);
			if (view == null) {
				view = ((Fragment) param.object).getActivity().findViewById(id);
			}
		}
		// An id that matches no view is skipped silently.
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The method must accept the single View argument; any failure of the
						// call, including an exception the method throws, is rethrown unchecked
						// from the click.
						method.invoke(object, v);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
	}
}
