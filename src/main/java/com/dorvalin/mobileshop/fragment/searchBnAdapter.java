/*
 * Adapter that shows each SearchType as a button labelled with its title. Entries whose getstrId()
 * is -1 get a plain style with no compound drawables and a different background.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.SearchType;

import java.util.List;

public class searchBnAdapter extends BaseAdapter {
	private List<SearchType> typeList;
	private Context context;

	public searchBnAdapter(Context context, List<SearchType> typeLis) {
		this.context = context;
		typeList = typeLis;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	public Object getItem(int position) {
		return typeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh view on every call instead of reusing convertView, so the -1 styling never
	 * carries over to a row that does not have that id.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.searchflbn, null);
		Button btn = (Button) view.findViewById(R.id.bnsearch1);
		btn.setText(typeList.get(position).getTitle());
		if(typeList.get(position).getstrId()==-1){
			btn.setCompoundDrawables(null, null, null, null);
			btn.setBackgroundResource(R.drawable.searbnback);
			Log.e("----", typeList.get(position).getstrId()+"--"+typeList.get(position).getTitle());
		}
		return view;
	}

}
