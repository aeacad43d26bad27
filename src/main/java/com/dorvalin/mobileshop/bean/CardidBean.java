package com.dorvalin.mobileshop.bean;

/**
 * 立即购买：生成的购物车 id
 */
public class CardidBean {
	private String error;
	private Result result;

	public String getError() {
		return error;
	}

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String id;

		public String getId() {
			return id;
		}
	}
}
