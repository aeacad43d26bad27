package com.dorvalin.mobileshop.bean;

/**
 * 分期 / 积分说明（HTML）
 */
public class JifenBean {
	private String error;
	private String message;
	private Result result;

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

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
