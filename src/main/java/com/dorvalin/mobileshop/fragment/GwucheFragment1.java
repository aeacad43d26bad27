/*
 * Shows the signed-in user's cart from the server, keeps a running total of the ticked rows, and
 * lets the user change quantities, delete ticked rows or send them to the order screen. cartList()
 * posts uid and sid, refills the shared cartList and builds a fresh CartAdapter. Row checkboxes
 * write the adapter's selectedMap and call getChoiceData, which adjusts Common.Allprice_cart,
 * Common.Allmoney and Common.proid and keeps the select-all box in step. The bottom button checks
 * out or deletes depending on isDeletState, which the header menu toggles. Quantity changes and
 * deletes call cartList() again on success, and that call resets the shared totals.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CartListBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.util.CartTool;
import com.dorvalin.mobileshop.util.Common;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 购物车
 */
public class GwucheFragment1 extends BaseFragment implements View.OnClickListener,
        CartTool.onCheckedChanged {
    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View view;
    private ListView cart_lvProducts;
    private TextView cart_txttotalAmt;
    private CheckBox cb_quanxuan;
    private Button cart_btnAmt;
    /**
     * Recreated on each successful cart load, and the listeners read it through this field, so
     * they reach whichever instance is current.
     */
    private CartAdapter adapter;
    private TextView tv_righthome_menu;
    private double totalPrice = 0.00;
    /**
     * True while the bottom button deletes instead of checking out. The header menu flips it, and
     * sending a delete request sets it back.
     */
    private boolean isDeletState = false;
    /**
     * The same list instance is handed to every adapter, and cartList() clears and refills it in
     * place.
     */
    private List<CartItem> cartList = new ArrayList<CartItem>();

    /**
     * Wires the views and attaches an adapter over the still-empty list. Rows arrive later, when
     * onResume calls cartList().
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_cart, container, false);
        cart_lvProducts = (ListView) view.findViewById(com.baidu.navisdk.R.id.bnav_rg_remain_time);
        cart_txttotalAmt = (TextView) view.findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_quit);
        cb_quanxuan = (CheckBox) view.findViewById(R.id.cb_quanxuan);
        cart_btnAmt = (Button) view.findViewById(com.baidu.navisdk.R.id.bnav_rg_zoom_and_fullview_panel);
        cart_btnAmt.setOnClickListener(this);
        tv_righthome_menu = (TextView) view.findViewById(R.id.tv_righthome_menu);
        tv_righthome_menu.setOnClickListener(this);
        adapter = new CartAdapter(getBaseActivity(), cartList);
        cart_lvProducts.setAdapter(adapter);
        // 点击全选或全部取消触发该事件，改变数据，并且刷新适配器
        cb_quanxuan
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // This listener also fires when getChoiceData calls setChecked on the box, not
                    // only on a user tap, so both branches must give a consistent result in either
                    // case.
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked: the total and proid are rebuilt from scratch over all rows. The
                        // result is the same whether the user ticked select-all or getChoiceData
                        // checked it after the last row was ticked.
                        if (isChecked == true) {
                            // 当点击时，总价清零，防止之前有选中的商品时，数据重计算的积累
                            Common.Allprice_cart = 0;
                            if (Common.proid.size() != 0) {
                                Common.proid.clear();
                            }
                            for (int i = 0; i < adapter.getCount(); i++) {
                                // Price and count are parsed from the item's strings, so a
                                // non-numeric value throws out of this listener.
                                Double price = Double.valueOf(cartList.get(i)
                                        .getPrice());
                                Double count = Double.valueOf(cartList.get(i)
                                        .getCount());
                                adapter.selectedMap.put(i, true);
                                // DecimalFormat格式化，保留最多两位小数
                                if (cartList.size() != 0) {
                                    DecimalFormat df = new DecimalFormat(
                                            "#.##");
                                    // Worked example: rows 10.5 × 3 and 2 × 1 give Allprice_cart
                                    // 33.5 and Allmoney "33.5". The "#.##" pattern drops trailing
                                    // zeros, so 34.0 prints as "34".
                                    Common.Allprice_cart += price * count;
                                    Common.Allmoney = df
                                            .format(Common.Allprice_cart);
                                    // Goods ids are added as strings in list order, one per row.
                                    Common.proid.add(cartList.get(i)
                                            .getGoodsId() + "");
                                }
                            }
                            cart_txttotalAmt.setText("合计：￥"
                                    + Common.Allmoney);
                        } else {
                            cart_txttotalAmt.setText("合计：￥0.00");
                            // Counting the ticked rows separates two cases. A user unticking
                            // select-all while every row is ticked clears everything.
                            // getChoiceData unchecking it after one row was unticked leaves the
                            // other selections alone.
                            int isChoice_all = 0;
                            for (int i = 0; i < adapter.getCount(); i++) {
                                // Unboxing here relies on every position having an entry in
                                // selectedMap, which initDate creates for the list as it was when
                                // the adapter was built.
                                if (adapter.selectedMap.get(i)) {
                                    isChoice_all += 1;
                                }
                            }
                            if (isChoice_all == adapter.getCount()) {
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    Double price = Double.valueOf(cartList.get(
                                            i).getPrice());
                                    int count = Integer.valueOf(cartList.get(i)
                                            .getCount());
                                    adapter.selectedMap.put(i, false);
                                    if (cartList.size() != 0) {
                                        DecimalFormat df = new DecimalFormat(
                                                "#.##");
                                        // Each row's price × count is subtracted from the running
                                        // total. For example, 33.5 minus 10.5 × 3 minus 2 × 1
                                        // gives 0, shown as "0".
                                        Common.Allprice_cart -= price * count;
                                        Common.Allmoney = df
                                                .format(Common.Allprice_cart);
                                    }
                                }
                            }
                            cart_txttotalAmt.setText("合计：￥"
                                    + Common.Allmoney);
                        }
                        // Redraws the rows so each checkbox picks up its new selectedMap value.
                        adapter.notifyDataSetChanged();
                    }
                });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cart each time the fragment resumes, for example when returning from the
        // order screen. The reload resets the totals and selections.
        cartList();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // 按钮功能合并：结算或删除
            case com.baidu.navisdk.R.id.bnav_rg_zoom_and_fullview_panel:
                // Gathers the ticked rows. rec_ids becomes a comma-joined list of cart ids with a
                // trailing comma, e.g. "7,9,", and tmpList holds the matching CartItems.
                boolean ishasSelect = false;
                String rec_ids = "";
                List<CartItem> tmpList = new ArrayList<CartItem>();
                for (int i = 0; i < cartList.size(); i++) {
                    if (adapter.selectedMap.get(i)) {
                        ishasSelect = true;
                        rec_ids = rec_ids + cartList.get(i).getCartId() + ",";
                        tmpList.add(cartList.get(i));
                    }
                }
                // With nothing ticked, only a toast is shown and the edit state stays as it is.
                if (!ishasSelect) {
                    Toast.makeText(getBaseActivity(), "亲，没有选择可以支付的订单哦！",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                if (isDeletState) {
                    // 删除
                    rec_ids = rec_ids.substring(0, rec_ids.length() - 1);
                    delupDatecart(rec_ids);
                    // Leaves edit mode right away, before the server replies.
                    isDeletState = !isDeletState;
                    cart_btnAmt.setText("结算");
                    tv_righthome_menu.setText("编辑");
                } else {
                    // 支付
                    Intent intent = new Intent(getBaseActivity(),
                            PrdOrderActivity.class);
                    // ArrayList is Serializable, so the ticked items travel to the order screen
                    // under "list", together with type "none".
                    intent.putExtra("list", (Serializable) tmpList);
                    intent.putExtra("type", "none");
                    getBaseActivity().baseStartActivity(intent);
                }

                break;
            // 编辑到完成
            case R.id.tv_righthome_menu:
                // Toggles edit mode. In edit mode the labels become 删除 and 完成, otherwise they
                // return to 结算 and 编辑.
                isDeletState = !isDeletState;
                if (isDeletState) {
                    cart_btnAmt.setText("删除");
                    tv_righthome_menu.setText("完成");
                } else {
                    cart_btnAmt.setText("结算");
                    tv_righthome_menu.setText("编辑");
                }
                break;
        }
    }

    /**
     * 购物车删除操作
     *
     * @param rectids
     */
    public void delupDatecart(String rectids) {
        getBaseActivity().showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getBaseActivity().getApplicationContext(), "uid"));
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getBaseActivity().getApplicationContext(), "sid"));
        params.addBodyParameter("rec_ids", rectids);
        final HttpUtils http = new HttpUtils();
        // The cookie store is saved by the first successful cartList() reply, so this request
        // reuses that server session. Before that, it goes out without the saved cookies.
        if (UrlUtil.cookieStore != null) {
            http.configCookieStore(UrlUtil.cookieStore);
        }
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/cart/multi_delete", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // If the fragment is no longer attached to an activity, the UI work is
                        // skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        getBaseActivity().dismissProgress();
                        Toast.makeText(getBaseActivity(), "无法连接到服务器",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            getBaseActivity().dismissProgress();
                            Log.e("delupDatecart----------------", arg0.result);
                            // readReply returning null is treated like a connection failure: a
                            // toast is shown, but the list is still reloaded.
                            BaseBean baseBean = getBaseActivity().readReply(arg0.result,
                                    BaseBean.class);
                            if (baseBean == null) {
                                Toast.makeText(getBaseActivity(), "无法连接到服务器",
                                        Toast.LENGTH_SHORT).show();
                                cartList();
                            } else if ("ok".equals(baseBean.getError())) {
                                Toast.makeText(getBaseActivity(), "删除成功",
                                        Toast.LENGTH_SHORT).show();
                                cartList();
                            } else {
                                Toast.makeText(getBaseActivity(),
                                        baseBean.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 支付记录提交
     */
    public void paySucessCharge(String OrderNum, String PayType,
                                String PayStatus, String OrderMoney, String PayMoey, String Mobile,
                                String Remark, String Tables) {
        // Builds a payment record with Command=PayRecord and the given order and payment fields.
        // This request posts to a separate handler and sends neither uid, sid nor the shared
        // cookie store.
        RequestParams params = new RequestParams();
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
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?/Handler/App.ashx", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (getActivity() == null) {
                            return;
                        }
                        getBaseActivity().dismissProgress();
                        Toast.makeText(getBaseActivity(), "无法连接到服务器",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (getActivity() == null) {
                            return;
                        }
                        getBaseActivity().dismissProgress();
                        Log.e("paySucessCharge----------", arg0.result);
                        BaseBean baseBean = getBaseActivity().readReply(arg0.result,
                                BaseBean.class);
                        // An unparseable reply ends silently, with only the progress dialog
                        // dismissed.
                        if (baseBean == null) {
                            return;
                        }
                        // Both branches show the server's message, but only "ok" reloads the cart.
                        if ("ok".equals(baseBean.getError())) {
                            Toast.makeText(getBaseActivity(),
                                    baseBean.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            cartList();
                        } else {
                            Toast.makeText(getBaseActivity(),
                                    baseBean.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * 购物车更新操作
     *
     * @param num
     * @param rectid
     */
    public void upDatecart(int num, String rectid) {
        // Sets one cart row to new_number, identified by rec_id. The plus and minus buttons of
        // each row call this with the current count ± 1.
        getBaseActivity().showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getBaseActivity().getApplicationContext(), "uid"));
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getBaseActivity().getApplicationContext(), "sid"));
        params.addBodyParameter("rec_id", rectid);
        params.addBodyParameter("new_number", num + "");
        final HttpUtils http = new HttpUtils();
        if (UrlUtil.cookieStore != null) {
            http.configCookieStore(UrlUtil.cookieStore);
        }
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/cart/update", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (getActivity() == null) {
                            return;
                        }
                        getBaseActivity().dismissProgress();
                        Toast.makeText(getBaseActivity(), "无法连接到服务器",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            getBaseActivity().dismissProgress();
                            Log.e("", arg0.result);
                            // The reply is parsed with Gson directly. An empty body yields null,
                            // and the getError call then throws into the catch, so no toast is
                            // shown.
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(arg0.result,
                                    BaseBean.class);
                            if ("ok".equals(baseBean.getError())) {
                                Toast.makeText(getBaseActivity(), "更新成功",
                                        Toast.LENGTH_SHORT).show();
                                // A successful update reloads the list, which resets totals and
                                // selections and replaces the adapter.
                                cartList();
                            } else {
                                Toast.makeText(getBaseActivity(),
                                        baseBean.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checkbox选中回调，对总价重新计算，更新全选状态和合计
     */
    public void getChoiceData(int position, boolean isChoice) {
        // Called from a row's checkbox listener after selectedMap was updated for that row. Price
        // and count are parsed from the item's strings, as in select-all.
        Double goodPrice = Double.valueOf(cartList.get(position).getPrice());
        Double count = Double.valueOf(cartList.get(position).getCount());
        if (isChoice == true) {
            if (cartList.size() != 0) {
                DecimalFormat df = new DecimalFormat("#.##");
                // Adds or subtracts this row's price × count. Example: total 0, ticking a row of
                // 5.5 × 2 gives 11, shown as "11". Unticking it again returns 0, shown as "0".
                Common.Allprice_cart += goodPrice * count;
                Common.Allmoney = df.format(Common.Allprice_cart);
                Common.proid.add(cartList.get(position).getGoodsId() + "");
            }
        } else {
            if (cartList.size() != 0) {
                DecimalFormat df = new DecimalFormat("#.##");
                Common.Allprice_cart -= goodPrice * count;
                Common.Allmoney = df.format(Common.Allprice_cart);
                // remove(Object) drops the first equal id string. If two rows share a goods id,
                // each row adds one entry and removes one entry.
                Common.proid.remove(cartList.get(position).getGoodsId() + "");
            }
        }
        int num_choice = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (null != cartList && adapter.selectedMap.get(i)) {
                num_choice += 1;
            }
        }
        // Setting the box fires the select-all listener only when its state actually changes.
        // Checking it recomputes the total from scratch. Unchecking it leaves the other selections
        // alone, because not every row is ticked any more.
        if (num_choice == cartList.size()) {
            cb_quanxuan.setChecked(true);
        } else {
            cb_quanxuan.setChecked(false);
        }
        // The label is rewritten from Allmoney after the select-all listener may have changed it.
        cart_txttotalAmt.setText("合计：¥" + Common.Allmoney);

    }

    /**
     * 购物车列表控制
     */
    public void cartList() {
        // Loads the cart for the stored uid and sid. On "ok" it saves the session cookies, resets
        // all shared totals and rebuilds the rows and the adapter.
        getBaseActivity().showProgress();

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", com.dorvalin.mobileshop.util.SharePreferenceUtil.getSharedStringData(
                getBaseActivity().getApplicationContext(), "uid"));
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getBaseActivity().getApplicationContext(), "sid"));
        final HttpUtils http = new HttpUtils();
        if (UrlUtil.cookieStore != null) {
            http.configCookieStore(UrlUtil.cookieStore);
        }
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/cart/list", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (getActivity() == null) {
                            return;
                        }
                        getBaseActivity().dismissProgress();
                        Toast.makeText(getBaseActivity(), "无法连接到服务器",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        try {
                            getBaseActivity().dismissProgress();
                            Log.e("cartlist", arg0.result);
                            Gson gson = new Gson();
                            CartListBean cartListBean = gson.fromJson(
                                    arg0.result, CartListBean.class);
                            if ("ok".equals(cartListBean.getError())) {
                                DefaultHttpClient dh = (DefaultHttpClient) http
                                        .getHttpClient();
                                // The first successful load stores this client's cookie store
                                // globally, and the update and delete requests then use it.
                                if (UrlUtil.cookieStore == null) {
                                    UrlUtil.cookieStore = dh.getCookieStore();
                                }
                                CookieStore cs = dh.getCookieStore();
                                List<Cookie> cookies = cs.getCookies();
                                for (int i = 0; i < cookies.size(); i++) {
                                    if ("JSESSIONID".equals(cookies.get(i)
                                            .getName())) {
                                        cookies.get(i).getValue();
                                        break;
                                    }
                                }

                                // Totals, proid and the label are cleared because the rebuilt rows
                                // all start unticked. This happens before the empty check, so an
                                // empty cart also shows a zero total.
                                cartList.clear();
                                Common.Allprice_cart = 0;
                                Common.Allmoney = "0.00";
                                Common.proid.clear();
                                cart_txttotalAmt.setText("合计：¥0.00");
                                adapter.notifyDataSetChanged();
                                // For an empty goods list, the current adapter stays. It now shows
                                // no rows because it shares the cleared list.
                                if (cartListBean.getResult().getData()
                                        .getGoods_list().size() <= 0) {
                                    return;
                                }
                                for (int i = 0; i < cartListBean.getResult()
                                        .getData().getGoods_list().size(); i++) {
                                    CartItem itemCart = new CartItem();
                                    itemCart.setCartId(cartListBean.getResult()
                                            .getData().getGoods_list().get(i)
                                            .getRec_id());
                                    itemCart.setCount(cartListBean.getResult()
                                            .getData().getGoods_list().get(i)
                                            .getGoods_number());
                                    itemCart.setColorId(cartListBean
                                            .getResult().getData()
                                            .getGoods_list().get(i)
                                            .getGoods_attr_id());
                                    itemCart.setSizeId(cartListBean.getResult()
                                            .getData().getGoods_list().get(i)
                                            .getGoods_attr_id());
                                    itemCart.setGuige(cartListBean.getResult()
                                            .getData().getGoods_list().get(i)
                                            .getGoods_attr());
                                    itemCart.setGoodsId(cartListBean
                                            .getResult().getData()
                                            .getGoods_list().get(i)
                                            .getGoods_id());
                                    // The image path from the reply is prefixed with the server
                                    // root to form an absolute URL.
                                    itemCart.setImageUrl("http://203.0.113.4/"
                                            + cartListBean.getResult()
                                            .getData().getGoods_list()
                                            .get(i).getGoods_img());
                                    // 去掉价格前的货币符号和“元”
                                    itemCart.setPrice(cartListBean.getResult()
                                            .getData().getGoods_list().get(i)
                                            .getGoods_price().trim()
                                            .substring(1).replaceAll("元", "")
                                            .trim());
                                    itemCart.setTitle(cartListBean.getResult()
                                            .getData().getGoods_list().get(i)
                                            .getGoods_name());
                                    // Each row starts unchosen, matching the all-false selectedMap
                                    // of the adapter built below.
                                    itemCart.setChoosed(false);

                                    cartList.add(itemCart);
                                }
                                // A new adapter is needed because initDate builds selectedMap only
                                // once, sized for the list as it is at construction time.
                                adapter = new CartAdapter(getBaseActivity(),
                                        cartList);
                                cart_lvProducts.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Inner adapter for the cart rows. It reaches the fragment's getChoiceData, upDatecart,
     * select-all box and total label directly.
     */
    class CartAdapter extends BaseAdapter {
        HashMap<Integer, View> map = new HashMap<Integer, View>();
        private Context context;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private List<CartItem> cartList;
        /**
         * Maps a row position to its ticked state. Every position from 0 to size−1 at construction
         * holds an entry, and all start false.
         */
        Map<Integer, Boolean> selectedMap;// 选中模式map
        private double allPrice = 0.00;
        private double totalPrice = 0.00;

        public CartAdapter(Context context, List<CartItem> cartList) {
            this.context = context;
            this.cartList = cartList;
            imageLoader = ImageLoader.getInstance();
            // Shows the launcher icon while loading, for an empty URI and on failure. Images are
            // cached in memory and on disc.
            options = new DisplayImageOptions.Builder().cacheInMemory()
                    .showStubImage(com.ericssonlabs.R.drawable.ic_launcher)
                    .showImageForEmptyUri(com.ericssonlabs.R.drawable.ic_launcher)
                    .showImageOnFail(com.ericssonlabs.R.drawable.ic_launcher)
                    .cacheInMemory(true).cacheOnDisc(true).build();
            selectedMap = new HashMap<Integer, Boolean>();
            initDate();
        }

        // 初始化适配器，未选择状态为false
        private void initDate() {
            for (int i = 0; i < cartList.size(); i++) {
                selectedMap.put(i, false);
            }
        }

        public int getCount() {
            return cartList.size();
        }

        public Object getItem(int position) {
            return cartList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call without using convertView. The row is ticked from
         * selectedMap before its listener is attached, so that setChecked does not reach
         * getChoiceData.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_cart, null);
            CheckBox cb_cart = (CheckBox) itemView.findViewById(R.id.cb_cart);
            ImageView iv_cart = (ImageView) itemView.findViewById(R.id.iv_cart);
            ImageView iv_jian = (ImageView) itemView.findViewById(R.id.iv_jian);
            ImageView iv_jia = (ImageView) itemView.findViewById(R.id.iv_jia);
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tv_size = (TextView) itemView.findViewById(R.id.tv_size);
            TextView tv_color = (TextView) itemView.findViewById(R.id.tv_color);
            TextView tv_privce = (TextView) itemView
                    .findViewById(R.id.tv_privce);
            TextView tv_number = (TextView) itemView
                    .findViewById(R.id.tv_number);

            // 根据selectedMap来设置checkbox的选中状况
            cb_cart.setChecked(selectedMap.get(position));
            // The map is written first because getChoiceData counts selectedMap to decide the
            // state of the select-all box.
            cb_cart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // 注意在回调中设置selectedMap的值
                    if (isChecked == true) {
                        selectedMap.put(position, true);
                    } else {
                        selectedMap.put(position, false);
                    }

                    getChoiceData(position, isChecked);

                }
            });
            // The image loads asynchronously with the options set up in the constructor.
            imageLoader.displayImage(cartList.get(position).getImageUrl(),
                    iv_cart, options);
            tv_title.setText(cartList.get(position).getTitle());
            tv_size.setText(cartList.get(position).getYanse());
            tv_color.setText(cartList.get(position).getGuige());
            tv_privce.setText("¥" + cartList.get(position).getPrice());
            // The count string is shown as stored, the same string the quantity buttons parse.
            tv_number.setText(cartList.get(position).getCount());
            iv_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The minus button only acts while the count is above 1, so it never requests
                    // a quantity below 1. For a count of 3 it sends 2.
                    if (Integer.parseInt(cartList.get(position).getCount()) > 1) {
                        upDatecart(
                                Integer.parseInt(cartList.get(position)
                                        .getCount()) - 1, cartList
                                        .get(position).getCartId());
                        // Select-all is cleared and the label zeroed because the reload after a
                        // successful update resets all selections and totals. When every row was
                        // ticked, unchecking the box here first unticks them through its listener.
                        cb_quanxuan.setChecked(false);
                        cart_txttotalAmt.setText("合计：￥0.00");
                    }
                }
            });
            iv_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plus button sends count + 1 with no upper limit checked here, so a count
                    // of 3 sends 4. Like minus, it clears select-all and the total label.
                    upDatecart(
                            Integer.parseInt(cartList.get(position).getCount())
                                    + 1, cartList.get(position).getCartId());
                    cb_quanxuan.setChecked(false);
                    cart_txttotalAmt.setText("合计：￥0.00");
                }
            });
            return itemView;
        }
    }

}
