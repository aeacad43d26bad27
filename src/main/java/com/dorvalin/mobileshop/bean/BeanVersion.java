/*
 * Version-check reply. Its result carries an update type string and app info holding a download
 * URL, each reached through its own getter.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 版本检查
 */
public class BeanVersion {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String updateType;
		private AppInfo appInfo;

		public String getUpdateType() {
			return updateType;
		}

		public AppInfo getAppInfo() {
			return appInfo;
		}
	}

	public static class AppInfo {
		private String downloadUrl;

		public String getDownloadUrl() {
			return downloadUrl;
		}
	}
}
