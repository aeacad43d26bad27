/*
 * Holds one order's detail: consignee and address, payment and comment state, money amounts and
 * the list of ordered goods. Every value, amounts and ids included, is a String, so arithmetic or
 * comparison needs parsing first. Only the nested ItemGood is Serializable, so a single goods
 * entry can go through Java serialization on its own while Data and the outer bean cannot.
 */
package com.dorvalin.mobileshop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class DealDetailBean extends BaseBean {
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
		private String order_id;
		private String order_sn;
		private String consignee;
		private String tel;
		private String province;
		private String city;
		private String address;
		/**
		 * total_fee is text; summing or comparing fees needs Double.parseDouble, e.g. "120.00"
		 * becomes 120.0, and a null or non-numeric value makes that call throw.
		 */
		private String total_fee;
		private String shipping_id;
		private String pay_id;
		private String pay_name;
		private String pay_status;
		private String comment_status;
		private String formated_goods_amount;
		private String formated_shipping_fee;
		private String formated_add_time;
		/**
		 * May be null as well as empty, so loops over the goods should guard against both cases.
		 */
		private List<ItemGood> goodslist;

		public String getOrder_id() {
			return order_id;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public String getConsignee() {
			return consignee;
		}

		public String getTel() {
			return tel;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getAddress() {
			return address;
		}

		public String getTotal_fee() {
			return total_fee;
		}

		public String getShipping_id() {
			return shipping_id;
		}

		public String getPay_id() {
			return pay_id;
		}

		public String getPay_name() {
			return pay_name;
		}

		public String getPay_status() {
			return pay_status;
		}

		public String getComment_status() {
			return comment_status;
		}

		public String getFormated_goods_amount() {
			return formated_goods_amount;
		}

		public String getFormated_shipping_fee() {
			return formated_shipping_fee;
		}

		public String getFormated_add_time() {
			return formated_add_time;
		}

		public List<ItemGood> getGoodslist() {
			return goodslist;
		}
	}

	public static class ItemGood implements Serializable {
		/**
		 * A fixed serialVersionUID of 1L keeps earlier serialized ItemGood objects readable after
		 * compatible changes; change it only when old serialized forms are meant to be rejected.
		 */
		private static final long serialVersionUID = 1L;

		private String goods_id;
		private String goods_name;
		private String goods_img;
		private String goods_number;
		private String goods_price;

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_img() {
			return goods_img;
		}

		public String getGoods_number() {
			return goods_number;
		}

		public String getGoods_price() {
			return goods_price;
		}
	}
}
