/*
 * An ImageView whose measured height always follows its measured width at a fixed 0.6125 ratio,
 * whatever height spec the parent passes.
 */
package com.dorvalin.mobileshop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GgImageView1 extends ImageView {

	public GgImageView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public GgImageView1(Context context) {
		super(context);
	}
	public GgImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		getWidth();
		// Example: a width spec of 400px gives 400 × 0.6125 = 245px of height, and the int cast
		// drops any fraction.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.6125));//每次都自适应宽度
	}
}
