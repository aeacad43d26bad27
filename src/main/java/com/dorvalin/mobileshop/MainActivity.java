package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 主界面：首页、分类、购物车、我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	@ZyInjector(id = R.id.main_tabs)
	private RadioGroup main_tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		main_tabs.setOnCheckedChangeListener(this);
		onCheckedChanged(main_tabs, main_tabs.getCheckedRadioButtonId());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
}
