/*
 * Renders each favourite entry as a prd_list_item row. A row shows the first product image, the
 * title, the subtitle, the VIP price and the struck-through original price, with the countdown
 * text hidden. The list is the activity's own instance, so the rows follow its changes after
 * notifyDataSetChanged. Images load through the shared ImageLoader using the options built in the
 * constructor.
 */
package com.dorvalin.mobileshop.person;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;

import java.util.List;

/**
 * 收藏商品
 */
public class ShoucangListAdapter extends BaseAdapter {
	private Context context;
	private List<ShoucangListBean.GoodsList> prdList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public ShoucangListAdapter(Context context, List<ShoucangListBean.GoodsList> prdList) {
		this.context = context;
		this.prdList = prdList;
		imageLoader = ImageLoader.getInstance();
		// Rows show the place_holder drawable while an image loads, for an empty URI and on
		// failure; images are cached both in memory and on disk.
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
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.prd_list_item, null);
		// imgUrl holds image paths separated by ";", so "a.jpg;b.jpg" shows only a.jpg. A value
		// made only of separators, such as ";", splits to zero parts; the length check then skips
		// loading, and the image view is left as the layout defines it.
		String[] strs = prdList.get(position).getGoods().getImgUrl().split(";");
		if (strs.length>=1) {
			ImageView image = (ImageView) view.findViewById(R.id.image);
			imageLoader.displayImage("http://203.0.113.10/"+strs[0], image, options);
		}
		
		TextView briefName = (TextView) view.findViewById(R.id.briefName);
		briefName.setText(prdList.get(position).getGoods().getTitle());
		
		TextView stitle = (TextView) view.findViewById(R.id.stitle);
		stitle.setText(prdList.get(position).getGoods().getStitle());
		
		TextView pricetxt = (TextView) view.findViewById(R.id.pricetxt);
		// Both prices get the yuan sign; the original price is struck through by setting the
		// STRIKE_THRU_TEXT_FLAG paint flag.
		pricetxt.setText("￥"+ prdList.get(position).getGoods().getVipprice());
		
		TextView origPrice = (TextView)view.findViewById(R.id.origPrice);
		origPrice.setText("￥"+ prdList.get(position).getGoods().getPrice());
		origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		TextView leftTimetxt = (TextView)view.findViewById(R.id.leftTimetxt);
		// The countdown text in the shared row layout is hidden for favourites.
		leftTimetxt.setVisibility(View.GONE);
		return view;
	}
	
}
