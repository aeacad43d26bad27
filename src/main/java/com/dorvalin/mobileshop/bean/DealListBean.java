/*
 * Holds the user's order list as result.data. Each CartData carries its order id and number,
 * total, several status strings, payment info, and goods entries that hold only a quantity and a
 * thumbnail. Statuses are Strings, so screens choose a case by comparing text. The select flag is
 * the only value in the whole bean that has a setter.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 我的订单列表（select 只在本地记录勾选状态）
 */
public class DealListBean extends BaseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private List<CartData> data;

		public List<CartData> getData() {
			return data;
		}
	}

	public static class CartData {
		private String order_id;
		private String order_sn;
		private String total_fee;
		private String order_status;
		private String pay_status;
		private String shipping_status;
		private String refund_status;
		private String comment_status;
		private OrderInfo order_info;
		private List<ItemGood> goods_list;
		/**
		 * A primitive boolean, so every entry starts unselected (false). The choice lives only as
		 * long as this object, and reloading the list returns it to false.
		 */
		private boolean select;

		public String getOrder_id() {
			return order_id;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public String getTotal_fee() {
			return total_fee;
		}

		public String getOrder_status() {
			return order_status;
		}

		public String getPay_status() {
			return pay_status;
		}

		public String getShipping_status() {
			return shipping_status;
		}

		public String getRefund_status() {
			return refund_status;
		}

		public String getComment_status() {
			return comment_status;
		}

		public OrderInfo getOrder_info() {
			return order_info;
		}

		public List<ItemGood> getGoods_list() {
			return goods_list;
		}

		public boolean isSelect() {
			return select;
		}

		/**
		 * This is the only mutator, so code that toggles or clears a selection must go through
		 * here for isSelect to reflect it.
		 */
		public void setSelect(boolean select) {
			this.select = select;
		}
	}

	public static class OrderInfo {
		private String pay_code;
		private String desc;

		public String getPay_code() {
			return pay_code;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * This ItemGood is a different type from DealDetailBean.ItemGood: it holds only a quantity and
	 * a nested Img, and it is not Serializable, so the two cannot be swapped.
	 */
	public static class ItemGood {
		private String goods_number;
		private Img img;

		public String getGoods_number() {
			return goods_number;
		}

		public Img getImg() {
			return img;
		}
	}

	public static class Img {
		private String thumb;

		public String getThumb() {
			return thumb;
		}
	}
}
