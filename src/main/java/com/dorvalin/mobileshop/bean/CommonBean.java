/*
 * Reads a status string two levels deep, under result and then status. Nothing here interprets it,
 * so callers compare succeed as text themselves, and a missing level yields null.
 */
package com.dorvalin.mobileshop.bean;

/**
 * 删除评论的返回：result.status.succeed 为 "1" 表示成功
 */
public class CommonBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private Status status;

		public Status getStatus() {
			return status;
		}
	}

	public static class Status {
		private String succeed;

		public String getSucceed() {
			return succeed;
		}
	}
}
