/*
 * Shows a product's rich description: it reads the product id from the Intent, sets up the WebView
 * for zoomable wide-viewport display with JavaScript off, and POSTs the id to the goods
 * description endpoint. On success the returned HTML string is rendered in the WebView; on failure
 * or an empty reply the progress indicator is dismissed and the page stays blank.
 */
package com.dorvalin.mobileshop.product;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.PrdXiangqingBean;

@SuppressLint("ValidFragment")
public class PrdXiangqingActivity extends BaseActivity {
	private WebView web_view;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_prd_xiangqing);
		this.setNewTitle("图文详情");
		id = getIntent().getStringExtra("id");

		web_view = (WebView) findViewById(R.id.web_view);
		WebSettings ws = web_view.getSettings();
		ws.setJavaScriptEnabled(false);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		getHtmlData();
	}

	public void getHtmlData() {
		// Both callbacks call dismissProgress first, so the indicator closes whatever the outcome.
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.1/ecmobile/?url=/goods/desc", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Log.e("prdList--------------", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						Log.v("prdList---------", responseInfo.result);
						PrdXiangqingBean bean = readReply(responseInfo.result, PrdXiangqingBean.class);
						// Stops when the reply could not be read into a bean or carries no result
						// object.
						if (bean == null || bean.getResult() == null) {
							return;
						}

						// The base URL lets relative links and image paths in the returned HTML
						// resolve against the server.
						web_view.loadDataWithBaseURL("http://203.0.113.1/ecmobile/?",
								bean.getResult().getData(), "text/html",
								"utf-8", null);
					}
				});

	}

}
