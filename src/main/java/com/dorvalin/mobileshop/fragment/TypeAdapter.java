/*
 * A list adapter over TypeBean.Type entries, with one row per element inflated from the platform's
 * single-line list item. It keeps the caller's list rather than a copy, so changes to that list
 * show after notifyDataSetChanged.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvalin.mobileshop.base.TypeBean;

import java.util.List;

/**
 * 分类列表（SearchFragment 建好但未挂到任何列表上；TypeBean.Type 没有可显示的字段）
 */
public class TypeAdapter extends BaseAdapter {

	private Context context;
	private List<TypeBean.Type> typeList;

	public TypeAdapter(Context context, List<TypeBean.Type> typeList) {
		this.context = context;
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		// A null typeList makes this throw a NullPointerException, so callers must pass at least
		// an empty list.
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the parent's layout params while
			// leaving the ListView to attach the row. A recycled convertView is returned as is.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		return convertView;
	}
}
