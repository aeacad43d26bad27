/*
 * Shows the user's own comments in a paged pull-to-refresh list and deletes one after a long press
 * and a confirmation. commentList posts the current page number and page size. A response for page
 * 1 replaces the list, and any later page is appended. Refresh resets page to 1, load-more
 * advances it, and a successful delete reloads from page 1. The adapter reads commentList
 * directly, so every change to that list is followed by notifyDataSetChanged.
 */
package com.dorvalin.mobileshop.deal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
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
import com.dorvalin.mobileshop.bean.CommentListBean;
import com.dorvalin.mobileshop.bean.CommonBean;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity {

	@ZyInjector(id = R.id.aty_prd_list)
	private XListView comment_list;
	private List<CommentListBean.CommentData> commentList = new ArrayList<CommentListBean.CommentData>();
	private CommentAdapter adapter;
	/**
	 * page is 1-based and is sent as "page"; pageSize is sent as "count".
	 */
	private int page =1,pageSize= 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);
		setNewTitle("我的评价");
		
		adapter = new CommentAdapter(getApplicationContext());
		comment_list.setAdapter(adapter);
		comment_list.setPullLoadEnable(true);
		comment_list.setPullRefreshEnable(true);
		comment_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				
				new AlertDialog.Builder(CommentListActivity.this)
				.setTitle("删除提示框")
				.setMessage("确认删除该数据？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item is looked up through the parent's adapter at the clicked
						// position, and its id is sent to deleteComment.
						CommentListBean.CommentData commentdata  = (CommentListBean.CommentData) parent.getAdapter().getItem(position);
						String commentid = commentdata.getId();
						deleteComment(commentid);
					}
				})
				.setNegativeButton("取消", null)
				.show();
				
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		comment_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				commentList();
			}
			
			@Override
			public void onLoadMore() {
				// page is advanced before the request is sent, so the request asks for the next
				// page.
				page +=1;
				commentList();
			}
		});
		
		commentList();
	}
	
	public void deleteComment(String commentid){
			this.showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(
					getApplicationContext(), "uid"));
			params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(
					this.getApplicationContext(), "sid"));
			params.addBodyParameter("comment_id", commentid);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/ecmobile/?url=/comments/delete",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("delcomment", arg0.result);
						dismissProgress();
						try {
							CommonBean dc = new Gson().fromJson(
									arg0.result, CommonBean.class);
							// Success is marked by the string "1" in result.status.succeed; a
							// missing field or a parse error ends in the catch block and only
							// prints.
							if(dc.getResult().getStatus().getSucceed().equals("1")){
								Toast.makeText(CommentListActivity.this, "成功", Toast.LENGTH_SHORT).show();
								// Reloading from page 1 replaces the whole list, so the deleted
								// entry disappears.
								page = 1;
								commentList();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void commentList(){
		this.showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id_value", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
		params.addBodyParameter("type", "0");
		params.addBodyParameter("page",""+page);
		params.addBodyParameter("count",""+pageSize);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/ecmobile/?url=/comments/ulist",params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				// Both indicators are stopped, because this callback does not know whether a
				// refresh or a load-more started the request.
				comment_list.stopRefresh();
				comment_list.stopLoadMore();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("comment", arg0.result);
				dismissProgress();
				comment_list.stopRefresh();
				comment_list.stopLoadMore();
				try {
					CommentListBean dc = new Gson().fromJson(arg0.result,
							CommentListBean.class);
					if("ok".equals(dc.getError())){
						// Page 1 comes from the first load, a refresh or a delete, so the old rows
						// are dropped rather than duplicated.
						if(page == 1){
							commentList.clear();
						}
						commentList.addAll(dc.getResult().getData());
						adapter.notifyDataSetChanged();
						
					}
				} catch (Exception e) {
					// The list is redrawn even when parsing fails, so the list view matches
					// whatever commentList currently holds.
					adapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}
		});
	}

	class CommentAdapter extends BaseAdapter{
		private Context context;
		
		public CommentAdapter(Context cxt) {
			this.context = cxt;
		}
		
		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is never reused.
			View view = LayoutInflater.from(context).inflate(R.layout.item_mycomment, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_commentname);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_commentcontent);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_commenttime);
			RatingBar rb_bar = (RatingBar) view.findViewById(R.id.app_prdratingbar);
			tv_content.setText(commentList.get(position).getContent());
			tv_time.setText(commentList.get(position).getCreate());
			tv_name.setText(commentList.get(position).getAuthor());
			// rank arrives as a string and is parsed to a float, e.g. "4" becomes 4.0 stars; a
			// null or non-numeric rank makes parseFloat throw here.
			rb_bar.setRating(Float.parseFloat(commentList.get(position).getRank()));
			return view;
		}
		
	}
	
}
