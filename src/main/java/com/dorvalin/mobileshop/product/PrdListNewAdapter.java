/*
 * Feeds product rows into a list view, binding each item's name, price, brief, sell count and
 * image. It also keeps a one-second refresh clock. getView picks its data source from three mode
 * flags tested in a fixed order, so the caller sets them before the list first draws. start()
 * seeds the clock from nowTime through StaticUtil.getNowTime and starts a Handler loop. That loop
 * adds a second and calls notifyDataSetChanged on each tick until stop() clears isPlay and removes
 * the pending post.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.util.StaticUtil;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class PrdListNewAdapter extends BaseAdapter {
	private Context context;
	private List<PrdListBean.ItemPrd> prdList;

	private String nowTime = "";
	/**
	 * Starts at -1, and start() lets the loop run only when StaticUtil.getNowTime yields a value
	 * above zero.
	 */
	private long nowLongTime = -1;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private boolean isRxiao;
	private boolean isGoodlist;
	private boolean isscang;

	public String getNowTime() {
		return nowTime;
	}
	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public boolean isIsscang() {
		return isscang;
	}
	public void setIsscang(boolean isscang) {
		this.isscang = isscang;
	}

	public boolean isGoodlist() {
		return isGoodlist;
	}
	public void setGoodlist(boolean isGoodlist) {
		this.isGoodlist = isGoodlist;
	}

	public boolean isRxiao() {
		return isRxiao;
	}
	public void setisRxiao(boolean isRxiao) {
		this.isRxiao = isRxiao;
	}

	public PrdListNewAdapter(Context context, List<PrdListBean.ItemPrd> prdList) {
		this.context = context;
		this.prdList = prdList;
		this.imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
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
	/**
	 * Bound to the Looper of the thread that builds the adapter. The runnable above touches it
	 * only inside run(), which happens after all field initializers have finished.
	 */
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call, including each tick-driven notifyDataSetChanged,
		// inflates and binds a brand-new row.
		View v =View.inflate(context, R.layout.prd_gridlist_item_new, null);
		ImageView iv_item1 = (ImageView) v.findViewById(R.id.iv_item1);
		TextView tv_name_item1 = (TextView) v.findViewById(R.id.tv_name_item1);
		TextView tv_money_item1 = (TextView) v.findViewById(R.id.tv_money_item1);
		ImageView iv_image_item1=(ImageView)v.findViewById(R.id.iv_image_item1);
		TextView xiaoliang=(TextView) v.findViewById(R.id.xiaoliang_id);
		TextView miaoshu=(TextView) v.findViewById(R.id.miaoshu_id);
		// Flags are tested in the order isRxiao, isGoodlist, isscang, and the first one set wins.
		// isRxiao reads getGoods_name and builds the image URL by appending getGoods_img to a
		// fixed base. Every other mode reads getName and takes the URL from getImg(), so getImg()
		// must be non-null there.
		if (isRxiao) {
			tv_name_item1.setText(prdList.get(position).getGoods_name());
			tv_money_item1.setText(prdList.get(position).getShop_price());
			// The concatenation turns the brief into a String, so a null brief shows as the text
			// null.
			miaoshu.setText(prdList.get(position).getBrief()+"");
			xiaoliang.setText("销量："+prdList.get(position).getSell_num());
			imageLoader.displayImage("http://203.0.113.4/"+prdList.get(position).getGoods_img(), iv_image_item1, UrlUtil.getImageOption());
		}else if (isGoodlist) {
			tv_name_item1.setText(prdList.get(position).getName());
			tv_money_item1.setText(prdList.get(position).getShop_price());
			xiaoliang.setText("销量："+prdList.get(position).getSell_num());
			miaoshu.setText(prdList.get(position).getBrief()+"");
			imageLoader.displayImage(prdList.get(position).getImg().getUrl(), iv_image_item1, UrlUtil.getImageOption());
		}else if (isscang) {
			tv_name_item1.setText(prdList.get(position).getName());
			xiaoliang.setText("销量："+prdList.get(position).getSell_num());
			miaoshu.setText(prdList.get(position).getBrief()+"");
			tv_money_item1.setText(prdList.get(position).getShop_price());
			imageLoader.displayImage(prdList.get(position).getImg().getUrl(), iv_image_item1, UrlUtil.getImageOption());
		}else {
			tv_name_item1.setText(prdList.get(position).getName());
			xiaoliang.setText("销量："+prdList.get(position).getSell_num());
			miaoshu.setText(prdList.get(position).getBrief()+"");
			tv_money_item1.setText(prdList.get(position).getShop_price());
			imageLoader.displayImage(prdList.get(position).getImg().getUrl(), iv_image_item1, UrlUtil.getImageOption());
		}
		prdList.get(position).getGoods_id();
		iv_item1.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return v;
	}

	public void start(){
		nowLongTime = StaticUtil.getNowTime(nowTime);
		if(nowLongTime >0 && !isPlay){
			// Subtracts one second because run() adds it back before posting. For example, a
			// parsed 5000 becomes 4000, run() makes it 5000 at once and 6000 a second later.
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
