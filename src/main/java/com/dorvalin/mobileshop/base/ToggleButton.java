/*
 * Platform toggle button subclass that adds only the constructor used by layout XML inflation.
 */
package com.dorvalin.mobileshop.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开关按钮（选中/未选中两种状态，点击切换）
 */
public class ToggleButton extends android.widget.ToggleButton {

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
