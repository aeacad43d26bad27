/*
 * Shows specification option labels as chips, with at most one highlighted in white text on the
 * highlight background and the rest in gray. setSelection toggles the stored index and calls
 * notifyDataSetChanged, so the list redraws and getView compares each position against that index.
 * getSelection lets callers read the choice, with -1 meaning none.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.PrdDetailBean2;

import java.util.List;

public class GuigeAdapter extends BaseAdapter {
	Context context;
	private List<PrdDetailBean2.SpecftnValue> guigeList;
	/**
	 * -1 means no option is selected; it is the starting state and also the result of tapping the
	 * selected option again.
	 */
	private int selection = -1;

	public GuigeAdapter(Context context, List<PrdDetailBean2.SpecftnValue> guigeList) {
		this.context = context;
		this.guigeList = guigeList;
	}

	@Override
	public int getCount() {
		return guigeList.size();
	}

	@Override
	public Object getItem(int position) {
		return guigeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_prd_select, null);
		TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		tv_name.setText(guigeList.get(position).getLabel());
		if (position == selection) {
			tv_name.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play);
			tv_name.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			tv_name.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled_night);
			tv_name.setTextColor(context.getResources().getColor(R.color.TextColorGray));
		}
		return itemView;
	}

	/**
	 * For example, with selection at 2, setSelection(2) clears it to -1, while setSelection(3)
	 * moves it to 3.
	 */
	public void setSelection(int position) {
		if (position == selection) {
			selection = -1;
		} else {
			selection = position;
		}
		notifyDataSetChanged();
	}

	public int getSelection() {
		return selection;
	}
}
