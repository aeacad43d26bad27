/*
 * Holds favorites with result as a top-level list. Each element wraps a goods object with its id,
 * titles, images and two price strings.
 */
package com.dorvalin.mobileshop.person;

import java.util.List;

/**
 * 我的收藏（result 为数组；imgUrl 以分号分隔）
 */
public class ShoucangListBean {
	private List<GoodsList> result;

	public List<GoodsList> getResult() {
		return result;
	}

	public static class GoodsList {
		private Goods goods;

		public Goods getGoods() {
			return goods;
		}
	}

	public static class Goods {
		private String id;
		private String title;
		private String stitle;
		/**
		 * The first image is imgUrl.split(";")[0], e.g. "a.jpg;b.jpg" gives "a.jpg". Guard against
		 * null before splitting.
		 */
		private String imgUrl;
		private String vipprice;
		private String price;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getStitle() {
			return stitle;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getVipprice() {
			return vipprice;
		}

		public String getPrice() {
			return price;
		}
	}
}
