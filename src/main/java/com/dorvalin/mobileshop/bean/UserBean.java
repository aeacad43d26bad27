/*
 * Holds per-status order counts nested as result, data and order_num: awaiting payment, awaiting
 * shipping, shipped and finished.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 个人中心：各状态订单数量
 */
public class UserBean {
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
		private OrderNum order_num;

		public OrderNum getOrder_num() {
			return order_num;
		}
	}

	/**
	 * Counts are Strings, so a badge that hides zero must parse them or compare with "0", and null
	 * must be handled when a count is absent.
	 */
	public static class OrderNum {
		private String await_pay;
		private String await_ship;
		private String shipped;
		private String finished;

		public String getAwait_pay() {
			return await_pay;
		}

		public String getAwait_ship() {
			return await_ship;
		}

		public String getShipped() {
			return shipped;
		}

		public String getFinished() {
			return finished;
		}
	}
}
