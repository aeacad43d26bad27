/*
 * Shows an order-confirmation screen for cart items passed in the intent, and submits the order to
 * the shop server. onCreate fills the item rows, the receiver details and the shipping and payment
 * labels from intent extras, and initlistView builds goodsCartId and a price total as it goes. The
 * pay button calls submitCart, which needs a non-empty goodsCartId and posts the chosen pay_id,
 * shipping_id and address id. A successful reply either closes the screen or passes the order
 * number and amount to PayDemoActivity. onActivityResult can swap the receiver address, and the
 * back button reopens PrdOrderActivity with the same list.
 */
package com.dorvalin.mobileshop.product;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.alipay.PayDemoActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.base.ToggleButton;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CardidBean;
import com.dorvalin.mobileshop.bean.CheckOrderBean;
import com.dorvalin.mobileshop.bean.PrdOrderBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.person.Address;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrdOrderSureActivity extends  BaseActivity implements View.OnClickListener{ 
	private TextView tv_newtitle;
	private ImageView iv_back;
	private Address address;
	/**
	 * Among these flags, only isSelectAdress is ever set to true in this class, by
	 * onActivityResult when an address comes back.
	 */
	private boolean isSelectAdress=false,isSelectWuliu=false,isSelectPayType=false;
	private payActivity.PAYTYPE payType=null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	@ZyInjector(id=R.id.tv_title)
	private TextView tv_title;
	@ZyInjector(id=R.id.tv_number)
	private TextView tv_number;
	@ZyInjector(id=R.id.tv_color)
	private TextView tv_color;
	@ZyInjector(id=R.id.tv_heji)
	private TextView tv_privce;
	@ZyInjector(id=R.id.iv_cart)
	private ImageView iv_cart;
	@ZyInjector(id=R.id.tv_order_address)
	private TextView tv_dizhi;
	/**
	 * goodsId, goodsNums, goodsColorId and goodsSizeId are copied from the first list item when
	 * the intent's isfromselect is true, and initpayGoodsCartId posts them; goodsShareId is the
	 * first item's goods id either way.
	 */
	String goodsId,goodsNums,goodsShareId;//用于分享
	String goodsColorId;
	String goodsSizeId;
	@ZyInjector(id=R.id.li_list)
	private LinearLayout  line_list;
	private String selectpayid="",selectshippingid="",type;//传回服务器的id
	/**
	 * Comma-joined cart ids, such as "7,9"; submitCart refuses to send the order while this is
	 * empty.
	 */
	String goodsCartId="";//传回服务器的购物车id
	
	/** 收货人信息 **/
	@ZyInjector(id = R.id.tv_receivename)
	private TextView tv_receivename;
	@ZyInjector(id = R.id.tv_receivephone)
	private TextView tv_receivephone;
	
	/**配送方式**/
	@ZyInjector(id = R.id.tv_peisong)
	private TextView tv_peisong;
	@ZyInjector(id = R.id.tv_kdfei)
	private TextView tv_kdfei;
	/**支付方式**/
	@ZyInjector(id = R.id.tv_type1)
	private TextView tv_type;
	
	@ZyInjector(id = R.id.tv_markname)
	private TextView tv_fapiao;
	@ZyInjector(id = R.id.order_topay, click = "onClick")
	private Button bn_queding;
	private CheckOrderBean ckoderbean;
	private ArrayList<CartItem> listtmp;
	private ToggleButton toggle;
	@ZyInjector(id = R.id.edit_beizhu)
	private EditText edit_beizhu;
	@ZyInjector(id = R.id.li_beizhu1)
	private LinearLayout lin_beizhu;
	@ZyInjector(id = R.id.iv_orderaddressmore)
	private ImageView iv_addressmore;
	private zhifuPopupWindow menuWindow; // 弹出框

	private boolean IsFromSelect=false;
	/**
	 * Running sum of price times count over all items, built by initlistView.
	 */
	private double total_privce = 0;
	private String ordersNo="";
	private String oderZmoney="";
	/**
	 * Address id sent as tem_addr; it starts from the intent's tem_addr extra and is replaced when
	 * onActivityResult receives a new address.
	 */
	private String userExpId;
	/**
	 * initlistView overwrites these two fields for each item, so they end up holding the last list
	 * item's image URL and title, which are forwarded to PayDemoActivity.
	 */
	private String intentimageUrl="";
	private String extraTitle="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prd_ordersure);
		tv_newtitle=(TextView) findViewById(R.id.ordersure_title);
		tv_newtitle.setText("确认订单");
		iv_back=(ImageView) findViewById(R.id.ordersure_back);
		iv_back.setOnClickListener(this);
		imageLoader=ImageLoader.getInstance();
		options=new DisplayImageOptions.Builder()
		.cacheInMemory()
		.showStubImage(R.drawable.place_holder)
		.showImageForEmptyUri(R.drawable.place_holder)
		.showImageOnFail(R.drawable.place_holder)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		// The list extra must hold at least one item, because get(0) is read below without a size
		// check.
		listtmp =(ArrayList<CartItem>) getIntent().getSerializableExtra("list");
		// initlistView runs before IsFromSelect is read on the next line, so its cart-id branch
		// sees the field's initial false.
		initlistView(listtmp);
		IsFromSelect=getIntent().getBooleanExtra("isfromselect", false);
		if (IsFromSelect) {//如果直接从宝贝详情购买需要重新获取购物车id
			goodsId=listtmp.get(0).getGoodsId();
			goodsNums=listtmp.get(0).getCount();
			goodsSizeId=listtmp.get(0).getSizeId();
			goodsColorId=listtmp.get(0).getColorId();
		}
		goodsShareId=listtmp.get(0).getGoodsId();
		tv_receivename.setText(getIntent().getStringExtra("receivename"));
		tv_receivephone.setText(getIntent().getStringExtra("receivephone"));
		tv_dizhi.setText(getIntent().getStringExtra("receiveaddress"));
		// This replaces the total text that initlistView just wrote into the same view with the
		// allpaymoney extra.
		tv_privce.setText(getIntent().getStringExtra("allpaymoney"));
		userExpId=getIntent().getStringExtra("tem_addr");
		tv_peisong.setText(getIntent().getStringExtra("peisong"));
		tv_kdfei.setText(getIntent().getStringExtra("kuaidi"));
		tv_type.setText(getIntent().getStringExtra("paytype"));
		// When the payment label from the intent equals this specific text, the submit button
		// caption changes; submitCart is still what runs on click.
		if (tv_type.getText().toString().equals("货到付款")) {
			bn_queding.setText("确定");
		}
		selectpayid=getIntent().getStringExtra("pay_id");
		selectshippingid=getIntent().getStringExtra("shipping_id");
		String beizhu=getIntent().getStringExtra("beizhu");
		// The remark row is hidden when the beizhu extra is null or empty.
		if (beizhu!=null&&!beizhu.equals("")) {
			tv_fapiao.setText(beizhu);
		}else {
			lin_beizhu.setVisibility(View.GONE);
		}
		
		iv_addressmore.setVisibility(View.GONE);
	}
	@SuppressLint("NewApi")
	public void initlistView(final List<CartItem> listtmp) {
		for (int i = 0; i < listtmp.size(); i++) {
			View viewItem = LayoutInflater.from(this).inflate(R.layout.item_order, null);
			TextView tv_size=(TextView) viewItem.findViewById(R.id.tv_size);
			TextView tv_color=(TextView) viewItem.findViewById(R.id.tv_color);
			TextView tv_privce=(TextView) viewItem.findViewById(R.id.tv_privce);
			TextView tv_number=(TextView) viewItem.findViewById(R.id.tv_number);
			TextView tv_title=(TextView) viewItem.findViewById(R.id.tv_title);
			ImageView iv_cart=(ImageView) viewItem.findViewById(R.id.iv_cartleft);
			if(listtmp.get(i).getGuige()!=null)
			tv_size.setText(listtmp.get(i).getGuige());
			if(listtmp.get(i).getYanse()!=null)
			tv_color.setText(listtmp.get(i).getYanse()+"");
			tv_privce.setText("￥"+listtmp.get(i).getPrice());
			tv_number.setText("x"+listtmp.get(i).getCount());
			tv_title.setText(listtmp.get(i).getTitle());
			intentimageUrl=listtmp.get(i).getImageUrl();
			extraTitle=listtmp.get(i).getTitle();
			imageLoader.displayImage(listtmp.get(i).getImageUrl(), iv_cart, options);
			View view=new View(this);
			view.setBackgroundColor(getResources().getColor(R.color.bl_color_llview));
			ActionBar.LayoutParams params=new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(params);
			// Both the row and then its one-pixel divider are inserted at index 0, so each divider
			// sits above its row and later items appear higher; for items A then B the layout
			// becomes divider, B, divider, A.
			line_list.addView(viewItem, 0);
			line_list.addView(view, 0);	
			if (IsFromSelect==false) {
				// A comma follows every id except the last; cart ids 7 and 9 give "7,9".
				if (i<listtmp.size()-1) {
					goodsCartId+=listtmp.get(i).getCartId()+",";
				}else {
					goodsCartId+=listtmp.get(i).getCartId();
				}
			}
			
			Log.e("---wwww-----", listtmp.get(i).getPrice()+"---"+listtmp.get(i).getCount());
			// BigDecimal does the multiply and add on the trimmed strings before converting back
			// to double; price "12.50" × count "2" plus "3.00" × "1" gives 28.0. A non-numeric
			// price or count throws NumberFormatException here.
			total_privce=BigDecimal.valueOf(total_privce).add(new BigDecimal(listtmp.get(i).getPrice().trim()).multiply(new BigDecimal(listtmp.get(i).getCount().trim()))).doubleValue();
		}
		// This writes to the field view (tv_heji), not the loop's local price view.
		tv_privce.setText("合计：¥"+total_privce);
	}
	
	/**
	 * 之前有购物车的情况需要从购物车中购买的情况
	 * @param cartId
	 */
	private void initSelectCart(String cartId){
		showProgress();
		String url="url=/cart/onsubmit";
		com.lidroid.xutils.http.RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
		params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "sid"));
		params.addBodyParameter("rec_id",cartId);
		Log.e("initSelectCart-----------", cartId);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?"+url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				Toast.makeText(PrdOrderSureActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgress();
				Log.e("initSelectCart", arg0.result);
				BaseBean b = readReply(arg0.result, BaseBean.class);
				if (b==null) {
					Toast.makeText(PrdOrderSureActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				if (!"ok".equals(b.getError())) {//不成功
					finish();
				}
			}
		});
	
	}
	/**
	 * Asks the server for a cart id for the goods, size, colour and quantity held in the fields,
	 * storing it in goodsCartId on "ok" and clearing it otherwise, which then makes submitCart
	 * refuse to submit.
	 */
	public void initpayGoodsCartId(){
		com.lidroid.xutils.http.RequestParams param2 = new RequestParams();
		param2.addBodyParameter("goodsId",goodsId);
		param2.addBodyParameter("goodsSizeId", goodsSizeId);
		param2.addBodyParameter("goodsColorId", goodsColorId);
		param2.addBodyParameter("goodsNums", goodsNums);
		param2.addBodyParameter("usersId",SharePreferenceUtil.getSharedStringData(PrdOrderSureActivity.this, "userid"));
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/ecmobile/?/app/payGoodsCart.action",
				param2,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.e("111111111111", info.result);
						CardidBean cardidBean = readReply(info.result, CardidBean.class);
						// An unparseable reply leaves goodsCartId as it was.
						if (cardidBean==null) {
							return;
						}
						if ("ok".equals(cardidBean.getError())) {
							goodsCartId=cardidBean.getResult().getId();//获取购物车id
						}else{
							goodsCartId="";
						}
						
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("1ssssssssss1111", arg1+"--"+goodsId+"--"+goodsSizeId+"--"+goodsColorId+"--"+goodsNums);
					}
				});
	}
	/**
	 * Posts a fixed goodsCartId with the stored userid and only logs the reply.
	 */
	public void payGoodsdetail(){
		com.lidroid.xutils.http.RequestParams params = new RequestParams();
		params.addBodyParameter("goodsCartId", "241");
		params.addBodyParameter("usersId",SharePreferenceUtil.getSharedStringData(this, "userid"));
		HttpUtils hUtils=new HttpUtils();
		hUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/ecmobile/?/app/goodsCartShow.action",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.e("", info.result);
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}
	/**
	 * 提交订单信息
	 */
	public void submitCart() {
		showProgress();	
		// goodsCartId is the only value checked before sending; the progress dialog opened just
		// above is closed again straight away.
		if (goodsCartId.equals("")) {
			dismissProgress();
			Toast.makeText(PrdOrderSureActivity.this, "获取数据有误", Toast.LENGTH_SHORT).show();
		} else {
			String url="url=/flow/done";
			com.lidroid.xutils.http.RequestParams params = new RequestParams();
			params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
			params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "sid"));
			params.addBodyParameter("pay_id", selectpayid);
			params.addBodyParameter("shipping_id", selectshippingid);
			params.addBodyParameter("tem_addr", userExpId);
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?"+url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dismissProgress();
					Log.e(arg0.getMessage(), arg1);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dismissProgress();
					Log.e("-----------------url=/flow/done--", arg0.result);
					PrdOrderBean bean = readReply(arg0.result, PrdOrderBean.class);
					if (bean==null) {
						return;
					}
					// A reply whose error is not "ok" only hides the progress dialog and leaves
					// the screen open.
					if ("ok".equals(bean.getError())) {
						Toast.makeText(PrdOrderSureActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
						// pay_id "5" just closes the screen after the toast; any other pay id goes
						// on to the payment screen with the order number, id and amount from the
						// reply.
						if (selectpayid.equals("5")) {
							finish();
						}else{
							ordersNo=bean.getResult().getData().getOrder_sn();
							oderZmoney=bean.getResult().getData().getOrder_info().getOrder_amount();
							Intent	intent = new Intent();
							intent.setClass(PrdOrderSureActivity.this, PayDemoActivity.class);
							intent.putExtra("ordersNo", ordersNo);
							intent.putExtra("order_id", bean.getResult().getData().getOrder_id());
							intent.putExtra("oderZmoney", oderZmoney);
							intent.putExtra("goodsShareId", goodsShareId);
							intent.putExtra("imageUrl", intentimageUrl);
							intent.putExtra("extraTitle", extraTitle);
							intent.putExtra("goodsShareId", goodsShareId);
							PrdOrderSureActivity.this.startActivity(intent);
							PrdOrderSureActivity.this.finish();
						}
					}
				}
			});
		}

	}
	/***
	 * 回调传值
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 carrying an addressInfo extra updates the receiver; other results
		// leave the current address in place.
		if (resultCode == 1 && data.hasExtra("addressInfo")) {
			AddressListBean.ItemRegionData adressInfoitem = (AddressListBean.ItemRegionData) data.getSerializableExtra("addressInfo");
			tv_receivename.setText(adressInfoitem.getConsignee());
			tv_receivephone.setText(adressInfoitem.getTel());
			tv_dizhi.setText("收货地址：" + adressInfoitem.getAddress());
			// The new id replaces userExpId, so the next submitCart sends this address as
			// tem_addr.
			userExpId=adressInfoitem.getId();
			isSelectAdress = true;
		}
	}
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.order_topay:
			submitCart();
			break;
		case R.id.ordersure_back:
			finish();
			// Closing this screen reopens PrdOrderActivity with type "none" and the same item
			// list, so the user lands back on the order page.
			Intent in=new Intent();
			in.setClass(this,PrdOrderActivity.class);
			in.putExtra("type", "none");
			in.putExtra("list", listtmp);
			startActivity(in);
			break;
		default:
			break;
		}
	}

}
