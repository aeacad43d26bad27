/*
 * Marks a field with a view id and an optional click method name, and is kept at runtime so
 * reflection can read it.
 */
package com.dorvalin.zydroid.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：id 为控件 id，click 为点击时调用的方法名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ZyInjector {
	int id();

	/**
	 * An empty string is the default when no click method is named.
	 */
	String click() default "";
}
