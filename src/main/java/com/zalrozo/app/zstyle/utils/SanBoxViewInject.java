/*
 * Field annotation read at runtime by SanBoxViewUtils: value is the view id, and the 1000 and 0
 * defaults mean leave visibility or text unchanged.
 */
package com.zalrozo.app.zstyle.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 使用 request value必须写，后面的可以不写
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface SanBoxViewInject {
	public static final int Default_Visible = 1000;
	public static final int Default_Text = 0;
	public int value();// 当前view的id

	public int visibility() default Default_Visible;// 当前view的显示属性

	public int text() default Default_Text;// 当前view的Text属性
}
