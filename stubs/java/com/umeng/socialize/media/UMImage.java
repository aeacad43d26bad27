/*
 * Stand-in for the UMeng social share SDK (com.umeng.socialize, 2016 API, no registry serves it):
 * a share image, given as a URL or a Bitmap, kept as handed over.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final String imageUrl;
	private final Bitmap bitmap;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
		this.bitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.imageUrl = null;
		this.bitmap = bitmap;
	}

	/** The image URL, or null for a Bitmap image. */
	public String getImageUrl() {
		return imageUrl;
	}

	/** The Bitmap, or null for a URL image. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
