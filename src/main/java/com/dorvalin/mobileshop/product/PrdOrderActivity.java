/*
 * Shows the order confirmation screen for the cart items passed in the "list" extra and collects
 * address, shipping, payment and invoice choices before handing the order to PrdOrderActivity's
 * successor screen. onCreate lists the items and totals their prices, then posts the cart ids to
 * /cart/onsubmit. On success, initcheckOrder fetches the consignee plus the shipping and payment
 * lists into ckoderbean, which the picker dialogs read later. The three isSelect flags gate the
 * confirm button, and address pages return through onActivityResult with request code 1.
 */
package com.dorvalin.mobileshop.product;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.base.ToggleButton;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CardidBean;
import com.dorvalin.mobileshop.bean.CheckOrderBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.person.Address;
import com.dorvalin.mobileshop.person.AddressAddActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.util.MyAlertDialog;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认
 */
public class PrdOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Confirm button; its click runs the first case of onClick, which checks the three selection
	 * flags before moving on.
	 */
	@ZyInjector(id = R.id.bnav_rg_zoom_and_fullview_panel, click = "onClick")
	private TextView bn_queding;

	@ZyInjector(id = com.dorvalin.jindou.R.id.iv_cart)
	private ImageView iv_cart;
	@ZyInjector(id = com.dorvalin.jindou.R.id.tv_color)
	private TextView tv_color;
	@ZyInjector(id = com.dorvalin.jindou.R.id.tv_title)
	private TextView tv_title;
	@ZyInjector(id = com.dorvalin.jindou.R.id.tv_kdfei)
	private TextView tv_kdfei;
	@ZyInjector(id = com.dorvalin.jindou.R.id.tv_number)
	private TextView tv_number;
	@ZyInjector(id = com.dorvalin.jindou.R.id.tv_peisong)
	private TextView tv_peisong;
	@ZyInjector(id = com.dorvalin.jindou.R.id.tv_zhifutype)
	private TextView tv_zhifutype;
	/**
	 * Shows the order total that initlistView builds; its full text, label included, is forwarded
	 * as "allpaymoney".
	 */
	@ZyInjector(id = R.id.bnav_rg_btn_quit)
	private TextView tv_privce;

	@ZyInjector(id = com.dorvalin.jindou.R.id.tv_order_address)
	private TextView tv_dizhi;

	@ZyInjector(id = com.dorvalin.jindou.R.id.tv_receivename)
	private TextView tv_receivename;
	@ZyInjector(id = com.dorvalin.jindou.R.id.tv_receivephone)
	private TextView tv_receivephone;
	@ZyInjector(id = com.dorvalin.jindou.R.id.re_peisong, click = "onClick")
	private RelativeLayout re_peisong;
	@ZyInjector(id = com.dorvalin.jindou.R.id.re_zhifu, click = "onClick")
	private RelativeLayout re_zhifu;
	@ZyInjector(id = com.dorvalin.jindou.R.id.li_list)
	private LinearLayout line_list;
	@ZyInjector(id = com.dorvalin.jindou.R.id.li_shouhuoo, click = "onClick")
	private LinearLayout li_shouhuoo;
	@ZyInjector(id = com.dorvalin.jindou.R.id.linearorder_onoff)
	private LinearLayout linear_offon;

	@ZyInjector(id = com.dorvalin.jindou.R.id.iv_orderon)
	private ImageView iv_orderon;
	@ZyInjector(id = com.dorvalin.jindou.R.id.iv_orderoff)
	private ImageView iv_orderoff;
	@ZyInjector(id = com.dorvalin.jindou.R.id.edit_beizhu)
	private EditText edit_beizhu;
	@ZyInjector(id = com.dorvalin.jindou.R.id.iv_orderaddressmore)
	private ImageView iv_addressmore;
	@ZyInjector(id = com.dorvalin.jindou.R.id.ordermnlinear)
	private LinearLayout ordermnlinear;

	/**
	 * Payment popup; the btn_* cases of onClick dismiss it after a choice.
	 */
	private zhifuPopupWindow menuWindow;

	/**
	 * Gates for the confirm button, checked in the order address, payment, shipping; each becomes
	 * true only after the matching choice succeeds.
	 */
	private boolean isSelectAdress = false;
	private boolean isSelectWuliu = false;
	private boolean isSelectPayType = false;
	/**
	 * Set only by the popup payment buttons, while the dialog path sets selectpayid instead.
	 */
	private payActivity.PAYTYPE payType = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Server ids of the chosen payment and shipping entries, filled from the ckoderbean lists and
	 * sent on as "pay_id" and "shipping_id".
	 */
	private String selectpayid = "";
	private String selectshippingid = "";
	/**
	 * Comma-separated cart record ids built by initlistView and posted as "rec_id" to
	 * /cart/onsubmit.
	 */
	String goodsCartId = "";
	String goodsId;
	// 商品数量
	String goodsNums;
	// 尺码id
	String goodsSizeId;
	// 颜色id
	String goodsColorId;
	private boolean IsFromSelect = false;
	/**
	 * Id of the chosen delivery address, from the intent bundle, the checkOrder consignee or an
	 * address page result; forwarded as "tem_addr".
	 */
	private String userExpId;
	// 判断是选择地址还是添加地址
	private String type;
	// 付款总价钱
	private double total_privce = 0;
	private String ordersNo = "";
	private String oderZmoney = "";
	/**
	 * Last checkOrder reply; the shipping and payment dialogs read their choices from it, so they
	 * show an error toast until it arrives.
	 */
	private CheckOrderBean ckoderbean;
	private Address address;
	// 传入获取图片url
	private String intentimageUrl = "";
	// 标题
	private String extraTitle = "";
	private ToggleButton toggle;
	// 判断什么时候显示发票抬头
	private boolean flag = false;

	/**
	 * Name of the payment picked in the payment dialog.
	 */
	private String zhifutpe = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dorvalin.jindou.R.layout.activity_prd_order);
		setNewTitle("确认订单");
		// "haveaddress" means the caller supplied an address in the "value" bundle, which
		// initSelectCart then shows instead of the server's consignee.
		type = getIntent().getStringExtra("type");

		imageLoader = ImageLoader.getInstance();
		// Any image that is missing, still loading or fails to load shows the placeholder
		// drawable, and loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(com.dorvalin.jindou.R.drawable.place_holder)
				.showImageForEmptyUri(com.dorvalin.jindou.R.drawable.place_holder)
				.showImageOnFail(com.dorvalin.jindou.R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).build();
		listtmp = (ArrayList<CartItem>) this.getIntent().getSerializableExtra(
				"list");
		// initlistView runs before IsFromSelect is read below, so at that point the field still
		// holds false and goodsCartId collects every item's cart id.
		initlistView(listtmp);
		IsFromSelect = getIntent().getBooleanExtra("isfromselect", false);
		// When coming straight from product selection, the first item's goods, count, size and
		// colour ids are kept.
		if (IsFromSelect == true) {
			goodsId = listtmp.get(0).getGoodsId();
			goodsNums = listtmp.get(0).getCount();

			goodsSizeId = listtmp.get(0).getSizeId();
			goodsColorId = listtmp.get(0).getColorId();
		}
		// The first item's goods id is used for goodsShareId, so the list must hold at least one
		// item.
		goodsShareId = listtmp.get(0).getGoodsId();
		// Starts the request chain: cart submission first, then initcheckOrder from its success
		// callback.
		initSelectCart(goodsCartId);

		linear_offon.setOnClickListener(this);
		iv_addressmore.setOnClickListener(this);
		ordermnlinear.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	public void initlistView(List<CartItem> listtmp) {
		// For each item this inflates a row, fills it, adds it to the total and extends
		// goodsCartId, so the list drives both the UI and the request data.
		for (int i = 0; i < listtmp.size(); i++) {
			View viewItem = LayoutInflater.from(this).inflate(
					com.dorvalin.jindou.R.layout.item_order, null);
			TextView tv_size = (TextView) viewItem.findViewById(com.dorvalin.jindou.R.id.tv_size);
			TextView tv_color = (TextView) viewItem
					.findViewById(com.dorvalin.jindou.R.id.tv_color);
			TextView tv_privce = (TextView) viewItem
					.findViewById(com.dorvalin.jindou.R.id.tv_privce);
			TextView tv_number = (TextView) viewItem
					.findViewById(com.dorvalin.jindou.R.id.tv_number);
			TextView tv_title = (TextView) viewItem.findViewById(com.dorvalin.jindou.R.id.tv_title);
			ImageView iv_cart = (ImageView) viewItem
					.findViewById(com.dorvalin.jindou.R.id.iv_cartleft);
			if (listtmp.get(i).getGuige() != null) {
				tv_size.setText(listtmp.get(i).getGuige());
			}
			if (listtmp.get(i).getYanse() != null) {
				tv_color.setText("" + listtmp.get(i).getYanse());
			}
			tv_privce.setText("￥" + listtmp.get(i).getPrice());
			tv_number.setText("x" + listtmp.get(i).getCount());
			tv_title.setText(listtmp.get(i).getTitle());
			// Overwritten on each pass, so after the loop these hold the last item's image URL and
			// title.
			intentimageUrl = listtmp.get(i).getImageUrl();
			extraTitle = listtmp.get(i).getTitle();
			imageLoader.displayImage(listtmp.get(i).getImageUrl(), iv_cart,
					options);
			View view = new View(this);
			view.setBackgroundColor(getResources().getColor(
					com.dorvalin.jindou.R.color.bl_color_llview));
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(params);
			// Both views are inserted at index 0, so the rows appear in reverse order with a 1px
			// divider above each; with items A and B the container ends as divider, B, divider, A.
			line_list.addView(viewItem, 0);
			line_list.addView(view, 0);

			if (IsFromSelect == false) {
				// Comma only between ids: cart ids 7, 9 and 12 give "7,9,12".
				if (i < listtmp.size() - 1) {
					goodsCartId = goodsCartId + listtmp.get(i).getCartId()
							+ ",";
				} else {
					goodsCartId = goodsCartId + listtmp.get(i).getCartId();
				}
			}

			
			Log.e("---wwww-----", listtmp.get(i).getPrice() + "---"
					+ listtmp.get(i).getCount());

			// Price and count strings are trimmed before parsing as BigDecimal, which would throw
			// on spaces. For "12.50" x 2 plus "3.00" x 1 the total goes 0 → 25.0 → 28.0, and the
			// label reads "合计：¥28.0".
			total_privce = BigDecimal.valueOf(total_privce).add(new BigDecimal(listtmp.get(i)
					.getPrice().trim())
					.multiply(new BigDecimal(listtmp.get(i).getCount().trim()))).doubleValue();

		}
		tv_privce.setText("合计：¥" + total_privce);

	}

	private ArrayList<CartItem> listtmp;
	String goodsShareId;

	/**
	 * 订单单据确认
	 */
	private void initcheckOrder() {
		// Posts the session uid and sid to /flow/checkOrder; the reply supplies the consignee and
		// the shipping and payment lists.
		showProgress();
		String url = "url=/flow/checkOrder";

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
				getApplicationContext(), "uid"));
		params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
				getApplicationContext(), "sid"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?" + url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Toast.makeText(PrdOrderActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT)
								.show();
						// A failed request closes the screen, since no order can be built without
						// this data.
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						Log.e("initcheckOrder", arg0.result);
						try {
							ckoderbean = new Gson().fromJson(arg0.result,
									CheckOrderBean.class);
							// Only an "ok" reply is used; any other reply leaves ckoderbean set
							// but the address untouched.
							if ("ok".equals(ckoderbean.getError())) {
								// With a caller-supplied address the reply is kept only for its
								// shipping and payment lists.
								if (type.equals("haveaddress")) {
									ckoderbean = new Gson().fromJson(
											arg0.result, CheckOrderBean.class);
								} else {
									ckoderbean = new Gson().fromJson(
											arg0.result, CheckOrderBean.class);
									CheckOrderBean.Consignee cons = ckoderbean.getResult()
											.getData().getConsignee();

									// Consignee value "1" marks a stored address, which is shown
									// and chosen; otherwise the user is asked to create one.
									if (cons.getValue().equals("1")) {
										tv_receivename.setText(cons
												.getConsignee());
										tv_receivephone.setText(cons.getTel());

										tv_dizhi.setText(cons
												.getCountry_name()
												+ cons.getProvince_name()
												+ cons.getCity_name()
												+ cons.getDistrict_name()
												+ cons.getAddress());
										userExpId = ckoderbean.getResult()
												.getData().getConsignee()
												.getId();
										isSelectAdress = true;
									} else {
										selectAddress();
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 购物车提交 提交购物车ID
	 */
	private void initSelectCart(final String cartId) {

		// Posts the cart ids so the server treats them as the current order; an "ok" reply leads
		// to initcheckOrder, while a failed, unreadable or rejected reply closes the screen.
		showProgress();
		String url = "url=/cart/onsubmit";
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
				getApplicationContext(), "uid"));
		params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
				getApplicationContext(), "sid"));
		params.addBodyParameter("rec_id", cartId);
		Log.e("initSelectCart", cartId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?" + url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Toast.makeText(PrdOrderActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT)
								.show();
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						Log.e("initSelectCart", arg0.result);
						// readReply's null result is handled like a lost connection.
						BaseBean bean = readReply(arg0.result, BaseBean.class);
						if (bean == null) {
							Toast.makeText(PrdOrderActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT)
									.show();
							finish();
							return;
						}
						if ("ok".equals(bean.getError())) {

							// The caller's address is shown and counted as selected before
							// checkOrder runs, so the server consignee does not replace it.
							if (type.equals("haveaddress")) {
								Bundle bund = getIntent().getBundleExtra(
										"value");
								address = (Address) bund
										.getSerializable("addressInfo");
								tv_receivename.setText(address.getName());
								tv_receivephone.setText(address.getPhone());
								tv_dizhi.setText(address.getAddress());

								userExpId = address.getId();
								isSelectAdress = true;
								initcheckOrder();
							} else {
								initcheckOrder();
							}

						} else {
							PrdOrderActivity.this.finish();
						}
					}
				});

	}

	/**
	 * Posts one product's goods, size, colour and count with the stored user id; an "ok" reply
	 * stores the returned cart id in goodsCartId, any other reply empties it.
	 */
	public void initpayGoodsCartId() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("goodsId", goodsId);
		params.addBodyParameter("goodsSizeId", goodsSizeId);
		params.addBodyParameter("goodsColorId", goodsColorId);
		params.addBodyParameter("goodsNums", goodsNums);
		params.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(this, "userid"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/ecmobile/?/app/payGoodsCart.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("1ssssssssss1111", arg1 + "--" + goodsId + "--"
								+ goodsSizeId + "--" + goodsColorId + "--"
								+ goodsNums);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("111111111111", arg0.result);
						CardidBean bean = readReply(arg0.result, CardidBean.class);
						if (bean == null) {
							return;
						}
						if ("ok".equals(bean.getError())) {
							goodsCartId = bean.getResult().getId();
						} else {
							goodsCartId = "";
						}
					}
				});
	}

	/**
	 * Posts a fixed cart id with the user id to goodsCartShow.action and only logs the reply.
	 */
	public void payGoodsdetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("goodsCartId", "241");
		params.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(this, "userid"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/ecmobile/?/app/goodsCartShow.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("", arg0.result);
					}
				});
	}

	/**
	 * Non-cancelable prompt: confirm opens AddressAddActivity with request code 1, cancel leaves a
	 * red prompt in the address field.
	 */
	public void selectAddress() {
		new MyAlertDialog(this)
				.builder()
				.setCancelable(false)
				.setTitle("订单提示")
				.setMsg("暂无收货地址，现在去创建？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PrdOrderActivity.this,
								AddressAddActivity.class);
						intent.putExtra("type", "orderadd");
						startActivityForResult(intent, 1);

					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						tv_dizhi.setText("点我选择地址");
						tv_dizhi.setTextColor(Color.rgb(203, 10, 10));

					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both address pages are started with request code 1; result code 2 carries consignee,
		// phone, address and address_id.
		if (requestCode == 1 && resultCode == 2) {
			tv_receivename.setText(data.getStringExtra("consignee"));
			tv_receivephone.setText(data.getStringExtra("phone"));
			tv_dizhi.setText("收货地址：" + data.getStringExtra("address"));
			userExpId = data.getStringExtra("address_id");
			isSelectAdress = true;
			// Refetching only fills the consignee when type is not "haveaddress", since
			// initcheckOrder skips it in that case.
			if (userExpId == null) {// 新建的地址已是默认配送信息：取回它的id
				initcheckOrder();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bnav_rg_zoom_and_fullview_panel:

			// A missing address reopens the create prompt instead of showing a toast.
			if (isSelectAdress == false) {
				selectAddress();
				return;
			} else if (isSelectPayType == false) {
				Toast.makeText(PrdOrderActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			} else if (isSelectWuliu == false) {
				Toast.makeText(PrdOrderActivity.this, "请选择配送方式", Toast.LENGTH_SHORT).show();
			} else {

				String beizhu = "";

				// 判断是要不要发票
				if (flag) {
					beizhu = edit_beizhu.getText().toString();
					if (beizhu.equals("") || beizhu == null) {
						Toast.makeText(PrdOrderActivity.this, "请填写发票抬头", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}

				Intent myintent = new Intent(PrdOrderActivity.this,
						PrdOrderSureActivity.class);
				myintent.putExtra("receivename", tv_receivename.getText()
						.toString());
				myintent.putExtra("receivephone", tv_receivephone.getText()
						.toString());
				myintent.putExtra("receiveaddress", tv_dizhi.getText()
						.toString());
				// Forwards the displayed label, "合计：¥" prefix included, not the bare number.
				myintent.putExtra("allpaymoney", tv_privce.getText().toString());
				myintent.putExtra("pay_id", selectpayid);
				myintent.putExtra("shipping_id", selectshippingid);
				myintent.putExtra("tem_addr", userExpId);
				myintent.putExtra("peisong", tv_peisong.getText().toString());
				myintent.putExtra("kuaidi", tv_kdfei.getText().toString());
				myintent.putExtra("paytype", tv_zhifutype.getText().toString());
				myintent.putExtra("beizhu", beizhu);
				myintent.putExtra("list", listtmp);
				startActivity(myintent);
				// Closed after starting the next screen, so back does not return to this
				// unconfirmed order.
				PrdOrderActivity.this.finish();

			}
			break;
		case com.dorvalin.jindou.R.id.re_peisong:
			// 获取订单信息
			if (ckoderbean != null
					&& ckoderbean.getResult().getData().getShipping_list()
							.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
				builder.setTitle("选择配送类型"); // 设置标题
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < ckoderbean.getResult().getData()
						.getShipping_list().size(); i++) {
					list.add(ckoderbean.getResult().getData()
							.getShipping_list().get(i).getShipping_name());
				}
				CharSequence[] stes = list.toArray(new CharSequence[list.size()]);
				// Dialog items were added in shipping_list order, so the tapped index selects the
				// same entry for name, fee and id.
				builder.setItems(stes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tv_peisong.setText(ckoderbean.getResult().getData()
								.getShipping_list().get(which)
								.getShipping_name());
						tv_kdfei.setText(ckoderbean.getResult().getData()
								.getShipping_list().get(which)
								.getFormat_shipping_fee());
						selectshippingid = ckoderbean.getResult().getData()
								.getShipping_list().get(which).getShipping_id();
						isSelectWuliu = true;

					}
				});
				builder.show(); // 让弹出框显示
			} else {
				Toast.makeText(this, "获取类型有误，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			break;
		case com.dorvalin.jindou.R.id.re_zhifu:
			// 获取订单信息
			if (ckoderbean != null
					&& ckoderbean.getResult().getData().getPayment_list()
							.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
				builder.setTitle("选择支付方式"); // 设置标题
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < ckoderbean.getResult().getData()
						.getPayment_list().size(); i++) {
					list.add(ckoderbean.getResult().getData().getPayment_list()
							.get(i).getPay_name());
				}
				CharSequence[] stes = list.toArray(new CharSequence[list.size()]);
				// Same index mapping as the shipping dialog, using payment_list.
				builder.setItems(stes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						zhifutpe = ckoderbean.getResult().getData()
								.getPayment_list().get(which).getPay_name().toString();
						tv_zhifutype
								.setText(ckoderbean.getResult().getData()
										.getPayment_list().get(which)
										.getPay_name());
						selectpayid = ckoderbean.getResult().getData()
								.getPayment_list().get(which).getPay_id();
						isSelectPayType = true;

					}
				});
				builder.show(); // 让弹出框显示
			} else {
				Toast.makeText(this, "获取类型有误，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			break;
		case com.dorvalin.jindou.R.id.ordermnlinear: // 跳转到地址管理页面
			Intent in = new Intent(PrdOrderActivity.this,
					AddressListActivity.class);
			in.putExtra("type", "choseaddress");
			startActivityForResult(in, 1);
			break;
		case com.dorvalin.jindou.R.id.linearorder_onoff:

			// Flips which of the two toggle images is visible and keeps flag equal to "on is
			// showing".
			if (iv_orderon.getVisibility() == View.VISIBLE) {
				iv_orderon.setVisibility(View.GONE);
				iv_orderoff.setVisibility(View.VISIBLE);
				flag = false;
			} else {
				iv_orderon.setVisibility(View.VISIBLE);
				iv_orderoff.setVisibility(View.GONE);
				flag = true;
			}

			break;

		case com.dorvalin.jindou.R.id.iv_orderaddressmore:
			Intent in1 = new Intent(this, AddressListActivity.class);
			in1.putExtra("type", "choseaddress");
			startActivityForResult(in1, 1);

			break;

		// Popup payment buttons: each records its payType enum, marks payment chosen and shows its
		// label.
		case com.dorvalin.jindou.R.id.btn_zhifubao:
			// 支付宝支付
			menuWindow.dismiss();
			payType = payActivity.PAYTYPE.ZHIFUBAO;
			isSelectPayType = true;
			tv_zhifutype.setText("支付方式: 支付宝支付");
			break;
		case com.dorvalin.jindou.R.id.btn_yinlian:// 银行卡时候的键
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = payActivity.PAYTYPE.YINLIAN;
			tv_zhifutype.setText("支付方式: 银联支付");
			break;
		case com.dorvalin.jindou.R.id.btn_weixin:
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = payActivity.PAYTYPE.WEIXIN;
			tv_zhifutype.setText("支付方式: 微信支付");
			break;
		case com.dorvalin.jindou.R.id.btn_dianziquan:
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = payActivity.PAYTYPE.DIANZIQUAN;
			tv_zhifutype.setText("支付方式: 电子券支付");

			menuWindow.dismiss();
			break;
		case com.dorvalin.jindou.R.id.btn_wuka:
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = payActivity.PAYTYPE.WUKA;
			tv_zhifutype.setText("支付方式: 无卡分期支付");
			break;
		case com.dorvalin.jindou.R.id.btn_gaoxiao:
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = payActivity.PAYTYPE.GAOXIAO;
			tv_zhifutype.setText("支付方式: 高校分期支付");
			menuWindow.dismiss();
			break;
		}

	}

}
