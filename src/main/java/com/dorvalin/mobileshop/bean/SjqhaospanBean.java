/*
 * Holds number spans as result.data, one span string per entry.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 手机靓号：号段（span 以逗号分隔）
 */
public class SjqhaospanBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private List<Data> data;

		public List<Data> getData() {
			return data;
		}
	}

	public static class Data {
		/**
		 * Splitting on a comma gives the single prefixes, e.g. "130,131".split(",") yields two
		 * elements.
		 */
		private String span;

		public String getSpan() {
			return span;
		}
	}
}
