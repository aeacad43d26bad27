/*
 * Shows a paged, pull-to-refresh list of stores fetched by POST. getShangjia sends the current
 * page and the page size. onRefresh resets to page 1 and onLoadMore advances the page. The reply
 * replaces the list on page 1 or is appended after it, and load-more turns off once a short page
 * arrives. Tapping a store image fills the full-screen iv_big overlay, which a tap or the back key
 * hides, and tapping a row opens MapActivity with that store.
 */
package com.dorvalin.mobileshop.shangjia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.ui.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShangjiaListActivity extends BaseActivity {

	private XListView listView;
	/**
	 * The adapter holds this same instance, so the request callback clears and fills it in place
	 * and then notifies the adapter.
	 */
	private List<ShangjiaBean.Shangjia> shangjiaList = new ArrayList<ShangjiaBean.Shangjia>();
	/**
	 * Page sent with the next request; the refresh and load-more handlers change it before calling
	 * getShangjia.
	 */
	private int page = 1;
	/**
	 * Sent to the server as the page size and compared with the reply length to detect the last
	 * page.
	 */
	private int maxPage = 6;
	private ShangjiaAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView iv_big;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangjia_list);
		setTitle("实体门店");
		listView = (XListView) findViewById(R.id.aty_prd_list);
		iv_big=(ImageView) findViewById(R.id.iv_big);
		// ====插件====
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showStubImage(com.ericssonlabs.R.drawable.ic_launcher)
				.showImageForEmptyUri(com.ericssonlabs.R.drawable.ic_launcher)
				.showImageOnFail(com.ericssonlabs.R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true).build();

		adapter = new ShangjiaAdapter(ShangjiaListActivity.this, shangjiaList,
				new ShangjiaAdapter.OnImageItemClick() {
					@Override
					public void imageItemClick(boolean isVisible, int position) {
						// The overlay is shown even when the URL has no ';'; in that case it keeps
						// whatever image it last held.
						if (isVisible) {
							iv_big.setVisibility(View.VISIBLE);
							if (shangjiaList.get(position).getImgUrl()!=null&&shangjiaList.get(position)
									.getImgUrl().contains(";")) {
								String[] strarray = shangjiaList.get(position)
										.getImgUrl().split(";");
								String url = strarray[0];
								imageLoader
										.displayImage("http://203.0.113.10/ecmobile/?" + url,
												iv_big, options);
							}
						}
					}
				});

		iv_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iv_big.getVisibility() == View.VISIBLE) {
					iv_big.setVisibility(View.GONE);
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Load-more is turned back on here because an earlier short page may have switched
				// it off.
				page = 1;
				listView.setPullLoadEnable(true);
				getShangjia();
			}

			@Override
			public void onLoadMore() {
				// Raised before sending, since getShangjia reads page when it builds the request.
				page++;
				getShangjia();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShangjiaListActivity.this,
						MapActivity.class);
				// XListView positions here are one higher than list indexes, so position - 1 picks
				// the tapped store. The store object must be Serializable or Parcelable for
				// putExtra to accept it.
				intent.putExtra("shangjia",
						shangjiaList.get(position - 1));
				startActivity(intent);
			}
		});
		getShangjia();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the enlarged image; only when the overlay is hidden does the key reach
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && iv_big.getVisibility() == View.VISIBLE) {
			iv_big.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getShangjia() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userType", "1");
		// Body parameters are strings, so page and maxPage are sent as decimal text.
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("maxPage", maxPage + "");
		HttpUtils http = new HttpUtils();
		showProgress();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?/app/usersList.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						// Both stop calls are made because the request may have come from either a
						// refresh or a load-more.
						listView.stopLoadMore();
						listView.stopRefresh();
						// A failed load-more asks for the same page again on the next pull-up.
						if (page > 1) {
							page--;
						}
						Toast.makeText(ShangjiaListActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.v("aa", arg0.result);
						try {
							ShangjiaBean bean = new Gson().fromJson(arg0.result,
									ShangjiaBean.class);
							// Only an "ok" error field changes the list; any other value leaves
							// the rows and paging as they were and shows no message.
							if ("ok".equals(bean.getError())) {
								if (page == 1) {
									shangjiaList.clear();
								}
								// A page shorter than maxPage is taken as the last. With maxPage
								// 6, a reply of 4 rows turns load-more off; a full 6 keeps it on,
								// and the next pull then gets fewer rows and turns it off.
								if (bean.getResult().size() < maxPage) {
									listView.setPullLoadEnable(false);
								}
								shangjiaList.addAll(bean.getResult());
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							// A reply that cannot be read: the list keeps in step with what was cleared.
							adapter.notifyDataSetChanged();
							Toast.makeText(ShangjiaListActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

				});
	}

}
