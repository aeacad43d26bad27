/*
 * Fetches one piece of HTML content from the server and shows it in a WebView. onCreate reads a
 * title and a c2 key from the launching Intent, then getContent posts c2 to the content endpoint.
 * On a reply whose error field equals ok, the JSON is parsed into JifenBean and its content HTML
 * is loaded against the server base URL. Any other reply toasts the server message instead.
 */
package com.dorvalin.mobileshop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.JifenBean;

public class FenqiJFenActivity extends BaseActivity {

	/**
	 * Key taken from the Intent extra c2 in onCreate; getContent sends it as its only body
	 * parameter, so it must be set before getContent runs.
	 */
	private String c2;
    private WebView webview;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenqijfen);
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		c2 = getIntent().getStringExtra("c2");
		
		Toast.makeText(this, "正在加载...", Toast.LENGTH_SHORT).show();
		
		getContent();
	}
	
	public void getContent() {

		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("c2", c2);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?/app/newsCIdShow.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Toast.makeText(FenqiJFenActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
					    Log.e("getContent", arg0.result);
						JifenBean bean = new Gson().fromJson(arg0.result, JifenBean.class);
						// The null check runs before equals, so a reply with no error field falls
						// to the else branch and toasts the server message.
						if (bean.getError() != null && bean.getError().equals("ok")) {
							String  html = bean.getResult().getContent();
							Log.e("html--------", html);
							// The WebView is looked up only once a good reply arrives; the HTML is
							// loaded with the server address as base so relative links and images
							// resolve against it.
							webview = (WebView) findViewById(R.id.webviewfq);
							webview.loadDataWithBaseURL("http://203.0.113.4/ecmobile/?", html, "text/html", "utf-8", null);
							webview.getSettings().setJavaScriptEnabled(true);
							webview.getSettings().setSupportZoom(true);
							webview.getSettings().setBuiltInZoomControls(true);
							webview.getSettings().setUseWideViewPort(true);
							webview.getSettings().setLoadWithOverviewMode(true);  
						} else {
                            Toast.makeText(FenqiJFenActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}

				});
	}

}
