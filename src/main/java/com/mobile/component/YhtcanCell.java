/*
 * Shows one bundle offer as a row: a name, three goods thumbnails, a description, a bundle price
 * and a buy button. The one-argument constructor inflates the row layout into this view, and init
 * must run after that to look up the child views and fill them from the given PrdPkgData.
 */
package com.mobile.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.bean.PrdDetailPkgBean;
import com.dorvalin.mobileshop.util.UrlUtil;

/**
 * 优惠套餐Cell View
 */
public class YhtcanCell extends LinearLayout implements View.OnClickListener{

	public TextView tvtcname;
	public ImageView ivimage1;
	public ImageView ivimage2;
	public ImageView ivimage3;
	public TextView tvtcjge1;
	public TextView tvtcjge2;
	public Button bnbuy;

	public FrameLayout specification_layout_two;

	private Context mContext;
	private PrdDetailPkgBean.PrdPkgData data = null;
	
	public YhtcanCell(Context context) {
		super(context);
		mContext = context;
		// attachToRoot is true, so the layout's views become children of this LinearLayout and
		// findViewById in init can reach them.
		LayoutInflater.from(context).inflate(R.layout.itemyhtcan_cell_value, this, true);
	}
	
	/**
	 * Unlike the one-argument constructor, this one inflates nothing.
	 */
	public YhtcanCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/** 
	 * 初始化控件并显示套餐数据。
	 */
	public void init(PrdDetailPkgBean.PrdPkgData data, int index){
		tvtcname = (TextView)findViewById(R.id.tvtcname);
		ivimage1 = (ImageView)findViewById(R.id.ivimage1);
		ivimage2 = (ImageView)findViewById(R.id.ivimage2);
		ivimage3 = (ImageView)findViewById(R.id.ivimage3);
		tvtcjge1 = (TextView)findViewById(R.id.tvtcjge1);
		tvtcjge2 = (TextView)findViewById(R.id.tvtcjge2);
		bnbuy = (Button)findViewById(R.id.bnbuy);
		bnbuy.setOnClickListener(this);

		// The index picks the name: 0, 1 and 2 give bundle one, two and three, and any other index
		// leaves the name text as it was.
		if (index == 0) {
			tvtcname.setText("套餐一");
		}else if (index == 1) {
			tvtcname.setText("套餐二");
		}else if (index == 2) {
			tvtcname.setText("套餐三");
		}
		// Thumbnails load only when the bundle has exactly three goods, each path appended to the
		// server base; with two or four goods, the image views keep what they showed before.
		if (data.getGoods_list().size() == 3) {
			ImageLoader.getInstance().displayImage("http://203.0.113.10/"+data.getGoods_list().get(0).getGoods_thumb(), ivimage1, UrlUtil.getImageOption());
			ImageLoader.getInstance().displayImage("http://203.0.113.10/"+data.getGoods_list().get(1).getGoods_thumb(), ivimage2, UrlUtil.getImageOption());
			ImageLoader.getInstance().displayImage("http://203.0.113.10/"+data.getGoods_list().get(2).getGoods_thumb(), ivimage3, UrlUtil.getImageOption());
		}
		tvtcjge1.setText(data.getAct_desc());
		// The price follows a fixed label, so a price of 99 reads 套餐价：99.
		tvtcjge2.setText("套餐价：" + data.getPackage_price());

	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
}
