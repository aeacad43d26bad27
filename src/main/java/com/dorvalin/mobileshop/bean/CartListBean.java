/*
 * Cart list reply that extends the common error and message reply. Result holds data, and its
 * goods list gives one item per cart row, read as getResult().getData().getGoods_list().
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 购物车列表
 */
public class CartListBean extends BaseBean {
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
		private List<ItemCart> goods_list;

		public List<ItemCart> getGoods_list() {
			return goods_list;
		}
	}

	/**
	 * One cart row with its record id, goods id and name, quantity, attribute ids and text, image
	 * and price. Quantity and price are strings, so callers must parse them before any arithmetic.
	 */
	public static class ItemCart {
		private String rec_id;
		private String goods_id;
		private String goods_name;
		private String goods_number;
		private String goods_attr_id;
		private String goods_attr;
		private String goods_img;
		private String goods_price;

		public String getRec_id() {
			return rec_id;
		}

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_number() {
			return goods_number;
		}

		public String getGoods_attr_id() {
			return goods_attr_id;
		}

		public String getGoods_attr() {
			return goods_attr;
		}

		public String getGoods_img() {
			return goods_img;
		}

		public String getGoods_price() {
			return goods_price;
		}
	}
}
