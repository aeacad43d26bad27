/*
 * Stand-in for the UMeng social share SDK (com.umeng.socialize, 2016 API, no registry serves it):
 * the SDK entry point. No share platform is installed, so there is never a result to hand on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** The real SDK passes platform results on to the share callback; here there are none. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
