/*
 * Makes the Umeng social library's WBShareCallBackActivity available under this app's package
 * without adding any behaviour.
 */
package com.dorvalin.mobileshop.umeng;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class  WBShareActivity extends WBShareCallBackActivity{
}
