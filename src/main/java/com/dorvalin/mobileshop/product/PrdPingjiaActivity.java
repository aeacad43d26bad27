/*
 * Shows a paged, pull-to-refresh list of comments for the goods whose id arrives in the "id"
 * extra. onCreate binds the adapter to commentList and wires refresh to reload page 1 and
 * load-more to fetch the next page, then loads the first page. getcomentList posts the goods id,
 * page number and page size, and merges the reply into commentList.
 */
package com.dorvalin.mobileshop.product;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.CommentBean;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

/*
 * 商品评论
 */
public class PrdPingjiaActivity extends BaseActivity {
	@ZyInjector(id=R.id.aty_prd_list)
	private XListView prdcomment_list;
	private List<CommentBean.CommentInfo> commentList=new ArrayList<CommentBean.CommentInfo>();
	private CommentAdapter adapter;
	/**
	 * page is 1-based, and each request asks for pageSize (10) comments.
	 */
	private int page=1,pageSize=10;
	private String goodId;
	private TextView tv_zanwu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_prd_pingjia);
		setNewTitle("评价详情");
		goodId=getIntent().getStringExtra("id");
		adapter=new CommentAdapter(getApplicationContext(), commentList);
		prdcomment_list.setAdapter(adapter);
		prdcomment_list.setPullLoadEnable(true);
		prdcomment_list.setPullRefreshEnable(true);
		prdcomment_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page=1;
				getcomentList();
			}

			@Override
			public void onLoadMore() {
				// page is bumped before the request; a failed or unparseable reply steps it back,
				// so the same page is asked for again next time.
				page++;
				getcomentList();
			}
		});
		
		getcomentList();
	}
	@SuppressLint("NewApi")
	public void getcomentList(){
		showProgress();
		com.lidroid.xutils.http.RequestParams params=new RequestParams();
		params.addBodyParameter("id_value", goodId);
		params.addBodyParameter("type", "0");
		params.addBodyParameter("page", page+"");
		params.addBodyParameter("count", pageSize+"");
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/comments/list",params , new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v("prdcomment", responseInfo.result);
				// Both the load-more and refresh indicators are stopped whichever gesture started
				// the request.
				prdcomment_list.stopLoadMore();
				prdcomment_list.stopRefresh();
				dismissProgress();
				CommentBean bean = readReply(responseInfo.result, CommentBean.class);
				if(bean==null){
					// The check for page above 1 keeps page from dropping below 1 on a failed
					// first page.
					if(page>1){
						page--;
					}
					return;
				}
				if("ok".equals(bean.getError())){
					// Page 1 replaces the whole list, so a refresh discards older entries, while
					// later pages are appended.
					if(page==1){
						commentList.clear();
					}
					commentList.addAll(bean.getResult().getData());
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				prdcomment_list.stopLoadMore();
				prdcomment_list.stopRefresh();
				dismissProgress();
				if(page>1){
					page--;
				}
			}
		});
	}

}
