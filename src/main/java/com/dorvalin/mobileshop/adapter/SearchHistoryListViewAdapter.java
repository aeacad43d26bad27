/*
 * Adapter that shows each string of the caller's LinkedList as one row of the platform
 * simple_list_item_1 layout. The list is held by reference, so the caller edits it and then
 * notifies the adapter to refresh.
 */
package com.dorvalin.mobileshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * 搜索历史：每行一个关键字
 */
public class SearchHistoryListViewAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<String> dataSource;

	public SearchHistoryListViewAdapter(Context context, LinkedList<String> dataSource) {
		this.context = context;
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(dataSource.get(position));
		return convertView;
	}
}
