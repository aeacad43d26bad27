/*
 * Holds a list of id and name pairs as result.data, the entries offered as filter choices.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 手机靓号：运营商
 */
public class SjqhaoyyshangBean {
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
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
