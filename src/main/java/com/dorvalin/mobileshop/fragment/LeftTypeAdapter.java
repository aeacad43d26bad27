/*
 * Renders category icons for a side list, taking image paths from each item's comma-separated
 * catui string and prefixing them with a fixed host. The item's checked flag picks which path is
 * shown: the first path when checked, the second otherwise. A row whose position matches
 * selectItem gets a highlight background.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ericssonlabs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.bean.CateryBean;

import java.util.List;

public class LeftTypeAdapter extends BaseAdapter {

	private Context context;
	private List<CateryBean.Data> typeList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The value -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public LeftTypeAdapter(Context context, List<CateryBean.Data> typeList) {
		this.context = context;
		this.typeList = typeList;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory().showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * This only stores the index; the list repaints once the caller calls notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so the highlight from an earlier selection never
		// carries over to another row.
		View view = LayoutInflater.from(context).inflate(com.dorvalin.jindou.R.layout.item_leftsearch_type, null);
		ImageView iv_type_image = (ImageView) view.findViewById(com.dorvalin.jindou.R.id.iv_type_image);

		if (typeList.get(position).getCatui() != null && !typeList.get(position).getCatui().equals("")) {
			String[] strs = typeList.get(position).getCatui().split(",");
			// This first request is replaced by the request below, which targets the same
			// ImageView.
			imageLoader.displayImage("http://203.0.113.10/" + strs[0], iv_type_image, options);
		}

		if (position == selectItem) {
			view.setBackgroundDrawable(context.getResources().getDrawable(com.dorvalin.jindou.R.drawable.leftlistbg));
		}

		// The catui string must hold at least two comma-separated paths for unchecked items. For
		// example, "a.png,b.png" loads the host plus "b.png" when the item is unchecked and the
		// host plus "a.png" when it is checked.
		String type = typeList.get(position).getCatui();
		if (type != null && !type.equals("")) {
			String[] imgs = typeList.get(position).getCatui().split(",");
			if (!typeList.get(position).isCheck()) {
				imageLoader.displayImage("http://203.0.113.10/" + imgs[1], iv_type_image, options);
			} else {
				imageLoader.displayImage("http://203.0.113.10/" + imgs[0], iv_type_image, options);
			}

		}

		return view;
	}
}
