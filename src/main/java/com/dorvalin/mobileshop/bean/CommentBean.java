/*
 * Holds a product's comment list as result.data, a list of entries with rank, author, creation
 * text and body, all kept as Strings. Any level that was never filled reads as null, so callers
 * must check each step down the chain.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 商品评价列表
 */
public class CommentBean extends BaseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private List<CommentInfo> data;

		public List<CommentInfo> getData() {
			return data;
		}
	}

	public static class CommentInfo {
		private String rank;
		private String author;
		private String create;
		private String content;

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
