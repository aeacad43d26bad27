/*
 * Binds a list of product items to reusable rows, each showing the item's name, shop price and
 * thumbnail. The thumbnail is loaded asynchronously through the shared image loader. The list is
 * kept by reference, so a caller that changes it must then call notifyDataSetChanged.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.util.List;

public class HomePdtAdapter extends BaseAdapter {

	private Context context;
	private List<PrdListBean.ItemPrd> prdList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public HomePdtAdapter(Context context, List<PrdListBean.ItemPrd> prdList) {
		this.context = context;
		this.prdList = prdList;
		imageLoader = ImageLoader.getInstance();
		// These options show the placeholder drawable while an image loads, when the URI is empty
		// and when loading fails, and they cache images both in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).build();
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has none to recycle; a recycled row keeps its old
		// content, which is why name, price and image are set again below on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homeb, null);
		}
		ImageView view = (ImageView) convertView.findViewById(R.id.iv_item1);
		TextView tv_name_item1 = (TextView) convertView.findViewById(R.id.tv_name_item1);
		TextView tv_money_item1 = (TextView) convertView.findViewById(R.id.tv_money_item1);
		ImageView iv_image_item1 = (ImageView) convertView.findViewById(R.id.iv_image_item2);
		tv_name_item1.setText(prdList.get(position).getName());
		tv_money_item1.setText(prdList.get(position).getShop_price());
		String img_url = prdList.get(position).getImg().getThumb();
		// The request is tied to this ImageView, so a recycled row ends up showing the image for
		// its latest position.
		imageLoader.displayImage(img_url, iv_image_item1, UrlUtil.getImageOption());
		return convertView;
	}
}
