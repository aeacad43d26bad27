/*
 * Renders each push message from the shared list as an item_message_list row showing its title,
 * description and time. The list is the activity's own instance, so the count and the rows follow
 * its changes once notifyDataSetChanged is called.
 */
package com.dorvalin.mobileshop.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.PushMsgListBean;

import java.util.List;

/**
 * 消息列表
 */
public class PushListAdapter extends BaseAdapter {
	private Context context;
	private List<PushMsgListBean.Num> prdList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public PushListAdapter(Context context, List<PushMsgListBean.Num> prdList) {
		this.context = context;
		this.prdList = prdList;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	
	@Override
	public int getCount() {
		// Count follows the shared list, so an empty list gives zero rows.
		return prdList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return prdList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no view state
		// carries over between rows.
		View view = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(prdList.get(position).getTitle());
		
		TextView tv_content=  (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(prdList.get(position).getDescription());
		
		TextView tv_time=  (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(prdList.get(position).getAddtime());
		
		return view;
	}
	
}
