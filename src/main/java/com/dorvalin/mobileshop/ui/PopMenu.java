/*
 * Wraps a ListView in a fixed-width PopupWindow. The constructor wires an ArrayAdapter to the
 * shared itemList. addItems and initListItem change that list and notify the adapter, and
 * showAsDropDown and dismiss drive the window. The click listener goes straight to the ListView,
 * so position counts rows from 0 in itemList order.
 */
package com.dorvalin.mobileshop.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 下拉菜单：固定宽度的弹出列表，点选一项时回调 OnItemClickListener（position 为该项序号）。
 */
public class PopMenu {
	/**
	 * The adapter reads this same list object, so every change must be followed by
	 * notifyDataSetChanged, as both mutators do.
	 */
	private ArrayList<String> itemList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private PopupWindow popupWindow;

	public PopMenu(Context context, int width) {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, itemList);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		// The width is fixed by the caller and the height wraps the rows, so a long list grows the
		// popup downward from the anchor.
		popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景时点击菜单外部才会关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		// Being focusable lets the popup take key events, so the back key closes it as well as a
		// touch outside.
		popupWindow.setFocusable(true);
	}

	/** 追加菜单项 */
	public void addItems(String[] items) {
		// Appends to any items already present. A null array throws before the adapter is
		// notified.
		Collections.addAll(itemList, items);
		adapter.notifyDataSetChanged();
	}

	/** 用 items 的名称替换全部菜单项 */
	public void initListItem(ArrayList<PopItem> items) {
		// Only names are kept and PopItem.Id is dropped, so a clicked position has to be mapped
		// back through the caller's own list to find its Id.
		itemList.clear();
		for (PopItem item : items) {
			itemList.add(item.name);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/** 在 anchor 下方弹出 */
	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
