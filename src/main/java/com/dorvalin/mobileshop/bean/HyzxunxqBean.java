package com.dorvalin.mobileshop.bean;

/**
 * 行业资讯详情（HTML）
 */
public class HyzxunxqBean {
	private String error;
	private Result result;

	public String getError() {
		return error;
	}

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
