/*
 * Holds the user's own comments as result.data, a list of entries with the same text fields as
 * CommentBean.CommentInfo plus an id. Only this shape carries the id, so code that needs to point
 * at one comment must use CommentData rather than CommentInfo.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 我的评价列表
 */
public class CommentListBean extends BaseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private List<CommentData> data;

		public List<CommentData> getData() {
			return data;
		}
	}

	public static class CommentData {
		private String id;
		private String rank;
		private String author;
		private String create;
		private String content;

		public String getId() {
			return id;
		}

		public String getRank() {
			return rank;
		}

		public String getAuthor() {
			return author;
		}

		public String getCreate() {
			return create;
		}

		public String getContent() {
			return content;
		}
	}
}
