/*
 * Builds one row per order from the list it shares with the activity, showing the order number,
 * description, total, a goods thumbnail and a status label derived from several status fields. Row
 * clicks and checkbox changes go back to the host through OnDealPriceChange, which the constructor
 * obtains by casting the context. Each checkbox change stores the flag on the order object and
 * re-sums the totals of all selected orders, so the reported total depends only on the flags kept
 * in the list.
 */
package com.dorvalin.mobileshop.deal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ericssonlabs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.bean.DealListBean;

import java.util.List;

/**
 * Deal页面适配器
 */
public class DealAdapter extends BaseAdapter {
    private Context context;

    private List<DealListBean.CartData> dealList;

    private OnDealPriceChange onPriceChange;

    private double allPrice = 0.00;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Scratch fields overwritten on every getView call; they hold only the most recently bound
     * row's values.
     */
    private String orderno, allmoney, orderid, ordsta, paysta, shopsta, refund;

    public DealAdapter(Context context, List<DealListBean.CartData> dealList) {
        this.context = context;
        // The context must implement OnDealPriceChange, or construction fails with a
        // ClassCastException.
        this.onPriceChange = (OnDealPriceChange) context;
        this.dealList = dealList;
        imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached in memory and on disk. The launcher icon is shown while loading,
        // for empty URIs and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .showStubImage(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        return dealList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return dealList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids shift when the list changes.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so the listeners below
        // are bound to this row alone.
        final View itemView = LayoutInflater.from(context).inflate(
                com.dorvalin.jindou.R.layout.item_deal, null);
        ImageView iv_deal = (ImageView) itemView.findViewById(com.dorvalin.jindou.R.id.iv_deal);
        TextView tv_dingdanbianhao = (TextView) itemView.findViewById(com.dorvalin.jindou.R.id.tv_dingdanbianhao);
        TextView tv_title = (TextView) itemView.findViewById(com.dorvalin.jindou.R.id.tv_ordertitle);
        TextView tv_privce = (TextView) itemView.findViewById(com.dorvalin.jindou.R.id.tv_orderprivce);
        TextView tv_orderstate = (TextView) itemView.findViewById(com.dorvalin.jindou.R.id.tv_orderstate);
        final CheckBox cb_deal = (CheckBox) itemView.findViewById(com.dorvalin.jindou.R.id.cb_deal);
        final DealListBean.CartData deal = dealList.get(position);

        int count = 0;
        // Sums the quantities of all goods and loads each thumbnail into the same image view.
        // goods_number must parse as an integer, or Integer.valueOf throws.
        for (int i = 0; i < deal.getGoods_list().size(); i++) {
            int num = Integer.valueOf(deal.getGoods_list().get(i).getGoods_number());
            count = count + num;//得到商品数量
            imageLoader.displayImage(deal.getGoods_list().get(i).getImg().getThumb(), iv_deal, options);//显示商品的图片

        }
        tv_title.setText(deal.getOrder_info().getDesc());//订单描述

        orderno = deal.getOrder_sn();
        allmoney = deal.getTotal_fee();
        orderid = deal.getOrder_id();
        tv_dingdanbianhao.setText("订单编号：" + deal.getOrder_sn());
        tv_privce.setText(allmoney);
        ordsta = deal.getOrder_status();//订单确认状态
        paysta = deal.getPay_status();//支付状态
        shopsta = deal.getShipping_status();//发货状态
        refund = deal.getRefund_status();//退款状态
        deal.getOrder_info().getPay_code();

        // Picks the label by checking the order, pay, shipping and refund statuses in that order.
        // Example: confirmed, unpaid, pay_code cod and shipping 配货中 gives 待发货; confirmed, paid,
        // shipped and refund 1 gives 退款中. A combination that matches no branch leaves the text as
        // inflated.
        if (ordsta.equals("未确认")) {//确认状态
            tv_orderstate.setText("未确认");
        } else if (ordsta.equals("已取消")) {
            tv_orderstate.setText("已取消");

        } else if (ordsta.equals("已确认")) {
            if (paysta.equals("未付款")) {//支付状态
                // Cash-on-delivery orders follow shipping progress even while unpaid; any other
                // pay code shows awaiting payment.
                if (deal.getOrder_info().getPay_code().equals("cod")) {
                    //货到付款
                    if (shopsta.equals("未发货")) {//发货状态
                        tv_orderstate.setText("待付款");
                    } else if (shopsta.equals("配货中")) {
                        tv_orderstate.setText("待发货");
                    } else if (shopsta.equals("已发货") || shopsta.equals("已发货（部分商品）")) {
                        tv_orderstate.setText("待收货");

                    } else if (shopsta.equals("收货确认")) {
                        if (deal.getComment_status().equals("1")) {
                            tv_orderstate.setText("完成");

                        } else {
                            tv_orderstate.setText("待评价");

                        }

                    }

                } else {
                    //在线支付
                    tv_orderstate.setText("待付款");

                }

            } else if (paysta.equals("付款中")) {
                tv_orderstate.setText("付款中");

            } else {
                if (shopsta.equals("未发货") || shopsta.equals("配货中")) {
                    if (refund.equals("1")) {
                        tv_orderstate.setText("退款中");
                    } else if (refund.equals("2")) {
                        tv_orderstate.setText("已退款");
                    } else
                        tv_orderstate.setText("待发货");
                } else if (shopsta.equals("已发货") || shopsta.equals("已发货（部分商品）")) {
                    if (refund.equals("1")) {
                        tv_orderstate.setText("退款中");
                    } else if (refund.equals("2")) {
                        tv_orderstate.setText("已退款");
                    } else
                        tv_orderstate.setText("待收货");
                } else if (shopsta.equals("收货确认")) {
                    if (refund.equals("1")) {
                        tv_orderstate.setText("退款中");
                    } else if (refund.equals("2")) {
                        tv_orderstate.setText("已退款");
                    } else {
                        if (deal.getComment_status().equals("1")) {
                            tv_orderstate.setText("已完成");

                        } else {
                            tv_orderstate.setText("待评价");

                        }
                    }
                }
            }
        } else if (ordsta.equals("无效")) {
            tv_orderstate.setText("已失效");
        } else if (ordsta.equals("退货")) {
            tv_orderstate.setText("退货中");
        }

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPriceChange.linOderClick(position);
            }
        });
        // Registered before the restoring setChecked below. Restoring a row whose state differs
        // from the inflated checkbox therefore also runs this listener and re-reports the total.
        cb_deal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Double.valueOf(dealList.get(position).getTotal_fee());
                if (isChecked) {
                    dealList.get(position).setSelect(true);
                } else {
                    dealList.get(position).setSelect(false);
                }

                // 重新累计所有选中订单的金额
                allPrice = 0.00;
                // Recomputes from scratch over every order instead of adjusting by the toggled
                // one, so the result depends only on the current flags. Example: selected totals
                // of 30.00 and 12.50 report 42.5.
                for (int i = 0; i < dealList.size(); i++) {
                    if (dealList.get(i).isSelect()) {
                        allPrice += Double.valueOf(dealList.get(i).getTotal_fee());
                    }
                }

                onPriceChange.priceChange(allPrice);

            }
        });

        if (dealList.get(position).isSelect()) {
            cb_deal.setChecked(true);
        } else {
            cb_deal.setChecked(false);
        }
        return itemView;

    }

    /**
     * Sets every order's flag, reports a total of 0.00 to the host, then redraws so the checkboxes
     * pick up the new flags.
     */
    public void selectAll(boolean flag) {
        for (int i = 0; i < dealList.size(); i++) {
            dealList.get(i).setSelect(flag);
        }
        onPriceChange.priceChange(0.00);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity: priceChange receives the selected total, and linOderClick
     * receives the clicked row's position in the shared list.
     */
    public interface OnDealPriceChange {
        void priceChange(double price);

        void linOderClick(int position);
    }
}
