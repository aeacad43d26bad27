/*
 * Reply nesting result, then data, then a record id string, read by chaining getResult, getData
 * and getRec_id.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 加入购物车的返回：购物车记录 id
 */
public class CartCreateBean {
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
		private String rec_id;

		public String getRec_id() {
			return rec_id;
		}
	}
}
