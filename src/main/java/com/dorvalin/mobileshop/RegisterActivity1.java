/*
 * Drives a two-step phone-number flow that either registers a new account or, when started with a
 * "type" extra, resets a password. The first step asks the server to text a code, then posts the
 * phone and code back for checking. Only an "ok" reply swaps the first layout out for the password
 * layout. The final step posts the password to a signup or reset endpoint chosen by type; on
 * signup success it saves the returned uid, name and phone to shared preferences before closing.
 * Once a first response has filled the static UrlUtil.cookieStore, each request reuses it, so the
 * server sees one cookie session across the steps.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 注册
 */
public class RegisterActivity1 extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Password step layout; hidden in onCreate and shown only after a code check replies ok.
	 */
	@ZyInjector(id = R.id.lt_reg2)
	private LinearLayout lt_reg2;
	/**
	 * Phone and code step layout, hidden once a code check replies ok.
	 */
	@ZyInjector(id = R.id.lt_reg1)
	private LinearLayout lt_reg1;
	@ZyInjector(id = R.id.et_reg_usname)
	private EditText et_reg_usname;
	@ZyInjector(id = R.id.tv_reg_getcode, click = "onClick")
	private TextView tv_reg_getcode;
	@ZyInjector(id = R.id.et_reg_code)
	private EditText et_reg_code;

	@ZyInjector(id = R.id.lt_reg_getcode, click = "onClick")
	private LinearLayout lt_reg_getcode;
	@ZyInjector(id = R.id.et_reg_tel)
	private EditText et_reg_tel;
	/**
	 * Created fresh on each successful send in getCode; it keeps the send button locked for the
	 * countdown.
	 */
	private TimeCount time;

	
	@ZyInjector(id = R.id.et_reg_setpwd)
	private EditText et_reg_setpwd;
	@ZyInjector(id = R.id.et_reg_setpwd2)
	private EditText et_reg_setpwd2;
	
	@ZyInjector(id = R.id.reghyuan_lt, click = "onClick")
	private LinearLayout reghyuan_lt;
	@ZyInjector(id = R.id.regsjia_lt, click = "onClick")
	private LinearLayout regsjia_lt;
	@ZyInjector(id = R.id.regnow_lt, click = "onClick")
	private LinearLayout regnow_lt;
	@ZyInjector(id = R.id.regnow_tv)
	private TextView regnow_tv;
	
	@ZyInjector(id = R.id.reghy_tv)
	private TextView reghy_tv;
	/**
	 * 0 means registration; any other value read from the intent extra selects the reset branches
	 * in onClick and checkRegMember.
	 */
	private int type = 0;
	private TextView register_getnewcode_time;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_sgyliao);
		// Starts on the first step; the password fields appear only through verifyCode or
		// verifypsdCode.
		lt_reg2.setVisibility(View.GONE);
		//带 type 参数时为找回密码
		if(getIntent().hasExtra("type")){
			// If the extra is present but holds 0, type stays 0 and requests follow registration,
			// while the title and hidden button still follow this branch.
			type = getIntent().getIntExtra("type", 0);
			setTitle("\u627e\u56de\u5bc6\u7801");
			// Reset mode hides the second verify button, leaving reghyuan_lt, which routes to
			// verifypsdCode.
			regsjia_lt.setVisibility(View.GONE);
			reghy_tv.setText("\u4e0b\u4e00\u6b65");
		}else{
			setTitle("\u6ce8\u518c");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both branches send the same SMS request, so the mode does not change how a code is
		// requested.
		case R.id.tv_reg_getcode:			
			if(type == 0){
				getCode();
			}else{
				getCode();
			}
			break;
		case R.id.reghyuan_lt:
			/*type 为 0 时校验注册验证码，否则校验找回密码验证码*/	
			if(type == 0){
				verifyCode();
			}else{
				verifypsdCode();
			}			
			break;
		// Visible only in registration mode, so this path always checks the registration code.
		case R.id.regsjia_lt:
			verifyCode();
			break;
		// Shown only after a code check succeeds, so in the normal flow the final submit follows
		// verification.
		case R.id.regnow_lt:

			checkRegMember();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks a reset code: it needs a non-empty code and an 11-character phone, posts both, and on
	 * an ok reply switches to the password layout with the username box hidden, since
	 * checkRegMember demands a username only when type is 0.
	 */
	public void verifypsdCode() {
		final String code = et_reg_code.getText().toString().trim();
		if ("".equals(code) || code == null) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u5462", Toast.LENGTH_SHORT).show();
			return;
		}
		final String tel = et_reg_tel.getText().toString().trim();
		// Length is the only phone rule: any 11 characters after trimming pass, while a 10-digit
		// number is rejected with a toast and no request is sent.
		if ("".equals(tel) || tel.length() != 11) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", tel);
		params.addBodyParameter("mobile_code", code);
		final HttpUtils http = new HttpUtils();
		// Reuses the shared store so cookies set by earlier calls in this flow are sent with this
		// one.
		if(UrlUtil.cookieStore != null){			
			http.configCookieStore(UrlUtil.cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=user/sms_resetPwd/check", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures only close the progress indicator and log; the user
						// sees no message.
						dismissProgress();
						Log.v("getCode", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();	
						DefaultHttpClient dh = (DefaultHttpClient) http
								.getHttpClient();
						
						// Only the first successful response publishes its client's store; later
						// ones keep the one already shared.
						if(UrlUtil.cookieStore == null){
							UrlUtil.cookieStore = dh.getCookieStore();
						}
						
						Log.v("getCode", responseInfo.result);
						BaseBean bean = readReply(responseInfo.result, BaseBean.class);
						// A null parse result ends the callback silently and leaves the layout
						// unchanged.
						if (bean == null) {
							return;
						}
						if("ok".equals(bean.getError())){
							//验证成功 显示重置密码界面
							lt_reg1.setVisibility(View.GONE);
							lt_reg2.setVisibility(View.VISIBLE);
							reghyuan_lt.setVisibility(View.GONE);
							regsjia_lt.setVisibility(View.GONE);
							regnow_lt.setVisibility(View.VISIBLE);
							et_reg_usname.setVisibility(View.GONE);
						}else{
							//验证失败
							Toast.makeText(RegisterActivity1.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
		});

	
}

	/**
	 * Requests an SMS code for the entered phone. An ok reply starts a 60-second countdown that
	 * keeps the send button disabled, and the server's message is toasted whatever the error field
	 * says.
	 */
	public void getCode() {
		/**
		 * 获取短信验证码 (参数：mobile=手机号)
		 */
		final String tel = et_reg_tel.getText().toString().trim();
		if ("".equals(tel) || tel.length() != 11){
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
			return;
		}
		
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", tel);
		final HttpUtils http = new HttpUtils();
		if(UrlUtil.cookieStore != null){			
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						Log.v("getCode", "--------"+responseInfo.result);
						DefaultHttpClient dh = (DefaultHttpClient) http
								.getHttpClient();
						
						if(UrlUtil.cookieStore == null){
							UrlUtil.cookieStore = dh.getCookieStore();
						}
						
						CookieStore cs = dh.getCookieStore();
						List<Cookie> cookies = cs
								.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							if ("JSESSIONID".equals(cookies
									.get(i).getName())) {
								cookies.get(i).getValue();
								break;
							}
						}
						
						
						BaseBean bean = readReply(responseInfo.result, BaseBean.class);
						if (bean == null) {
							return;
						}
						if("ok".equals(bean.getError())){
							// 倒计时
							time = new TimeCount(60 * 1000, 1000);
							time.start();
						}				
						Toast.makeText(RegisterActivity1.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Checks a registration code with the same inputs as verifypsdCode but a different endpoint.
	 * On ok it shows the password layout with the username box still visible and relabels the
	 * submit button.
	 */
	public void verifyCode() {
		final String code = et_reg_code.getText().toString().trim();
		if ("".equals(code) || code == null) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
			return;
		}
		final String tel = et_reg_tel.getText().toString().trim();
		if ("".equals(tel) || tel.length() != 11) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e("=-=", tel+"---"+code);
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", tel);
		params.addBodyParameter("mobile_code", code);
		final HttpUtils http = new HttpUtils();
		if(UrlUtil.cookieStore != null){			
			http.configCookieStore(UrlUtil.cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/user/sms/check", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Log.v("getCode", "---11111-"+msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();				
						Log.v("getCode", responseInfo.result);
						DefaultHttpClient dh = (DefaultHttpClient) http
								.getHttpClient();
						
						if(UrlUtil.cookieStore == null){
							UrlUtil.cookieStore = dh.getCookieStore();
						}
						
						CookieStore cs = dh.getCookieStore();
						List<Cookie> cookies = cs
								.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							if ("JSESSIONID".equals(cookies
									.get(i).getName())) {
								cookies.get(i).getValue();
								break;
							}
						}
						BaseBean bean = readReply(responseInfo.result, BaseBean.class);
						if (bean == null) {
							return;
						}
						if("ok".equals(bean.getError())){
							//验证成功 显示设置密码界面
							lt_reg1.setVisibility(View.GONE);
							lt_reg2.setVisibility(View.VISIBLE);
							reghyuan_lt.setVisibility(View.GONE);
							regsjia_lt.setVisibility(View.GONE);
							regnow_lt.setVisibility(View.VISIBLE);
							regnow_tv.setText("\u786e\u5b9a");
						}else{
							//验证失败
							Toast.makeText(RegisterActivity1.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
		});
	}
	
	/**
	 * Checks the phone, then the username (registration only), then two matching non-empty
	 * passwords, in that order, stopping at the first failure with a toast. It then posts to
	 * signup or reset according to type.
	 */
	public void checkRegMember() {
		
		final String username = et_reg_usname.getText().toString().trim();
		final String psd1 = et_reg_setpwd.getText().toString().trim();
		final String psd2 = et_reg_setpwd2.getText().toString().trim();
		
		final String tel = et_reg_tel.getText().toString().trim();
		if ("".equals(tel) || tel.length() != 11) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
			return;
		}
		if (type == 0 && ((username == null) || "".equals(username))) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7528\u6237\u540d", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((psd1 == null) || "".equals(psd1)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u5bc6\u7801", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((psd2 == null) || "".equals(psd2)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801", Toast.LENGTH_SHORT).show();
			return;
		}
		// Reached only when both passwords are non-empty, so a mismatch such as "abc" and "abd"
		// stops here before any request.
		if(!psd2.equals(psd1)){
			Toast.makeText(this, "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT).show();
			return;
		}
		
		showProgress();
		RequestParams params = new RequestParams();
		// In reset mode the name is still sent, possibly empty, because the username is not
		// checked there.
		params.addBodyParameter("name", username);
		params.addBodyParameter("mobile_phone", tel);
		// The key name differs by mode; psd2 is sent, and it equals psd1 after the check above.
		params.addBodyParameter(type == 0 ? "password" : "new_password", psd2);
		final HttpUtils http = new HttpUtils();
		if(UrlUtil.cookieStore != null){			
			http.configCookieStore(UrlUtil.cookieStore);
		}
		
		//type 为 0 时注册，否则重置密码
		http.send(HttpRequest.HttpMethod.POST, type == 0 ? "http://203.0.113.4/ecmobile/?url=/user/signup"
				: "http://203.0.113.4/ecmobile/?url=/user/resetPwd", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Log.e("checkLoginMember", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						DefaultHttpClient dh = (DefaultHttpClient) http
								.getHttpClient();
						
						if(UrlUtil.cookieStore == null){
							UrlUtil.cookieStore = dh.getCookieStore();
						}
						CookieStore cs = dh.getCookieStore();
						List<Cookie> cookies = cs
								.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							if ("JSESSIONID".equals(cookies
									.get(i).getName())) {
								cookies.get(i).getValue();
								break;
							}
						}
						Log.e("checkLoginMember", responseInfo.result);
						BaseBean beanbase = readReply(responseInfo.result, BaseBean.class);
						if (beanbase == null) {
							return;
						}
						// Reset success is tested first, so an ok signup reply falls to the next
						// branch, which parses the full RegBean.
						if("ok".equals(beanbase.getError()) && type != 0){
							//密码已重置
							Toast.makeText(RegisterActivity1.this, beanbase.getMessage(), Toast.LENGTH_SHORT).show();
							RegisterActivity1.this.finish();
						}else if("ok".equals(beanbase.getError())){
							
							// Reparses the same body into RegBean, reading uid from the session
							// object and name and phone from the user object, all under result and
							// data.
							RegBean bean = new Gson().fromJson(responseInfo.result, RegBean.class);
							SharePreferenceUtil.setSharedStringData(getApplicationContext(), "uid",
									bean.getResult().getData().getSession().getUid());
							SharePreferenceUtil.setSharedStringData(getApplicationContext(), "name",
									bean.getResult().getData().getUser().getName());
							SharePreferenceUtil.setSharedStringData(getApplicationContext(), "mobile_phone",
									bean.getResult().getData().getUser().getMobile_phone());
							Toast.makeText(RegisterActivity1.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
							RegisterActivity1.this.finish(); 
						}else{							
							Toast.makeText(RegisterActivity1.this, beanbase.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
		});
	}
	
    /**
     * Countdown bound to the activity's send button: each tick disables the button and shows the
     * seconds left, and finishing re-enables it with new text.
     */
    class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
        @Override  
        public void onFinish() {//计时完毕时触发  
        	tv_reg_getcode.setText("\u91cd\u65b0\u9a8c\u8bc1");  
        	// Restores the clicking that onTick turned off, so the user can ask for another code.
        	tv_reg_getcode.setClickable(true);  
        }  
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	tv_reg_getcode.setClickable(false);  
        	// Integer division drops the fraction, so 59400 ms left displays as 59 followed by the
        	// suffix.
        	tv_reg_getcode.setText(millisUntilFinished /1000 +"\u79d2");  
        }  
    }  

	
}
