/*
 * Shows the signed-in user's orders filtered by status, with paging, pull to refresh and a
 * checkout for selected orders. The starting status comes from the "order" intent extra, and later
 * changes come from the tab group; each change resets the page and the list before dealList posts
 * the request. Replies fill the shared dealList, which DealAdapter renders. The adapter reports
 * the selected total and row clicks back through OnDealPriceChange, so the checkout button reads
 * the totalPrice that priceChange stored. Refresh, load more and onResume all rerun the request
 * for the current status and page.
 */
package com.dorvalin.mobileshop.deal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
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
import com.dorvalin.mobileshop.bean.DealListBean;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单页面
 */
public class DealActivity extends BaseActivity implements
        DealAdapter.OnDealPriceChange {
    /**
     * An empty value makes dealList leave out the type parameter. Refresh and onResume also test
     * this field for list_uncomments to pick the other endpoint.
     */
    private String actionStatus = "";// 订单状态：""是全部，“await_pay”代表代付款

    // “await_ship”代表待发货，shipped ；finished/待评价 ; refund 退款
    private List<DealListBean.CartData> dealList = new ArrayList<DealListBean.CartData>();
    /**
     * Shares the same list instance as dealList, so every clear or add must be followed by
     * notifyDataSetChanged to keep the rows in step.
     */
    private DealAdapter adapter;

    private Button bn_del;
    /**
     * Total of the selected orders as last reported by the adapter through priceChange; checkout
     * refuses anything below 0.01.
     */
    private double totalPrice = 0.00;
    private TextView deal_tvttotalAmt;

    private ArrayList<String> listdelGroupId;
    private XListView aty_prd_list;

    private CheckBox cb_quanxuan;

    private RadioGroup rg_deal;
    private RadioButton rb_daipingjia, rb_daifukuan, rb_daifahuo, rb_daishouhuo,
            rb_yiwancheng, rb_tuikuan;

    /**
     * 1-based page sent to the server. It is reset to 1 on every status change, refresh and
     * resume, and incremented by load more.
     */
    private int page = 1;
    private int pageSize = 10;

    private Button btnDealAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal);
        setNewTitle("我的订单");
        deal_tvttotalAmt = (TextView) findViewById(R.id.deal_txttotalAmt);
        rg_deal = (RadioGroup) findViewById(R.id.rg_deal);
        rb_daifukuan = (RadioButton) findViewById(R.id.rb_daifukuan);
        rb_daifahuo = (RadioButton) findViewById(R.id.rb_daifahuo);
        rb_daishouhuo = (RadioButton) findViewById(R.id.rb_daishouhuo);
        rb_daipingjia = (RadioButton) findViewById(R.id.rb_daipingjia);
        rb_yiwancheng = (RadioButton) findViewById(R.id.rb_yiwancheng);
        rb_tuikuan = (RadioButton) findViewById(R.id.rb_tuikuan);

        btnDealAmt = (Button) findViewById(R.id.deal_btnAmt);

        aty_prd_list = (XListView) findViewById(R.id.aty_prd_list);
        // The adapter and the list view share dealList. The adapter casts this activity to its
        // callback interface, so the activity must implement OnDealPriceChange.
        adapter = new DealAdapter(this, dealList);
        aty_prd_list.setAdapter(adapter);
        // 判断查询哪个状态的订单
        int num = getIntent().getIntExtra("order", 0);
        // Uses the raw extra, so any value outside 1 to 6 hides every underline. A value of 4
        // lands in the all-orders branch below and shows the fourth underline.
        setTopLine(num);
        // Maps the extra to a status: 1 is await_pay, 2 await_ship, 3 shipped, 5 finished, 6
        // refund, and anything else is all orders. These setChecked calls run before the group
        // listener is attached below, so they do not trigger a second load.
        if (num == 1) {
            actionStatus = "await_pay";
            rb_daifukuan.setChecked(true);
        } else if (num == 2) {
            actionStatus = "await_ship";
            rb_daifahuo.setChecked(true);
        } else if (num == 3) {
            actionStatus = "shipped";
            rb_daishouhuo.setChecked(true);
        } else if (num == 5) {
            actionStatus = "finished";
            rb_yiwancheng.setChecked(true);
        } else if (num == 6) {
            actionStatus = "refund";
            rb_tuikuan.setChecked(true);
        } else {
            actionStatus = "";
            rb_daipingjia.setChecked(true);
        }

        // First load. onResume runs right after onCreate and issues another page-1 request, whose
        // reply passes the same check and replaces the list again.
        dealList();
        // 去结算
        btnDealAmt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Below 0.01 counts as nothing selected. The total is passed in its string form,
                // so 12.5 is sent as "12.5" under the oderZmoney key.
                if (totalPrice < 0.01) {
                    Toast.makeText(DealActivity.this, "请选择要结算的订单",
                            Toast.LENGTH_SHORT).show();
                } else {
                    baseStartActivity(new Intent(DealActivity.this, payActivity.class).putExtra("oderZmoney", totalPrice + ""));

                }
            }
        });
        // 全选
        cb_quanxuan = (CheckBox) findViewById(R.id.cb_dealquanxuan);
        // Delegates to the adapter's selectAll, which sets every row's flag, reports 0.00 and
        // redraws the list.
        cb_quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                adapter.selectAll(isChecked);
            }
        });

        // 根据不同的状态查询不同的订单
        rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab clears the list and resets paging before requesting, so rows from the
                // previous status never mix with the new ones. The number given to setTopLine
                // picks the underline, with 4 used for the all-orders tab.
                switch (checkedId) {
                    case R.id.rb_daipingjia:
                        actionStatus = "";
                        dealList.clear();
                        page = 1;
                        dealList();
                        setTopLine(4);
                        break;
                    case R.id.rb_daifukuan:
                        actionStatus = "await_pay";
                        dealList.clear();
                        page = 1;
                        dealList();
                        setTopLine(1);
                        break;
                    case R.id.rb_daifahuo:
                        actionStatus = "await_ship";
                        dealList.clear();
                        page = 1;
                        dealList();
                        setTopLine(2);
                        break;
                    case R.id.rb_daishouhuo:
                        actionStatus = "shipped";
                        dealList.clear();
                        page = 1;
                        dealList();
                        setTopLine(3);
                        break;
                    case R.id.rb_yiwancheng:
                        actionStatus = "finished";
                        dealList.clear();
                        page = 1;
                        dealList();
                        setTopLine(5);
                        break;
                    case R.id.rb_tuikuan:
                        actionStatus = "refund";
                        dealList.clear();
                        page = 1;
                        dealList();
                        setTopLine(6);
                        break;

                    default:
                        break;
                }
                Log.e("--onCheckedChanged----", "-----" + actionStatus);
            }
        });

        // Both gestures are enabled. Every request callback stops both indicators, so whichever
        // one started is ended.
        aty_prd_list.setPullLoadEnable(true);
        aty_prd_list.setPullRefreshEnable(true);
        aty_prd_list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts at page 1. dealList clears the list when the page-1 reply
                // arrives, not before.
                page = 1;
                if (actionStatus.equals("list_uncomments")) {
                    dealListUncomments();
                } else {
                    dealList();
                }

            }

            @Override
            public void onLoadMore() {
                // Load more advances the page before requesting, and dealList appends because page
                // is no longer 1. If that request fails, page stays advanced.
                page++;
                if (actionStatus.equals("list_uncomments")) {
                    dealListUncomments();
                } else {
                    dealList();
                }


            }
        });

    }

    /**
     * Hides all six underline views and shows only the one numbered num; any other value leaves
     * them all hidden. The views are looked up on every call.
     */
    public void setTopLine(int num) {
        TextView tv_line1 = (TextView) findViewById(R.id.tv_line1);
        TextView tv_line2 = (TextView) findViewById(R.id.tv_line2);
        TextView tv_line3 = (TextView) findViewById(R.id.tv_line3);
        TextView tv_line4 = (TextView) findViewById(R.id.tv_line4);
        TextView tv_line5 = (TextView) findViewById(R.id.tv_line5);
        TextView tv_line6 = (TextView) findViewById(R.id.tv_line6);
        tv_line1.setVisibility(View.INVISIBLE);
        tv_line2.setVisibility(View.INVISIBLE);
        tv_line3.setVisibility(View.INVISIBLE);
        tv_line4.setVisibility(View.INVISIBLE);
        tv_line5.setVisibility(View.INVISIBLE);
        tv_line6.setVisibility(View.INVISIBLE);
        if (num == 1) {
            tv_line1.setVisibility(View.VISIBLE);
        }
        if (num == 2) {
            tv_line2.setVisibility(View.VISIBLE);
        }
        if (num == 3) {
            tv_line3.setVisibility(View.VISIBLE);
        }
        if (num == 4) {
            tv_line4.setVisibility(View.VISIBLE);
        }
        if (num == 5) {
            tv_line5.setVisibility(View.VISIBLE);
        }
        if (num == 6) {
            tv_line6.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen reloads the first page of the current status, which replaces the
        // list when the reply arrives.
        page = 1;
        if (actionStatus.equals("list_uncomments")) {
            dealListUncomments();
        } else {
            dealList();
        }
    }

    // 1、订单列表 获取订单列表
    public void dealList() {
        // Posts uid, sid, page and count to the order list endpoint, plus type when a status is
        // set. The status and page are captured below so a reply is applied only if neither
        // changed while it was in flight.
        showProgress();
        final String type = actionStatus;// 只用当前状态、当前页的回复
        final int sentPage = page;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "uid")); // userId
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "sid")); // sessionId
        params.addBodyParameter("page", page + ""); // 页码

        params.addBodyParameter("count", pageSize + ""); // 每页个数

        if (!"".equals(actionStatus)) {
            params.addBodyParameter("type", actionStatus);
            // 订单类型 await_pay 代付款
            // await_ship 代发货 finished/待评价
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/order/list",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        dismissProgress();
                        aty_prd_list.stopRefresh();
                        aty_prd_list.stopLoadMore();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("aa", arg0.result);
                        dismissProgress();
                        aty_prd_list.stopRefresh();
                        aty_prd_list.stopLoadMore();
                        DealListBean dealP = readReply(arg0.result, DealListBean.class);
                        // A reply that cannot be parsed or has no result leaves the list
                        // untouched; the progress and pull indicators have already been stopped.
                        if (dealP == null || dealP.getResult() == null) {
                            return;
                        }

                        // Example: the user opens await_pay page 1, then switches to shipped
                        // before the reply arrives. type is await_pay but actionStatus is shipped,
                        // so the reply is ignored.
                        if ("ok".equals(dealP.getError()) && type.equals(actionStatus) && sentPage == page) {
                            // Only the first page replaces the list; later pages append to what is
                            // shown.
                            if (page == 1) {
                                dealList.clear();
                            }

                            //过滤掉已经评价完的订单
                            if (actionStatus.equals("finished")) {
                                //已经完成的订单才需要进另一个评价判断
                                for (int i = 0; i < dealP.getResult().getData().size(); i++) {
                                    // For finished orders only rows whose comment_status is "0"
                                    // are kept, so a page of 10 may add fewer rows. A null
                                    // comment_status would throw here.
                                    if (dealP.getResult().getData().get(i).getComment_status().equals("0")) {
                                        dealList.add(dealP.getResult().getData().get(i));
                                    }
                                }
                            } else {
                                dealList.addAll(dealP.getResult().getData());
                            }
                            adapter.notifyDataSetChanged();

                        }
                    }
                });
    }

    // order/list_uncomments (获取待评价商品)
    public void dealListUncomments() {
        // Uses the same paging parameters as dealList but calls the uncommented-goods endpoint,
        // with no status filter and no check on which page or tab the reply belongs to.
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "uid")); // userId
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "sid")); // sessionId
        params.addBodyParameter("page", page + ""); // 页码
        params.addBodyParameter("count", pageSize + ""); // 每页个数

        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.4/ecmobile/?url=/order/list_uncomments", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        dismissProgress();
                        aty_prd_list.stopRefresh();
                        aty_prd_list.stopLoadMore();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("aa", arg0.result);
                        dismissProgress();
                        aty_prd_list.stopRefresh();
                        aty_prd_list.stopLoadMore();
                        DealListBean dealP = readReply(arg0.result, DealListBean.class);
                        if (dealP == null) {
                            return;
                        }

                        if ("ok".equals(dealP.getError())) {

                            try {
                                // The list is cleared on every ok reply before the page test, so
                                // each reply replaces the rows rather than appending. An empty
                                // page leaves the list empty.
                                dealList.clear();
                                if (dealP.getResult().getData().size() <= 0) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (page == 1) {
                                        dealList.clear();
                                    }

                                    dealList.addAll(dealP.getResult().getData());
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // Any exception while reading the result, such as a missing result
                                // object, still redraws the already cleared list.
                                adapter.notifyDataSetChanged();
                                e.printStackTrace();
                            }
                        } else {
                            // A reply that is not ok empties the list and shows the server's
                            // message.
                            dealList.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(DealActivity.this,
                                    dealP.getMessage(), Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }
                });
    }

    // 2、删除商品分组 /app/goodsGroupDel.action
    public void deleteDeal(String groupId) {
        // Posts the group id with the session to the delete endpoint and reports the outcome only
        // by toast; the order list is not reloaded here.
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "uid")); // userId
        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
                getApplicationContext(), "sid")); // sessionId

        params.addBodyParameter("groupId", groupId);

        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?/app/goodsGroupDel.action",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        dismissProgress();
                        Toast.makeText(DealActivity.this, "删除订单失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("aa", arg0.result);
                        dismissProgress();
                        Toast.makeText(DealActivity.this, "删除订单成功",
                                Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void priceChange(double price) {
        // Called by the adapter with the sum of the selected orders. The value is shown as is, so
        // 42.5 appears as 合计：42.5 without padding to two decimals.
        totalPrice = price;
        deal_tvttotalAmt.setText("合计：" + price);

    }

    @Override
    public void linOderClick(int position) {
        // Looks the row up by position in the shared list and passes its id, its four status
        // fields and its pay code to the detail screen. order_info must be present for the pay
        // code.
        Intent intent = new Intent(this, DealdetailActivity.class);
        intent.putExtra("order_id", dealList.get(position).getOrder_id());
        intent.putExtra("orderstate", dealList.get(position).getOrder_status());// 订单确认状态
        intent.putExtra("paystate", dealList.get(position).getPay_status());
        intent.putExtra("shipstate", dealList.get(position).getShipping_status());// 订单发货状态
        intent.putExtra("refundstate", dealList.get(position).getRefund_status());
        intent.putExtra("paycode", dealList.get(position).getOrder_info().getPay_code());// 支付方式
        baseStartActivity(intent);
    }

}
