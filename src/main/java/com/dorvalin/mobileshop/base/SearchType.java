/*
 * Title and int id of a search button, exposed through getters only.
 */
package com.dorvalin.mobileshop.base;

/**
 * 搜索按钮：标题与 id（-1 表示没有 id）
 */
public class SearchType {
	private String title;
	private int strId;

	public String getTitle() {
		return title;
	}

	public int getstrId() {
		return strId;
	}
}
