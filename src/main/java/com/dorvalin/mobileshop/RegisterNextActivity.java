/*
 * Collects a user name and a password entered twice, for a phone number passed in the intent extra
 * "phone". It checks them locally, then posts name, phone and password to a signup endpoint. On an
 * "ok" reply, the session uid and the user's name and mobile phone are saved to shared
 * preferences, and the screen closes. The HTTP client reuses the static UrlUtil.cookieStore when
 * one exists, and fills it from this request's client when it does not.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.RegBean;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegisterNextActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_user;
	private EditText et_pwd;
	private EditText et_repwd;
	private LinearLayout linear_regist;

	/**
	 * Replaced in onCreate by the intent extra, which is null if the caller did not supply one.
	 */
	private String phone="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registnext);
		phone=getIntent().getStringExtra("phone");
		initLayout();
		setNewTitle("注册");
	}

	private void initLayout() {
		et_user = (EditText) findViewById(R.id.et_registname);
		et_pwd = (EditText) findViewById(R.id.et_registpwd);
		et_repwd = (EditText) findViewById(R.id.et_registrepwd);
		linear_regist = ((LinearLayout) findViewById(R.id.linear_registok));
		linear_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_registok:
			String user = et_user.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			String repwd = et_repwd.getText().toString().trim();
			// Checks run in order and stop at the first failure, each with its own toast: name
			// present, password present, password at least 6 characters after trimming,
			// confirmation present, confirmation equal. For example, "abc12" fails at the length
			// step before the confirmation is looked at.
			if (!user.equals("") && user != null) {
				if (!pwd.equals("") && pwd != null) {
					if (pwd.length() >= 6) {
						if (!repwd.equals("") && repwd != null) {
							if (repwd.equals(pwd)) {
								checkRegMember(user,pwd);
							} else {
								Toast.makeText(this, "两次输入的密码不一致",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(this, "请再次输入密码",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "密码不能少于6位",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}
	public void checkRegMember(String username,String password) {
		showProgress();
		RequestParams params = new RequestParams();

		params.addBodyParameter("name", username);
		params.addBodyParameter("mobile_phone", phone);
		params.addBodyParameter("password", password);
	
		final HttpUtils http = new HttpUtils();
		// Attaching the stored cookie store before sending lets this request carry cookies kept
		// from earlier requests.
		if (UrlUtil.cookieStore != null) {
			http.configCookieStore(UrlUtil.cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/user/signup", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Log.e("checkLoginMember", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						DefaultHttpClient dh = (DefaultHttpClient) http
								.getHttpClient();
						// Only fills the static store while it is still null, taking the store
						// this client used for the signup.
						if (UrlUtil.cookieStore == null) {

							UrlUtil.cookieStore = dh.getCookieStore();

						}

						CookieStore cs = dh.getCookieStore();
						List<Cookie> cookies = cs
								.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							if ("JSESSIONID".equals(cookies.get(i).getName())) {
								cookies.get(i).getValue();
								break;
							}
						}
						Log.e("checkLoginMember", arg0.result);
						Gson gson = new Gson();
						// The reply is parsed twice: first as BaseBean to read the status, then,
						// only on "ok", as RegBean for the nested session and user fields.
						BaseBean beanbase = readReply(arg0.result, BaseBean.class);
						// A reply that fails to parse ends here silently, with no toast.
						if (beanbase == null) {
							return;
						}
						if ("ok".equals(beanbase.getError())) {
							RegBean bean = gson.fromJson(arg0.result,
									RegBean.class);
							// These writes reach through getResult().getData(), so they depend on
							// an "ok" reply carrying those nested objects.
							SharePreferenceUtil.setSharedStringData(
									getApplicationContext(), "uid", bean
											.getResult().getData().getSession()
											.getUid());
							SharePreferenceUtil.setSharedStringData(
									getApplicationContext(), "name", bean
											.getResult().getData().getUser()
											.getName());
							SharePreferenceUtil.setSharedStringData(
									getApplicationContext(), "mobile_phone",
									bean.getResult().getData().getUser()
											.getMobile_phone());
							Toast.makeText(RegisterNextActivity.this,
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							Toast.makeText(RegisterNextActivity.this,
                                    beanbase.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

				});

	}

}
