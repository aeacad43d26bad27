/*
 * Account-and-security screen. It shows the stored login phone number with its middle digits
 * masked. Both of its rows open the same verification-code screen, and a "changetype" extra tells
 * that screen whether to change the password or rebind the phone. It also updates the shared
 * Common.phone value each time it is created.
 */
package com.dorvalin.mobileshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.changepwd.ChangePwdCodeActivity;
import com.dorvalin.mobileshop.util.Common;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

public class ZhyaquanActivity extends BaseActivity implements View.OnClickListener{
	@ZyInjector(id = R.id.linear_usersafe, click = "onClick")
	private LinearLayout ltzhaquan;//修改密码
	@ZyInjector(id = R.id.linear_huanbang, click = "onClick")
	private LinearLayout huanbang;//换绑手机
	private TextView tv_phone;//手机号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhyaquan);
		// Must precede the masking below, which writes to tv_phone.
		initLayout();
		setNewTitle("账户与安全");

		//手机号中间四位显示为***
		final String phone = SharePreferenceUtil.getSharedStringData(ZhyaquanActivity.this, "loginphone");
		// The first 3 and everything from index 7 onward are kept around "****", so 13812345678
		// becomes 138****5678. The stored number must be at least 7 characters long.
		StringBuilder sb = new StringBuilder();
		sb.append(phone.substring(0, 3));
		sb.append("****");
		sb.append(phone.substring(7,phone.length()));

		tv_phone.setText(sb.toString());
		if(Common.phone != ""){
			Common.phone = "";
		}else{
			Common.phone = phone;
		}
	}

	private void initLayout() {
		tv_phone = (TextView)findViewById(R.id.tv_userphone);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linear_usersafe:
			//修改密码
			Intent intent = new Intent(ZhyaquanActivity.this, ChangePwdCodeActivity.class);
			// The changetype value "changepwd" selects the password-change flow on
			// ChangePwdCodeActivity.
			intent.putExtra("changetype", "changepwd");
			baseStartActivity(intent);
			break;
		case R.id.linear_huanbang:
			//换绑手机
			Intent inten = new Intent(ZhyaquanActivity.this, ChangePwdCodeActivity.class);
			// The changetype value "changephone" selects the phone-rebinding flow on the same
			// screen.
			inten.putExtra("changetype", "changephone");
			baseStartActivity(inten);
			break;
		}
	}

}
