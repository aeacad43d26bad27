/*
 * Holds a news list as result.data. Each entry has an id, full and short titles, a description, an
 * add time and a file URL, all as Strings.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 行业资讯列表（add_time 为秒数）
 */
public class HyzxunListBean extends BaseBean {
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
		private String title;
		private String short_title;
		private String description;
		/**
		 * Because add_time is text, turning it into a java.util.Date takes Long.parseLong and then
		 * a multiplication by 1000, e.g. "1500000000" becomes 1500000000000 milliseconds.
		 */
		private String add_time;
		private String file_url;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getShort_title() {
			return short_title;
		}

		public String getDescription() {
			return description;
		}

		public String getAdd_time() {
			return add_time;
		}

		public String getFile_url() {
			return file_url;
		}
	}
}
