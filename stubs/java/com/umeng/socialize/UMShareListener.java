/*
 * Stand-in for the UMeng social share SDK (com.umeng.socialize, 2016 API, no registry serves it):
 * the share result callback. The stand-in never calls it, since no share is ever done.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
