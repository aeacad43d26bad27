/*
 * Shows the static help layout with its title and nothing more.
 */
package com.dorvalin.mobileshop.changepwd;

import android.os.Bundle;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;

/**
 * 帮助中心
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setNewTitle("帮助中心");
	}
}
