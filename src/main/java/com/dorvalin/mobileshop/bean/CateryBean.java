/*
 * Category reply whose result holds a list of top-level entries. Each entry has an image pair
 * string, a local check flag and child groups, and each group has a name and a list of id and name
 * pairs.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 商品分类：一级分类（catui 为 "普通图,选中图"）、二级分类及其子分类
 * (check 只在本地记录选中状态)
 */
public class CateryBean extends BaseBean {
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
		private String catui;
		private boolean check;
		private List<Children> children;

		public String getCatui() {
			return catui;
		}

		public boolean isCheck() {
			return check;
		}

		/**
		 * This is the only setter in the reply, so selection state changes locally while the other
		 * values stay as parsed.
		 */
		public void setCheck(boolean check) {
			this.check = check;
		}

		public List<Children> getChildren() {
			return children;
		}
	}

	public static class Children {
		private String name;
		private List<CatId> cat_id;

		public String getName() {
			return name;
		}

		public List<CatId> getCat_id() {
			return cat_id;
		}
	}

	public static class CatId {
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
