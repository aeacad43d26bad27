/*
 * Wraps one article's title and content under result.data. It does not extend BaseBean, unlike
 * most beans in this package, so it has none of the members that class adds.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 广告文章：标题与内容（HTML）
 */
public class GuanggaoBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private Data data;

		public Data getData() {
			return data;
		}
	}

	public static class Data {
		private String title;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
