/*
 * Holds bundle offers for a product as result.data. Each offer has a description, a package price
 * as text, and goods that carry only a thumbnail URL, so showing names or ids needs another
 * source.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 商品详情：优惠套餐
 */
public class PrdDetailPkgBean extends BaseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private List<PrdPkgData> data;

		public List<PrdPkgData> getData() {
			return data;
		}
	}

	public static class PrdPkgData {
		private List<PkgGoods> goods_list;
		private String act_desc;
		private String package_price;

		public List<PkgGoods> getGoods_list() {
			return goods_list;
		}

		public String getAct_desc() {
			return act_desc;
		}

		public String getPackage_price() {
			return package_price;
		}
	}

	public static class PkgGoods {
		private String goods_thumb;

		public String getGoods_thumb() {
			return goods_thumb;
		}
	}
}
