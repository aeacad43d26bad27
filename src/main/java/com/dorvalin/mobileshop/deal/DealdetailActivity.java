/*
 * Shows the detail screen for one order. onCreate reads the order id and its order, pay, ship,
 * refund and pay-code states from the launching Intent. getOderDetail then posts the order id with
 * the stored uid and sid, and its callback fills the address, goods rows, totals and date from the
 * reply. The same callback picks the text and visibility of the two action buttons from the
 * Intent's state strings. onClick acts on whichever text a button shows, so those label strings
 * are the contract between the two methods. Each order action (cancel, delete, refund, confirm
 * receipt) posts to its own endpoint and finishes the activity when the reply's error field is
 * "ok".
 */
package com.dorvalin.mobileshop.deal;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.dorvalin.mobileshop.alipay.PayDemoActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.DealDetailBean;
import com.dorvalin.mobileshop.bean.DealListBean;
import com.dorvalin.mobileshop.util.ActionSheetDialog;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情
 * 
 */
@SuppressLint("NewApi")
public class DealdetailActivity extends BaseActivity implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {
    @ZyInjector(id = R.id.li_list)
    private LinearLayout line_list;// 订单内的商品列表内容

    @ZyInjector(id = R.id.tv_receivename)
    private TextView tv_receivename;// 收货人

    @ZyInjector(id = R.id.tv_receivephone)
    private TextView tv_receivephone;// 收货人电话

    @ZyInjector(id = R.id.tv_order_address)
    private TextView tv_dizhi;// 送货地址

    @ZyInjector(id = R.id.tv_mncart)
    private TextView tv_mncart;// 商品的购买钱数

    @ZyInjector(id = R.id.tv_mnyf)
    private TextView tv_mnyf;// 运费

    @ZyInjector(id = R.id.iv_orderaddressmore)
    private ImageView tv_addressmore;// 送货地址修改

    private String shipid;
    private String payid;
    private double totalPrice = 0;// 合计总价
    private String ordersId = "";
    /**
     * Order serial number from the reply; passed to the payment screen and to the repeated detail
     * screen.
     */
    private String ordersNo = "";
    private String orderstate;
    /**
     * Status strings taken from Intent extras, not from the server reply. The detail callback
     * compares them with fixed Chinese labels to choose the buttons, and the "查看订单" action
     * forwards them unchanged.
     */
    private String paystate;
    private String shipstate;
    /**
     * Refund state from the "refundstate" extra. In the paid branches, a value of "1" or "2"
     * removes the refund action.
     */
    private String refund = "";
    /**
     * Order total_fee string from the reply. It is shown with a "￥" prefix and handed to the
     * payment screen as "oderZmoney".
     */
    private String oderZmoney = "";
    private String paycode;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String imageUrl = "";
    private String extraTitle = "";
    /**
     * Rewritten on every pass of the goods loop, so after loading it holds the id of the last
     * goods entry. That id is the one comentStar sends.
     */
    private String goodsId = "";
    /**
     * pay_status and pay_name from the reply. onClick only runs the refund when these are "2" and
     * "支付宝".
     */
    private String paystatus;
    private String payname;

    private TextView tv_orderok, tv_sendgood, tv_paydate, tv_orderdate,
            tv_orderno,tv_normalpay, hejimoney, tv_dealpayno;

    private LinearLayout lin_no, lin_okdate, lin_senddate, lin_paydate,
            lin_orderdate, lin_dealno;// 订单编号/成交日期

    /**
     * Last parsed detail reply. The "去评价" click reads its goods list; that label is only ever set
     * inside the successful-reply branch, so bean is filled by then.
     */
    private DealDetailBean bean;

    private LinearLayout linear;
    /**
     * The two action buttons. Their current text is both what the user sees and what onClick
     * switches on.
     */
    private TextView orderleft, orderright;

