/*
 * Startup screen that posts the app id and version number to a server and decides from the reply
 * whether to show an update prompt. Every route that goes on into the app ends in the handler,
 * which opens the guide screen on the first launch and the main screen after that, then closes the
 * splash. The handler is assigned in checkVersion right after the request is sent, and the request
 * callbacks use that field. A forced update offers only download or quit.
 */
package com.dorvalin.mobileshop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BeanVersion;
import com.dorvalin.mobileshop.leadfirst.leadMainActivity;
import com.dorvalin.mobileshop.util.DialogUtils;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

public class SplashActivity extends BaseActivity{
	private	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Log.e("dawan", "-------start-----------");
		checkVersion();
	}

	/**
	 * The progress indicator shown here is dismissed at the start of both the failure and success
	 * callbacks.
	 */
	public void checkVersion(){
		showProgress();
		RequestParams params = new RequestParams();
        params.addBodyParameter("appId","YOUR_APP_ID");

        params.addBodyParameter("versionNo","2");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10:7070/APP/api/app/getAppVersion", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            	dismissProgress();
                Log.e("prdList--------------",msg);
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onSuccess(ResponseInfo<String> response) {
            	dismissProgress();
            	String str = response.result;
            	BeanVersion bean = readReply(str, BeanVersion.class);
            	// A reply that cannot be parsed, or has no result or appInfo, is treated like a
            	// failure and the app continues at once.
            	if (bean == null || bean.getResult() == null || bean.getResult().getAppInfo() == null) {
            		handler.sendEmptyMessage(0);
            		return;
            	}
            	final String url = bean.getResult().getAppInfo().getDownloadUrl();
            	// With no update type, a background thread waits 3000 ms and then posts to the
            	// handler, so the splash stays visible for about three seconds.
            	if( bean.getResult().getUpdateType() == null ){
                	new Thread(){
        				public void run() {
        					try {
        						Thread.sleep(3000);
        					} catch (InterruptedException e) {
        						e.printStackTrace();
        					}
        					handler.sendEmptyMessage(0);
        				}

        			}.start();
            	}else if("forceUpdate".equals(bean.getResult().getUpdateType())){
            		// Forced update: "更新" opens the download URL with ACTION_VIEW, and "退出" quits
            		// through Tuichu, so this branch never reaches the handler.
            		DialogUtils.showDialog(SplashActivity.this, "更新", "退出", "该应用有新版本可以更新", new DialogUtils.MyDialogOkOnclickListener() {

						@Override
						public void onClick(View v) {
							//点击更新
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
						}

					}, new DialogUtils.MyDialogCancelOnclickListener() {

						@Override
						public void onClick(View v) {
							//点击退出
							 Tuichu();
						}

					});

            	}else if("ignoreUpdate".equals(bean.getResult().getUpdateType())){
            		// Optional update: "更新" opens the download URL, while "忽略" closes the dialog
            		// and continues after the same 3000 ms delay.
            		DialogUtils.showDialog(SplashActivity.this, "更新", "忽略", "该应用有新版本可以更新", new DialogUtils.MyDialogOkOnclickListener() {

						@Override
						public void onClick(View v) {
							//点击更新
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);

						}

					}, new DialogUtils.MyDialogCancelOnclickListener() {

						@Override
						public void onClick(View v) {
							//点击忽略
							DialogUtils.disMissDialog();

							new Thread() {
			    				public void run() {
			    					try {
			    						Thread.sleep(3000);
			    					} catch (InterruptedException e) {
			    						e.printStackTrace();
			    					}
			    					handler.sendEmptyMessage(0);
			    				}
			    			}.start();
						}

					});

            	}else{
                	// Any other update type is handled like a missing one: wait 3000 ms, then
                	// continue.
                	new Thread(){
        				public void run() {
        					try {
        						Thread.sleep(3000);
        					} catch (InterruptedException e) {
        						e.printStackTrace();
        					}
        					handler.sendEmptyMessage(0);
        				}

        			}.start();
            	}
            }
        });

		// Created without a Looper argument, so it is bound to the thread running checkVersion,
		// which is the main thread when called from onCreate, and handleMessage may start
		// activities.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				boolean IsfirstTime = SharePreferenceUtil.getSharedBooleanData(SplashActivity.this, "isFirstTime");
				// A false flag marks the first launch, and it is stored as true so later launches
				// skip the guide screen.
				if(!IsfirstTime){
					//第一次进入
					SharePreferenceUtil.setSharedBooleanData(SplashActivity.this, "isFirstTime", true);
				}
				if (IsfirstTime) {
					//已经进入过了
					baseStartActivity(SplashActivity.this,MainActivity.class);
				} else {
					baseStartActivity(SplashActivity.this,leadMainActivity.class);
				}
				// Closes the splash so that Back from the next screen does not return to it.
				finish();
			}// END HANDLER
		};// END Hanlder

	}
	/**
	 * 提示退出app
	 */
	public void  Tuichu(){
		// Sends the user to the home screen first, then System.exit ends the whole process.
		Intent intent1 = new Intent(Intent.ACTION_MAIN);
		intent1.addCategory(Intent.CATEGORY_HOME);
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent1);
		System.exit(0);
	}
}
