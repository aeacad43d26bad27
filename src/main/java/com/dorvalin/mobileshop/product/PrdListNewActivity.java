/*
 * Shows a pull-to-refresh grid of products and loads it page by page from one of several server
 * endpoints. Flags from the launching Intent choose the source: a favourites list, a top list, or
 * a goods list that also serves keyword search. Every load path shares the page counter, the sort
 * state in mprdSortType, the type filter and the single prdList shown by the grid adapter, so page
 * 1 replaces the list and higher pages append to it. A filter panel gathers a price range and two
 * sets of brand ids, which ShaixuanPinjie and ShaixuanPinjie2 turn into comma-joined strings for
 * the goods-list request. Tapping a product opens the detail screen, passing whichever id field
 * matches the current mode.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.adapter.Pinpai2Adapter;
import com.dorvalin.mobileshop.adapter.PinpaiAdapter;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.ui.PopMenu;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

public class PrdListNewActivity extends BaseActivity implements View.OnClickListener{

		/**
		 * Bar holding the price and sales sort buttons; it is hidden in favourites mode.
		 */
		@ZyInjector(id = R.id.lt_sort)
	    RadioGroup lt_sort;

	    /**
	     * Filter panel. It is found with findViewById in onCreate rather than injected, toggled by
	     * the filter button, and hidden after each category pick or filter apply.
	     */
	    LinearLayout cateryLayout1;
	    @ZyInjector(id = R.id.pinpai_linear)
	    LinearLayout pinpaiLayout;
	    @ZyInjector(id = R.id.zipinpai_linear)
	    LinearLayout zipinpaiLayout;
	    @ZyInjector(id = R.id.pricemin_edit)
	    TextView pricemin_edit;
	    @ZyInjector(id = R.id.pricemax_edit)
	    TextView pricemax_edit;
	    @ZyInjector(id = R.id.shaixuan_btn)
	    TextView shaixuan_btn;
	    @ZyInjector(id = R.id.shaixuan_gridview1)
	    GridView shaixuan_gridview1;
	    @ZyInjector(id = R.id.shaixuan_gridview2)
	    GridView shaixuan_gridview2;
	    /**
	     * Adapters for the top-level and child brand grids in the filter panel. Both receive this
	     * activity as well as their lists, which only the first successful goods-list response
	     * fills.
	     */
	    PinpaiAdapter pinpaiAdapter;
	    Pinpai2Adapter pinpai2Adapter;

	    private PullToRefreshGridView mPullRefreshGridView;
	    private GridView mGridView;

	    private PrdListNewAdapter	adapter;
	    /**
	     * Single backing list for the product grid. Every loader clears it on page 1 and appends
	     * to it on later pages, then notifies adapter.
	     */
	    private List<PrdListBean.ItemPrd> prdList = new ArrayList<PrdListBean.ItemPrd>();

	    /**
	     * Category id from the Intent. When it is non-empty, the goods-list request sends it as
	     * cat_id unless a child brand selection replaces it.
	     */
	    private String id = "";
	    private String title = "";
	    /**
	     * Search keywords. A non-empty value switches the goods-list request to the search path,
	     * hides the filter button and makes item taps use getGoods_id.
	     */
	    private String keywords = "";
	    private String home = "";
	    private String fenlei = "";
	    /**
	     * Type filter set by the category buttons to best, new, hot or promote; while it is empty,
	     * no type parameter is sent.
	     */
	    private  String prdGoodsListType = "";

	    /**
	     * Mode flags from the Intent. Every dispatch checks isscang first, then isrxiao, so
	     * favourites wins if both are set; with neither set, the goods list is loaded.
	     */
	    private boolean isscang = false;
	    private boolean isrxiao = false;
	    private boolean  isgoodlist= false;

	    @ZyInjector(click = "onClick", id = R.id.tvcatery1)
	    private TextView tvcatery1;
	    @ZyInjector(click = "onClick", id = R.id.tvcatery2)
	    private TextView tvcatery2;
	    @ZyInjector(click = "onClick", id = R.id.tvcatery3)
	    private TextView tvcatery3;
	    @ZyInjector(click = "onClick", id = R.id.tvcatery4)
	    private TextView tvcatery4;
	    @ZyInjector(click = "onClick", id = R.id.cateryup)
	    private ImageView cateryup;
	    private RadioButton bnajge, bnaxliang, bnsxuan;

	    LinearLayout lt_catery1,lt_prdlist;


	    private String strYyshang[] = {"中国移动", "中国联通", "中国电信"};
	    private PopMenu popMenu;

	    private DisplayImageOptions options;

		//品牌筛选key
	    public String brand_id = "";
	    /**
	     * Brand ids currently selected in the first grid; brand_id holds their comma-joined form,
	     * which is sent as brandid.
	     */
	    public List<String> BrandIds = new ArrayList<String>();

	    /**
	     * Child brand selections. When brand_id2 is non-empty and a category id exists, it is sent
	     * as cat_id in place of id.
	     */
	    public String brand_id2 = "";
	    public List<String> BrandIds2 = new ArrayList<String>();

	    List<PrdListBean.BrandBean> pinpaiList = new ArrayList<>();
	    List<PrdListBean.ChildBrandsBean> pinpai2List = new ArrayList<>();

	    /**
	     * Price range as typed, captured only when the filter button is pressed; while unset, both
	     * are sent as empty strings.
	     */
	    String pricemin="";
	    String pricemax="";

	    /**
	     * True until the first successful goods-list response. That response is the only one that
	     * fills the brand lists, so later pages and refreshes do not add the same brands again.
	     */
	    boolean isDiyi = true;
	    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_prdlistnew);

			 /*GridView布局开始*/
			mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
	        mGridView = mPullRefreshGridView.getRefreshableView();
	        // Pull down restarts at page 1 so the next success replaces the list; pull up advances
	        // the page so the result is appended. Both reload through the loader for the current
	        // mode.
	        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	                page = 1;
					if(isscang){
						prdListScang();
					}
					else if(isrxiao){
						prdListRxiao();
					}else if(isgoodlist){
						prdGoodsList();
					}else{
						prdGoodsList();
					}

	            }

	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	                page ++;
					if(isscang){
						prdListScang();
					}
					else if(isrxiao){
						prdListRxiao();
					}else if(isgoodlist){
						prdGoodsList();
					}else{
						prdGoodsList();
					}
	            }
	        });

	        //Adaptor
	        adapter = new PrdListNewAdapter(this, prdList);
	        mGridView.setAdapter(adapter);

	        //GridView的item监听事件
	        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	                Intent intent = new Intent(PrdListNewActivity.this, PrdDetailActivity.class);
					// Favourites, top list and search results carry the product id in goods_id,
					// while category goods lists use id. The tapped position is used directly as
					// an index into prdList.
					if(isscang || isrxiao || !"".equals(keywords)){
						intent.putExtra("id", prdList.get(position).getGoods_id());
					}else{
						if(isgoodlist) {
							intent.putExtra("id", prdList.get(position).getId());
						}
						else{
							intent.putExtra("id", prdList.get(position).getId());
						}
					}
	                startActivity(intent);
	            }
	        });

			//品牌分类
			pinpaiAdapter = new PinpaiAdapter(this, pinpaiList, PrdListNewActivity.this);
	        shaixuan_gridview1.setAdapter(pinpaiAdapter);

			pinpai2Adapter = new Pinpai2Adapter(this, pinpai2List, PrdListNewActivity.this);
	        shaixuan_gridview2.setAdapter(pinpai2Adapter);
	        //筛选按钮
	        shaixuan_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pricemax = pricemax_edit.getText().toString();
					pricemin = pricemin_edit.getText().toString();
					if("".equals(pricemax) && "".equals(pricemin)){
						// 未输入价格区间时不按价格筛选
					}else if("".equals(pricemin)){
						Toast.makeText(PrdListNewActivity.this, "请输入最小值", Toast.LENGTH_SHORT).show();
						return;
					}else if("".equals(pricemax)){
						Toast.makeText(PrdListNewActivity.this, "请输入最大值", Toast.LENGTH_SHORT).show();
						return;
					}
					page=1;
					// cateryLayout1 is assigned further down in onCreate; this line only runs on a
					// click, after that assignment has happened.
					cateryLayout1.setVisibility(View.GONE);
					prdGoodsList();
				}
			});

	        //排序与筛选按钮
	        bnsxuan = (RadioButton) findViewById(R.id.bnsxuan);
	        bnsxuan.setOnClickListener(this);
	        bnajge = (RadioButton) findViewById(R.id.bnajge);
	        bnajge.setOnClickListener(this);
	        bnaxliang = (RadioButton) findViewById(R.id.bnaxliang);
	        bnaxliang.setOnClickListener(this);


			lt_prdlist = (LinearLayout)findViewById(R.id.lt_prdlist);
			
		    imageLoader = ImageLoader.getInstance();// 图片显示

			// The same placeholder is used while loading, for an empty URL and on failure; images
			// are cached both in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory()
					// 加载中显示的图片
					.showStubImage(R.drawable.place_holder)
					// URL为空时显示的图片
					.showImageForEmptyUri(R.drawable.place_holder)
					// 加载失败时显示的图片
					.showImageOnFail(R.drawable.place_holder)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();	// 创建配置过得DisplayImageOption对象

			// Must exist before the first load at the end of onCreate, because the goods-list
			// loader reads mprdSortType.sort. Its sort starts as null, so the first request
			// carries no sort field.
			mprdSortType = new SortTypePrd();
			getWindowManager().getDefaultDisplay().getWidth();

			//筛选数据层
			cateryLayout1 = (LinearLayout) findViewById(R.id.catery_layout);
			lt_catery1 = (LinearLayout) findViewById(R.id.lt_catery1);
			title = getIntent().getStringExtra("title");
			home = getIntent().getStringExtra("home");
			fenlei = getIntent().getStringExtra("fenlei");
			
		    if(title!=null){
		        setNewTitle(title);
		      }else{
		    	  setNewTitle("商品列表");
		      }
			// A home extra swaps the brand section for the child brand section, and a fenlei extra
			// hides the filter button.
			if (home != null){
				zipinpaiLayout.setVisibility(View.VISIBLE);
				pinpaiLayout.setVisibility(View.GONE);
			}
			if (fenlei !=null){
				bnsxuan.setVisibility(View.GONE);
			}
			// The hasExtra guards keep the field defaults (empty strings and false) when an extra
			// is absent, which the later comparisons against the empty string rely on.
			if(getIntent().hasExtra("id")){
		    	id = getIntent().getStringExtra("id");
		    }
		    if(getIntent().hasExtra("isscang")){
		    	isscang = getIntent().getBooleanExtra("isscang",false);
		    }
			if(getIntent().hasExtra("isrxiao")){
		    	isrxiao = getIntent().getBooleanExtra("isrxiao",false);
		    }
			if(getIntent().hasExtra("prdGoodsListType")){
		    	prdGoodsListType = getIntent().getStringExtra("prdGoodsListType");
		    }
			if(getIntent().hasExtra("isgoodlist")){
				isgoodlist = getIntent().getBooleanExtra("isgoodlist",false);
			}
			if(getIntent().hasExtra("keywords")){
				keywords = getIntent().getStringExtra("keywords");

				bnsxuan.setVisibility(View.GONE);
				setNewTitle("搜索结果");
			}
			init_popMenu();

			// The initial load and the adapter mode follow the same priority as the refresh
			// handlers; favourites mode also hides the sort bar.
			if(isscang){
				lt_sort.setVisibility(View.GONE);
				prdListScang();
				adapter.setIsscang(true);
			}
			else if(isrxiao) {
				adapter.setisRxiao(true);
				prdListRxiao();

			}else if(isgoodlist) {
				adapter.setGoodlist(true);
				prdGoodsList();
			}else{
				prdGoodsList();
			}
		}
		
		/**
		 * Builds the popup at a third of the screen width in pixels, so a 1080-pixel-wide screen
		 * gives 360, and fills it with the entries of strYyshang.
		 */
		private void init_popMenu(){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			
			popMenu = new PopMenu(this, (int) (screenWidth/3.0));
			popMenu.addItems(strYyshang);
			
			popMenu.setOnItemClickListener(popmenuItemClickListener);
		}
		
		/**
		 * A popup selection only dismisses the popup; the chosen position is not stored.
		 */
		AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				popMenu.dismiss();
			}
		};

		@Override
	    public void onClick(View v) {
	      // Loaded on every click because several branches put it on the filter button. setBounds
	      // is needed because setCompoundDrawables draws with the drawable's own bounds and shows
	      // nothing when they are empty.
	      Drawable drawabledownshx = getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic_s);
	      drawabledownshx.setBounds(0, 0, drawabledownshx.getMinimumWidth(), drawabledownshx.getMinimumHeight());

	      switch (v.getId()) {
	        case R.id.cateryup:
	          cateryLayout1.setVisibility(View.GONE);
	          break;
	        // Each category choice sets the type filter, relabels the filter button, closes the
	        // panel and reloads from page 1 in the current mode. The four cases differ only in the
	        // type string and the label.
	        case R.id.tvcatery1: {
				page = 1;
				bnsxuan.setText("精品");
				prdGoodsListType = "best";
	          bnsxuan.setCompoundDrawables(null, null, drawabledownshx, null);
	          cateryLayout1.setVisibility(View.GONE);
				if(isscang){
					prdListScang();
				}
				else if(isrxiao){
					prdListRxiao();
				}else if(isgoodlist){
					prdGoodsList();
				}else{
					prdGoodsList();
				}

	          break;
	        }
	        case R.id.tvcatery2: {
				page = 1;
	          prdGoodsListType = "new";
	          bnsxuan.setText("新品");
	          bnsxuan.setCompoundDrawables(null, null, drawabledownshx, null);
	          cateryLayout1.setVisibility(View.GONE);
				if(isscang){
					prdListScang();
				}
				else if(isrxiao){
					prdListRxiao();
				}else if(isgoodlist){
					prdGoodsList();
				}else{
					prdGoodsList();
				}

	          break;
	        }
	        case R.id.tvcatery3: {
				page = 1;
	          prdGoodsListType="hot";
	          bnsxuan.setText("热销");
	          bnsxuan.setCompoundDrawables(null, null, drawabledownshx, null);
	          cateryLayout1.setVisibility(View.GONE);
				if(isscang){
					prdListScang();
				}
				else if(isrxiao){
					prdListRxiao();
				}else if(isgoodlist){
					prdGoodsList();
				}else{
					prdGoodsList();
				}
	          break;
	        }
	        case R.id.tvcatery4: {
				page = 1;
	          prdGoodsListType="promote";
	          bnsxuan.setText("促销");
	          bnsxuan.setCompoundDrawables(null, null, drawabledownshx, null);
	          cateryLayout1.setVisibility(View.GONE);
				if(isscang){
					prdListScang();
				}
				else if(isrxiao){
					prdListRxiao();
				}else if(isgoodlist){
					prdGoodsList();
				}else{
					prdGoodsList();
				}

	          break;
	        }
	        // Ignored during a keyword search. Otherwise it toggles the panel and swaps the button
	        // icon to show whether the panel is open.
	        case R.id.bnsxuan: {
				if(!"".equals(keywords))
					return;
				if (cateryLayout1.getVisibility() == View.VISIBLE) {
					cateryLayout1.setVisibility(View.GONE);
					Drawable drawable= getResources().getDrawable(R.drawable.pic_shaixuanicon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					bnsxuan.setCompoundDrawables(null, null, drawable, null);
				} else {
					cateryLayout1.setVisibility(View.VISIBLE);
					Drawable drawable= getResources().getDrawable(R.drawable.pic_shaixuaniconcheck);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					bnsxuan.setCompoundDrawables(null, null, drawable, null);
				}
	          break;
	        }
			// The price and sales buttons pick a field name by index, so SOR_BY_PRICE (0) gives
			// shop_price and SOR_BY_SELLNUM (1) gives sell_num. Each then reloads from page 1, and
			// the choice persists across later refreshes.
			case R.id.bnajge:
				mprdSortType.sort = mprdSortType.strSortType[mprdSortType.SOR_BY_PRICE];
				page = 1;
				if(isscang){
					prdListScang();
				}
				else if(isrxiao){
					prdListRxiao();
				}else if(isgoodlist){
					prdGoodsList();
				}else{
					prdGoodsList();
				}
				break;
			case R.id.bnaxliang:
				mprdSortType.sort = mprdSortType.strSortType[mprdSortType.SOR_BY_SELLNUM];
				page = 1;
				if(isscang){
					prdListScang();
				}
				else if(isrxiao){
					prdListRxiao();
				}else if(isgoodlist){
					prdGoodsList();
				}else{
					prdGoodsList();
				}
				break;
	      }
	    }
	    /**
	     * Loads a sub-category page with a fixed DESC order and sends the chosen sort field under
	     * the name sort. Unlike the other loaders, it leaves page unchanged when the request
	     * fails.
	     */
	    public void prdList() {
	        showProgress();
	        RequestParams params = new RequestParams();

	        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
	        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "sid"));
	        params.addBodyParameter("id", id);
	        params.addBodyParameter("page", page + "");
	        params.addBodyParameter("order", "DESC");
	        if(mprdSortType.sort != null){
	        	params.addBodyParameter("sort", mprdSortType.sort);
	        }
	        HttpUtils http = new HttpUtils();
	        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/category_sub", params, new RequestCallBack<String>() {

	            @Override
	            public void onFailure(HttpException error, String msg) {
	                dismissProgress();
					mPullRefreshGridView.onRefreshComplete();
	                Log.e("prdList--------------", msg);
	            }

	            @Override
	            public void onSuccess(ResponseInfo<String> arg0) {
	                // The indicators are stopped before parsing so they end even when the body
	                // fails to parse. A response only counts when its error field equals ok.
	                dismissProgress();
	                mPullRefreshGridView.onRefreshComplete();
	                Log.v("prdList---------", arg0.result);
	                try {
	                    Gson gson = new Gson();
	                    PrdListBean prdDVo = gson.fromJson(arg0.result, PrdListBean.class);

	                    // Clearing on page 1 lets a refresh or a new filter replace the old
	                    // results; later pages append.
	                    if (prdDVo.getError() != null && prdDVo.getError().equals("ok")) {
	                        if (page == 1) {
	                            prdList.clear();
	                        }
							prdList.addAll(prdDVo.getResult().getData());
	                        adapter.notifyDataSetChanged();
	                    }
	                } catch(Exception e) {
	                    adapter.notifyDataSetChanged();
	                    e.printStackTrace();
	                }
	            }
	        });
	    }
	    /**
	     * Loads the user's favourites, ten per page, with the optional type filter. uid and sid
	     * come from shared preferences.
	     */
	    public void prdListScang() {
	        showProgress();
	        RequestParams params = new RequestParams();

	        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
	        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "sid"));
	        params.addBodyParameter("page", page + "");
	        params.addBodyParameter("count", "10");
			if(!"".equals(prdGoodsListType)){
				params.addBodyParameter("type", prdGoodsListType);
			}
	        
	        HttpUtils http = new HttpUtils();
	        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/user/collect/list", params, new RequestCallBack<String>() {

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            	dismissProgress();
	                mPullRefreshGridView.onRefreshComplete();
	                // For example, pulling up from page 2 moves page to 3; if that request fails,
	                // page goes back to 2. Page never drops below 1.
	                if (page > 1) {
	                	page--;// 加载失败，下次上拉重取这一页
	                }
	                Log.e("prdList--------------", msg);
	            }

	            @Override
	            public void onSuccess(ResponseInfo<String> arg0) {
	            	dismissProgress();
	                try {
	                    mPullRefreshGridView.onRefreshComplete();
	                    Log.v("prdList---------", arg0.result);
	                    Gson gson = new Gson();
	                    PrdListBean prdDVo = gson.fromJson(arg0.result, PrdListBean.class);

	                    if (prdDVo.getError() != null && prdDVo.getError().equals("ok")) {
	                        if (page == 1) {
	                            prdList.clear();
	                        }
							prdList.addAll(prdDVo.getResult().getData());
	                        adapter.notifyDataSetChanged();
	                    }
	                } catch(Exception e) {
	                    adapter.notifyDataSetChanged();
	                    e.printStackTrace();
	                }
	            }
	        });
	    }
	    /**
	     * Loads the top list with the optional type filter but no count or sort parameters; the
	     * result is handled as in the favourites loader.
	     */
	    public void prdListRxiao() {
	        showProgress();
	        RequestParams params = new RequestParams();

			if(!"".equals(prdGoodsListType)){
				params.addBodyParameter("type", prdGoodsListType);
			}
	        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
	        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "sid"));
	        params.addBodyParameter("page", page + "");
	        
	        HttpUtils http = new HttpUtils();
	        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/toplist", params, new RequestCallBack<String>() {

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            	dismissProgress();
	                mPullRefreshGridView.onRefreshComplete();
	                if (page > 1) {
	                	page--;// 加载失败，下次上拉重取这一页
	                }
	                Log.e("prdListRxiao--------------", msg);
	            }

	            @Override
	            public void onSuccess(ResponseInfo<String> arg0) {
	            	dismissProgress();
	                try {
	                    mPullRefreshGridView.onRefreshComplete();
	                    Log.v("prdListRxiao---------", arg0.result);
	                    Gson gson = new Gson();
	                    PrdListBean prdDVo = gson.fromJson(arg0.result, PrdListBean.class);

	                    if (prdDVo.getError() != null && prdDVo.getError().equals("ok")) {
	                        if (page == 1) {
	                            prdList.clear();
	                        }
							prdList.addAll(prdDVo.getResult().getData());
	                        adapter.notifyDataSetChanged();
	                    }
	                } catch(Exception e) {
	                    adapter.notifyDataSetChanged();
	                    e.printStackTrace();
	                }
	            }
	        });
	    }
	    /**
	     * Builds one request for both category browsing and search. Non-empty keywords switch the
	     * path to search, and all filters are sent on either path.
	     */
	    public void prdGoodsList() {
	        showProgress();
			String url = "url=/home/category/list_goods";
	        RequestParams params = new RequestParams();

			if(!"".equals(keywords)){
				params.addBodyParameter("keywords", keywords);
				url = "url=/search";
			}
			// cat_id is sent only when a category id came in, and a child brand selection replaces
			// it. For example, id 5 with brand_id2 set to 8,9 sends cat_id 8,9.
			if(!"".equals(id)){
				if(!"".equals(brand_id2))
					params.addBodyParameter("cat_id", brand_id2);
				else
					params.addBodyParameter("cat_id", id);
			}
	        if(!"".equals(prdGoodsListType)){
	        	params.addBodyParameter("type", prdGoodsListType);
			}
	        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
	        params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "sid"));
			// Brand and price filters are always sent, as empty strings when unset.
			params.addBodyParameter("brandid", brand_id + "");
			params.addBodyParameter("pricemax", pricemax + "");
			params.addBodyParameter("pricemin", pricemin + "");
	        params.addBodyParameter("page",page+"");
	        params.addBodyParameter("count","10");
			// Here the direction goes in sort and the chosen field in order, the reverse of the
			// parameter names used by prdList.
			params.addBodyParameter("sort", "desc");
	        if(mprdSortType.sort != null){
	        	params.addBodyParameter("order", mprdSortType.sort);
	        }
	        HttpUtils http = new HttpUtils();
	        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?" + url, params, new RequestCallBack<String>() {
	            @Override
	            public void onFailure(HttpException error, String msg) {
	            	dismissProgress();
					mPullRefreshGridView.onRefreshComplete();
					if (page > 1) {
						page--;// 加载失败，下次上拉重取这一页
					}
	                Log.e("prdGoodsList--------------",msg);
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> arg0) {
	            	dismissProgress();
	                try {
	                    mPullRefreshGridView.onRefreshComplete();
	    				Log.v("prdGoodsList---------", arg0.result);
						Gson gson = new Gson();
						PrdListBean prdDVo = gson.fromJson(arg0.result, PrdListBean.class);

						if (prdDVo.getError() != null && prdDVo.getError().equals("ok")) {
							if (page == 1) {
								prdList.clear();
							}
							prdList.addAll(prdDVo.getResult().getData());
							if(prdDVo.getResult().getData().size() > 0)
								prdList.remove(prdList.size()-1);
							adapter.notifyDataSetChanged();

							// 品牌列表只在第一次加载时填充
							if(isDiyi){
								pinpaiList.addAll(prdDVo.getResult().getBrand());
								pinpaiAdapter.notifyDataSetChanged();

								pinpai2List.addAll(prdDVo.getResult().getChild_brands());
								pinpai2Adapter.notifyDataSetChanged();
								// isDiyi is cleared only here, so if the first response fails or
								// is not ok, a later successful response fills the brand lists
								// instead.
								isDiyi =false;
							}
						}
	                } catch(Exception e) {
	                    adapter.notifyDataSetChanged();
	                    e.printStackTrace();
	                }
	            }
	        });
	    }

	    /**
	     * Updates the first-grid brand selection: type 1 adds idString, type 0 removes it, and any
	     * other type only rebuilds. With a single id held, type 0 clears the list whatever
	     * idString is. brand_id is rebuilt from scratch as a comma-joined string, so ids 3 and 12
	     * give 3,12, and it is empty when nothing is selected.
	     */
	    public void ShaixuanPinjie(String idString, int type){
	    	if(type == 1){
	    		BrandIds.add(idString);
	    	}else if(type == 0){
	    		if(BrandIds.size() ==1){
		    		BrandIds.clear();
		    	}else{
		    		BrandIds.remove(idString);
		    	}
	    	}
	    	brand_id = "";
	    	for(int i=0;i<BrandIds.size();i++){
	    		if(i == 0){
	    			brand_id = BrandIds.get(i);
	    		}else{
	    			brand_id += "," + BrandIds.get(i);
	    		}
	    	}
	    }

		/**
		 * Works like ShaixuanPinjie for the child brands, producing brand_id2, which prdGoodsList
		 * sends as cat_id whenever a category id is present.
		 */
		public void ShaixuanPinjie2(String idString, int type){
			if(type == 1){
				BrandIds2.add(idString);
			}else if(type == 0){
				if(BrandIds2.size() ==1){
					BrandIds2.clear();
				}else{
					BrandIds2.remove(idString);
				}
			}
			brand_id2 = "";
			for(int i=0;i<BrandIds2.size();i++){
				if(i == 0){
					brand_id2 = BrandIds2.get(i);
				}else{
					brand_id2 += "," + BrandIds2.get(i);
				}
			}
		}

	   /**
	    * Created in onCreate before any load runs; it is shared by the click handlers and the
	    * goods-list loader.
	    */
	   private SortTypePrd mprdSortType = null;
	    /**
	     * Current page, starting at 1. Pull down and every filter or sort change reset it, pull up
	     * increments it, and failures in three of the loaders step it back.
	     */
	    private int page = 1;
	    private int pageNum = 10;
	    /**
	     * Sort state: sort stays null until a sort button picks an entry from strSortType by its
	     * index constant.
	     */
	    private class SortTypePrd {
	        public final int SOR_BY_PRICE=0;
	        public final int SOR_BY_SELLNUM=1;
	        public String orsertype = "ASC";
	        public String sort = null;
	        public String[] strSortType = {"shop_price", "sell_num"};
	        public String[] strOrderType = {"DESC", "ASC"};
	        public final int ORDER_TYPE_DESC = 0;
	        public final int ORDER_TYPE_ASC = 1;

	    }

}
