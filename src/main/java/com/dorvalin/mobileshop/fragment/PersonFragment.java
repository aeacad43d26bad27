/*
 * Builds the user-center screen and sends the user to order lists, settings, messages, reviews,
 * help, sharing and a call dialog. onCreateView inflates the layout, and initView looks up the
 * children and registers this fragment as the one click listener. getOrderInfo then posts the
 * stored uid and sid and shows pending order counts as badges on three status icons. Login state
 * comes from the "username" shared-preference entry, read in initView and again in onResume.
 * Network callbacks check getActivity() before touching the hosting activity, because a reply can
 * arrive after the fragment has been detached.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.ShezhiActivity;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.UserBean;
import com.dorvalin.mobileshop.changepwd.HelpActivity;
import com.dorvalin.mobileshop.deal.CommentListActivity;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.person.PushListActivity;
import com.dorvalin.mobileshop.umeng.SharePopupWindow;
import com.dorvalin.mobileshop.util.ActionSheetDialog;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Root of the inflated layout. initView finds every child through it, so it must be set before
	 * initView runs.
	 */
	private View view;
	private TextView tv_login;
	private TextView user_account_num;//金额
	private TextView user_avipoints_num;//积分
	private TextView user_coupon_num;//优惠券
	private TextView user_giftcard_num;//礼品卡
	private LinearLayout usercenter_myorder_layout;
	private LinearLayout user_waitpay_layout;
	private LinearLayout user_waitsendgood_layout;
	private LinearLayout user_waitreceivegood_layout;
	private LinearLayout user_goodassess_layout;
	private LinearLayout linear_goodpjia;//商品评价
	private Button bn_szhi,bn_message;//设置,消息
	private ImageView iv_waitpay,iv_waitsend,iv_waitshou,iv_waitpjia;//未支付，未发货，已发货，未评价
	private LinearLayout linear_share;//分享
	private LinearLayout linear_service;
	private LinearLayout linear_help,linear_support;//帮助,技术支持

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_person, container, false);
		initView();
		
		// Runs after initView because onSuccess attaches badges to the iv_ fields that initView
		// fills.
		getOrderInfo();
		return view;
	}

	public void initView(){
		user_account_num  = (TextView) view.findViewById(R.id.user_account_num);
		user_avipoints_num = (TextView) view.findViewById(R.id.user_avipoints_num);
		user_coupon_num = (TextView) view.findViewById(R.id.user_coupon_num);
		user_giftcard_num = (TextView) view.findViewById(R.id.user_giftcard_num);
		
		tv_login = (TextView) view.findViewById(R.id.login_user);
		usercenter_myorder_layout = (LinearLayout) view.findViewById(R.id.usercenter_myorder_layout);
		linear_goodpjia = (LinearLayout) view.findViewById(R.id.linear_goodpjia);
		linear_share = (LinearLayout) view.findViewById(R.id.linear_share);
		linear_service = (LinearLayout) view.findViewById(R.id.linear_service);
		linear_help = (LinearLayout) view.findViewById(R.id.linear_help);
		linear_support = (LinearLayout) view.findViewById(R.id.linear_support);
		
		user_waitpay_layout = (LinearLayout) view.findViewById(R.id.linear_waitpay);
		user_waitsendgood_layout = (LinearLayout) view.findViewById(R.id.linear_waitsend);
		user_waitreceivegood_layout = (LinearLayout) view.findViewById(R.id.linear_waitshou);
		user_goodassess_layout = (LinearLayout) view.findViewById(R.id.linear_waitpjia);
		
		iv_waitpay = (ImageView) view.findViewById(R.id.iv_waitpay);
		iv_waitsend = (ImageView) view.findViewById(R.id.iv_waitsend);
		iv_waitshou = (ImageView) view.findViewById(R.id.iv_waitshou);	
		iv_waitpjia = (ImageView) view.findViewById(R.id.iv_waitpjia);	
		
		bn_szhi = (Button) view.findViewById(R.id.btn_setup);
		bn_message = (Button) view.findViewById(R.id.bn_message);
		
		usercenter_myorder_layout.setOnClickListener(this);
		linear_goodpjia.setOnClickListener(this);
		linear_share.setOnClickListener(this);
		linear_service.setOnClickListener(this);
		linear_help.setOnClickListener(this);
		linear_support.setOnClickListener(this);
		user_waitpay_layout.setOnClickListener(this);
		user_waitsendgood_layout.setOnClickListener(this);
		user_waitreceivegood_layout.setOnClickListener(this);
		user_goodassess_layout.setOnClickListener(this);
		
		bn_szhi.setOnClickListener(this);
		bn_message.setOnClickListener(this);
		
		// A null or empty stored username leaves the login text clickable, which leads to
		// LoginActivity through onClick. Otherwise the text shows the name and gets no listener,
		// so tapping it does nothing.
		String nameStr = SharePreferenceUtil.getSharedStringData(getActivity()
				.getApplicationContext(), "username");
		if (nameStr == null || "".equals(nameStr)) {
			tv_login.setOnClickListener(this);
		}else{
			tv_login.setText(nameStr);
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Each case matches a listener registered in
		// initView, and an id with no case falls to default and is ignored.
		switch (v.getId()) {
		case R.id.usercenter_myorder_layout:
			Intent intent = new Intent(getBaseActivity(), DealActivity.class);
			// The "order" extra picks which list DealActivity shows: 4 for the whole-order row, 1,
			// 2 and 3 for the pay, send and receive rows, and 5 for the review row.
			intent.putExtra("order", 4);
			startActivity(intent);
			break;
		case R.id.linear_waitpay:
			Intent intent1 = new Intent(getBaseActivity(), DealActivity.class);
			intent1.putExtra("order", 1);
			startActivity(intent1);
			break;
		case R.id.linear_waitsend:
			Intent intent2 = new Intent(getBaseActivity(), DealActivity.class);
			intent2.putExtra("order", 2);
			startActivity(intent2);
			break;
		case R.id.linear_waitshou:
			Intent intent3 = new Intent(getBaseActivity(), DealActivity.class);
			intent3.putExtra("order", 3);
			startActivity(intent3);
			break;
		case R.id.linear_waitpjia:
			Intent intent4 = new Intent(getBaseActivity(), DealActivity.class);
			intent4.putExtra("order", 5);
			startActivity(intent4);
			break;
		case R.id.linear_share:
			// The share image is decoded from a launcher drawable on each click, so nothing is
			// cached between shares.
			UMImage image = new UMImage(
					getBaseActivity(),
					BitmapFactory.decodeResource(this.getResources(),
							com.ericssonlabs.R.drawable.ic_launcher));
		// Opens a share panel with five platforms, and the outcome is reported through
		// umShareListener.
		new ShareAction(getBaseActivity()).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE)
			.withTitle("示例商城")
			.withText("示例商城是一家集数码网上商城与实体连锁为一体的专业化通讯产品销售商。示例商城最初以实体店发展，在多年的发展历程中，我们注重顾客体验。我们拥有专业的采购、批发、零售、管理、售后、软件技术的高素质专业化人才队伍。这几年，我们不断努力提高自身的服务水平、保证产品品质，至今业务覆盖通讯产品电子商务、实体、批发零售、硬件维修等领域。随着业务高速增长，规模不断扩大，我们于2016年推出示例商城移动应用APP客户端。未来，示例商城将坚持品质第一、客户至上的发展理念，逐步发展")
			.withMedia(image)
			.withTargetUrl("https://download.example/app")
			.setCallback(umShareListener)
			.open();
			break;
		// Reachable only when initView found no stored username, because that is the only case
		// where this view gets the listener.
		case R.id.login_user:
			getBaseActivity().baseStartActivity(getBaseActivity(),
					LoginActivity.class);
			break;
		case R.id.btn_setup:
			getBaseActivity().baseStartActivity(getBaseActivity(), ShezhiActivity.class);
			break;
		case R.id.bn_message:
			getBaseActivity().baseStartActivity(getBaseActivity(), PushListActivity.class);
			break;
		case R.id.linear_goodpjia:
			getBaseActivity().baseStartActivity(getBaseActivity(), CommentListActivity.class);
			break;
		case R.id.linear_help:
			getBaseActivity().baseStartActivity(getBaseActivity(), HelpActivity.class);
			break;
		case R.id.linear_support:
			
			// The dialog is built non-cancelable both by back press and by touches outside it.
			// Each sheet item starts its own call intent.
			new ActionSheetDialog(getActivity())
			.builder()
			.setTitle("拨打电话")
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItem("0000-5550100",
					ActionSheetDialog.SheetItemColor.Black,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							
							String number = "00005550100";// 此处为你要拔打的电话号码
							// ACTION_CALL dials directly instead of opening the dialer, so Android
							// requires the CALL_PHONE permission for this startActivity to
							// succeed.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + number));
							startActivity(intent);
							
						}
					}).addSheetItem("13800000000", ActionSheetDialog.SheetItemColor.Black,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							
							String number = "13800000000";// 此处为你要拔打的电话号码
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + number));
							startActivity(intent);
							
							
						}
					}).show();
			break;
		default:
			break;
		}
		
	}
	SharePopupWindow share;
	UMImage image = null;
	/**
	 * Passed to ShareAction.setCallback. Each result shows a short toast that starts with the
	 * platform enum's name, for example "QQ 分享成功啦" on success.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);

			Toast.makeText(getBaseActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getBaseActivity(),platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getBaseActivity(),platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the username so a name saved while LoginActivity was open appears on return. It
		// only changes the text, and any click listener set in initView stays attached.
		String nameStr = SharePreferenceUtil.getSharedStringData(getActivity()
				.getApplicationContext(), "username");
		if (nameStr != null && !"".equals(nameStr)) {
			tv_login.setText(nameStr);
		}
	}
	
	
	/**
	 * 取得订单状态数量
	 */
	public void getOrderInfo() {
		// The progress indicator is shown before the request. Both callbacks dismiss it unless the
		// fragment has been detached, in which case they return first.
		getBaseActivity().showProgress();
		RequestParams params = new RequestParams();
		// uid and sid are read from shared preferences under "userid" and "sid" and sent as POST
		// body fields.
		params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
				getBaseActivity(), "userid"));
		params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
				getBaseActivity(), "sid"));

		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/user/info",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A null activity means the fragment is detached. Returning here avoids
						// calling getBaseActivity on a missing host.
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.v("----userinfo----", arg0.result);
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
						// The whole parse is guarded. A missing nested object or a count that
						// Integer.valueOf cannot read (for example "" or "2.0") is caught and
						// printed, and then no badges are added. A count string of "3" becomes the
						// number 3 on the badge.
						try {
							UserBean bean = new Gson().fromJson(
									arg0.result, UserBean.class);
							int awaitPay = Integer.valueOf(bean.getResult().getData()
									.getOrder_num().getAwait_pay());//等待付款数量
							int awaitShip =Integer.valueOf(bean.getResult().getData()
									.getOrder_num().getAwait_ship());//等待发货数量
							int shipped = Integer.valueOf(bean.getResult().getData()
									.getOrder_num().getShipped());//等待收货数量
							int finished = Integer.valueOf(bean.getResult().getData()
									.getOrder_num().getFinished());
							
							//等待付款数量
							BadgeView badgeView = new BadgeView(getActivity().getApplicationContext());
							badgeView.setTargetView(iv_waitpay);

							badgeView.setTextSize(8);
							badgeView.setBadgeCount(awaitPay);
							//等待发货数量
							BadgeView badgeView1 = new BadgeView(getActivity().getApplicationContext());
							badgeView1.setTargetView(iv_waitsend);

							badgeView1.setTextSize(8);
							badgeView1.setBadgeCount(awaitShip);
							//等待收货数量
							BadgeView badgeView2 = new BadgeView(getActivity().getApplicationContext());
							badgeView2.setTargetView(iv_waitshou);

							badgeView2.setTextSize(8);
							badgeView2.setBadgeCount(shipped);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
	/**
	 * Sends a GET request with the stored userid appended to the query. On success it parses the
	 * reply and reads "money" from its "result" object into a local variable.
	 */
	public void getUserInfo() {
		getBaseActivity().showProgress();
		HttpUtils hu = new HttpUtils();

		hu.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.4/ecmobile/?/app/myUsersInfo.action?usersId="
						+ SharePreferenceUtil.getSharedStringData(
								getBaseActivity(), "userid"),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
						Log.e("aaaaa",  info.result);

						// getJSONObject and getString throw JSONException when a key is missing,
						// and that exception is caught and printed.
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(info.result);
							jsonObject = jsonObject.getJSONObject("result");
							
							String money  = jsonObject.getString("money");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
