/*
 * Shows one store's details from the Shangjia passed in the "shangjia" extra. onCreate sets the
 * layout and title, fills the address and phone views, and loads the first picture named in imgUrl
 * into the image view. With no extra, only the title is set and the views keep what the layout
 * gives them.
 */
package com.dorvalin.mobileshop.shangjia;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.zydroid.util.ZyInjector;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 门店详情：显示列表传来的门店（extra "shangjia"）的地址、电话和图片。
 * 地图本身是地图 SDK，这里不重建。
 */
public class MapActivity extends BaseActivity {

	@ZyInjector(id = R.id.iv_shangjia)
	private ImageView iv_shangjia;
	@ZyInjector(id = R.id.tv_shangjia_address)
	private TextView tv_shangjia_address;
	@ZyInjector(id = R.id.tv_shangjia_phone)
	private TextView tv_shangjia_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		setNewTitle("门店详情");
		// getSerializableExtra returns null when the starting intent carries no "shangjia" extra,
		// and the next check returns early in that case.
		ShangjiaBean.Shangjia shangjia = (ShangjiaBean.Shangjia) getIntent().getSerializableExtra("shangjia");
		if (shangjia == null) {
			return;
		}
		tv_shangjia_address.setText(shangjia.getAddress());
		tv_shangjia_phone.setText("电话：" + shangjia.getTel());
		// 与列表相同：imgUrl 以 ';' 分隔，只显示第一张
		if (shangjia.getImgUrl() != null && shangjia.getImgUrl().contains(";")) {
			// The options apply only to this one load. The launcher drawable stands in when the
			// URI is empty or the download fails, and the bitmap is kept in the memory cache.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(com.ericssonlabs.R.drawable.ic_launcher)
					.showImageOnFail(com.ericssonlabs.R.drawable.ic_launcher)
					.cacheInMemory(true).build();
			// Only the text before the first ';' is appended to the fixed query prefix. For
			// example, imgUrl "a.jpg;b.jpg" requests the prefix followed by "a.jpg".
			imageLoader.displayImage("http://203.0.113.10/ecmobile/?" + shangjia.getImgUrl().split(";")[0],
					iv_shangjia, options);
		}
	}
}
