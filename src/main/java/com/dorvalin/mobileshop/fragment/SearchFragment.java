/*
 * Shows a two-pane category browser. A POST to the category endpoint fills the left list, and
 * choosing a left row rebuilds the right panel with that category's children: each child gets a
 * header, followed by rows of up to three sub-category cells. getCateryList's success callback
 * refills lefttypeList and selects row 0 through setItemClick, which the left list's click
 * listener also calls. The search field and the scan and message buttons each start another
 * activity. initView must run before getCateryList, because the callback uses the list, its
 * adapter and lt_right, which initView sets up.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.SearchActivity;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.base.TypeBean;
import com.dorvalin.mobileshop.bean.CateryBean;
import com.dorvalin.mobileshop.person.PushListActivity;
import com.dorvalin.mobileshop.product.PrdListNewActivity;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the scan and message buttons come to this class's own onClick, while the other views
 * get anonymous listeners set in initView.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private TextView tv_xiaoxi;
	private TextView tv_saoyisao;
	private TypeAdapter adapter;
	private List<TypeBean.Type> typeList;
	private LeftTypeAdapter leftadapter;
	/**
	 * Backing list of leftadapter. Each successful reply clears and refills it in place, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<CateryBean.Data> lefttypeList;
	private ListView leftlist_view;
	/**
	 * Right-hand container that setItemClick empties and refills for the selected left row.
	 */
	LinearLayout lt_right;
	LinearLayout brandLayout1;
	LinearLayout brandLayout2;
	LinearLayout brandLayout3;
	private Context context;
	private EditText search_all_prd_edt;
	private TextView et_ssuo;
	private TextView tv_dwei;
	/**
	 * Holds the last parsed category reply. It is set to null on a failed request or on any reply
	 * that fails the success check.
	 */
	private CateryBean caterybean = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_search, container, false);
		// Stored before initView because setItemClick inflates the header rows from this context.
		context = getActivity();
		initView();
		// Starts the asynchronous category load. The view is returned before the reply arrives, so
		// the left list starts out empty.
		getCateryList();
		return view;
	}

	public void initView() {
		tv_xiaoxi = (TextView) view.findViewById(R.id.tv_xiaoxi);
		tv_saoyisao = (TextView) view.findViewById(R.id.tv_saoyisao);
		lt_right = (LinearLayout) view.findViewById(R.id.lt_right);
		et_ssuo = (TextView) view.findViewById(R.id.et_ssuo);
		typeList = new ArrayList<TypeBean.Type>();
		adapter = new TypeAdapter(getBaseActivity(), typeList);

		leftlist_view = (ListView) view.findViewById(R.id.leftlist_view);
		lefttypeList = new ArrayList<CateryBean.Data>();
		leftadapter = new LeftTypeAdapter(getBaseActivity(), lefttypeList);
		leftlist_view.setAdapter(leftadapter);

		tv_saoyisao.setOnClickListener(this);
		tv_xiaoxi.setOnClickListener(this);

		leftlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setItemClick(position);
			}
		});
		et_ssuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Hides the keyboard for any editor action, but only the search action opens the
				// product list with the trimmed text and reports the event as consumed.
				boolean handled = false;
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent intent = new Intent(getActivity(),
							PrdListNewActivity.class);
					intent.putExtra("keywords", et_ssuo.getText().toString()
							.trim());
					startActivity(intent);
					handled = true;
				}
				return handled;
			}
		});
		// Tapping the field opens SearchActivity instead, passing whatever trimmed text it
		// currently holds.
		et_ssuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchActivity.class);
				intent.putExtra("keywords", et_ssuo.getText().toString()
						.trim());
				startActivity(intent);
			}
		});
	}

	/**
	 * Marks the chosen left row with check false and every other row with true, then rebuilds
	 * lt_right from scratch for that row's children. An index outside lefttypeList throws, so
	 * callers pass either a clicked index or 0 on a non-empty list.
	 */
	private void setItemClick(int position) {
		for (int i = 0; i < lefttypeList.size(); i++) {
			if (position != i) {
				lefttypeList.get(i).setCheck(true);
			} else {
				lefttypeList.get(i).setCheck(false);
			}
		}
		leftadapter.notifyDataSetChanged();
		// Cleared first so that headers and cells from the previously selected row do not pile up
		// under the new ones.
		lt_right.removeAllViews();
		for (int i = 0; i < lefttypeList.get(position).getChildren().size(); i++) {

			View convertView = LayoutInflater.from(context).inflate(
					R.layout.schright_filter, null);
			LinearLayout lt1 = (LinearLayout) convertView
					.findViewById(R.id.lt1);
			LinearLayout lt2 = (LinearLayout) convertView
					.findViewById(R.id.lt2);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);

			// Even-indexed children show their name in lt1/tv1 and odd ones in lt2/tv2. For
			// example, children 0, 1 and 2 use lt1, lt2 and lt1.
			if (i % 2 == 0) {
				lt1.setVisibility(View.VISIBLE);
				lt2.setVisibility(View.GONE);
				tv1.setText(lefttypeList.get(position).getChildren().get(i)
						.getName());
			} else {
				lt2.setVisibility(View.VISIBLE);
				lt1.setVisibility(View.GONE);
				tv2.setText(lefttypeList.get(position).getChildren().get(i)
						.getName());
			}
			lt_right.addView(convertView);
			// Each pass builds one row of three cells starting at index j. With 7 cat_id entries,
			// rows start at 0, 3 and 6, and in the last row only the first cell is filled.
			for (int j = 0; j < lefttypeList.get(position).getChildren().get(i)
					.getCat_id().size(); j = j + 3) {
				// Copied to a final local so the click listeners can capture the child index.
				// position is never reassigned, so the listeners capture it directly.
				final int nownum0 = i;
				View convertView2 = LayoutInflater.from(getActivity())
						.inflate(R.layout.advance_search_cell_value, null);
				TextView specification_value_text_one = (TextView) convertView2
						.findViewById(R.id.specification_value_text_one);
				TextView specification_value_text_two = (TextView) convertView2
						.findViewById(R.id.specification_value_text_two);
				TextView specification_value_text_three = (TextView) convertView2
						.findViewById(R.id.specification_value_text_three);

				lt_right.addView(convertView2);
				for (int h = 0; h < 3; h++) {
					if (j + h < lefttypeList.get(position).getChildren()
							.get(i).getCat_id().size()) {
						// The listeners keep indices, not the item, and look the item up in
						// lefttypeList when clicked. After a refresh refills the list, a click
						// reads whatever now sits at those indices.
						final int nownum = j + h;
						if (h == 0) {
							specification_value_text_one.setText(lefttypeList
									.get(position).getChildren().get(i)
									.getCat_id().get(j + h).getName());
							specification_value_text_one
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(getBaseActivity(), PrdListNewActivity.class);
											// Opens the product list in category mode, passing the
											// sub-category's name as the title and its id.
											intent.putExtra("fenlei", "fenlei");
											intent.putExtra(
													"title",
													lefttypeList
															.get(position)
															.getChildren()
															.get(nownum0)
															.getCat_id()
															.get(nownum)
															.getName());
											intent.putExtra(
													"id",
													lefttypeList
															.get(position)
															.getChildren()
															.get(nownum0)
															.getCat_id()
															.get(nownum)
															.getId());
											getBaseActivity().baseStartActivity(intent);
										}
									});
						} else if (h == 1) {
							specification_value_text_two.setText(lefttypeList
									.get(position).getChildren().get(i)
									.getCat_id().get(j + h).getName());
							specification_value_text_two
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(getBaseActivity(), PrdListNewActivity.class);
											intent.putExtra("fenlei", "fenlei");
											intent.putExtra(
													"title",
													lefttypeList
															.get(position)
															.getChildren()
															.get(nownum0)
															.getCat_id()
															.get(nownum)
															.getName());
											intent.putExtra(
													"id",
													lefttypeList
															.get(position)
															.getChildren()
															.get(nownum0)
															.getCat_id()
															.get(nownum)
															.getId());
											getBaseActivity().baseStartActivity(intent);
										}
									});
						} else if (h == 2) {
							specification_value_text_three
									.setText(lefttypeList.get(position)
											.getChildren().get(i).getCat_id()
											.get(j + h).getName());
							specification_value_text_three
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(getBaseActivity(), PrdListNewActivity.class);
											intent.putExtra("fenlei", "fenlei");
											intent.putExtra(
													"title",
													lefttypeList
															.get(position)
															.getChildren()
															.get(nownum0)
															.getCat_id()
															.get(nownum)
															.getName());
											intent.putExtra(
													"id",
													lefttypeList
															.get(position)
															.getChildren()
															.get(nownum0)
															.getCat_id()
															.get(nownum)
															.getId());
											getBaseActivity().baseStartActivity(intent);
										}
									});
						}
					} else {
						// Cells past the end of cat_id are hidden. For 7 entries, the row starting
						// at 6 hides its second and third cells (indices 7 and 8).
						if (h == 0) {
							specification_value_text_one.setVisibility(View.GONE);
						} else if (h == 1) {
							specification_value_text_two.setVisibility(View.GONE);
						} else if (h == 2) {
							specification_value_text_three
									.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	public void getCateryList() {
		// Both callbacks dismiss this indicator, except when the fragment is no longer attached to
		// an activity.
		this.getBaseActivity().showProgress();
		RequestParams params = new RequestParams();
		HttpUtils httpUtils = new HttpUtils();
		// Sends an empty parameter set, and the reply body is handled as a String.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/category2",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// getActivity returns null once the fragment is detached, and the callback
						// then does nothing.
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
						caterybean = null;
						Log.e("getCateryList", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (getActivity() == null) {
							return;
						}
						getBaseActivity().dismissProgress();
						// The raw reply is logged before parsing, so it shows up even when
						// readReply cannot turn it into a CateryBean.
						Log.v("CateryList", arg0.result);
						caterybean = getBaseActivity().readReply(arg0.result, CateryBean.class);
						// Only an error field equal to "ok", with data, counts as success. Any other
						// reply clears caterybean and leaves the list unchanged.
						if ((caterybean != null && caterybean.getError() != null && caterybean
								.getError().equals("ok") && caterybean.getResult() != null
								&& caterybean.getResult().getData() != null)) {
							lefttypeList.clear();
							lefttypeList.addAll(caterybean.getResult()
									.getData());
							if (lefttypeList != null && lefttypeList.size() > 0) {
								// Selecting row 0 builds the right panel for the first category
								// straight away.
								setItemClick(0);
							}
							// Refreshes the left list after the refill; for a non-empty list,
							// setItemClick has already done this once.
							leftadapter.notifyDataSetChanged();
						} else {
							caterybean = null;
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// One intent is built and its target is chosen by the clicked view's id. Ids other than
		// the two buttons do nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_saoyisao:
			intent.setClass(getBaseActivity(), CaptureActivity.class);
			getBaseActivity().baseStartActivity(intent);
			break;
		case R.id.tv_xiaoxi:
			intent.setClass(getBaseActivity(), PushListActivity.class);
			getBaseActivity().baseStartActivity(intent);
			break;
		default:
			break;
		}
	}
}
