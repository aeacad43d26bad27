/*
 * Shows a share screen whose title is set in code. Both the share row and the back image send taps
 * to onClick, which finishes the activity for the back image and ignores other ids.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private LinearLayout linear_share;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initLayout();
	}

	/**
	 * The views come from activity_share, so this must run after setContentView, as onCreate does.
	 */
	private void initLayout() {
		tv_title = (TextView) findViewById(R.id.share_common_title);
		linear_share = (LinearLayout) findViewById(R.id.linear_toshare);
		back = (ImageView) findViewById(R.id.share_common_back);
		linear_share.setOnClickListener(this);
		back.setOnClickListener(this);
		tv_title.setText("分享");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_common_back:
			finish();
			break;
		default:
			break;
		}
	}
}
