/*
 * Fills annotated fields of an Activity, Fragment or other object with views looked up by id, and
 * registers annotated methods as click handlers. Fields marked SanBoxViewInject receive their
 * view, plus an optional visibility and text. Methods marked SanBoxOnClick are handed, with the
 * target and root view, to EventListenerManager. When no root view is given, lookup goes through
 * the Activity, or through the Fragment and then its activity.
 */
package com.zalrozo.app.zstyle.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SanBoxViewUtils {
	public static void inject(Object object, View v) {
		injectObject(object, v);
	}

	public static void inject(Activity avtivity) {
		inject(avtivity, null);
	}

	public static void inject(Fragment fragment) {
		inject(fragment, null);
	}

	private static void injectObject(Object object, View v) {
		// getDeclaredFields and getDeclaredMethods see only members declared on the runtime class,
		// not on its superclasses.
		Class<?> clazzObject = object.getClass();
		// 反射获取属性
		Field[] field_array = clazzObject.getDeclaredFields();
		// 属性对象不为null
		if (null != field_array && field_array.length > 0) {
			for (Field field : field_array) {
				// 返回指定类型注释字段
				SanBoxViewInject sbvia = field
						.getAnnotation(SanBoxViewInject.class);
				if (null != sbvia) {
					// 有注解
					// 设置可以访问
					field.setAccessible(true);
					View viewOne = null;
					if (v != null) {
						viewOne = v.findViewById(sbvia.value());
					} else {
						if (object instanceof Activity) {
							viewOne = ((Activity) object).findViewById(sbvia
									.value());
						}
						if (object instanceof Fragment) {
							// The fragment's view must already exist; ids not found there are
							// searched in the hosting activity.
							viewOne = ((Fragment) object).getView()
									.findViewById(sbvia.value());
							if (viewOne == null) {
								viewOne = ((Fragment) object).getActivity()
										.findViewById(sbvia.value());
							}
						}

					}
					// When no view is found, the field is left untouched and no visibility or text
					// is applied.
					if (viewOne != null) {
						// 表明注解上有这个属性
						if (sbvia.visibility() != SanBoxViewInject.Default_Visible) {
							viewOne.setVisibility(sbvia.visibility());
						}
						// 表明注解上有这个属性
						if (sbvia.text() != SanBoxViewInject.Default_Text) {
							((TextView) viewOne).setText(sbvia.text());
						}
						try {
							// Fields that already hold a value are kept, so a second injection
							// does not replace them.
							if (field.get(object) == null) {
								// 把找到的view放进属性对象
								field.set(object, viewOne);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		}

		// 反射获取所有的方法
		Method[] method_array = clazzObject.getDeclaredMethods();
		if (null != method_array && method_array.length > 0) {
			for (Method method : method_array) {
				// 获取带SanBoxOnClick注解的方法
				SanBoxOnClick onClick = method
						.getAnnotation(SanBoxOnClick.class);// 获取方法上的注解
				if (null != onClick) {
					method.setAccessible(true);
					int id = onClick.value();// 获取注解中的参数
					// Carries the target and the root view to the registration; the root view is
					// null for Activity or Fragment injection.
					Param param = new Param();
					param.object = object;
					param.v = v;
					EventListenerManager.addEventMethod(param, id, onClick,
							object, method);
				}
			}
		}

	}

	static class Param {
		Object object;
		View v;
	}
}
