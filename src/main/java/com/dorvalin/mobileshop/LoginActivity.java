/*
 * Login screen that checks the typed phone and password, posts them as tel and userpwd, and on an
 * "ok" reply stores the session and user fields in shared preferences, then closes. The HTTP
 * cookie store is shared through UrlUtil.cookieStore, so this request and later ones send the same
 * cookies. The phone saved on success is filled in again the next time the screen opens.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
import com.dorvalin.zydroid.util.ZyInjector;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * BaseActivity.setContentView fills these fields, and for the three buttons it routes taps to
	 * onClick through the click name.
	 */
	@ZyInjector(id = R.id.et_login_phone)
	private EditText et_login_phone;
	@ZyInjector(id = R.id.et_login_pwd)
	private EditText et_login_pwd;
	@ZyInjector(id = R.id.tv_login_ok, click = "onClick")
	private TextView tv_login_ok;
	@ZyInjector(id = R.id.tv_login_reg, click = "onClick")
	private TextView tv_login_reg;
	@ZyInjector(id = R.id.tv_login_getpwd, click = "onClick")
	private TextView tv_login_getpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setNewTitle("登录");
		//上次登录的手机号
		et_login_phone.setText(SharePreferenceUtil.getSharedStringData(this, "loginphone"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_ok:
			checkLoginMember();
			break;
		case R.id.tv_login_reg:
			baseStartActivity(LoginActivity.this, RegisterActivity1.class);
			break;
		case R.id.tv_login_getpwd:
			baseStartActivity(LoginActivity.this, GetpwdActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录 (参数：tel=手机号, userpwd=密码)
	 */
	public void checkLoginMember() {
		final String tel = et_login_phone.getText().toString().trim();
		final String pwd = et_login_pwd.getText().toString().trim();
		// The checks run in order: empty phone, phone length, empty password. The first one that
		// fails shows its toast and stops. Example: a 10-character phone gives the second toast.
		if ("".equals(tel)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (tel.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("userpwd", pwd);

		// Both callbacks close the dialog first, so any reply or failure removes it.
		showProgress();
		final HttpUtils http = new HttpUtils();
		// Reusing the stored cookie store sends cookies kept from earlier requests along with this
		// login.
		if (UrlUtil.cookieStore != null) {
			http.configCookieStore(UrlUtil.cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.checkLoginMember(), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgress();
				Log.e("checkLoginMember", msg);
				Toast.makeText(LoginActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgress();
				// The client is cast to reach its cookie store. The first successful request keeps
				// that store so later requests can pass it back in.
				DefaultHttpClient dh = (DefaultHttpClient) http.getHttpClient();
				if (UrlUtil.cookieStore == null) {
					UrlUtil.cookieStore = dh.getCookieStore();
				}
				Log.v("checkLoginMember", responseInfo.result);
				Gson gson = new Gson();
				// The reply is parsed twice: first as the common bean to read error and message,
				// and only on "ok" as RegBean for the session and user data.
				BaseBean beanbase = gson.fromJson(responseInfo.result, BaseBean.class);
				if ("ok".equals(beanbase.getError())) {
					RegBean bean = gson.fromJson(responseInfo.result, RegBean.class);
					// The uid is saved under both "uid" and "userid", so readers of either key get
					// the same value.
					String uid = bean.getResult().getData().getSession().getUid();
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "uid", uid);
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "userid", uid);
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "sid",
							bean.getResult().getData().getSession().getSid());
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "username",
							bean.getResult().getData().getUser().getName());
					// tel and pwd are final, so the callback stores the values that were typed
					// when the request was sent.
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "loginphone", tel);
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "loginpsd", pwd);
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", pwd);
					Toast.makeText(LoginActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Any other error value shows the server's message and leaves the screen open.
					Toast.makeText(LoginActivity.this, beanbase.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
