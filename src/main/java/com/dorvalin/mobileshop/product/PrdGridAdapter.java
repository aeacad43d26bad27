/*
 * A grid adapter over PrdListBean.ItemPrd entries that fills each cell's name and price text. It
 * owns its list, which starts as an empty ArrayList and has no method to add to it, so getCount
 * stays 0 and getView is never reached unless the list is changed.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.PrdListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品网格的适配器：每格显示商品名和价格（PrdGridActivity 还没有给它数据，列表为空）
 */
public class PrdGridAdapter extends BaseAdapter {
	private Context context;
	private List<PrdListBean.ItemPrd> prdList = new ArrayList<PrdListBean.ItemPrd>();

	public PrdGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return prdList.size();
	}

	@Override
	public Object getItem(int position) {
		return prdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position, so ids are not stable if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null root drops the item layout's own root layout params, so the
			// grid's defaults size each cell.
			convertView = View.inflate(context, R.layout.prd_gridlist_item_new, null);
		}
		// Both views are looked up on every call, including for recycled cells, since no holder is
		// cached.
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name_item1);
		TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money_item1);
		// The cell reads getName, not getGoods_name, so a response that fills only goods_name
		// shows an empty name.
		tv_name.setText(prdList.get(position).getName());
		tv_money.setText(prdList.get(position).getShop_price());
		return convertView;
	}
}
