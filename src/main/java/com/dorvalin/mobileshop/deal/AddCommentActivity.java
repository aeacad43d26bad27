/*
 * Lets the user write a comment and pick a star rating for each goods item of an order, then posts
 * all of them in one request. The order id and goods list come from the launching intent, and the
 * goods list sets both the number of rows and the number of numbered request fields. Each row's
 * edit box and rating bar write into two maps keyed by row position, so the values outlive view
 * recycling. toPingjia reads those maps, fills in defaults for empty entries, and closes the
 * screen when the response's error field is "ok".
 */
package com.dorvalin.mobileshop.deal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.DealDetailBean;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;
import com.dorvalin.zydroid.util.ZyInjector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCommentActivity extends BaseActivity {
	private List<Map<String,Object>> mData = new ArrayList<Map<String,Object>>();
	@ZyInjector(id = R.id.aty_prd_list)
	private XListView aty_prd_list;
	
	private TextView tv_right;
	private EditText et_pingjia;
	private LinearLayout linear_list;
	private String orderid,proid;    
	/**
	 * Goods passed in as the "goodlist" extra; getCount and the numbered request fields both use
	 * its size, so both must see the same list.
	 */
	private List<DealDetailBean.ItemGood> itemgoods;
	private ToCommentAdapter adapter;
	private RatingBar rb_spin;
	/**
	 * Comment text per row position, written by each row's TextWatcher; a missing key means the
	 * row's watcher has never fired.
	 */
	private HashMap<Integer, String> hashMap = new HashMap<Integer,String>();
	/**
	 * Rating per row position, stored as the float's string form, e.g. 4 stars becomes "4.0"; only
	 * user drags put entries here.
	 */
	private HashMap<Integer, String> starMap = new HashMap<Integer,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.baidu.navisdk.R.layout.nsdk_layout_dialog);
		setNewTitle("评价");
		// Both extras must be read before initLayout, because the adapter's getCount reads
		// itemgoods as soon as it is attached.
		this.orderid = this.getIntent().getStringExtra("orderid");
		this.itemgoods = (List<DealDetailBean.ItemGood>) this.getIntent().getSerializableExtra("goodlist");
		initLayout();
	}
	
	private void initLayout() {
		this.tv_right = (TextView) this.findViewById(R.id.login_common_right);
		this.et_pingjia = (EditText) this.findViewById(R.id.et_pjia);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("发布");
		this.tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPingjia();
			}
		});
		this.aty_prd_list.setPullLoadEnable(false);
		this.aty_prd_list.setPullRefreshEnable(false);
		adapter = new ToCommentAdapter(getApplicationContext());
		this.aty_prd_list.setAdapter(adapter);
	}
	
	private void toPingjia() {
		// These loops only print the collected values and do not change what is sent.
		for (int i = 0; i < itemgoods.size(); i++) {
			String content = hashMap.get(i);
			System.out.println(content);
		}
		
		for (int i = 0; i < itemgoods.size(); i++) {
			String star = starMap.get(i);
			System.out.println(star);
		}

		
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
		params.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "sid"));
		params.addBodyParameter("order_id", orderid);
		params.addBodyParameter("type", "0");
		String url = "url=/comments/add1";
		// Each item i adds id_values{i}, rank{i} and content{i}. For example, with two goods where
		// only the second was rated 3 and neither was edited, this sends rank0=5, rank1=3.0, and
		// the default text for both contents.
		for(int i=0 ;i<this.itemgoods.size();i++){
			params.addBodyParameter("id_values"+i, this.itemgoods.get(i).getGoods_id());
			String star = starMap.get(i);
			String content = hashMap.get(i);
			// unrated or empty items fall back to a default rank and text
			if(star == null || star.equals("")){
				star ="5";
			}
			if(content == null || content.equals("")){
				content="好评";
			}
			params.addBodyParameter("rank"+i, star);
			params.addBodyParameter("content"+i, content);
		}
		HttpUtils http = new HttpUtils();
		// Reuses the shared cookie store when one exists, so cookies it holds go out with this
		// request.
		if(UrlUtil.cookieStore != null){
			http.configCookieStore(UrlUtil.cookieStore);
		}
		this.showProgress();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/ecmobile/?"+url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				Log.e("checkLoginMember", arg1);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgress();
				Log.e("checkLoginMember", arg0.result);
				try {
					BaseBean dc = new Gson().fromJson(arg0.result, BaseBean.class);
					// Only an "ok" error field closes the screen; any other reply leaves it open,
					// and a parse failure is only printed.
					if("ok".equals(dc.getError())){
						Toast.makeText(AddCommentActivity.this, dc.getMessage(), Toast.LENGTH_SHORT).show();
						finish();
					}					
				} catch (Exception e) {						
					e.printStackTrace();
				}				
			}
		});
	}
	
	class ToCommentAdapter extends BaseAdapter{
		private Context cxt;
	    public Map<String,String> editorValue = new HashMap<String,String>();  
		public ToCommentAdapter(Context context)
		{
			cxt = context;
			editorValue.clear();
		}

		@Override
		public int getCount() {
			return itemgoods.size();
		}

		@Override
		public Object getItem(int position) {
			return itemgoods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder hold;
			// Listeners are attached once per inflated view. They read the view's tag when they
			// fire instead of capturing position, so a recycled row writes to whichever position
			// it currently shows.
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = LayoutInflater.from(cxt).inflate(R.layout.item_comment, null);
				hold.title = (TextView) convertView.findViewById(R.id.tv_commentprotitle);
				hold.pic = (ImageView) convertView.findViewById(R.id.iv_commentpic);
				hold.content = (EditText) convertView.findViewById(R.id.et_pjia);
				hold.star = (RatingBar) convertView.findViewById(R.id.rb_spin);
				hold.content.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						// This also fires when getView calls setText, so restoring a row stores
						// its text again; a row with no entry stores "", which toPingjia treats
						// like a missing entry.
						hashMap.put((Integer) hold.content.getTag(), s.toString());
					}
				});
				hold.star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
						// Without this check, the setRating call in getView would record the
						// default 5 as if the user had chosen it.
						if (fromUser) {  
							starMap.put((Integer) ratingBar.getTag(), rating+"");
                        }  
					}
				});
				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}
			// remember which row the recycled edit box now belongs to
			hold.content.setTag(position);
			hold.star.setTag(position);
			
			hold.title.setText(itemgoods.get(position).getGoods_name());
			Picasso.with(getApplicationContext()).load("http://203.0.113.1/"+itemgoods.get(position).getGoods_img()).into(hold.pic);
			hold.content.setText(hashMap.get(position));
			// An unrated row shows 5 stars, which matches the value toPingjia sends for it.
			hold.star.setRating(starMap.get(position) == null ? 5 : Float.parseFloat(starMap.get(position)));
			return convertView;
		}
	}
	
	public final class ViewHolder {  
	    public TextView title;  
	    public ImageView pic;
	    public EditText content;
	    public RatingBar star;
	} 
	
}
