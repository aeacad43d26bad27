/*
 * Holds messages nested as result, then data, then num, a list of entries with a title,
 * description and add time, all Strings.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 消息列表
 */
public class PushMsgListBean {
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
		private String title;
		private String description;
		private String addtime;

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getAddtime() {
			return addtime;
		}
	}
}
