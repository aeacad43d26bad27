/*
 * Runs phone-number registration as a series of panels in one layout: a type picker, phone entry,
 * SMS code entry and password entry. onCreate shows only the type picker and records from the
 * radio group whether dealer mode is chosen. setRegLayout then reveals the phone panel, plus the
 * dealer-code field in dealer mode. checkTel posts the number, and on an "ok" reply moves to the
 * code panel and starts a 60-second resend countdown. checkRegRndCode verifies the code, and
 * regAppMember posts the password, then opens login; both reuse the tel that checkTel stored.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.util.UrlUtil;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 注册
 */
public class RegisterActivityold extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Each annotation pairs its field with a layout id; those with click name onClick as the
	 * handler, and the switch in onClick covers their ids.
	 */
	@ZyInjector(id = R.id.register_phone_edt)
	private EditText register_phone_edt;
	@ZyInjector(id = R.id.register_email_btm_layout)
	private LinearLayout register_email_btm_layout;
	@ZyInjector(id = R.id.register_phone_btm_layout)
	private LinearLayout register_phone_btm_layout;
	@ZyInjector(id = R.id.register_first)
	private LinearLayout register_first;
	@ZyInjector(id = R.id.register_second)
	private LinearLayout register_second;
	@ZyInjector(id = R.id.register_third)
	private LinearLayout register_third;
	@ZyInjector(id = R.id.register_selecte_type)
	private LinearLayout register_selecte_type;
	@ZyInjector(id = R.id.register_phonecode_input_txt)
	private EditText register_phonecode_input_txt;
	@ZyInjector(id = R.id.register_pwd_input_txt)
	private EditText register_pwd_input_txt;
	@ZyInjector(id = R.id.tv_login, click = "onClick")
	private TextView tv_login;
	@ZyInjector(id = R.id.register_phone_icon, click = "onClick")
	private ImageView register_phone_icon;
	@ZyInjector(id = R.id.register_phone_showpwd_icon, click = "onClick")
	private ImageView register_phone_showpwd_icon;
	@ZyInjector(id = R.id.register_email_icon, click = "onClick")
	private ImageView register_email_icon;
	@ZyInjector(id = R.id.register_next_btn, click = "onClick")
	private TextView register_next_btn;
	@ZyInjector(id = R.id.register_getnewcode_time, click = "onClick")
	private TextView register_getnewcode_time;
	@ZyInjector(id = R.id.register_phonepwd_finish, click = "onClick")
	private TextView register_phonepwd_finish;
	@ZyInjector(id = R.id.register_mobilecode_next_layout, click = "onClick")
	private LinearLayout register_mobilecode_next_layout;
	@ZyInjector(id = R.id.btn_back, click = "onClick")
	private ImageButton btn_back;
	@ZyInjector(id = R.id.register_selct_layout, click = "onClick")
	private LinearLayout register_selct_layout;
	@ZyInjector(id = R.id.tv_regtext)
	private TextView tv_regtext;
	@ZyInjector(id = R.id.register_turn_txt, click = "onClick")
	private TextView register_turn_txt;
	@ZyInjector(id = R.id.et_dealercode)
	private EditText et_dealercode;

	// 用于判断是否是经销商注册
	private boolean IS_dealercode = false;
	/**
	 * True while the password box shows plain text; it starts false (masked) and only the eye-icon
	 * branch of onClick flips it.
	 */
	private boolean showPassword = false;
	/**
	 * A new countdown is created on every "ok" reply to checkTel; it drives the resend label's
	 * text and whether the label accepts taps.
	 */
	private TimeCount time;
	/**
	 * Number captured by checkTel; checkRegRndCode and regAppMember send this value rather than
	 * re-reading the edit box, so it holds whatever the last checkTel call read.
	 */
	private String tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first_step);
		// Start on the type picker; the phone panel stays hidden until setRegLayout shows it.
		register_first.setVisibility(View.GONE);
		register_selecte_type.setVisibility(View.VISIBLE);
		tv_regtext.setText("请选择注册类型");
		RadioGroup rg_user = (RadioGroup) findViewById(R.id.rg_user);
		
		// Only updates the dealer flag; the choice takes effect later, when setRegLayout or
		// checkTel reads it. If neither button is ever checked, the flag keeps its false default.
		rg_user.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				int id = group.getCheckedRadioButtonId();
				switch (id) {
				case R.id.rb_reg:
					// 普通注册
					IS_dealercode = false;
					break;
				case R.id.rb_dealer:
					// 渠道商注册
					IS_dealercode = true;
					break;
				default:
					break;
				}
			
			}
		});

	

	}

	@Override
	public void onClick(View v) {
		// Dispatches taps from the annotated views. Resend and next both call checkTel, so a
		// resend sends the number again and, on "ok", restarts the countdown.
		switch (v.getId()) {
		// The phone and email icons swap which bottom layout is visible and swap their images to
		// mark the active choice.
		case R.id.register_phone_icon:
			register_phone_icon
					.setImageResource(R.drawable.phone_sign_up);
			register_email_icon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring_out);
			register_phone_btm_layout.setVisibility(View.VISIBLE);
			register_email_btm_layout.setVisibility(View.GONE);
			break;
		case R.id.register_email_icon:
			register_phone_icon
					.setImageResource(R.drawable.phone_sign_up2);
			register_email_icon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring);
			register_phone_btm_layout.setVisibility(View.GONE);
			register_email_btm_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.register_next_btn:
			// 点击下一步 检测手机号是否已经注册
			checkTel();

			break;
		// Switches between the masked and plain display; the flag and the icon change together, so
		// the next tap reverses both.
		case R.id.register_phone_showpwd_icon:
			if (showPassword) {
				showPassword = false;
				register_pwd_input_txt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				register_phone_showpwd_icon
						.setImageResource(R.drawable.unchecked);
			} else {
				showPassword = true;
				register_pwd_input_txt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				register_phone_showpwd_icon
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail);
			}
			break;
		case R.id.register_phonepwd_finish:
			regAppMember();
			break;
		case R.id.register_getnewcode_time:
			// 重新获取验证码
			checkTel();
			break;
		case R.id.register_mobilecode_next_layout:
			// 点击下一步 检测手机验证码：
			checkRegRndCode();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_login:
			baseStartActivity(this, LoginActivity.class);
			break;
		case R.id.register_selct_layout:
			setRegLayout();
			break;
		default:
			break;
		}

	}

	/**
	 * Leaves the type picker for the phone panel. The dealer-code field is only ever made visible
	 * here; in regular mode this method leaves its visibility untouched.
	 */
	public void setRegLayout() {
		register_first.setVisibility(View.VISIBLE);
		register_selecte_type.setVisibility(View.GONE);
		if (IS_dealercode)// 经销商注册 需要 经销商代码
		{
			et_dealercode.setVisibility(View.VISIBLE);
		}
		tv_regtext.setText("注册");
	}

	/**
	 * 短信检测手机号
	 */
	public void checkTel() {

		// tel is assigned before validation, so even a rejected entry replaces the value the later
		// requests send.
		tel = register_phone_edt.getText().toString().trim();
		final String sellerCodeStr = et_dealercode.getText().toString().trim();

		// Accepts only exactly 11 characters after trimming: an 11-character entry proceeds, while
		// a 10-character one shows the wrong-number toast.
		if (!"".equals(tel) && tel.length() == 11) {
			// Progress is shown before the dealer check, so the early return below must dismiss it
			// again.
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("tel", tel);
			if (IS_dealercode)// 经销商注册 需要 经销商代码
			{
				if ("".equals(sellerCodeStr)) {
					Toast.makeText(this, "请输入渠道商编号", Toast.LENGTH_SHORT).show();
					dismissProgress();
					return;
				}

				// sellerCode is added only in dealer mode; regular registrations send tel alone.
				params.addBodyParameter("sellerCode", sellerCodeStr);
			}

			// The callbacks below run after checkTel has returned, so panel switches and toasts
			// happen when the reply arrives.
			HttpUtils http = new HttpUtils();

			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10/ecmobile/?/app/checkTel.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissProgress();
							Log.v("checkTel", arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Dismissing first means every reply, including one that fails to
							// parse, clears the progress indicator.
							dismissProgress();
							Log.v("checkTel", arg0.result);
							BaseBean bean = readReply(arg0.result, BaseBean.class);
							// A null from readReply is reported as a network error, and the panels
							// are left unchanged.
							if (bean == null) {
								Toast.makeText(RegisterActivityold.this,
										getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
								return;
							}
							// Only an error field equal to "ok" advances to the code panel and
							// starts a timer of 60000 ms ticking every 1000 ms; the server message
							// is toasted in both outcomes.
							if ("ok".equals(bean.getError())) {
								register_first.setVisibility(View.GONE);
								register_second.setVisibility(View.VISIBLE);
								time = new TimeCount(60000, 1000);
								time.start();
							}
							Toast.makeText(RegisterActivityold.this,
									bean.getMessage(), Toast.LENGTH_SHORT).show();

						}

					});

		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 短信验证手机验证码:接口
	 */
	public void checkRegRndCode() {
		String rndCode = register_phonecode_input_txt.getText().toString()
				.trim();
		// An empty code is rejected locally; otherwise tel and the code go to the URL that UrlUtil
		// builds for a GET request.
		if ("".equals(rndCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.GET,
				UrlUtil.checkRegRndCode(tel,rndCode),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Log.e("checkRegRndCode", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						Log.v("checkRegRndCode", arg0.result);
						BaseBean bean = readReply(arg0.result, BaseBean.class);
						if (bean == null) {
							Toast.makeText(RegisterActivityold.this,
									getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
							return;
						}
						// On "ok" the code panel is swapped for the password panel; otherwise only
						// the server message appears and the user stays on the code step.
						if ("ok".equals(bean.getError())) {
							register_second.setVisibility(View.GONE);
							register_third.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(RegisterActivityold.this,
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

				});

	}

	

	/**
	 * 调用手机注册接口
	 */
	public void regAppMember() {
		// The password is trimmed, so an entry of spaces alone counts as empty and is refused.
		final String pwd = register_pwd_input_txt.getText().toString().trim();
		if (pwd == null || "".equals(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		RequestParams params = new RequestParams();
		// tel here is the value saved by the last checkTel, not the current edit-box text.
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("userpwd", pwd);
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, UrlUtil.regAppMember(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Of the three requests, only this one also shows the network toast on a
						// transport failure.
						dismissProgress();
						Log.e("regAppMember", arg1);
						Toast.makeText(
								RegisterActivityold.this,
								getString(R.string.network_erro),
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.v("regAppMember", arg0.result);
						dismissProgress();
						BaseBean bean = readReply(arg0.result, BaseBean.class);
						if (bean == null) {
							Toast.makeText(RegisterActivityold.this,
									getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
							return;
						}
						// Success opens the login screen and finishes this activity, so pressing
						// back does not return to the registration panels.
						if ("ok".equals(bean.getError())) {
							Toast.makeText(RegisterActivityold.this,
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
							baseStartActivity(RegisterActivityold.this,
									LoginActivity.class);
							finish();
						} else {
							Toast.makeText(RegisterActivityold.this,
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

				});
	}

	/**
	 * Countdown for the resend label. Each tick shows the whole seconds left and makes the label
	 * ignore taps; on finish, the retry text appears and taps work again. For example, 59500 ms
	 * remaining shows "59秒", because integer division truncates.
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
			register_getnewcode_time.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
