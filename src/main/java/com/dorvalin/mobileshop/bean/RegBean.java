/*
 * Holds a registration reply. The message string sits at the top level beside result, and
 * result.data holds a session (uid and sid) and a user (name and mobile_phone).
 */
package com.dorvalin.mobileshop.bean;

/**
 * 注册成功的返回：会话与用户信息
 */
public class RegBean {
	private String message;
	private Result result;

	public String getMessage() {
		return message;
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
		private Session session;
		private User user;

		public Session getSession() {
			return session;
		}

		public User getUser() {
			return user;
		}
	}

	/**
	 * uid and sid are the two values kept for later requests. Both are Strings and read null if
	 * the reply lacked a session.
	 */
	public static class Session {
		private String uid;
		private String sid;

		public String getUid() {
			return uid;
		}

		public String getSid() {
			return sid;
		}
	}

	public static class User {
		private String name;
		private String mobile_phone;

		public String getName() {
			return name;
		}

		public String getMobile_phone() {
			return mobile_phone;
		}
	}
}
