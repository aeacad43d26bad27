/*
 * Holds one news item's body as result.data.content. It has no title or id, so those have to come
 * from the list entry that led to it.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 行业资讯详情（HTML）
 */
public class HyzxunxqBean extends BaseBean {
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
		private String content;

		public String getContent() {
			return content;
		}
	}
}
