/*
 * Lists special phone numbers in a pull-to-refresh grid, ten per page, narrowed by three dropdown
 * filters. A header cell with three tabs opens one shared PopMenu, filled from cellList1
 * (operators, fetched from phonenumtype), cellList2 (number segments, fetched from phonenumspan)
 * or cellList3 (fixed sale-status choices). popCellSelect records which tab opened the menu so the
 * item click knows which filter to set. Choosing a filter or pulling down reloads page 1; pulling
 * up fetches the next page and appends it. Empty filter values are left out of the request.
 */
package com.dorvalin.mobileshop.product;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.SjqhaoBean;
import com.dorvalin.mobileshop.bean.SjqhaospanBean;
import com.dorvalin.mobileshop.bean.SjqhaoyyshangBean;
import com.dorvalin.mobileshop.ui.PopItem;
import com.dorvalin.mobileshop.ui.PopMenu;
import com.dorvalin.mobileshop.ui.PrdshaixuanCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机靓号
 */
public class SjqhaoActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private SjqhaoAdapter adapter;
	private List<SjqhaoBean.Num> prdList = new ArrayList<SjqhaoBean.Num>();

	private PrdshaixuanCell topcell;

	private PopMenu popMenu;

	/**
	 * Placeholder item for the menu until a tab click replaces its items through initListItem.
	 */
	private String[] strYyshang = { "请选择" };
	private ArrayList<PopItem> cellList1 = new ArrayList<PopItem>();
	private ArrayList<PopItem> cellList2 = new ArrayList<PopItem>();
	private ArrayList<PopItem> cellList3 = new ArrayList<PopItem>();
	/**
	 * -1 means no tab has opened the menu yet; an item click then only dismisses the menu.
	 */
	private int popCellSelect = -1;
	private String popType1 = "", popType2 = "", popType3 = "";
	private int nowpage = 1;
	private int pageNum = 10;
	private String yyshangPid = "";// 运营商id
	private String spanStr = "";// 手机靓号号段字段
	private String rankStr = "";// 手机靓号状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sjqhao);
		this.setNewTitle("手机靓号");

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pulling down restarts at page 1, which also makes onSuccess clear the list.
				nowpage = 1;
				getSjqhaoList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request; onFailure steps it back, so a failed
				// page 2 leaves nowpage at 1 and the next pull-up asks for page 2 again.
				nowpage++;
				getSjqhaoList();
			}

		});
		mGridView = mPullRefreshGridView.getRefreshableView();

		adapter = new SjqhaoAdapter(this, prdList);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		topcell = (PrdshaixuanCell) findViewById(R.id.jyzhancell);
		topcell.setTvText("运营商", "状态", "状态");


		// Status ids "0", "1" and "2" are sent as the rank parameter. "0" is not an empty string,
		// so choosing "全部" still sends rank=0.
		cellList3.clear();
		PopItem item1 = new PopItem();
		item1.name = "全部";
		item1.Id = "0";
		PopItem item2 = new PopItem();
		item2.name = "已售出";
		item2.Id = "1";
		PopItem item3 = new PopItem();
		item3.name = "未售出";
		item3.Id = "2";
		cellList3.add(item1);
		cellList3.add(item2);
		cellList3.add(item3);
		

		init_popMenu();
		init_jyzhancell();
		
		// The two filter lists load in parallel with the first page; until their replies arrive,
		// cellList1 and cellList2 are empty.
		getSjqhaoList();
		
		getYyshangList();
		getSpanList();
	}

	private void init_popMenu() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Menu width is a third of the screen width, for example 1080 px gives 360 px.
		popMenu = new PopMenu(this, (int) (dm.widthPixels / 3.0));
		popMenu.addItems(strYyshang);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}

	private void init_jyzhancell() {
		topcell.setSelectIterfice(new PrdshaixuanCell.SelectChangeInterface() {

			@Override
			public void SelectSXItem(int pos, View v) {
				// Positions 1 to 3 select a tab's list; any other position shows the menu with
				// whatever items it last held.
				if (pos == 1) {
					popMenu.initListItem(cellList1);
					popCellSelect = 1;
				} else if (pos == 2) {
					popMenu.initListItem(cellList2);
					popCellSelect = 2;
				} else if (pos == 3) {
					popMenu.initListItem(cellList3);
					popCellSelect = 3;
				}
				popMenu.showAsDropDown(v);
			}
		});
	}

	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Any filter change restarts at page 1 so the new results replace the old ones.
			nowpage = 1;
			if (popCellSelect == 1) {
				topcell.setTvText(cellList1.get(position).name, null, null);
				yyshangPid = cellList1.get(position).Id;
				getSjqhaoList();
			} else if (popCellSelect == 2) {
				topcell.setTvText(null, cellList2.get(position).name, null);
				// The segment filter sends the segment text itself, while the operator and status
				// filters send the item Id.
				spanStr = cellList2.get(position).name;
				getSjqhaoList();
			} else if (popCellSelect == 3) {
				topcell.setTvText(null, null, cellList3.get(position).name);
				rankStr = cellList3.get(position).Id + "";
				getSjqhaoList();
			}

			popMenu.dismiss();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void getSjqhaoList() {
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", nowpage + "");
		params.addBodyParameter("pagesize", pageNum + "");// 一页显示几个
		if (!"".equals(yyshangPid))
			params.addBodyParameter("pid", yyshangPid);// 运营商id
		if (!"".equals(spanStr))
			params.addBodyParameter("span", spanStr);// 手机靓号号段字段
		if (!"".equals(rankStr))
			params.addBodyParameter("rank", rankStr);// 手机靓号状态
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/ecmobile/?url=/phonenum", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgress();
				mPullRefreshGridView.onRefreshComplete();
				if (nowpage > 1) {
					nowpage--;// 加载失败，下次上拉重取这一页
				}

				Log.e("-----------------getSjqhaoList", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgress();
				mPullRefreshGridView.onRefreshComplete();

				Log.v("------------getSjqhaoList", responseInfo.result);
				try {
					// The list is cleared only after the reply arrives, so old rows stay visible
					// while page 1 reloads.
					if (nowpage == 1) {
						prdList.clear();
					}

					SjqhaoBean bean = new Gson().fromJson(responseInfo.result, SjqhaoBean.class);
					prdList.addAll(bean.getResult().getData().getNum());

					adapter.notifyDataSetChanged();

				} catch (Exception e) {
					adapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}
		});
	}
	
	//获取运营商列表
	public void getYyshangList() {
		RequestParams params = new RequestParams();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/ecmobile/?url=/phonenumtype", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("-----------------getSjqhaoList", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v("------------getSjqhaoList", responseInfo.result);
				try {
					SjqhaoyyshangBean bean = new Gson().fromJson(responseInfo.result, SjqhaoyyshangBean.class);
					// Cleared before refilling, so a repeated call does not duplicate operators.
					cellList1.clear();
					PopItem itemtmp = null;
					for(int i=0;i<bean.getResult().getData().size();i++){
						itemtmp = new PopItem();
						itemtmp.Id = bean.getResult().getData().get(i).getId();
						itemtmp.name = bean.getResult().getData().get(i).getName();
						cellList1.add(itemtmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//获取手机靓号号段字段
	public void getSpanList() {
		RequestParams params = new RequestParams();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/ecmobile/?url=/phonenumspan", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("-----------------getSpanList", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v("------------getSpanList", responseInfo.result);
				try {
					SjqhaospanBean bean = new Gson().fromJson(responseInfo.result, SjqhaospanBean.class);
					cellList2.clear();
					PopItem itemtmp = null;
					// Only the first data entry's span string is used, split on commas. For
					// example, "133,135,138" gives three items with Ids "0", "1" and "2".
					if(bean.getResult().getData().size()>0){
						String[] strs = bean.getResult().getData().get(0).getSpan().split(",");
						if(strs.length>=1){
							for(int i=0;i<strs.length;i++){
								itemtmp = new PopItem();
								itemtmp.Id = i+"";
								itemtmp.name = strs[i];
								cellList2.add(itemtmp);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
