/*
 * Walks the user from a province list to a city list and saves the choice in shared preferences
 * before closing. The myarea field drives this: onCreate starts at PROVICE and loads with parent
 * id "0", a province click moves to CITY and reloads with that province's id, and a city click
 * saves the province and city names and ids, then finishes. getAreaList posts to the area service
 * and, on an "ok" reply, refills the shared areaList in place and notifies the adapter that holds
 * that same list. In province mode an extra first row with id "-1" offers the located city, and
 * choosing it clears the saved selection.
 */
package com.dorvalin.jchui.shengshiqu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.AreaListBean;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.ui.PrdshaixuanCell;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseActivity {
	private TextView tvTitle;
	private XListView listView;

	private AreaAdapter adapter;
	/**
	 * The adapter holds this list by reference, so getAreaList must clear and add to this same
	 * list rather than replace it.
	 */
	private List<AreaItem> areaList = new ArrayList<AreaItem>();
	private PrdshaixuanCell jyzhancell;
	/**
	 * The chosen province's name and id are kept from the province click until the city click,
	 * which saves them.
	 */
	private String ProvinceStr;
	private String ProvinceId;
	public enum AREATYPE {
		PROVICE, CITY, DISTRICT
	}

	/**
	 * Holds the current step: a province click sets CITY, the back button resets PROVICE, and a
	 * city pick sets DISTRICT just before finishing.
	 */
	AREATYPE myarea = AREATYPE.PROVICE;

	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyzhan_list);

		tvTitle = (TextView) findViewById(R.id.common_title);
		tvTitle.setText("请选择省份");

		ImageButton common_back = (ImageButton) findViewById(R.id.common_back);
		common_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back at the province step leaves the screen; back at the city step reloads
				// provinces instead of closing.
				if(AREATYPE.PROVICE == myarea) {
					finish();
				}else if(AREATYPE.CITY == myarea) {
					tvTitle.setText("请选择省份");
					myarea = AREATYPE.PROVICE;
					getAreaList(myarea,"0");
				}
			}
		});

		jyzhancell = (PrdshaixuanCell) findViewById(R.id.jyzhancell);

		listView = (XListView) findViewById(R.id.aty_prd_list);

		jyzhancell.setVisibility(View.GONE);
		adapter = new AreaAdapter(this, areaList);
		listView.setAdapter(adapter);

		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Rows are read at position - 1, so list position 1 maps to areaList index 0; the
				// list is treated as having one row before the items.
				if(myarea == AREATYPE.DISTRICT) {
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "cityselect", areaList.get(position - 1).getAreaName());
					finish();
				}else if(myarea == AREATYPE.PROVICE) {
					// The "-1" id marks the located-city row added first in province mode; picking
					// it empties the four selection keys and, when a cityDweiId value is stored,
					// copies it trimmed into cityId.
					if (areaList.get(position - 1).getAreaId().equals("-1")) {
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "provinceselect", "");
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "cityselect", "");
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "provinceselectId", "");
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), "cityselectId", "");
						if (SharePreferenceUtil.getSharedStringData(AreaListActivity.this, "cityDweiId") != null) {
							SharePreferenceUtil.setSharedStringData(getApplicationContext(), "cityId", SharePreferenceUtil.getSharedStringData(AreaListActivity.this, "cityDweiId").trim());
						}
						finish();
					} else {
						myarea = AREATYPE.CITY;
						tvTitle.setText("请选择城市");
						// The province name and id are stored now because the city click saves
						// them after the list has been replaced by cities.
						ProvinceStr = areaList.get(position - 1).getAreaName();
						ProvinceId = areaList.get(position - 1).getAreaId();
						getAreaList(myarea, areaList.get(position - 1).getAreaId());
					}
				}else if(myarea == AREATYPE.CITY) {
					// Saves the province from the earlier click plus this row's city name and id;
					// cityId gets the same id as cityselectId.
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "provinceselect", ProvinceStr);
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "cityselect", areaList.get(position - 1).getAreaName());
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "provinceselectId", ProvinceId);
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "cityselectId", areaList.get(position - 1).getAreaId());
					SharePreferenceUtil.setSharedStringData(getApplicationContext(), "cityId", areaList.get(position - 1).getAreaId());
					myarea = AREATYPE.DISTRICT;

					finish();
				}
			}
		});

		// First load shows provinces; the "0" is passed, but the PROVICE branch sends no
		// parent_id.
		getAreaList(myarea, "0");

	}

	/**
	 * 获取地区列表
	 */
	public void getAreaList(final AREATYPE areatype,String areaId) {
		// Province requests carry no body parameters, while city and district requests send areaId
		// as parent_id.
		RequestParams params = new RequestParams();
		if(areatype == AREATYPE.PROVICE) {

		}else if(areatype == AREATYPE.CITY) {
			params.addBodyParameter("parent_id",areaId);
		}else if(areatype == AREATYPE.DISTRICT) {
			params.addBodyParameter("parent_id",areaId);
		}
		// The progress indicator shown here is dismissed in both callbacks, on success or failure.
		this.showProgress();
		HttpUtils client = new HttpUtils();
		client.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/ecmobile/?/area",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						listView.stopLoadMore();
						listView.stopRefresh();
						Toast.makeText(AreaListActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						dismissProgress();
						listView.stopLoadMore();
						listView.stopRefresh();

						// The reply is parsed first as BaseBean only to read its error field; any
						// value other than "ok" leaves the list and screen as they were.
						BaseBean base = new Gson().fromJson(result.result, BaseBean.class);
						if("ok".equals(base.getError())) {
							// Cleared in place so the adapter, which holds this list, sees the new
							// rows once notified.
							areaList.clear();
							if(areatype == AREATYPE.PROVICE){
								AreaListBean pbean = new Gson().fromJson(result.result, AreaListBean.class);
								AreaItem itemTmp0 = new AreaItem();
								// Row 0 shows the stored city name with id "-1", which the click
								// handler treats as the located-city choice; with 30 provinces
								// returned, the list holds 31 rows.
								itemTmp0.setAreaName("当前定位城市："+SharePreferenceUtil.getSharedStringData(AreaListActivity.this, "city").trim());
								itemTmp0.setAreaId("-1");
								areaList.add(itemTmp0);
								for(int i=0; i<pbean.getResult().size(); i++){
									AreaItem itemTmp = new AreaItem();
									itemTmp.setAreaName(pbean.getResult().get(i).getName());
									itemTmp.setAreaId(pbean.getResult().get(i).getId());
									areaList.add(itemTmp);
								}
							}else if(areatype == AREATYPE.CITY){
								AreaListBean cbean = new Gson().fromJson(result.result, AreaListBean.class);
								for(int i=0; i<cbean.getResult().size(); i++){
									AreaItem itemTmp = new AreaItem();
									itemTmp.setAreaName(cbean.getResult().get(i).getName());
									itemTmp.setAreaId(cbean.getResult().get(i).getId());
									areaList.add(itemTmp);
								}
							}else if(areatype == AREATYPE.DISTRICT){

							}
							adapter.notifyDataSetChanged();
							Log.e("getInsuranceList---------", result.result);
						}
					}
				});
	}
}
