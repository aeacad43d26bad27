/*
 * Lets the user pick a size and a colour variant and a quantity for one product, then hands the
 * chosen variant back to the calling screen as an activity result. The launching Intent supplies
 * the product id, image URL, title, base price, stock text and a serialized list of specification
 * groups. The group named "颜色" fills the colour grid, and any other group fills the size grid.
 * Tapping a size redraws the price as the base price plus that size's surcharge. Confirming packs
 * labels, ids, the combined price and the title into a result Intent and closes the screen.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.PrdDetailBean2;
import com.dorvalin.mobileshop.ui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PrdSelectActivity extends BaseActivity implements View.OnClickListener {
	private CircleImageView iv_prd;
	private TextView tv_price, tv_kucun, tv_shuliang_jian, tv_shuliang_jia,
			tv_shuliang;
	private GridView grid_guige, grid_yanse;
	private ImageView iv_close;
	private Button btn_queding;

	private GuigeAdapter guigeAdapter;
	private YanseAdapter yanseAdapter;
	/**
	 * Backing lists shared with the two adapters; they are refilled in place and followed by
	 * notifyDataSetChanged so the adapters keep the same list objects.
	 */
	private List<PrdDetailBean2.SpecftnValue> guigeList = new ArrayList<PrdDetailBean2.SpecftnValue>();
	private List<PrdDetailBean2.SpecftnValue> yanseList = new ArrayList<PrdDetailBean2.SpecftnValue>();

	private boolean isCanSelect = true;

	private int selectKucun = 0;
	private boolean isFromCart = false;

	/**
	 * The cart values are only filled when the Intent carries "isFromCart"; otherwise they stay
	 * null and cartIndex ignores them.
	 */
	private String cartcolorId, cartcount, cartsizeid, id, title;
	private double pricebase = 0.0;
	List<PrdDetailBean2.SpeciFication> listSpecification = null;

	private String prdimgurl = "", image_url;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prd_select);

		// 配置ImageLoader
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()// 开启内存缓存
				.showStubImage(com.ericssonlabs.R.drawable.ic_launcher)
				.showImageForEmptyUri(com.ericssonlabs.R.drawable.ic_launcher)
				.showImageOnFail(com.ericssonlabs.R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();

		iv_prd = (CircleImageView) findViewById(R.id.iv_prd);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_kucun = (TextView) findViewById(R.id.tv_kucun);
		tv_shuliang_jian = (TextView) findViewById(R.id.tv_shuliang_jian);
		tv_shuliang_jian.setOnClickListener(this);
		tv_shuliang_jia = (TextView) findViewById(R.id.tv_shuliang_jia);
		tv_shuliang_jia.setOnClickListener(this);
		tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		btn_queding = (Button) findViewById(R.id.btn_queding);
		btn_queding.setOnClickListener(this);
		grid_guige = (GridView) findViewById(R.id.grid_guige);
		grid_yanse = (GridView) findViewById(R.id.grid_yanse);

		// 点击时不显示选中背景色
		grid_guige.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid_yanse.setSelector(new ColorDrawable(Color.TRANSPARENT));

		guigeAdapter = new GuigeAdapter(this, guigeList);
		yanseAdapter = new YanseAdapter(this, yanseList);
		grid_guige.setAdapter(guigeAdapter);
		grid_yanse.setAdapter(yanseAdapter);

		id = getIntent().getStringExtra("id");
		prdimgurl = getIntent().getStringExtra("prdimgurl");
		title = getIntent().getStringExtra("protitle");
		imageLoader.displayImage(prdimgurl, iv_prd, options);

		// Coming from the cart, the stored count replaces the layout's default quantity, and the
		// stored colour and size ids are used to preselect grid items below.
		if (getIntent().hasExtra("isFromCart")) {
			isFromCart = getIntent().getBooleanExtra("isFromCart", false);
			cartcolorId = getIntent().getStringExtra("cartcolorId");
			cartcount = getIntent().getStringExtra("cartcount");
			cartsizeid = getIntent().getStringExtra("cartsizeid");
			tv_shuliang.setText(cartcount);
		}

		listSpecification = (List<PrdDetailBean2.SpeciFication>) getIntent()
				.getSerializableExtra("listspetn");
		pricebase = getIntent().getDoubleExtra("priceBase", 0.0);
		tv_price.setText("¥" + (pricebase));
		tv_kucun.setText("库存" + getIntent().getStringExtra("goods_number")+"件");

		if (listSpecification != null) {
			for (int i = 0; i < listSpecification.size(); i++) {
				// Each non-colour group clears guigeList before adding its values, so if several
				// such groups arrive only the last one stays in the size grid.
				if (listSpecification.get(i).getName().equals("颜色")) {
					yanseList.clear();
					yanseList.addAll(listSpecification.get(i).getValue());
					yanseAdapter.notifyDataSetChanged();
					// cartIndex falls back to 0, so the first colour is preselected when not
					// coming from the cart or when the stored id is not in the list.
					yanseAdapter.setSelection(cartIndex(yanseList, cartcolorId));
				} else {
					guigeList.clear();
					guigeList.addAll(listSpecification.get(i).getValue());
					guigeAdapter.notifyDataSetChanged();
					int selected = cartIndex(guigeList, cartsizeid);
					// The surcharge stays 0 when the price string is null, not numeric, or the
					// list is empty; the caught exception leaves the base price alone. For
					// example, base 99.0 with a size price "20" shows "¥119.0".
					double tmpPrice = 0;
					try {
						tmpPrice = Double
								.valueOf(guigeList.get(selected).getPrice());
					} catch (Exception e) {
					}
					tv_price.setText("¥" + (pricebase + tmpPrice));
					guigeAdapter.setSelection(selected);
				}
			}
		}

		grid_guige.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				guigeAdapter.setSelection(position);
				double tmpPrice = 0;
				try {
					tmpPrice = Double
							.valueOf(guigeList.get(position).getPrice());
				} catch (Exception e) {
				}
				tv_price.setText("¥" + (pricebase + tmpPrice));
			}
		});

		grid_yanse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				yanseAdapter.setSelection(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_shuliang_jian:
			// Keeps the quantity at 1 or more; the minus button does nothing at 1.
			if (getCount() > 1) {
				tv_shuliang.setText(getCount() - 1 + "");
			}
			break;
		case R.id.tv_shuliang_jia:
			tv_shuliang.setText(getCount() + 1 + "");
			break;
		case R.id.btn_queding:
			if (isCanSelect) {
				Intent intent = new Intent();
				double tmpPrice = 0;
				// Each list can be empty, and then empty strings are sent for its title and id so
				// the caller always finds every key.
				if (yanseList.size() > 0) {
					intent.putExtra("yansetitle",
							yanseList.get(yanseAdapter.getSelection())
									.getLabel());
					intent.putExtra("goodsColorId",
							yanseList.get(yanseAdapter.getSelection()).getId());
				} else {
					intent.putExtra("yansetitle", "");
					intent.putExtra("goodsColorId", "");
				}
				if (guigeList.size() > 0) {
					intent.putExtra("guigetitle",
							guigeList.get(guigeAdapter.getSelection())
									.getLabel());
					intent.putExtra("goodsSizeId",
							guigeList.get(guigeAdapter.getSelection()).getId());

					String tmpStrPrice = guigeList
							.get(guigeAdapter.getSelection()).getPrice();
					try {
						tmpPrice = Double.valueOf(tmpStrPrice);
					} catch (Exception e) {
					}
				} else {
					intent.putExtra("guigetitle", "");
					intent.putExtra("goodsSizeId", "");
				}
				// "底座价格+规格附加价格=总价格"
				intent.putExtra("price", (pricebase + tmpPrice) + "");
				intent.putExtra("protitle", title);
				// finish() below runs in both branches, so the toast branch closes the screen
				// without setting a result.
				setResult(1, intent);
			} else {
				Toast.makeText(PrdSelectActivity.this, "商品属性获取有误，请购买其他商品",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 从购物车进入时选中购物车里的那一项，否则选第一项
	 */
	private int cartIndex(List<PrdDetailBean2.SpecftnValue> list, String cartId) {
		// isFromCart is part of the loop condition, so outside the cart flow the body never runs
		// and 0 is returned. With ids ["a","b"] and cartId "b" it returns 1.
		for (int i = 0; isFromCart && i < list.size(); i++) {
			if (list.get(i).getId().equals(cartId)) {
				return i;
			}
		}
		return 0;
	}

	public int getCount() {
		// Parses the quantity text each time; text that is not an integer throws
		// NumberFormatException.
		return Integer.valueOf(tv_shuliang.getText().toString());
	}
}
