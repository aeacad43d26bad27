/*
 * Shows products in a grid and opens the detail screen for a tapped product, passing its id under
 * the "id" extra. onCreate sets the layout, attaches the adapter and the click handler, then calls
 * shopList for the first page. shopList posts a sort key, a page size of 10 and the page number,
 * and shows a progress indicator. Both the failure and success callbacks dismiss it, and a
 * successful reply is parsed into a PrdListBean.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.zydroid.util.ZyInjector;

public class PrdGridActivity extends BaseActivity {
	private PrdGridAdapter adapter;
	@ZyInjector(id = R.id.aty_prd_grid)
	private GridView aty_prd_grid;

	/**
	 * 1-based page number sent as currentPage.
	 */
	private int page = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prd_grid);
		setTitle("商品列表");
		adapter = new PrdGridAdapter(this);
		aty_prd_grid.setAdapter(adapter);
		aty_prd_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PrdGridActivity.this, PrdDetailActivity.class);
				// The adapter's items must be PrdListBean.ItemPrd, or this cast throws
				// ClassCastException.
				intent.putExtra("id", ((PrdListBean.ItemPrd) adapter.getItem(position)).getId());
				baseStartActivity(intent);
				
			}
		});
		shopList();
	}

	public void shopList() {
		RequestParams params = new RequestParams();
		// Results are requested ordered by the sellerNums key, ten per page.
		params.addBodyParameter("desc", "sellerNums");
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("currentPage", page + "");
		showProgress();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?/JSON/?action=shopList", params, new RequestCallBack<String>() {

			public void onFailure(HttpException error, String msg) {
				// A failure only logs the message and clears the progress indicator.
				Log.e("shopList", msg);
				dismissProgress();
			}

			public void onSuccess(ResponseInfo<String> info) {
				Log.v("shopList", info.result);
				dismissProgress();
				PrdListBean bean = readReply(info.result, PrdListBean.class);

			}
		});
	}
}
