/*
 * Shows a paged, pull-to-refresh product grid filtered by a goods type chosen in a radio group.
 * Each load POSTs the filter, the stored uid and sid, and the page number. Pulling down or
 * changing the type restarts at page 1, and pulling up asks for the next page. The reply either
 * replaces or extends prdList, which the grid adapter shares, and a failed load rolls the page
 * counter back. Tapping an item opens its detail screen, and two icons hide or show a category
 * panel.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobile.component.AdvanceSearchValueCell;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdListNewAdapter;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class NewFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private XListView aty_prd_list;
	private PrdListNewAdapter adapter;
	/**
	 * The adapter holds this same list, so the response handler changes it in place and then
	 * notifies the adapter.
	 */
	private List<PrdListBean.ItemPrd> prdList = new ArrayList<PrdListBean.ItemPrd>();
	LinearLayout cateryLayout1, lt_catery1;
	private ImageView cateryup, iv_gduo;

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private RadioGroup rg_xpin;

	/**
	 * An empty string means no filter: prdList() then leaves out the "type" parameter.
	 */
	private String goodsType = "new";

	/**
	 * Pages are 1-based. Pull-up advances the page before requesting, and a failed request rolls
	 * it back.
	 */
	private int page = 1;
	@SuppressWarnings("unused")
	private int maxPage = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_new, container, false);
		aty_prd_list = (XListView) view.findViewById(R.id.aty_prd_list);
		cateryLayout1 = (LinearLayout) view.findViewById(R.id.catery_layout);
		lt_catery1 = (LinearLayout) view.findViewById(R.id.lt_catery1);
		cateryup = (ImageView) view.findViewById(R.id.cateryup);
		cateryup.setOnClickListener(this);
		iv_gduo = (ImageView) view.findViewById(R.id.iv_gduo);
		iv_gduo.setOnClickListener(this);
		// Two cells are inflated from the same layout and appended to the category row.
		AdvanceSearchValueCell itemCell1 = (AdvanceSearchValueCell) LayoutInflater.from(getBaseActivity()).inflate(R.layout.catery__cell_, null);
		AdvanceSearchValueCell itemCell2 = (AdvanceSearchValueCell) LayoutInflater.from(getBaseActivity()).inflate(R.layout.catery__cell_, null);
		lt_catery1.addView(itemCell1);
		lt_catery1.addView(itemCell2);
		rg_xpin = (RadioGroup) view.findViewById(R.id.rg_shangxin);
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();

		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Restarting at page 1 makes the success handler clear the list before adding
				// items.
				page = 1;
				prdList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// For example, page 2 becomes 3 before the request; if the request fails, page
				// goes back to 2.
				page++;
				prdList();
			}
		});

		adapter = new PrdListNewAdapter(getBaseActivity(),
				prdList);
		adapter.setGoodlist(true);

		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getBaseActivity(), PrdDetailActivity.class);
				// The position indexes prdList directly because the grid's adapter is built on
				// this same list.
				intent.putExtra("id", prdList.get(position).getId());
				startActivity(intent);
			}
		});
		rg_xpin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice sets the filter and restarts at page 1, so the reply replaces the
				// previous type's items.
				switch (checkedId) {
				case R.id.rb_1:
					goodsType = "";
					page = 1;
					prdList();
					break;
				case R.id.rb_2:
					goodsType = "best";
					page = 1;
					prdList();
					break;
				case R.id.rb_3:
					goodsType = "new";
					page = 1;
					prdList();
					break;
				case R.id.rb_4:
					goodsType = "hot";
					page = 1;
					prdList();
					break;
				case R.id.rb_5:
					goodsType = "promote";
					page = 1;
					prdList();
					break;
				default:
					break;
				}
			}
		});
		// The first load uses the initial "new" filter and page 1.
		prdList();
		return view;
	}

	/**
	 * Requests one page of 10 items for the current goodsType and page. The progress indicator is
	 * shown here, and both callbacks dismiss it.
	 */
	public void prdList() {
		RequestParams params = new RequestParams();
		if (!"".equals(goodsType)) {
			params.addBodyParameter("type", goodsType);
		}
		params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getActivity().getApplicationContext(), "uid"));
		params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getActivity().getApplicationContext(), "sid"));
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("count", "10");

		getBaseActivity().showProgress();
		HttpUtils client = new HttpUtils();
		client.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/home/category/list_goods", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A callback can arrive after the fragment has detached; with no activity there is
				// nothing to update.
				if (getActivity() == null) {
					return;
				}
				getBaseActivity().dismissProgress();
				mPullRefreshGridView.onRefreshComplete();
				// This undoes the pull-up increment so the next pull-up asks for the same page
				// again; page 1 never drops below 1.
				if (page > 1) {
					page--;// 加载失败，下次上拉重取这一页
				}
				Log.e("prdList--------------", arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (getActivity() == null) {
					return;
				}
				getBaseActivity().dismissProgress();
				mPullRefreshGridView.onRefreshComplete();
				Log.v("prdList---------", arg0.result);
				PrdListBean bean = getBaseActivity().readReply(arg0.result, PrdListBean.class);
				// An unreadable reply is handled like a network failure and rolls the page back.
				if (bean == null || bean.getResult() == null) {
					if (page > 1) {
						page--;// 读不出这一页，下次上拉重取
					}
					return;
				}
				// The error field "ok" marks success. Any other value leaves both the list and the
				// page unchanged.
				if (bean.getError() != null && bean.getError().equals("ok")) {
					if (page == 1) {
						prdList.clear();
					}
					prdList.addAll(bean.getResult().getData());
					// Whenever the reply holds data, the last element of the combined list is
					// dropped. For example, 10 existing items plus 10 new ones gives 20, and 19
					// remain.
					if (bean.getResult().getData().size() > 0) {
						prdList.remove(prdList.size() - 1);
					}

					// The adapter reads prdList directly, so this notification is what redraws the
					// grid.
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The cateryup icon hides the category panel and iv_gduo shows it; any other view is
		// ignored.
		switch (v.getId()) {
		case R.id.cateryup:
			cateryLayout1.setVisibility(View.GONE);
			break;
		case R.id.iv_gduo:
			cateryLayout1.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
