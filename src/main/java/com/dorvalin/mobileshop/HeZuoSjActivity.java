/*
 * Static partner-merchants screen that inflates activity_shangjia and sets the title 合作商家.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;

public class HeZuoSjActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangjia);
		setNewTitle("合作商家");
	}
}
