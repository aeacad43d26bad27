/*
 * Lists push notification messages in an XListView. Messages are fetched from the server on start,
 * on pull-to-refresh and on load-more. When a reply arrives, the page field only decides whether
 * the rows are replaced (page 1) or appended; it is not sent with the request. prdList belongs to
 * this activity and is read by PushListAdapter by reference.
 */
package com.dorvalin.mobileshop.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.PushMsgListBean;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知列表
 */
public class PushListActivity extends BaseActivity {

	@ZyInjector(id = R.id.aty_prd_list)
	private XListView aty_prd_list;
	
	private List<PushMsgListBean.Num> prdList = new ArrayList<PushMsgListBean.Num>();
	private PushListAdapter adapter;
	/**
	 * Set to 1 by refresh and raised by onLoadMore; compared with 1 when a reply arrives.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		setNewTitle("消息通知");
		aty_prd_list.setPullRefreshEnable(true);
		aty_prd_list.setPullLoadEnable(false);
		adapter = new PushListAdapter(this, prdList);
		aty_prd_list.setAdapter(adapter);
		aty_prd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			}
		});
		
		aty_prd_list.setXListViewListener(new XListView.IXListViewListener() {
		
			@Override
			public void onRefresh() {
				page = 1;
				getPushList();
			}
		
			@Override
			public void onLoadMore() {
				page = page + 1;
				getPushList();
			}
		});
		getPushList();
	}
	
	public void getPushList() {  
	    showProgress();
	    RequestParams params = new RequestParams();
        // Posts with no body parameters, so the request is the same whatever the page or the user.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/push",params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissProgress();
                aty_prd_list.stopLoadMore();
                aty_prd_list.stopRefresh();
            }
    
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dismissProgress();
                Log.v("", arg0.result);
                aty_prd_list.stopLoadMore();
                aty_prd_list.stopRefresh();
                // A malformed reply, or a missing result, data or num level, throws inside the try
                // and is only printed; the rows stay as they were, and the adapter is still
                // notified.
                try {
                    PushMsgListBean prdListBean = new Gson().fromJson(arg0.result, PushMsgListBean.class);
                    // Refresh replaces the rows, while any later page is appended, e.g. page 2
                    // adds its items after the rows of page 1.
                    if (page == 1) {//首页
                        prdList.clear();
                    }
                    prdList.addAll(prdListBean.getResult().getData().getNum());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        });	    
	}
}
