/*
 * Settings screen whose rows lead to other screens, toggle a pair of on/off icons, or log the user
 * out after a confirmation dialog. The two switch icons are bound through ZyInjector annotations,
 * and the row layouts are looked up in initLayout. This activity is the click listener for both,
 * so one switch in onClick handles every tap by view id. Logging out blanks the stored login
 * values and then opens the login screen.
 */
package com.dorvalin.mobileshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.changepwd.ChangePwdCodeActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.util.MyAlertDialog;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 设置
 * */

public class ShezhiActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Bound by the ZyInjector annotation to this layout id, with its click sent to onClick, so
	 * initLayout does not look it up.
	 */
	@ZyInjector(id = R.id.iv_kaiguanon, click = "onClick")
	private ImageView iv_kaiguanon;
	@ZyInjector(id = R.id.iv_kaiguanoff, click = "onClick")
	private ImageView iv_kaiguanoff;
	private LinearLayout linear_exit;	//退出
	private LinearLayout linear_onoff;	//开关
	private LinearLayout linear_address;	//地址
	private LinearLayout linear_safe;	//帐号与安全
	private LinearLayout linear_aboutus;	//关于商城
	private LinearLayout linear_user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		setNewTitle("设置");
		initLayout();
	}

	/**
	 * Must run after setContentView, since findViewById only searches the layout already inflated
	 * and would otherwise return null.
	 */
	private void initLayout() {
		linear_exit=(LinearLayout)findViewById(R.id.linear_exit);
		linear_onoff=(LinearLayout)findViewById(R.id.linear_onoff);
		linear_address=(LinearLayout)findViewById(R.id.linear_address);
		// The account-and-security row uses the id linear_tochangepwd, which is the case label
		// onClick matches for it.
		linear_safe=(LinearLayout)findViewById(R.id.linear_tochangepwd);
		linear_aboutus=(LinearLayout)findViewById(R.id.linear_aboutus);
		linear_exit.setOnClickListener(this);
		linear_onoff.setOnClickListener(this);
		linear_address.setOnClickListener(this);
		linear_safe.setOnClickListener(this);
		linear_aboutus.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the address case fills in this intent; the other cases start their screens through
		// baseStartActivity.
		final Intent in=new Intent();
		switch(v.getId()){
		case R.id.linear_exit:
			new MyAlertDialog(ShezhiActivity.this).builder()
			.setTitle("退出提示").setMsg("您确定要退出吗？")
			.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// finish() only schedules the teardown, so the preference writes and the login
					// launch below still run in this callback.
					ShezhiActivity.this.finish();
					// Each login-related key is overwritten with an empty string, not removed, so
					// later reads of these keys get "".
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "loginphone", "");
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "loginpsd", "");
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "uid", "");
        			SharePreferenceUtil.setSharedStringData(getApplicationContext(), "sid", "");
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "username", "");
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "userid", "");
					baseStartActivity(ShezhiActivity.this, LoginActivity.class);
				}
				}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
				}).show();
			break;
		case R.id.linear_onoff:

			// The two icons are kept in opposite visibility, so flipping whichever is visible
			// leaves exactly one shown.
			if(iv_kaiguanon.getVisibility()==View.VISIBLE){
				iv_kaiguanon.setVisibility(View.GONE);
				iv_kaiguanoff.setVisibility(View.VISIBLE);
			}else{
				iv_kaiguanon.setVisibility(View.VISIBLE);
				iv_kaiguanoff.setVisibility(View.GONE);
			}
			break;
		case R.id.linear_address:
			in.setClass(ShezhiActivity.this, AddressListActivity.class);
			// Opens the address list with type set to "none".
			in.putExtra("type", "none");
			startActivity(in);
			break;
		case R.id.linear_tochangepwd:
			baseStartActivity(ShezhiActivity.this,ChangePwdCodeActivity.class);
			break;
		case R.id.linear_aboutus:
			baseStartActivity(ShezhiActivity.this, AboutusActivity.class);
			break;
		}
	}
}
