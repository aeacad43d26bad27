/*
 * Reply holding a list of areas, each with a string id and a string name, read through getters
 * only.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 选择城市：省或市列表（result 为数组）
 */
public class AreaListBean {
	private List<ItemArea> result;

	public List<ItemArea> getResult() {
		return result;
	}

	public static class ItemArea {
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
