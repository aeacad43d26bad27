/*
 * Loads one item's title and HTML content from the server and shows them. onCreate finds the
 * WebView and reads the id extra, and getContent posts that id to the flash data endpoint. On
 * success the JSON is parsed into GuanggaoBean; its title becomes the screen title and its content
 * goes to aboutWebView.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.GuanggaoBean;

public class HuishouActivity extends BaseActivity {
	
	private WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huishou);
		
		// The WebView is found before getContent starts so it is in place when the reply arrives;
		// its id comes from the navigation SDK's resource class.
		webview = (WebView) findViewById(com.baidu.navisdk.R.id.navi_hud_gps_hint);
		String id = getIntent().getStringExtra("id");
		getContent(id);
	}
	
	public void getContent(String id) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		
		HttpUtils send = new HttpUtils();
		send.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/home/data/flash", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failures are only logged, so the screen stays without title or content.
						Log.e("getContent", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.v("post", arg0.result);
						// Any exception from parsing or from a missing nested result or data
						// object is caught and printed, leaving the screen blank.
						try {

							GuanggaoBean guanggao = new Gson().fromJson(arg0.result,
									GuanggaoBean.class);
							setNewTitle(guanggao.getResult().getData().getTitle());
							aboutWebView(guanggao.getResult().getData().getContent());

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
	
	/**
	 * Enables zoom controls and JavaScript and installs default chrome and view clients, so links
	 * open inside this WebView, then loads the HTML with no base URL.
	 */
	private void aboutWebView(String result) {
    	
    	Log.e("post", result);
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient());
		
        webview.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
    }
}
