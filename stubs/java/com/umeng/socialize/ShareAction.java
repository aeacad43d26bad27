/*
 * Stand-in for the UMeng social share SDK (com.umeng.socialize, 2016 API, no registry serves it):
 * the share builder. open() shows no share panel and never reports a share as done (the callback
 * is never called); it records the share it was handed, which tests read with getLastShare().
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private static ShareAction lastShare;

	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private String text;
	private String title;
	private UMImage media;
	private String targetUrl;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.displayList = list;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/** Records this share as the last one opened; nothing is shared and the callback is not called. */
	public void open() {
		synchronized (ShareAction.class) {
			lastShare = this;
		}
	}

	/** The share last opened, or null if none was opened (or after clearLastShare()). */
	public static synchronized ShareAction getLastShare() {
		return lastShare;
	}

	public static synchronized void clearLastShare() {
		lastShare = null;
	}

	public Activity getActivity() {
		return activity;
	}

	public SHARE_MEDIA[] getDisplayList() {
		return displayList;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public UMImage getMedia() {
		return media;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public UMShareListener getCallback() {
		return callback;
	}
}
