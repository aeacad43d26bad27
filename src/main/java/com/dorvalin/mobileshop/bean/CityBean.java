package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 省市区列表
 */
public class CityBean {
	private String error;
	private Result result;

	public String getError() {
		return error;
	}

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
