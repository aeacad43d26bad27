/*
 * Extends the common error and message reply with a result that holds one string id.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 立即购买：生成的购物车 id
 */
public class CardidBean extends BaseBean {
	private Result result;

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
