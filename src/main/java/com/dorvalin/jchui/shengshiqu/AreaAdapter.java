/*
 * Feeds a list of AreaItem entries to an AdapterView, showing each entry's area name in one text
 * row and using list positions as item ids; it keeps the caller's list object, so edits to that
 * list show after notifyDataSetChanged.
 */
package com.dorvalin.jchui.shengshiqu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.jindou.R;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

	private Context context;
	private List<AreaItem> areaList;

	public AreaAdapter(Context context, List<AreaItem> areaList) {
		this.context = context;
		this.areaList = areaList;
	}

	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given and inflates item_area_list only otherwise;
		// every row, new or reused, has its text reset below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_area_list, null);
		}

		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_area);
		tv_title.setText(areaList.get(position).getAreaName());
		return convertView;
	}

}
