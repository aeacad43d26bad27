/*
 * Holds product lists as result.data, together with brand and child_brands filter lists. ItemPrd
 * carries several overlapping pairs, id and goods_id, goods_name and name, and goods_img and img,
 * and a screen must read the member that its response actually fills. For example, PrdGridAdapter
 * reads getName and getShop_price.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 商品列表（首页、分类、搜索、推荐），附品牌筛选项
 */
public class PrdListBean extends BaseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private List<ItemPrd> data;
		private List<BrandBean> brand;
		private List<ChildBrandsBean> child_brands;

		public List<ItemPrd> getData() {
			return data;
		}

		public List<BrandBean> getBrand() {
			return brand;
		}

		public List<ChildBrandsBean> getChild_brands() {
			return child_brands;
		}
	}

	public static class ItemPrd {
		private String id;
		private String goods_id;
		private String goods_name;
		private String name;
		private String shop_price;
		private String brief;
		private String sell_num;
		private String goods_img;
		/**
		 * img groups a full url with a thumb. It is separate from the flat goods_img string, so a
		 * null img does not mean goods_img is null too.
		 */
		private Img img;

		public String getId() {
			return id;
		}

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getName() {
			return name;
		}

		public String getShop_price() {
			return shop_price;
		}

		public String getBrief() {
			return brief;
		}

		public String getSell_num() {
			return sell_num;
		}

		public String getGoods_img() {
			return goods_img;
		}

		public Img getImg() {
			return img;
		}
	}

	public static class Img {
		private String url;
		private String thumb;

		public String getUrl() {
			return url;
		}

		public String getThumb() {
			return thumb;
		}
	}

	/**
	 * BrandBean and ChildBrandsBean have the same two fields but are distinct types. A list of one
	 * cannot be passed where the other is expected without copying.
	 */
	public static class BrandBean {
		private String brand_id;
		private String brand_name;

		public String getBrand_id() {
			return brand_id;
		}

		public String getBrand_name() {
			return brand_name;
		}
	}

	public static class ChildBrandsBean {
		private String brand_id;
		private String brand_name;

		public String getBrand_id() {
			return brand_id;
		}

		public String getBrand_name() {
			return brand_name;
		}
	}
}
