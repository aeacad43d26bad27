/*
 * Binds store rows: each row shows the store's address and telephone, loads its first image and
 * wires two taps. A tap on the picture goes up through OnImageItemClick with the row position, so
 * the owner decides what to show. A tap on the phone icon starts a call to that row's number
 * straight away.
 */
package com.dorvalin.mobileshop.shangjia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ericssonlabs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShangjiaAdapter extends BaseAdapter {
	private Context context;
	private List<ShangjiaBean.Shangjia> shangjiaList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Supplied by the owner and called on every image tap, so it must not be null.
	 */
	private OnImageItemClick onimageClick;
	private boolean IsClick = false;

	public ShangjiaAdapter(Context context, List<ShangjiaBean.Shangjia> shangjiaList, OnImageItemClick onimgClick) {
		this.context = context;
		this.shangjiaList = shangjiaList;
		// ====插件====
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
		onimageClick= onimgClick;
	}

	@Override
	public int getCount() {
		return shangjiaList.size();
	}

	@Override
	public Object getItem(int position) {
		return shangjiaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so the listeners below belong to a view used only for this
		// position and capture that position as final.
		View itemView = LayoutInflater.from(context).inflate(
				com.dorvalin.jindou.R.layout.item_shangjia_list, null);
		TextView tv_shangjia_name=(TextView) itemView.findViewById(com.dorvalin.jindou.R.id.tv_shangjia_name);
		tv_shangjia_name.setText(shangjiaList.get(position).getAddress());
		TextView tv_shangjia_phone=(TextView) itemView.findViewById(com.dorvalin.jindou.R.id.tv_shangjia_phone);
		tv_shangjia_phone.setText(shangjiaList.get(position).getTel());
		final String number=shangjiaList.get(position).getTel();
		ImageView iv_phone=(ImageView) itemView.findViewById(com.dorvalin.jindou.R.id.iv_phone);
		ImageView iv_shangjia = (ImageView) itemView.findViewById(com.dorvalin.jindou.R.id.iv_shangjia);
		// Only URLs containing ';' are loaded, using the part before the first ';'; for example
		// "a.jpg;b.jpg" loads "a.jpg" after the server prefix. A null URL, or one without ';',
		// loads nothing, and the view keeps its layout image.
		if(shangjiaList.get(position).getImgUrl()!=null&&shangjiaList.get(position).getImgUrl().contains(";")){
		String[] strs = shangjiaList.get(position).getImgUrl().split(";");
		String url=strs[0];
		imageLoader.displayImage("http://203.0.113.10/ecmobile/?"+url,iv_shangjia,options);
		}
        iv_shangjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Always passes true, so the owner treats every picture tap as a request to show
				// it enlarged.
				onimageClick.imageItemClick(true, position);
			}
		});
        iv_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 直接拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));  
				context.startActivity(intent);
			}
		});
		return itemView;
	}
	/**
	 * isVisible tells the listener whether to show the enlarged image; position indexes the same
	 * list the adapter holds.
	 */
	public interface OnImageItemClick{
	 void imageItemClick(boolean isVisible, int position);
	}
}
