/*
 * Collects a new password twice and asks the server to reset it for the stored login phone. Input
 * is checked locally in a fixed order before any request is made: the password must be non-empty
 * and at least 6 characters, and the repeat must be non-empty and equal to it. The request sends
 * the cookies in UrlUtil's shared store, the same ones used by the SMS code screen. An "ok" reply
 * closes this screen and opens LoginActivity; any other reply shows the server message.
 */
package com.dorvalin.mobileshop.changepwd;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 修改或找回密码
 * 
 * 
 */
public class ChangePwdOkActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_pwd, et_repwd;
	private LinearLayout linear_surechangepwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_selectpt_view);
		initLayout();
		// The caller must supply the changetype extra; "forgetpwd" sets the recover-password title
		// and any other value sets the change-password title.
		if (getIntent().getStringExtra("changetype").equals("forgetpwd")) {
			setNewTitle("找回密码");
		} else {
			setNewTitle("修改密码");
		}
	}

	private void initLayout() {
		et_pwd = (EditText) findViewById(com.dorvalin.jindou.R.id.et_newpwd);
		et_repwd = (EditText) findViewById(com.dorvalin.jindou.R.id.et_renewpwd);
		linear_surechangepwd = (LinearLayout) findViewById(com.dorvalin.jindou.R.id.linear_surechangepwd);
		linear_surechangepwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.dorvalin.jindou.R.id.linear_surechangepwd:

			// The phone comes from shared preferences, not from the form, and is trimmed before it
			// is sent.
			String phone = SharePreferenceUtil.getSharedStringData(this,"loginphone");
			changePwd(phone.trim(), et_pwd.getText().toString(), et_repwd
					.getText().toString());

			break;

		default:
			break;
		}
	}

	public void changePwd(String phone, String pwd, String repwd) {
		// Checks stop at the first failure, so "abc" is rejected for length and the repeat field
		// is never checked.
		if (pwd == null || "".equals(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			if (pwd.length() < 6) {
				Toast.makeText(this, "密码位数不少于6位", Toast.LENGTH_SHORT).show();
			} else {
				if (repwd == null || "".equals(repwd)) {
					Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
				} else {
					if (!repwd.equals(pwd)) {
						Toast.makeText(this, "两次输入的密码不一致",
								Toast.LENGTH_SHORT).show();
						// Only the repeat field is cleared on a mismatch; the first entry stays
						// for the user to type against.
						et_repwd.setText("");
					} else {
						showProgress();
						RequestParams params = new RequestParams();
						params.addBodyParameter("mobile_phone", phone);
						params.addBodyParameter("new_password", pwd);
						final com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
						// The shared store, when set, makes this reset request carry the same
						// cookies as the earlier SMS send and check requests.
						if (UrlUtil.cookieStore != null) {
							http.configCookieStore(UrlUtil.cookieStore);
						}
						http.send(HttpRequest.HttpMethod.POST,
								"http://203.0.113.4/ecmobile/?url=/user/resetPwd", params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// A transport failure only hides the progress dialog; the
										// user sees no message.
										dismissProgress();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										dismissProgress();
										Log.v("getCode", arg0.result);

										DefaultHttpClient dh = (DefaultHttpClient) http
												.getHttpClient();
										// The first response to arrive seeds the shared store when
										// nothing has set it yet.
										if (UrlUtil.cookieStore == null) {
											UrlUtil.cookieStore = dh
													.getCookieStore();
										}
										CookieStore cs = dh.getCookieStore();
										List<Cookie> cookies = cs.getCookies();

										for (int i = 0; i < cookies.size(); i++) {
											if ("JSESSIONID".equals(cookies.get(
													i).getName())) {
												cookies.get(i).getValue();
												break;
											}
										}
										BaseBean bean = readReply(arg0.result, BaseBean.class);
										if (bean == null) {
											return;
										}
										
										// On success the user is sent to log in with the new
										// password, and this screen is finished so it is not
										// returned to.
										if ("ok".equals(bean.getError())) {
											finish();
											baseStartActivity(ChangePwdOkActivity.this, LoginActivity.class);
										} else {
											Toast.makeText(ChangePwdOkActivity.this,bean.getMessage(), Toast.LENGTH_SHORT).show();
										}
									}
								});

					}
				}
			}
		}
	}
}
