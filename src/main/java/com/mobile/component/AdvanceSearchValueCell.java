/*
 * A LinearLayout subclass with only the constructor that takes attributes, so it can be inflated
 * from a layout.
 */
package com.mobile.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 筛选面板中的一格（布局 catery__cell_ 的根）
 */
public class AdvanceSearchValueCell extends LinearLayout {

	public AdvanceSearchValueCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
