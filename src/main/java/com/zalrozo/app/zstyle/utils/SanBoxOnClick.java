/*
 * Marks a method to be called when a view is clicked; runtime retention lets reflection find the
 * mark when listeners are bound.
 */
package com.zalrozo.app.zstyle.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 点击事件注解, value 为 view 的 id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface SanBoxOnClick {
	public int value();
}
