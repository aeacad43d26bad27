/*
 * Holds a product's detail under result.data: name, brief, stock, prices, sales count and a
 * collected flag, plus a users_info price range, a specification list and a picture list. Prices
 * are mostly Strings, with UsersInfo.price as the one double. The specification types are
 * Serializable so the option lists can be handed on alone, while DetailData and Pictures are not.
 */
package com.dorvalin.mobileshop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情：基本信息、价格区间、规格与图片
 */
public class PrdDetailBean2 extends BaseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private DetailData data;

		public DetailData getData() {
			return data;
		}
	}

	public static class DetailData {
		private String goods_number;
		private String goods_name;
		private String brief;
		private String market_price;
		private String rank_price;
		private String sales_count;
		/**
		 * This is the only int in DetailData, so if it is never assigned it reads 0, whereas the
		 * String fields read null.
		 */
		private int collected;
		private UsersInfo users_info;
		private List<SpeciFication> specification;
		private List<Pictures> pictures;

		public String getGoods_number() {
			return goods_number;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getBrief() {
			return brief;
		}

		public String getMarket_price() {
			return market_price;
		}

		public String getRank_price() {
			return rank_price;
		}

		public String getSales_count() {
			return sales_count;
		}

		public int getCollected() {
			return collected;
		}

		public UsersInfo getUsers_info() {
			return users_info;
		}

		public List<SpeciFication> getSpecification() {
			return specification;
		}

		public List<Pictures> getPictures() {
			return pictures;
		}
	}

	public static class UsersInfo {
		private String min;
		private String max;
		/**
		 * As a primitive double, price reads 0.0 when unset, whereas min and max read null.
		 * Treating 0.0 as a real price would show a free item.
		 */
		private double price;

		public String getMin() {
			return min;
		}

		public String getMax() {
			return max;
		}

		public double getPrice() {
			return price;
		}
	}

	public static class SpeciFication implements Serializable {
		private static final long serialVersionUID = 1L;

		private String name;
		private String attr_type;
		/**
		 * Each specification has a name, an attr_type and this list of options. Every option
		 * carries its own id, label and price text, so the chosen option's id is what identifies
		 * the pick.
		 */
		private List<SpecftnValue> value;

		public String getName() {
			return name;
		}

		public String getAttr_type() {
			return attr_type;
		}

		public List<SpecftnValue> getValue() {
			return value;
		}
	}

	public static class SpecftnValue implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String label;
		private String price;

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		public String getPrice() {
			return price;
		}
	}

	/**
	 * Pictures is not Serializable, so only its url strings can be passed along by Java
	 * serialization, not the objects themselves.
	 */
	public static class Pictures {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
