package com.dorvalin.mobileshop.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信SDK回调接口
 */
public class WXEntryActivity extends WXCallbackActivity {

}
