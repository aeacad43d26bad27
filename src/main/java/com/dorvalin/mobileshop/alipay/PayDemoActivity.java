/*
 * Payment screen that reads the order extras, shows them, and runs the payment SDK on a worker
 * thread. The result string comes back through mHandler on the main thread, where its memo field
 * is shown. The activity result is set to canceled before anything else, so leaving at any point
 * reports canceled.
 */
package com.dorvalin.mobileshop.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;

/**
 * 支付页面：显示要支付的订单（编号、金额），交给支付 SDK 支付，再显示结果。
 * 支付未成功时返回 RESULT_CANCELED，订单保持未付款。
 */
public class PayDemoActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;

	private TextView tv_pay_orderno, tv_pay_money, tv_pay_title, tv_pay_result;
	private String ordersNo, order_id, oderZmoney, extraTitle;

	/**
	 * Bound to the main looper, so payResult updates views on the UI thread even though the
	 * message is sent from the worker.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				payResult((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		setNewTitle("支付");
		setResult(RESULT_CANCELED);
		// Missing extras become empty strings, so the text never shows null and the empty checks
		// below can hide the order number and title rows.
		ordersNo = textOf(getIntent().getStringExtra("ordersNo"));
		order_id = textOf(getIntent().getStringExtra("order_id"));
		oderZmoney = textOf(getIntent().getStringExtra("oderZmoney"));
		extraTitle = textOf(getIntent().getStringExtra("extraTitle"));

		tv_pay_orderno = (TextView) findViewById(R.id.tv_pay_orderno);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);
		tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
		tv_pay_orderno.setText("订单编号：" + ordersNo);
		tv_pay_orderno.setVisibility("".equals(ordersNo) ? View.GONE : View.VISIBLE);
		tv_pay_money.setText("应付金额：￥" + oderZmoney);
		tv_pay_title.setText("商品：" + extraTitle);
		tv_pay_title.setVisibility("".equals(extraTitle) ? View.GONE : View.VISIBLE);
		tv_pay_result.setText("正在支付...");
		pay();
	}

	private static String textOf(String s) {
		return s == null ? "" : s;
	}

	/** 把订单交给支付 SDK（在后台线程调用，结果回到主线程） */
	private void pay() {
		// Example: order number A1, id 5, title X and fee 9.90 give
		// out_trade_no="A1"&order_id="5"&subject="X"&total_fee="9.90".
		final String orderInfo = "out_trade_no=\"" + ordersNo + "\"&order_id=\"" + order_id
				+ "\"&subject=\"" + extraTitle + "\"&total_fee=\"" + oderZmoney + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(PayDemoActivity.this);
				String result = payTask.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 支付结果：resultStatus={..};memo={..};result={..} */
	private void payResult(String result) {
		// The SDK may return after the user has left, and a finishing screen is not updated.
		if (isFinishing()) {
			return;
		}
		String memo = valueOf(result, "memo");
		tv_pay_result.setText("支付未成功" + ("".equals(memo) ? "" : "：" + memo) + "\n订单仍未付款");
		Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
	}

	private static String valueOf(String result, String key) {
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// The result is split on ";" and the part shaped key={...} is taken. Example:
				// memo={abc} gives abc. A value that contains ";" is not found and gives an empty
				// string.
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}
}
