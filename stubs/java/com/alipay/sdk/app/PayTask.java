/*
 * Stand-in for the Alipay payment SDK's PayTask (payment SDKs are not rebuilt here). It charges nothing and talks to
 * no one: whatever order it is given, it answers that the order was not paid (resultStatus 4000). It needs no key,
 * and there is no way to make it report a payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Returns the SDK's result string, always "not paid". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={支付服务不可用，订单未支付};result={}";
	}
}
