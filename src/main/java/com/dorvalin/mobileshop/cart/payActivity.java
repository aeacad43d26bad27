package com.dorvalin.mobileshop.cart;

import com.dorvalin.mobileshop.alipay.PayDemoActivity;

/**
 * 订单结算支付页面：与 PayDemoActivity 相同的支付交接（显示订单、交给支付 SDK、显示结果）。
 * 我的订单勾选后“去结算”只带来合计金额 oderZmoney（没有订单编号）。
 */
public class payActivity extends PayDemoActivity {

	/** 支付方式：支付宝、银联、微信、电子券、无卡、高校 */
	public enum PAYTYPE {
		ZHIFUBAO, YINLIAN, WEIXIN, DIANZIQUAN, WUKA, GAOXIAO
	}
}
