/*
 * Shows the signed-in user's shopping cart as a list, keeps a price total for the selected rows,
 * and lets the user either check out or delete the selected rows. cartList() posts uid and sid to
 * the server, refills the shared cartList from the reply and binds a fresh CartAdapter. The
 * adapter reports total and select-all changes back through handler. Row selection is read and
 * written by list position through the map returned by CartAdapter.getIsSelected(), which both
 * submitOrder and selectedAll use. isDeletState switches the bottom button between checkout and
 * delete, and a successful delete reloads the list through cartList().
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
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
import com.dorvalin.mobileshop.adapter.CartAdapter;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CartListBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class GwucheFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private ListView	cart_lvProducts;

	private Button	cart_btnAmt;
	private CheckBox cb_quanxuan;
	private TextView	cart_txttotalAmt;

	private CartAdapter	adapter;
	private TextView tv_righthome_menu;
	/** The total price. */
	private double	totalPrice	= 0;
	/**
	 * 是否为编辑（删除）状态：true 为删除状态，false 为结算状态
	 * */
	private boolean	isDeletState	= false;

	// =======================购物车========================

	private List<CartItem>	cartList		= new ArrayList<CartItem>();	// 购物车集合

	/**
	 * Rows picked during the last submitOrder call, in cartList order; in checkout mode they are
	 * handed to PrdOrderActivity as the list extra.
	 */
	private List<CartItem> selectList;
	/**
	 * Target state for select-all: set from the checkbox on click, and set to the inverse of the
	 * adapter's reported all-selected state by message 11.
	 */
	private boolean flag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_cart, container, false);
		initView();
		// The request is asynchronous, so the view is returned while cartList is still empty; rows
		// appear once the server replies.
		cartList();
		return view;
	}

	public void initView() {
		cart_lvProducts = (ListView) view.findViewById(com.baidu.navisdk.R.id.bnav_rg_remain_time);
		cart_txttotalAmt = (TextView) view.findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_quit);
		cb_quanxuan = (CheckBox) view.findViewById(R.id.cb_quanxuan);
		cart_btnAmt = (Button) view.findViewById(com.baidu.navisdk.R.id.bnav_rg_zoom_and_fullview_panel);
		cart_btnAmt.setOnClickListener(this);
		tv_righthome_menu = (TextView) view.findViewById(R.id.tv_righthome_menu);
		tv_righthome_menu.setOnClickListener(this);
		cb_quanxuan.setOnClickListener(this);
		// The adapter gets the handler so it can post message 10 with a Float total and 11 with a
		// Boolean all-selected state; it holds the same cartList instance that cartList() later
		// clears and refills.
		adapter = new CartAdapter(mcontext, cartList, handler);
		cart_lvProducts.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	// 10：选中商品总价变化；11：全选状态变化
    private Handler	handler	= new Handler()
							{
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what == 10) {
                                        // For what 10, obj must be a Float; a value of 0 or less
                                        // shows as ￥0.00, while 12.5 shows as ￥12.5, since float
                                        // concatenation adds no fixed decimal places.
                                        float allselectPrice = (Float) msg.obj;
                                        if (allselectPrice > 0) {
                                            cart_txttotalAmt.setText("￥" + allselectPrice);
                                        } else {
                                            cart_txttotalAmt.setText("￥0.00");
                                        }
                                    } else if (msg.what == 11) {
                                        // setChecked does not fire the click listener, so
                                        // mirroring the adapter's state here does not call
                                        // selectedAll.
                                        flag = !(Boolean) (msg.obj);
                                        cb_quanxuan.setChecked((Boolean) msg.obj);
                                    }
                                }

                            };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.baidu.navisdk.R.id.bnav_rg_zoom_and_fullview_panel:// 结算或者删除
			submitOrder();
			break;
			//全选
		case R.id.cb_quanxuan:
			// isChecked already holds the new state when onClick runs, so flag becomes the state
			// the user just chose.
			if (cb_quanxuan.isChecked()) {
				flag = true;
			} else {
				flag = false;
			}
			selectedAll();
			break;
		case R.id.tv_righthome_menu:// 编辑
			// Each tap flips the mode; delete mode relabels both buttons and hides the total, and
			// the second tap restores them.
			isDeletState = !isDeletState;
			// 当为删除状态时
			if (isDeletState) {
				cart_btnAmt.setText("删除");
				tv_righthome_menu.setText("完成");
				cart_txttotalAmt.setVisibility(View.GONE);
			} else {
				cart_btnAmt.setText("结算");
				tv_righthome_menu.setText("编辑");
				cart_txttotalAmt.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/** 结算 */
	public void submitOrder() {
		// allid joins the cart ids of selected rows with a trailing comma, e.g. ids 7 and 9 give
		// "7,9,".
		String allid = "";
		int count = 0;
		selectList = new ArrayList<CartItem>();
		for (int i = 0; i < cartList.size(); i++) {
			// Selection is looked up by position, so the map must hold an entry for each index of
			// cartList and in the same order.
			if (CartAdapter.getIsSelected().get(i)) {
				allid = allid + cartList.get(i).getCartId() + ",";
				selectList.add(cartList.get(i));
				count++;
			}
		}
		if (isDeletState) {
			if (selectList.size() <= 0) {
				Toast.makeText(getBaseActivity()
						.getApplicationContext(), "亲，请选择要删除的商品", Toast.LENGTH_SHORT).show();
			} else {
				// Drops the trailing comma, turning "7,9," into "7,9"; at least one id was
				// appended, so the string is never empty here.
				allid = allid.substring(0, allid.length() - 1);
				delupDatecart(allid);
				// Leaves delete mode at once, before the server answers; the rows themselves only
				// change when the delete callback reloads the list.
				isDeletState = !isDeletState;
				cart_btnAmt.setText("结算");
				tv_righthome_menu.setText("编辑");
				cart_txttotalAmt.setVisibility(View.VISIBLE);
			}
		} else {
			// count always equals selectList.size(), so either can be tested.
			if(count <= 0){
				Toast.makeText(getBaseActivity().getApplicationContext(), "亲，没有选择可以支付的订单哦！", Toast.LENGTH_SHORT).show();
			}else{
				// Only the select-all box is cleared; the per-row selections in the map stay as
				// they are.
				cb_quanxuan.setChecked(false);
				Intent i = new Intent(getBaseActivity(), PrdOrderActivity.class);
				// The ArrayList is passed as Serializable, so CartItem must be serializable for
				// the extra to be written.
				i.putExtra("list", (Serializable) selectList);
				i.putExtra("type", "none");
				getBaseActivity().baseStartActivity(i);
			}
		}
	}
	
	/** 全选 */
	private void selectedAll()
	{
	    // The total is rebuilt from zero on every call rather than adjusted, so repeated taps
	    // never add twice.
	    totalPrice = 0;
        adapter = new CartAdapter(mcontext, cartList, handler);
        cart_lvProducts.setAdapter(adapter);
		for (int i = 0; i < cartList.size(); i++) {
			// Every position gets the same value, so this both selects and clears all rows
			// depending on flag.
			CartAdapter.getIsSelected().put(i, flag);
			if (flag) {
				// Prices are parsed as decimal strings, e.g. "10.50" and "3" give 13.5; a
				// non-numeric price throws NumberFormatException and ends the method before the
				// label is set.
				totalPrice = totalPrice + Double.parseDouble(cartList.get(i).getPrice());
			}
		}
		// There is no zero case here as in the handler: clearing all shows ￥0.0.
		cart_txttotalAmt.setText("￥" + totalPrice );
		adapter.notifyDataSetChanged();

	}

	/** 购物车删除 */
	public void delupDatecart(String rectids) {
		// Progress stays on screen until one of the callbacks below dismisses it.
		getBaseActivity().showProgress();
		RequestParams params = new RequestParams();// 封装请求参数
		params.addBodyParameter("uid",SharePreferenceUtil.getSharedStringData(getBaseActivity().getApplicationContext(), "uid"));
		params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getBaseActivity().getApplicationContext(), "sid"));
		// rec_ids carries the comma-joined id list built by submitOrder.
		params.addBodyParameter("rec_ids",rectids);
		HttpUtils http = new HttpUtils();// 执行访问网络操作
		// Sends the cookie store saved by the first successful cartList call so the request shares
		// that session; it is null before such a call.
		if (UrlUtil.cookieStore != null) {
			http.configCookieStore(UrlUtil.cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/cart/multi_delete", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Returns early when the fragment no longer has an activity, leaving the
						// progress indicator as it is.
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
						Toast.makeText(getBaseActivity(), "无法连接到服务器", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any exception while handling the reply is caught and printed, so later
						// steps such as the reload may not run.
						try {
							getBaseActivity().dismissProgress();
							Log.e("delupDatecart----------------", responseInfo.result);
							BaseBean bean = getBaseActivity().readReply(responseInfo.result,BaseBean.class);
							// A null bean means the reply could not be read; the list is reloaded
							// anyway so the rows match the server.
							if (bean == null) {
								Toast.makeText(getBaseActivity(), "无法连接到服务器", Toast.LENGTH_SHORT).show();
								cartList();
								return;
							}
							String result = bean.getError();
							if ("ok".equals(result)) {
								Toast.makeText(getBaseActivity(), "删除成功", Toast.LENGTH_SHORT).show();
								// A reload clears and refills cartList, and the select-all box is
								// cleared because rebuilt rows start unselected.
								cartList();
								cb_quanxuan.setChecked(false);
							} else {
								Toast.makeText(getBaseActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 支付成功记录入库PayRecord
	 * 
	 * 参数：Command（PayRecord）、OrderNum、PayType、PayStatus、OrderMoney、
	 * PayMoey、Mobile、Remark、Tables
	 */
	public void paySucessCharge(String OrderNum, String PayType,
			String PayStatus, String OrderMoney, String PayMoey, String Mobile,
			String Remark, String Tables) {
		// Form fields carry the payment record; unlike the cart calls, no cookie store is
		// configured for this request.
		RequestParams params = new RequestParams();// 封装请求参数
		params.addBodyParameter("Command", "PayRecord");
		params.addBodyParameter("OrderNum", OrderNum);
		params.addBodyParameter("PayType", PayType);
		params.addBodyParameter("PayStatus", PayStatus);
		params.addBodyParameter("OrderMoney", OrderMoney);
		params.addBodyParameter("PayMoey", PayMoey);
		params.addBodyParameter("Mobile", Mobile);
		params.addBodyParameter("Remark", Remark);
		params.addBodyParameter("Tables", Tables);

		getBaseActivity().showProgress();
		HttpUtils http = new HttpUtils();// 执行访问网络操作
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?/Handler/App.ashx", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
						Toast.makeText(getBaseActivity(),
								"无法连接到服务器", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Skips all handling when the fragment no longer has an activity, so no
						// toast is shown against a missing context.
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
						Log.e("paySucessCharge----------", responseInfo.result);
						BaseBean bean = getBaseActivity().readReply(responseInfo.result,BaseBean.class);
						// An unreadable reply is dropped without a message after the progress
						// indicator is hidden.
						if (bean == null) {
							return;
						}
						String result = bean.getError();
						// Both branches show the server's message; only an ok reply reloads the
						// cart.
						if ("ok".equals(result)) {
							Toast.makeText(getBaseActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
							cartList();
						} else {
							Toast.makeText(getBaseActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/** 购物车列表显示 */
	public void cartList() {
		getBaseActivity().showProgress();
		RequestParams params = new RequestParams();// 封装请求参数
		// uid and sid come from shared preferences; the server uses them to pick whose cart to
		// return.
		params.addBodyParameter("uid",SharePreferenceUtil.getSharedStringData(getBaseActivity().getApplicationContext(), "uid"));
		params.addBodyParameter("sid",SharePreferenceUtil.getSharedStringData(getBaseActivity().getApplicationContext(), "sid"));
	
		HttpUtils http = new HttpUtils();// 执行访问网络操作
		if (UrlUtil.cookieStore != null) {
			http.configCookieStore(UrlUtil.cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/cart/list", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
						Toast.makeText(getBaseActivity(),"无法连接到服务器", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
						getBaseActivity().dismissProgress();
							Log.e("cartlist", responseInfo.result);
							Gson gson = new Gson();
							// Parsed with Gson directly; a malformed body throws, and an empty one
							// leaves bean null so getError throws, both ending in the catch below.
							CartListBean bean = gson.fromJson(responseInfo.result, CartListBean.class);
							String result = bean.getError();
							if ("ok".equals(result)) {
								// http is the local captured by this callback; its client is cast
								// to DefaultHttpClient to read the cookies the server set.
								DefaultHttpClient dh = (DefaultHttpClient) http.getHttpClient();
								// Only the first successful load stores the cookie store for later
								// requests; afterwards the saved one is kept.
								if(UrlUtil.cookieStore==null){
									UrlUtil.cookieStore = dh.getCookieStore();
								}
								CookieStore cs = dh.getCookieStore();
								List<Cookie> cookies = cs.getCookies();
								String sessionid = null;
								for (int i = 0; i < cookies.size(); i++) {
									if ("JSESSIONID".equals(cookies.get(i).getName())) {
										sessionid = cookies.get(i).getValue();
										break;
									}
								}
								
								// Cleared in place because the adapter shares this list instance;
								// the total resets since every rebuilt item starts unselected.
								cartList.clear();
								cart_txttotalAmt.setText("合计：￥0.00");
								for (int i = 0; i < bean.getResult().getData().getGoods_list().size(); i++) {
									List<CartListBean.ItemCart> itemcart = bean.getResult().getData().getGoods_list();
									CartItem item = new CartItem();
									item.setCartId(itemcart.get(i).getRec_id());
									item.setCount(itemcart.get(i).getGoods_number());
									item.setColorId(itemcart.get(i).getGoods_attr_id());
									// Colour and size ids both take the same goods_attr_id value.
									item.setSizeId(itemcart.get(i).getGoods_attr_id());
									item.setGoodsId(itemcart.get(i).getGoods_id());
									item.setImageUrl("http://203.0.113.4/"+itemcart.get(i).getGoods_img());
									// Trims, drops the first character and removes 元, e.g. "
									// ￥12.50元 " becomes "12.50", the form selectedAll later
									// parses.
									item.setPrice(itemcart.get(i).getGoods_price().trim().substring(1).replaceAll("元", "").trim());
									item.setTitle(itemcart.get(i).getGoods_name());
									item.setChoosed(false);
									cartList.add(item);
								}
								// A new adapter is bound so the ListView redraws from the rebuilt
								// list; when the reply is not ok, the old rows are left unchanged.
								adapter = new CartAdapter(mcontext, cartList, handler);
								cart_lvProducts.setAdapter(adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

}
