package com.dorvalin.mobileshop.ui;

/**
 * 下拉菜单的一项：显示名称 name，对应的编号 Id
 */
public class PopItem {
	public String name;
	public String Id;
}
