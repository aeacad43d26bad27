/*
 * Holds the reply to a submitted order: the new order id, the order number and an order_info
 * holding the amount due.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 提交订单的返回
 */
public class PrdOrderBean extends BaseBean {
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
		private String order_id;
		private String order_sn;
		private OrderInfo order_info;

		public String getOrder_id() {
			return order_id;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public OrderInfo getOrder_info() {
			return order_info;
		}
	}

	public static class OrderInfo {
		/**
		 * The amount is text, so handing it to payment code or arithmetic needs parsing, e.g.
		 * Double.parseDouble("58.00") gives 58.0.
		 */
		private String order_amount;

		public String getOrder_amount() {
			return order_amount;
		}
	}
}
