/*
 * Holds a parsed region-list response nested as result, then data, then a list of entries with an
 * id and a display name. There are no setters or constructors, so on a plain new instance every
 * getter returns null.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 省市区列表
 */
public class CityBean extends BaseBean {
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
		private List<ItemRegion> regions;

		public List<ItemRegion> getRegions() {
			return regions;
		}
	}

	public static class ItemRegion {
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
