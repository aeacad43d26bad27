/*
 * Holds a product's detail markup in result.data, with a separate htmlStyleStr that can be
 * combined with it before display.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 商品图文详情（HTML）
 */
public class PrdXiangqingBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String data;
		private String htmlStyleStr;

		public String getData() {
			return data;
		}

		public String getHtmlStyleStr() {
			return htmlStyleStr;
		}
	}
}
