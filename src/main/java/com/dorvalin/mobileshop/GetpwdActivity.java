/*
 * Runs a three-step password reset by phone number on the registration layout, retitled 找回密码. Step
 * one (register_first) checks the typed number and posts it to forgetPwdSms.action; on an ok reply
 * it swaps to step two (register_second) and starts a one-minute countdown on the resend label.
 * Step two posts tel with the SMS code to forgetPwdCheckRegCode.action and on ok reveals step
 * three (register_third). Step three posts tel with the new password to forgetPwdSave.action and
 * on ok opens LoginActivity and finishes. The tel field, set by checkTel, is what links the three
 * requests.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.dorvalin.zydroid.util.ZyInjector;

public class GetpwdActivity extends BaseActivity implements View.OnClickListener {
	@ZyInjector(id=R.id.tv_regtext)
	private TextView tv_regtext;  //标题文字text
	
	//注册之路（通过邮箱注册或手机号注册）的第一步
	@ZyInjector(id=R.id.register_first)
	private LinearLayout register_first;  //第一步 （选择注册方式）的父控件
	@ZyInjector(id=R.id.tv_phoreg)
	private TextView tv_phoreg;
	@ZyInjector(id=R.id.register_phone_icon,click="onClick")
	private ImageView register_phone_icon;
	@ZyInjector(id=R.id.register_email_icon,click="onClick")
	private ImageView register_email_icon;
	@ZyInjector(id=R.id.register_phone_btm_layout)
	private LinearLayout register_phone_btm_layout;
	@ZyInjector(id=R.id.register_email_btm_layout)
	private LinearLayout register_email_btm_layout;
	@ZyInjector(id=R.id.register_phone_edt)
	private EditText register_phone_edt;
	@ZyInjector(id=R.id.register_next_btn,click="onClick")
	private TextView register_next_btn;
	@ZyInjector(click="onClick",id=R.id.btn_back)
	private ImageButton btn_back;
	@ZyInjector(click="onClick",id=R.id.tv_login)
	private TextView tv_login;
	//注册之路（通过邮箱注册或手机号注册的）的第二步-手机验证码获取
	@ZyInjector(id=R.id.register_second)
	private LinearLayout register_second;
	@ZyInjector(id=R.id.register_phonecode_input_txt)
	private EditText register_phonecode_input_txt;
	@ZyInjector(id=R.id.register_getnewcode_time,click="onClick")
	private TextView register_getnewcode_time;
	@ZyInjector(id=R.id.register_mobilecode_next_layout,click="onClick")
	private LinearLayout register_mobilecode_next_layout;
	//注册之路（通过邮箱注册或手机号注册的）的第三步-设置密码界面
	@ZyInjector(id=R.id.register_third)
	private LinearLayout register_third;
	@ZyInjector(id=R.id.register_pwd_input_txt)
	private EditText register_pwd_input_txt;
	@ZyInjector(id=R.id.register_phone_showpwd_icon,click="onClick")
	private ImageView register_phone_showpwd_icon;
	@ZyInjector(id=R.id.register_phonepwd_finish,click="onClick")
	private TextView register_phonepwd_finish;
	
	// 用户协议按钮
	@ZyInjector(id=R.id.register_turn_txt,click="onClick")
	private TextView register_turn_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first_step);
		// tv_regtext and tv_phoreg are used right after setContentView with no lookup here, so the
		// layout must be set first; both labels are set to 找回密码 to retitle the reused screen.
		tv_regtext.setText("找回密码");
		tv_phoreg.setText("找回密码");
		
	}
	/**
	 * Tracks whether the password field shows plain text; it starts false, so the first tap on the
	 * eye icon reveals the text and the next one masks it again.
	 */
	private boolean showPassword = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The phone and email icons act as a pair of tabs: each tap swaps both icon images and
		// shows only the matching bottom layout.
		case R.id.register_phone_icon:
			register_phone_icon.setImageResource(R.drawable.phone_sign_up);
			register_email_icon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring_out);
			register_phone_btm_layout.setVisibility(View.VISIBLE);
			register_email_btm_layout.setVisibility(View.GONE);
			break;
		case R.id.register_email_icon:
			register_phone_icon.setImageResource(R.drawable.phone_sign_up2);
			register_email_icon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring);
			register_phone_btm_layout.setVisibility(View.GONE);
			register_email_btm_layout.setVisibility(View.VISIBLE);
			break;
		// Both this button and the resend label call checkTel; on resend the number is read again
		// from register_phone_edt, which still holds it though step one is hidden.
		case R.id.register_next_btn:
			//手机号验证
			checkTel();
			break;
		// HideReturnsTransformationMethod shows the characters as typed and
		// PasswordTransformationMethod masks them; the icon changes with the state.
		case R.id.register_phone_showpwd_icon:
			if(showPassword){  //隐藏密码
    			showPassword = false;
    			register_pwd_input_txt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    			register_phone_showpwd_icon.setImageResource(R.drawable.unchecked);
    		}else{ //显示密码
    			showPassword = true;
    			register_pwd_input_txt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    			register_phone_showpwd_icon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail);
    		}
			break;
		case R.id.register_phonepwd_finish:
			//完成密码重置
			forgetPwdSave();
			break;
		case R.id.register_getnewcode_time:
			//重新获取验证码
			checkTel();
			break;
		case R.id.register_mobilecode_next_layout:
			//下一步(验证验证码)
			checkRegRndCode();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_login:
			baseStartActivity(this, LoginActivity.class);
			break;
		}
	}
	
	// 发送找回密码验证码
	private String tel="";
	/**
	 * tel is the number kept from the last checkTel; it starts empty and is reused as the tel
	 * parameter by checkRegRndCode and forgetPwdSave.
	 */
	public void checkTel() {
		
		// tel is overwritten before validation, so even a rejected entry replaces the earlier
		// number.
		tel = register_phone_edt.getText().toString().trim();
		// Only the length is checked after trimming: an 11-character entry passes and a 10-digit
		// one fails; the content is not checked to be digits.
		if("".equals(tel)||tel.length()!=11){
			Toast.makeText(GetpwdActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		
		HttpUtils send = new HttpUtils();
		send.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?/app/forgetPwdSms.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure only logs the message, so the user sees the progress
						// close with no toast.
						dismissProgress();
						Log.v("checkTel", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						Log.v("checkTel", arg0.result);
						
						// A null result from readReply ends the callback with no message shown.
						BaseBean base = readReply(arg0.result, BaseBean.class);
						if (base == null) {
							return;
						}
						if("ok".equals(base.getError())){
							register_first.setVisibility(View.GONE);
							register_second.setVisibility(View.VISIBLE);
							//开启倒计时60s
							time = new TimeCount(60000, 1000);
							time.start();
						}
						// This toast sits outside the if, so the server message is shown on
						// success and on failure alike.
						Toast.makeText(GetpwdActivity.this, base.getMessage(), Toast.LENGTH_SHORT).show();
						
					}
				});
	}
	
	//验证验证码
	public void checkRegRndCode() {
		
		// An empty or all-space code is stopped here without contacting the server.
		String rndCode = register_phonecode_input_txt.getText().toString().trim();
		if("".equals(rndCode)){
			Toast.makeText(GetpwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		showProgress();
		RequestParams params = new RequestParams();
		// tel comes from checkTel, so this request pairs the code with the number that received
		// it.
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("rndCode",rndCode);
		
		HttpUtils send = new HttpUtils();
		send.send(
				HttpRequest.HttpMethod.POST,
				"http://203.0.113.4/ecmobile/?/app/forgetPwdCheckRegCode.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Log.e("checkRegRndCode", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						Log.v("checkRegRndCode", arg0.result);
						
						BaseBean base = readReply(arg0.result, BaseBean.class);
						if (base == null) {
							return;
						}
						// Only an ok reply advances to the password step; otherwise the user stays
						// on step two and sees the server message.
						if("ok".equals(base.getError())){
							register_second.setVisibility(View.GONE);
							register_third.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(GetpwdActivity.this, base.getMessage(), Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}
	
	//完成密码重置
	public void forgetPwdSave() {
		
		String pwd = register_pwd_input_txt.getText().toString().trim();
		// An empty or all-space password is rejected; no length or strength rule is applied here.
		if(pwd==null||"".equals(pwd)){
			Toast.makeText(GetpwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("userpwd",pwd);
		
		HttpUtils send = new HttpUtils();
		send.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?/app/forgetPwdSave.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Log.e("forgetPwdSave", arg1);
						// Unlike the earlier steps, both a network failure and an unreadable reply
						// show the network error string.
						Toast.makeText(GetpwdActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.v("forgetPwdSave", arg0.result);
						dismissProgress();
						BaseBean base = readReply(arg0.result, BaseBean.class);
						if (base == null) {
							Toast.makeText(GetpwdActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
							return;
						}
						// On ok the screen opens login and then finishes, so pressing back from
						// login does not return to the reset flow.
						if("ok".equals(base.getError())){
							Toast.makeText(GetpwdActivity.this, base.getMessage(), Toast.LENGTH_SHORT).show();
							baseStartActivity(GetpwdActivity.this, LoginActivity.class);
							finish();
						}else{
							Toast.makeText(GetpwdActivity.this, base.getMessage(), Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}
	
	//倒计时
	private TimeCount time;

	/**
	 * Drives the resend label: while running it disables clicks and shows the remaining seconds,
	 * and when done it re-enables the label with 重新验证.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			register_getnewcode_time.setText("重新验证");
			register_getnewcode_time.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			register_getnewcode_time.setClickable(false);
			// Integer division drops the fraction, e.g. 42500 ms left shows 42秒.
			register_getnewcode_time.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
