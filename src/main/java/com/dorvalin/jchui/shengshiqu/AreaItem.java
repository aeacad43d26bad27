/*
 * Plain holder for one area row: a string id and a display name, set and read through accessors.
 */
package com.dorvalin.jchui.shengshiqu;

/**
 * 城市列表的一行
 */
public class AreaItem {
	private String areaId;
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
