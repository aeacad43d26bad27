/*
 * Static about-us screen that, after base setup, inflates a layout from the navigation SDK's
 * resource class and titles it 关于我们.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;

import com.baidu.navisdk.R;
import com.dorvalin.mobileshop.base.BaseActivity;

public class AboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_common_progress_dialog_animation);
		setNewTitle("关于我们");
	}
}