    private String groupId = "";
    private ArrayList<DealListBean.ItemGood> proList;
    /**
     * Star level sent by comentStar. It stays "" until onRatingChanged fires.
     */
    private String ratingStar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_order_detail);
        setNewTitle("订单详情");
        // These extra keys must match what the caller puts in; the "查看订单" branch of onClick reuses
        // the same keys to relaunch this screen.
        ordersId = this.getIntent().getStringExtra("order_id");
        orderstate = this.getIntent().getStringExtra("orderstate");
        paystate = this.getIntent().getStringExtra("paystate");
        shipstate = this.getIntent().getStringExtra("shipstate");
        refund = this.getIntent().getStringExtra("refundstate");
        paycode = this.getIntent().getStringExtra("paycode");
        // Must run before the detail request, because the request callback writes into the views
        // initLayout looks up.
        initLayout();

        // Built before getOderDetail because each goods row in the reply callback passes these
        // options to displayImage.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory().showStubImage(com.ericssonlabs.R.drawable.ic_launcher)// 设置图片下载期间显示的图片
        .showImageForEmptyUri(com.ericssonlabs.R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(com.ericssonlabs.R.drawable.ic_launcher)// 设置图片加载或解码过程中发生错误显示的图片
        .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
        .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
        .build();
        // Runs last in onCreate, after every field the callback reads has been set.
        getOderDetail();

    }

    // 初始化
    private void initLayout() {

        lin_no = (LinearLayout) findViewById(R.id.linear_no);
        lin_dealno = (LinearLayout) findViewById(R.id.linear_dealno);
        lin_orderdate = (LinearLayout) findViewById(R.id.linear_orderdate);
        lin_paydate = (LinearLayout) findViewById(R.id.linear_paydate);
        lin_senddate = (LinearLayout) findViewById(R.id.linear_senddate);
        lin_okdate = (LinearLayout) findViewById(R.id.linear_okdate);
        tv_orderok = (TextView) findViewById(R.id.tv_orderokDate);
        tv_sendgood = (TextView) findViewById(R.id.tv_sendgoodDate);
        tv_paydate = (TextView) findViewById(R.id.tv_payDate);
        tv_orderdate = (TextView) findViewById(R.id.tv_orderDate);
        tv_dealpayno = (TextView) findViewById(R.id.tv_dealpayno);
        tv_orderno = (TextView) findViewById(R.id.tv_orderno);
        tv_normalpay = (TextView) findViewById(R.id.tv_normalpay);

        linear = (LinearLayout) findViewById(R.id.linear);
        orderleft = (TextView) findViewById(R.id.tv_passorder);
        orderright = (TextView) findViewById(R.id.tv_orderpay);
        hejimoney = (TextView) findViewById(R.id.tv_hejimoney);

        // Both buttons share this activity as listener; onClick tells them apart by view id.
        orderleft.setOnClickListener(this);
        orderright.setOnClickListener(this);
        // The address-edit arrow is hidden, so the address on this screen cannot be changed.
        tv_addressmore.setVisibility(View.GONE);
    }

    // 初始化数据
    public void getOderDetail() {
        // The progress dialog shown here is dismissed in both the failure and the success
        // callbacks.
        showProgress();
        RequestParams params = new RequestParams();
        // uid and sid from shared preferences identify the logged-in session for the server; every
        // request in this class sends the same pair.
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "uid"));
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "sid"));
        params.addBodyParameter("order_id", ordersId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/order/info",
                params, new RequestCallBack<String>() {

                    // On network failure only the dialog closes, so the fields and button labels
                    // keep their layout defaults.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissProgress();
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("----DealdetailActivity----", arg0.result);
                        dismissProgress();
                        // Only a non-null reply whose error field equals "ok" fills the screen.
                        // Any other reply leaves it unchanged once the progress dialog is gone.
                        bean = readReply(arg0.result,
                                DealDetailBean.class);

                        if (bean != null && "ok".equals(bean.getError())) {
                            groupId = bean
                                    .getResult()
                                    .getData()
                                    .getOrder_id();
                            // 送货地址
                            tv_receivename
                                    .setText(bean.getResult().getData()
                                            .getConsignee()
                                            + "");
                            tv_receivephone.setText(bean.getResult().getData()
                                    .getTel()
                                    + "");
                            // Province, city and street are joined with no separator, exactly as
                            // the server returns them.
                            tv_dizhi.setText(bean.getResult().getData()
                                    .getProvince()
                                    + bean.getResult().getData().getCity()
                                    + bean.getResult().getData().getAddress());

                            ordersNo = bean.getResult().getData().getOrder_sn();
                            oderZmoney = bean.getResult().getData()
                                    .getTotal_fee();
                            shipid = bean.getResult().getData()
                                    .getShipping_id();
                            payid = bean.getResult().getData().getPay_id();

                            // Each goods entry inflates one row plus a 1-pixel white divider, and
                            // both go in at index 0. The divider lands above its row, and rows
                            // appear in reverse list order. For goods A then B, the container ends
                            // as divider, B, divider, A.
                            for (int i = 0; i < bean.getResult().getData()
                                    .getGoodslist().size(); i++) {
                                View viewItem = LayoutInflater.from(
                                        DealdetailActivity.this).inflate(
                                        R.layout.item_orderdeal, null);
                                TextView tv_privce_item = (TextView) viewItem
                                        .findViewById(R.id.tv_orderprivce1);
                                TextView tv_number = (TextView) viewItem
                                        .findViewById(R.id.tv_ordernumber1);
                                TextView tv_title = (TextView) viewItem
                                        .findViewById(R.id.tv_ordertitle1);
                                ImageView iv_cart = (ImageView) viewItem
                                        .findViewById(R.id.iv_orderdeal1);
                                // A full-width view 1 pixel high, used only as the separator line.
                                View view = new View(DealdetailActivity.this);
                                view.setBackgroundColor(getResources().getColor(R.color.white));
                                ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                        ActionBar.LayoutParams.FILL_PARENT, 1);
                                view.setLayoutParams(params);
                                line_list.addView(viewItem, 0);

                                line_list.addView(view, 0);

                                // goods_img is a relative path; prefixing the server root gives
                                // the URL the image loader fetches.
                                imageUrl = "http://203.0.113.4/"
                                        + bean.getResult().getData()
                                                .getGoodslist().get(i)
                                                .getGoods_img();
                                imageLoader.displayImage(imageUrl, iv_cart,
                                        options);
                                extraTitle = bean.getResult().getData()
                                        .getGoodslist().get(i).getGoods_name();
                                tv_title.setText(extraTitle);
                                // Overwritten each pass, so only the final entry's id survives the
                                // loop.
                                goodsId = bean.getResult().getData()
                                        .getGoodslist().get(i).getGoods_id();
                                // Quantity is shown as "x" plus the count, for example "x2"; the
                                // price line gets a "￥" prefix the same way.
                                tv_number.setText("x"
                                        + bean.getResult().getData()
                                                .getGoodslist().get(i)
                                                .getGoods_number());
                                tv_privce_item.setText("￥"
                                        + bean.getResult().getData()
                                                .getGoodslist().get(i)
                                                .getGoods_price());

                            }

                            // The formatted amount strings are shown exactly as received. The
                            // total on the next lines gets its "￥" prefix added here instead.
                            tv_mncart.setText(bean.getResult().getData()
                                    .getFormated_goods_amount());
                            tv_mnyf.setText(bean.getResult().getData()
                                    .getFormated_shipping_fee());

                            tv_orderdate.setText(bean.getResult().getData()
                                    .getFormated_add_time());
                            tv_normalpay.setText("￥" + oderZmoney);
                            tv_orderno.setText(ordersNo);
                            hejimoney.setText("￥" + oderZmoney);

                            // Saved for the refund check in onClick, which reads them only after
                            // this reply arrives.
                            paystatus = bean.getResult().getData().getPay_status();
                            payname = bean.getResult().getData().getPay_name();

                            // Button decision tree driven by the Intent state strings. Every label
                            // chosen here must match a string onClick tests, or the button does
                            // nothing. Any order state not listed falls through to the last
                            // branch, which hides both buttons.
                            if (orderstate.equals("未确认")) {
                                // Unconfirmed order: left button deletes, right shows "确认订单",
                                // which onClick deliberately leaves without action.
                                linear.setVisibility(View.GONE);
                                orderleft.setText("删除订单");
                                orderright.setText("确认订单");

                            } else if (orderstate.equals("已取消")) {
                                // Cancelled order: only the right button stays, and it deletes.
                                linear.setVisibility(View.GONE);

                                orderleft.setVisibility(View.GONE);
                                orderright.setText("删除订单");

                            } else if (orderstate.equals("已确认")) {
                                // A confirmed order is split first by pay state, then by pay code,
                                // then by ship state.
                                if (paystate.equals("未付款")) {
                                    // Cash on delivery ("cod") and unpaid: the buttons follow
                                    // shipping progress, since payment happens on receipt.
                                    if (paycode.equals("cod")) {

                                        if (shipstate.equals("未发货")) {

                                            orderright.setText("取消订单");
                                            orderleft.setVisibility(View.GONE);
                                        } else if (shipstate.equals("配货中")) {
                                            orderleft.setVisibility(View.GONE);
                                            orderright.setText("取消订单");
                                        } else if (shipstate.equals("已发货")
                                                || shipstate
                                                        .equals("已发货（部分商品）")) {
                                            orderleft.setVisibility(View.GONE);
                                            orderright.setText("确认收货");
                                        } else if (shipstate.equals("收货确认")) {
                                            orderleft.setVisibility(View.GONE);
                                            // A comment_status of "1" turns the right button into
                                            // the after-sales phone sheet instead of the review
                                            // screen.
                                            if (bean.getResult().getData()
                                                    .getComment_status()
                                                    .equals("1"))
                                                orderright.setText("售后客服");
                                            else
                                                orderright.setText("去评价");

                                        }
                                    } else {

                                        // Online payment not yet made: pay on the right, cancel on
                                        // the left. The left button is made visible explicitly
                                        // because the layout may not show it.
                                        orderright.setText("去支付");
                                        orderleft.setVisibility(View.VISIBLE);
                                        orderleft.setText("取消订单");
                                    }
                                } else if (paystate.equals("付款中")) {
                                    // Payment in progress: only a pay button remains, so the user
                                    // can retry payment.
                                    orderleft.setVisibility(View.GONE);
                                    orderright.setText("去支付");

                                } else {

                                    // Any other pay state lands here. A refund state of "1" or "2"
                                    // hides both buttons until the order is received; otherwise
                                    // refund sits beside cancel or confirm receipt.
                                    if (shipstate.equals("未发货")
                                            || shipstate.equals("配货中")) {
                                        linear.setVisibility(View.GONE);
                                        if (refund.equals("1")
                                                || refund.equals("2")) {

                                            orderleft.setVisibility(View.GONE);
                                            orderright.setVisibility(View.GONE);
                                        } else {
                                            orderleft.setText("退款");
                                            orderright.setText("取消订单");
                                        }
                                    } else if (shipstate.equals("已发货")
                                            || shipstate
                                                    .equals("已发货（部分商品）")) {
                                        linear.setVisibility(View.GONE);
                                        if (refund.equals("1")
                                                || refund.equals("2")) {
                                            orderleft.setVisibility(View.GONE);
                                            orderright.setVisibility(View.GONE);
                                        } else {
                                            orderleft.setText("退款");
                                            orderright.setText("确认收货");
                                        }
                                    } else if (shipstate.equals("收货确认")) {
                                        // Received order. With a refund state of "1" or "2", the
                                        // right button reopens this screen; otherwise the user can
                                        // delete the order or review it.
                                        if (refund.equals("1")
                                                || refund.equals("2")) {
                                            orderleft.setVisibility(View.GONE);
                                            orderright.setVisibility(View.VISIBLE);
                                            orderright.setText("查看订单");
                                        } else {
                                            orderleft.setText("删除订单");
                                            orderright.setText("去评价");
                                        }

                                    }

                                }

                            } else if (orderstate.equals("无效")) {
                                // Invalid order: a single delete button on the right.
                                linear.setVisibility(View.GONE);
                                orderleft.setVisibility(View.GONE);
                                orderright.setText("删除订单");

                            } else {
                                // Unknown order state: no actions are offered.
                                linear.setVisibility(View.GONE);
                                orderleft.setVisibility(View.GONE);
                                orderright.setVisibility(View.GONE);

                            }
                        }

                    }
                });

    }

    // 删除无效、已取消的订单
    public void deleteOverDeal() {
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "uid"));
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "sid"));
        params.addBodyParameter("order_id", ordersId);
        // Same orderManager endpoint as cancleOrder; the "operation" value ("invalid" here,
        // "cancel" there) selects the action.
        params.addBodyParameter("operation", "invalid");
        params.addBodyParameter("act", "operate_post");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.4/ecmobile/?url=/order/orderManager", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissProgress();
                        Log.e(arg1, arg0.getMessage());
                        Toast.makeText(DealdetailActivity.this, "删除订单失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("aa", arg0.result);
                        dismissProgress();
                        try {
                            // A body that is not valid JSON throws into the catch below and shows
                            // the same failure toast as a non-ok reply.
                            BaseBean bean = new Gson().fromJson(arg0.result,
                                    BaseBean.class);
                            if ("ok".equals(bean.getError())) {
                                Toast.makeText(DealdetailActivity.this,
                                        bean.getMessage(), Toast.LENGTH_SHORT)
                                        .show();
                                // On success the screen closes, since the order it showed no
                                // longer exists in the list.
                                finish();
                            } else {
                                Toast.makeText(DealdetailActivity.this, "删除订单失败",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DealdetailActivity.this, "删除订单失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    // 退款接口
    public void returnMoney() {
        // Unlike the other requests, no progress dialog is shown here.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",
                SharePreferenceUtil.getSharedStringData(this, "uid"));
        params.addBodyParameter("sid",
                SharePreferenceUtil.getSharedStringData(this, "sid"));
        params.addBodyParameter("order_id", ordersId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/user/refund",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e(arg1, arg0.getMessage());
                        Toast.makeText(DealdetailActivity.this, "申请退款失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("aa", arg0.result);
                        try {
                            BaseBean bean = new Gson().fromJson(arg0.result,
                                    BaseBean.class);
                            // A reply whose error field is not "ok" gives no message; only a
                            // network failure shows the refund-failed toast.
                            if ("ok".equals(bean.getError())) {
                                Toast.makeText(DealdetailActivity.this,
                                        bean.getMessage(), Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    // 评论接口
    public void comentStar(final String coment) {
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "uid"));
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "sid"));
        // The review is sent under the stored user name, the last goods id from the detail loop
        // and the current star level.
        String name = SharePreferenceUtil.getSharedStringData(
                DealdetailActivity.this, "username");
        params.addBodyParameter("username", name);
        params.addBodyParameter("goods_id", goodsId);
        // ratingStar is "" if the rating bar was never touched, so the level is sent empty.
        params.addBodyParameter("level", ratingStar);
        params.addBodyParameter("content", coment);
        params.addBodyParameter("order_id", ordersId);
        Log.e("----------", goodsId + "---" + ratingStar + "---" + coment
                + "----" + ordersId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.4/ecmobile/?url=/comments_add", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissProgress();
                        Log.e(arg1, arg0.getMessage());
                        Toast.makeText(DealdetailActivity.this, "评价失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("aa", arg0.result);
                        dismissProgress();
                        // Success is reported for any completed HTTP exchange; the body is only
                        // logged, not parsed.
                        Toast.makeText(DealdetailActivity.this, "评价成功",
                                Toast.LENGTH_SHORT).show();

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Dispatch runs on the buttons' current text, which the detail callback set. Renaming a
        // label there without changing it here leaves that button inert.
        switch (v.getId()) {
        case R.id.tv_passorder:
            if (orderleft.getText().toString().trim().equals("取消订单")) {
                cancleOrder();
            } else if (orderleft.getText().toString().trim().equals("退款")) {
                // The refund is only requested for pay_status "2" with payment through "支付宝". For
                // any other combination the click does nothing. These fields are set by the time
                // this runs, because the "退款" label only appears after the reply filled them.
                if (paystatus.toString().equals("2")
                        && payname.toString().equals("支付宝")) {
                    returnMoney();
                }

            } else if (orderleft.getText().toString().equals("删除订单")) {
                deleteOverDeal();
            }
            break;
        case R.id.tv_orderpay:
            // Opens PayDemoActivity with the order number, id and total, as a request with code 1.
            if (orderright.getText().toString().equals("去支付"))
            {
                Intent intent = new Intent();
                intent.setClass(DealdetailActivity.this, PayDemoActivity.class);
                intent.putExtra("ordersNo", ordersNo);
                intent.putExtra("order_id", ordersId);
                intent.putExtra("oderZmoney", oderZmoney);
                startActivityForResult(intent, 1);
            } else if (orderright.getText().toString().trim().equals("取消订单")) {
                cancleOrder();
            } else if (orderright.getText().toString().equals("确认订单"))
            {
                // 确认订单时不做处理
            } else if (orderright.getText().toString().equals("删除订单"))
            {
                deleteOverDeal();
            } else if (orderright.getText().toString().equals("确认收货"))
            {

                confirmOrder();
            } else if (orderright.getText().toString().equals("去评价"))
            {
                Intent intent = new Intent(DealdetailActivity.this,
                        AddCommentActivity.class);
                // The goods list is cast to Serializable to travel as an Intent extra. The review
                // screen gets the whole list, not just one item.
                intent.putExtra("goodlist", (Serializable) bean.getResult()
                        .getData().getGoodslist());
                intent.putExtra("orderid", ordersId);
                startActivity(intent);
            }
            else if (orderright.getText().toString().equals("查看订单"))
            {
                // Starts a fresh instance of this activity with the same extras, so it reloads the
                // order from the server.
                Intent intent = new Intent(DealdetailActivity.this,
                        DealdetailActivity.class);
                intent.putExtra("ordersNo", ordersNo);
                intent.putExtra("order_id", ordersId);
                intent.putExtra("orderstate", orderstate);
                intent.putExtra("paystate", paystate);
                intent.putExtra("shipstate", shipstate);
                intent.putExtra("refundstate", refund);
                intent.putExtra("paycode", paycode);
                startActivity(intent);
            }
            else if (orderright.getText().toString().equals("售后客服"))
            {
                // A non-cancellable bottom sheet with two phone entries. Each entry starts
                // ACTION_CALL, which on Android places the call directly and needs the CALL_PHONE
                // permission.
                new ActionSheetDialog(DealdetailActivity.this)
                        .builder()
                        .setTitle("售后电话")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("0000-1234567", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which)
                                    {
                                        String number="0000-1234567";
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL,
                                                Uri.parse("tel:"+number));
                                        startActivity(intent);

                                    }
                                })
                        .addSheetItem("10000000000", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which)
                                    {
                                        String number="10000000000";
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL,
                                                Uri.parse("tel:"+number));
                                        startActivity(intent);
                                    }
                                }).show();
            }
            break;

        }

    }

    // 确认收货
    public void confirmOrder()
    {
        // Confirming receipt shows no progress dialog, and toasts use the application context.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "uid"));
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "sid"));
        params.addBodyParameter("order_id", ordersId);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.4/ecmobile/?url=/order/affirmReceived", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e(arg1, arg0.getMessage());
                        Toast.makeText(getApplicationContext(), "确认收货失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0)
                    {
                        Log.e("aa", arg0.result);
                        try
                        {
                            BaseBean bean = new Gson().fromJson(arg0.result,
                                    BaseBean.class);
                            // Only an "ok" reply shows the server message and closes the screen.
                            // Other replies and parse errors are silent apart from the stack
                            // trace.
                            if ("ok".equals(bean.getError()))
                            {
                                Toast.makeText(getApplicationContext(),
                                        bean.getMessage(), Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 取消订单
    public void cancleOrder()
    {
        // Shares its endpoint and parameters with deleteOverDeal, apart from operation "cancel".
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "uid"));
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "sid"));
        params.addBodyParameter("order_id", ordersId);
        params.addBodyParameter("operation", "cancel");
        params.addBodyParameter("act", "operate_post");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.4/ecmobile/?url=/order/orderManager", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1)
                    {
                        dismissProgress();
                        Log.e(arg1, arg0.getMessage());
                        Toast.makeText(DealdetailActivity.this, "取消订单失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("aa", arg0.result);
                        dismissProgress();
                        try
                        {
                            BaseBean bean = new Gson().fromJson(arg0.result,
                                    BaseBean.class);
                            // On "ok" the server's message is shown and the screen closes. Any
                            // other reply leaves the screen as it was, with no toast.
                            if ("ok".equals(bean.getError()))
                            {
                                Toast.makeText(DealdetailActivity.this,
                                        bean.getMessage(), Toast.LENGTH_SHORT)
                                        .show();

                                finish();
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
            boolean fromUser)
    {
        // The rating is truncated to its integer part and stored as text. For example, 4.5 stars
        // becomes "4" and an empty bar becomes "0".
        ratingStar = (int) rating + "";

    }

}
