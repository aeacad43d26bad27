/*
 * Stand-in for the UMeng social share SDK (com.umeng.socialize, 2016 API, no registry serves it):
 * the share platforms the app lists.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
