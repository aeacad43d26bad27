/*
 * Searches products by keyword and keeps a search history as one shared-preferences string under
 * "lishisousuo", with entries joined by "#". Submitting a non-empty keyword opens the product list
 * with it as the "keywords" extra and appends it to that string. onResume rebuilds the list from
 * the string, and tapping a row searches that keyword again. The clear button empties both the
 * stored string and the in-memory list behind the adapter.
 */
package com.dorvalin.mobileshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.adapter.SearchHistoryListViewAdapter;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.product.PrdListNewActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.LinkedList;

public class SearchActivity extends BaseActivity {
	EditText search_all_prd_edt;
	TextView commen_serch_img;
	private ListView listView;
	private SearchHistoryListViewAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place, each time followed by
	 * notifyDataSetChanged, and never replaced.
	 */
	private LinkedList<String> dataSource = new LinkedList<String>();
	TextView clear_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuo);
		search_all_prd_edt=(EditText)findViewById(R.id.search_all_prd_edt);
		commen_serch_img = (TextView)findViewById(R.id.commen_serch_img);
		listView =  (ListView)findViewById(R.id.search_history_listview2);
		clear_btn=(TextView)findViewById(R.id.clear_btn);
		adapter = new SearchHistoryListViewAdapter(this, dataSource);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this,
						PrdListNewActivity.class);
				intent.putExtra("keywords", dataSource.get(position));
				startActivity(intent);
			}

		});
		commen_serch_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hintKbTwo();
					if ("".equals(search_all_prd_edt.getText().toString().trim())) {
						Toast.makeText(SearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(SearchActivity.this,
								PrdListNewActivity.class);
						intent.putExtra("keywords", search_all_prd_edt.getText().toString().trim());
						startActivity(intent);
						// Saved after startActivity; the new entry shows up when this screen
						// resumes and loadArray rereads the string.
						saveArray(search_all_prd_edt.getText().toString().trim());
					}
			}
		});
		clear_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			SharePreferenceUtil.setSharedStringData(SearchActivity.this,"lishisousuo"
            ,"");
			dataSource.clear();
			adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadArray();
	}

	// 保存
	public void saveArray(String content) {
		// Appends without a separator when the history is empty and with "#" otherwise: "phone"
		// then "case" gives "phone#case". Repeated keywords are kept as separate entries.
		String lishisousuo = SharePreferenceUtil.getSharedStringData(this,
				"lishisousuo");
		if(lishisousuo.length()==0){
			SharePreferenceUtil.setSharedStringData(this, "lishisousuo", lishisousuo
					+ content );
		}else{
		SharePreferenceUtil.setSharedStringData(this, "lishisousuo", lishisousuo
				+ "#" + content);
		}
	}

	// 读取
	
	public void loadArray() {
		String lishisousuo = SharePreferenceUtil.getSharedStringData(this,
				"lishisousuo");
		Log.e("lishisousuo", lishisousuo);
		// Splitting an empty string yields one empty token, which the check below skips, so a
		// cleared history shows no rows.
		String[] keywords = lishisousuo.split("#");
		dataSource.clear();
		for (int i = 0; i < keywords.length; i++) {
			System.out.println("--" + keywords[i]);
			if(!"".equals(keywords[i])){
			dataSource.add(keywords[i]);
			}
			Log.e("lishisousuo", lishisousuo + "---" + keywords[i]);
		}
		adapter.notifyDataSetChanged();

	}
	/** 隐藏软键盘*/
	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when an input method is active and a focused view with a window
		// token exists, so a missing focus is never dereferenced.
		if(imm.isActive()&&getCurrentFocus()!=null){
    	if (getCurrentFocus().getWindowToken()!=null) {
    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
    			InputMethodManager.HIDE_NOT_ALWAYS);
    	}

		}
	}
	
}
