/*
 * Backs a list view with product items and keeps a one-second clock that redraws the list. Each
 * getView call inflates a fresh row from a fixed layout and binds no item data. start() seeds the
 * clock from the nowTime string through StaticUtil.getNowTime, then a Handler loop adds a second
 * per tick and calls notifyDataSetChanged until stop(). setNowTime has to come before start(),
 * because start() reads nowTime only at that moment.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.util.StaticUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class PrdListAdapter extends BaseAdapter {
	private Context context;
	private List<PrdListBean.ItemPrd> prdList;

	private String nowTime = "";
	/**
	 * Stays -1 until start() runs, and the loop begins only when the parsed value is above zero.
	 */
	private long nowLongTime = -1;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private boolean isQianGou;

	public String getNowTime() {
		return nowTime;
	}
	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public boolean isQianGou() {
		return isQianGou;
	}
	public void setQianGou(boolean isQianGou) {
		this.isQianGou = isQianGou;
	}

	public PrdListAdapter(Context context, List<PrdListBean.ItemPrd> prdList) {
		this.context = context;
		this.prdList = prdList;
		this.imageLoader = ImageLoader.getInstance();
		// Shows the placeholder drawable while loading, for an empty URI and on failure, and
		// caches images in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.showStubImage(R.drawable.place_holder)
		.showImageForEmptyUri(R.drawable.place_holder)
		.showImageOnFail(R.drawable.place_holder)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();

		simpleDateFormat = new SimpleDateFormat("dd 天  HH:mm:ss");
	}

	private boolean isPlay = false;
	private SimpleDateFormat simpleDateFormat;
	// Advances the clock by one second and refreshes the list while playing
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(isPlay){
				nowLongTime += 1000;
				handler.postDelayed(this, 1000);
				notifyDataSetChanged();
			}
		}
	};
	private Handler handler = new Handler();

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v =View.inflate(context, R.layout.prd_gridlist_item, null);
		return v;
	}

	public void start(){
		nowLongTime = StaticUtil.getNowTime(nowTime);
		// Subtracts one second first because run() adds one before it posts. For example, a parsed
		// 5000 becomes 4000, run() brings it back to 5000 at once, and the next tick shows 6000.
		// The !isPlay check stops a second start() from launching a parallel loop.
		if(nowLongTime >0 && !isPlay){
			nowLongTime -= 1000;
			isPlay = true;
			runnable.run();
		}
	}

	/**
	 * Removes the pending tick, so a start() right after it runs a single chain.
	 */
	public void stop(){
		isPlay = false;
		handler.removeCallbacks(runnable);
	}
}
