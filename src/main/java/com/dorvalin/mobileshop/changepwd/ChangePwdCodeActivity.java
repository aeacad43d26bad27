/*
 * Handles the SMS-code step of changing a password. On creation it reads the stored login phone,
 * shows it masked and asks the server to send a code at once. A successful send starts a 60-second
 * countdown in the hint text. Tapping the confirm area posts the phone and the typed code for
 * checking, and on an "ok" reply this screen closes and ChangePwdOkActivity opens with changetype
 * "changepwd". Both requests share the cookie store held in UrlUtil, so they carry the same
 * cookies across calls.
 */
package com.dorvalin.mobileshop.changepwd;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 输入验证码进行下一步的验证
 * 
 */
public class ChangePwdCodeActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_phone, tv_tishi;
	private EditText et_code;
	private LinearLayout linear_ok;
	/**
	 * phone is filled from shared preferences in onCreate and is sent as "mobile" in both the send
	 * and the check requests.
	 */
	private String phone = "", changetype = "";
	/**
	 * Assigned only after the server accepts a send request; it stays null until then.
	 */
	private MyTimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_route_desc_window);
		initLayout();
		setNewTitle("修改密码");
		phone = SharePreferenceUtil.getSharedStringData(this,"loginphone");
		// Numbers of 11 or more characters keep the first three and everything from index 7 on, so
		// "13812345678" shows as "138****5678"; anything shorter is shown unmasked.
		String result = phone.length() < 11 ? phone : phone.substring(0, 3) + "****"
				+ phone.substring(7, phone.length());
		tv_phone.setText(result);
		// The code is requested without user action, as soon as the screen is built.
		getCode();
	}

	private void initLayout() {
		et_code = (EditText) findViewById(com.dorvalin.jindou.R.id.et_receive_phonecode);
		tv_phone = (TextView) findViewById(com.dorvalin.jindou.R.id.tv_receivephone);
		tv_tishi = (TextView) findViewById(com.dorvalin.jindou.R.id.tv_codewaittext);
		linear_ok = (LinearLayout) findViewById(com.dorvalin.jindou.R.id.linear_ok);
		linear_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.dorvalin.jindou.R.id.linear_ok:
			verifyCode(et_code.getText().toString());
			break;

		default:
			break;
		}
	}

	public void verifyCode(String code) {
		// An empty entry only shows a prompt; no request is sent.
		if ("".equals(code) || code == null) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", phone);
			params.addBodyParameter("mobile_code", code);
			final com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
			// Reusing the shared store makes this request send the cookies received when the code
			// was requested.
			if (UrlUtil.cookieStore != null) {
				http.configCookieStore(UrlUtil.cookieStore);
			}
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/user/sms/check",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgress();
							Log.v("getCode", "---11111-" + msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissProgress();
							Log.v("getCode", arg0.result);

							// The store is read from the client that sent this request; it seeds
							// UrlUtil.cookieStore only when that field is still null.
							DefaultHttpClient dh = (DefaultHttpClient) http
									.getHttpClient();
							if (UrlUtil.cookieStore == null) {
								UrlUtil.cookieStore = dh.getCookieStore();
							}
							CookieStore cs = dh.getCookieStore();
							List<Cookie> cookies = cs.getCookies();

							for (int i = 0; i < cookies.size(); i++) {
								if ("JSESSIONID"
										.equals(cookies.get(i).getName())) {
									cookies.get(i).getValue();
									break;
								}
							}
							// If the reply cannot be read into a BaseBean, nothing more happens;
							// the progress dialog is already hidden.
							BaseBean bean = readReply(arg0.result, BaseBean.class);
							if (bean == null) {
								return;
							}
							
							// An "ok" value in the error field means success; finishing first
							// takes this screen off the back stack before the next one opens.
							if ("ok".equals(bean.getError())) {
								finish();
								Intent inten = new Intent(ChangePwdCodeActivity.this,ChangePwdOkActivity.class);
								inten.putExtra("changetype", "changepwd");
								baseStartActivity(inten);
							} else {
								Toast.makeText(ChangePwdCodeActivity.this,bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	public void getCode() {
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		final com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		if (UrlUtil.cookieStore != null) {
			http.configCookieStore(UrlUtil.cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/user/sms/send", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Log.v("getCode", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						Log.v("getCode", "--------" + arg0.result);

						DefaultHttpClient dh = (DefaultHttpClient) http
								.getHttpClient();
						if (UrlUtil.cookieStore == null) {
							UrlUtil.cookieStore = dh.getCookieStore();
						}
						CookieStore cs = dh.getCookieStore();
						List<Cookie> cookies = cs.getCookies();

						for (int i = 0; i < cookies.size(); i++) {
							if ("JSESSIONID".equals(cookies.get(i).getName())) {
								cookies.get(i).getValue();
								break;
							}
						}
						BaseBean bean = readReply(arg0.result, BaseBean.class);
						if (bean == null) {
							return;
						}
						
						if ("ok".equals(bean.getError())) {
							// The timer runs 60000 ms in 1000 ms ticks, and each tick shows whole
							// seconds left, so 59400 ms remaining shows as 59S.
							time = new MyTimeCount(60000, 1000);
							time.start();
						}
						// The server message is shown for both accepted and refused send requests.
						Toast.makeText(ChangePwdCodeActivity.this,bean.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Only updates the hint text: each tick shows the seconds left, and the end shows the resend
	 * prompt without a count.
	 */
	class MyTimeCount extends CountDownTimer {

		public MyTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_tishi.setText("重新发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_tishi.setText("重新发送验证码（" + millisUntilFinished / 1000 + "S）");
		}
	}
}
