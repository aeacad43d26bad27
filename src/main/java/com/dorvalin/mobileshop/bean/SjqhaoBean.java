/*
 * Holds a number list nested as result, then data, then num. Each entry has the number, a rank, a
 * name and a sale-state string.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 手机靓号列表（stuate："0" 未售，"1" 已售）
 */
public class SjqhaoBean {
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
		private List<Num> num;

		public List<Num> getNum() {
			return num;
		}
	}

	public static class Num {
		private String phonenum;
		private String rank;
		private String name;
		/**
		 * This is a String, so a check must use equals on the text rather than ==, e.g.
		 * "1".equals(getStuate()).
		 */
		private String stuate;

		public String getPhonenum() {
			return phonenum;
		}

		public String getRank() {
			return rank;
		}

		public String getName() {
			return name;
		}

		public String getStuate() {
			return stuate;
		}
	}
}
