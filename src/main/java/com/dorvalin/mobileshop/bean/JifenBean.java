/*
 * Unlike the detail beans here, content sits directly on result with no data level between them.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 分期 / 积分说明（HTML）
 */
public class JifenBean extends BaseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
