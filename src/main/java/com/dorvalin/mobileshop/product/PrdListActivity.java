/*
 * Lists a category's products as two-per-row tiles inside the list's header view, under a banner
 * image and buttons for filtering, sorting by price and sorting by sales. onCreate reads the title
 * and category id from the launching intent, builds the header, the category panel and a pop menu,
 * then calls prdList. prdList posts the category id, page number, a fixed DESC order and the
 * current sort key, and rebuilds the tiles on an "ok" reply. The sort buttons change the shared
 * sort key and call prdList again, and nowPagenum decides whether old tiles are cleared first.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobile.component.AdvanceSearchValueCell;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.ui.PopMenu;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

public class PrdListActivity extends BaseActivity implements View.OnClickListener {
	private PrdListAdapter adapter;
	@ZyInjector(id = R.id.aty_hyji_list)
	private XListView aty_hyji_list;

	private List<PrdListBean.ItemPrd> prdList = new ArrayList<PrdListBean.ItemPrd>();
	private String id = "";
	private String title = "";

	private DisplayImageOptions options;
	private Button bnsxuan, bnajge, bnaxliang;
	/**
	 * Labels for the pop menu; choosing one only closes the menu.
	 */
	private String[] strYyshang = {"中国移动", "中国联通", "中国电信"};

	/**
	 * Holds the current sort key; its sort field stays null until a sort button is pressed, so the
	 * first request goes out with no sort parameter.
	 */
	private SortTypePrd mprdSortType = null;
	/**
	 * Page number sent with each request; while it is 1, each "ok" reply replaces the tiles
	 * instead of adding to them.
	 */
	private int nowPagenum = 1;
	LinearLayout lt_prdlist;

	/**
	 * The filter button shows the category panel and the arrow hides it. The price and sales
	 * buttons set the sort key and reload, so mprdSortType must already exist once the header is
	 * clickable.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnsxuan:
			cateryLayout1.setVisibility(View.VISIBLE);
			break;
		case R.id.cateryup:
			cateryLayout1.setVisibility(View.GONE);
			break;
		case R.id.bnajge:
			// SOR_BY_PRICE is 0, so sort becomes "shop_price"; SOR_BY_SELLNUM is 1 and gives
			// "sell_num".
			mprdSortType.sort = mprdSortType.strSortType[mprdSortType.SOR_BY_PRICE];
			prdList();
			break;

		case R.id.bnaxliang:
			mprdSortType.sort = mprdSortType.strSortType[mprdSortType.SOR_BY_SELLNUM];
			prdList();
			break;
		}
	}

	LinearLayout cateryLayout1;
	LinearLayout lt_catery1;
	/**
	 * The injector routes taps on this arrow to onClick above.
	 */
	@ZyInjector(id = R.id.cateryup, click = "onClick")
	private ImageView cateryup;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyji);
		// The header carries the buttons, the banner and the tile container, so the code below
		// reads those views from it rather than from the activity layout.
		LinearLayout itemhead = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_prdhead, null);
		aty_hyji_list.addHeaderView(itemhead);
		bnsxuan = (Button) itemhead.findViewById(R.id.bnsxuan);
		bnsxuan.setOnClickListener(this);

		bnajge = (Button) itemhead.findViewById(R.id.bnajge);
		bnajge.setOnClickListener(this);

		bnaxliang = (Button) itemhead.findViewById(R.id.bnaxliang);
		bnaxliang.setOnClickListener(this);

		lt_prdlist = (LinearLayout) itemhead.findViewById(R.id.lt_prdlist);

		imageLoader = ImageLoader.getInstance();
		// Product images show the placeholder while loading, for an empty URI and on failure, and
		// are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory().showStubImage(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true).cacheOnDisc(true).build();
		mprdSortType = new SortTypePrd();
		ImageView iv_left = (ImageView) itemhead.findViewById(R.id.ivtest);
		int with = this.getWindowManager().getDefaultDisplay().getWidth();
		// The banner spans the display width and is 0.3125 of that in height; 1080 px wide gives
		// 337 px, because the int cast drops the .5.
		iv_left.setLayoutParams(new LinearLayout.LayoutParams(with, (int) (with * 0.3125)));

		// The category panel and its cell container come from the activity layout, not from the
		// header.
		cateryLayout1 = (LinearLayout) findViewById(R.id.catery_layout);
		lt_catery1 = (LinearLayout) findViewById(R.id.lt_catery1);
		AdvanceSearchValueCell itemCell1 = (AdvanceSearchValueCell) LayoutInflater.from(this).inflate(R.layout.catery__cell_, null);

		AdvanceSearchValueCell itemCell2 = (AdvanceSearchValueCell) LayoutInflater.from(this).inflate(R.layout.catery__cell_, null);

		lt_catery1.addView(itemCell1);
		lt_catery1.addView(itemCell2);
		// The intent's title is used when present; otherwise a default heading is shown.
		title = getIntent().getStringExtra("title");
		if (title != null)
			setTitle(title);
		else
			setTitle("商品列表");
		if (getIntent().hasExtra("id")) {
			// Without an id extra, the id stays empty and is still sent.
			id = getIntent().getStringExtra("id");
		}

		adapter = new PrdListAdapter(this, prdList);
		aty_hyji_list.setAdapter(adapter);
		init_popMenu();
		prdList();
	}

	private PopMenu popMenu;

	private void init_popMenu() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The pop menu is a third of the screen wide, so 1080 px gives 360 px.
		popMenu = new PopMenu(this, (int) (dm.widthPixels / 3d));
		popMenu.addItems(strYyshang);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}

	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			popMenu.dismiss();
		}
	};

	/**
	 * The index constants pick entries from the arrays below: SOR_BY_* index strSortType and
	 * ORDER_TYPE_* index strOrderType.
	 */
	private class SortTypePrd {
		public final int SOR_BY_PRICE = 0;
		public final int SOR_BY_SELLNUM = 1;
		public final int ORDER_TYPE_DESC = 0;
		public final int ORDER_TYPE_ASC = 1;

		public String orsertype = "ASC";// asc desc
		public String sort = null;
		public String[] strSortType = {"shop_price", "sell_num"};// price->shop_price
																	// ,sellnum->sell_num
		public String[] strOrderType = {"DESC", "ASC"};
	}

	public void prdList() {
		// Progress is shown before sending and dismissed in both callbacks.
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("page", nowPagenum + "");
		// Order is always DESC, whichever sort key is chosen.
		params.addBodyParameter("order", "DESC");
		if (mprdSortType.sort != null) {
			params.addBodyParameter("sort", mprdSortType.sort);
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/category_sub", params, new RequestCallBack<String>() {

			public void onFailure(HttpException error, String msg) {
				// On failure the message is logged and the existing tiles stay as they are.
				dismissProgress();
				Log.e("prdList--------------", msg);
			}

			public void onSuccess(ResponseInfo<String> info) {
				dismissProgress();
				Log.v("prdList---------", info.result);
				PrdListBean bean = readReply(info.result, PrdListBean.class);
				// Rows are built only when error equals "ok". An empty or unreadable reply, a null
				// error or any other value leaves the existing rows untouched.
				if (bean != null && bean.getError() != null) {
					if (bean.getError().equals("ok")) {

						// On the first page the old tiles are removed, so a new sort replaces them
						// instead of appending after them.
						if (nowPagenum == 1) {
							lt_prdlist.removeAllViews();
						}
						// each row holds two products
						for (int i = 0; i < bean.getResult().getData().size(); i = i + 2) {
							// Each pass fills one row from items i and i+1; five products give i =
							// 0, 2, 4 and rows (0,1), (2,3) and (4) alone. The result and its data
							// must be non-null when error is "ok".
							LinearLayout itemlt = (LinearLayout) LayoutInflater.from(PrdListActivity.this).inflate(R.layout.prd_gridlist_item, null);
							LinearLayout it_item1 = (LinearLayout) itemlt.findViewById(R.id.lt_prd_item1);
							ImageView iv_item1 = (ImageView) itemlt.findViewById(R.id.iv_item1);
							TextView tv_name_item1 = (TextView) itemlt.findViewById(R.id.tv_name_item1);
							TextView tv_money_item1 = (TextView) itemlt.findViewById(R.id.tv_money_item1);
							ImageView iv_image_item1 = (ImageView) itemlt.findViewById(R.id.iv_image_item1);
							// Image paths in the reply are relative and get the server root
							// prefixed.
							imageLoader.displayImage("http://203.0.113.10/" + bean.getResult().getData().get(i).getGoods_img(), iv_image_item1, options);
							tv_name_item1.setText(bean.getResult().getData().get(i).getGoods_name());
							tv_money_item1.setText(bean.getResult().getData().get(i).getShop_price());
							// The id is copied into a final local so each listener opens its own
							// product; tapping the tile and tapping its image both open it.
							final String good_id1 = bean.getResult().getData().get(i).getGoods_id();
							it_item1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(PrdListActivity.this, PrdDetailActivity.class);
									intent.putExtra("id", good_id1);
									startActivity(intent);
								}
							});
							iv_item1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(PrdListActivity.this, PrdDetailActivity.class);
									intent.putExtra("id", good_id1);
									startActivity(intent);
								}
							});
							LinearLayout it_item2 = (LinearLayout) itemlt.findViewById(R.id.lt_prd_item2);
							// With an odd count the last item sits alone, and the second slot is
							// made INVISIBLE, which keeps its space instead of collapsing it.
							if (i == bean.getResult().getData().size() - 1) {
								it_item2.setVisibility(View.INVISIBLE);
								lt_prdlist.addView(itemlt);
							} else {
								ImageView iv_item2 = (ImageView) itemlt.findViewById(R.id.iv_item2);
								TextView tv_name_item2 = (TextView) itemlt.findViewById(R.id.tv_name_item2);
								TextView tv_money_item2 = (TextView) itemlt.findViewById(R.id.tv_money_item2);
								ImageView iv_image_item2 = (ImageView) itemlt.findViewById(R.id.iv_image_item2);
								// Index i+1 is in range here because i is not the last index.
								imageLoader.displayImage("http://203.0.113.10/" + bean.getResult().getData().get(i + 1).getGoods_img(), iv_image_item2, options);
								tv_name_item2.setText(bean.getResult().getData().get(i + 1).getGoods_name());
								tv_money_item2.setText(bean.getResult().getData().get(i + 1).getShop_price());
								final String good_id2 = bean.getResult().getData().get(i + 1).getGoods_id();
								it_item2.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(PrdListActivity.this, PrdDetailActivity.class);
										intent.putExtra("id", good_id2);
										startActivity(intent);
									}
								});
								iv_item2.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(PrdListActivity.this, PrdDetailActivity.class);
										intent.putExtra("id", good_id2);
										startActivity(intent);
									}
								});
								// The row is added only after both tiles are bound.
								lt_prdlist.addView(itemlt);
							}

						}
					}
				}
			}
		});
	}
}
