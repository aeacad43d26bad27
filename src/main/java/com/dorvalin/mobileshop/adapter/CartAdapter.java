/*
 * Shows the shopping cart as a list whose rows carry a selection checkbox, product image, text and
 * quantity with minus and plus buttons. Quantity taps post the new number to the cart update
 * endpoint, change the item's count locally, then uncheck the row. Selection state lives in the
 * static isSelected map, keyed by row position, and also in each CartItem's choosed flag. The
 * checkbox listener and the internal handler report to the caller's handler: message 10 carries
 * the total price of the chosen items, and message 11 carries whether every row is checked.
 */
package com.dorvalin.mobileshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ericssonlabs.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.intface.CartCallBack;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.util.HashMap;
import java.util.List;

public class CartAdapter extends BaseAdapter {
	// 存放复选框状态的集合
	private static HashMap<Integer, Boolean> isSelected;
	private Context context;
	private List<CartItem> cartList;
	int number;
	// 获取图片及缓存类
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CartCallBack callback;
	/**
	 * The caller's handler that receives message 10 (the total price as a Float) and message 11
	 * (the all-selected flag as a Boolean).
	 */
	private Handler mHandler;

	/**
	 * Built on the thread that creates the adapter. Messages 1 (after minus) and 2 (after plus)
	 * both forward a fresh total as message 10; the new count they carry in obj is not used.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mHandler.sendMessage(mHandler.obtainMessage(10,
						getTotalPrice()));
			} else if (msg.what == 2) {
				mHandler.sendMessage(mHandler.obtainMessage(10,
						getTotalPrice()));
			}
		}

	};

	/**
	 * The list is held by reference, not copied, so later count and choosed changes made here show
	 * up in the caller's list.
	 */
	public CartAdapter(Context context, List<CartItem> list, Handler handler) {
		this.context = context;
		this.cartList = list;
		this.mHandler = handler;
		// 图片相关设置
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
	}

	// 初始化isSelected的数据
	private void initDate() {
		for (int i = 0; i < cartList.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		CartAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return cartList.size();
	}

	@Override
	public Object getItem(int position) {
		return cartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CartHolder holder = null;
		if (convertView == null) {
			holder = new CartHolder();

			convertView = LayoutInflater.from(context).inflate(
					com.dorvalin.jindou.R.layout.item_cart, null);

			holder.cb_cart = (CheckBox) convertView.findViewById(com.dorvalin.jindou.R.id.cb_cart);
			holder.iv_cart = (ImageView) convertView.findViewById(com.dorvalin.jindou.R.id.iv_cart);
			holder.iv_jian = (ImageView) convertView.findViewById(com.dorvalin.jindou.R.id.iv_jian);
			holder.iv_jia = (ImageView) convertView.findViewById(com.dorvalin.jindou.R.id.iv_jia);
			holder.tv_title = (TextView) convertView
					.findViewById(com.dorvalin.jindou.R.id.tv_title);
			holder.tv_size = (TextView) convertView.findViewById(com.dorvalin.jindou.R.id.tv_size);
			holder.tv_color = (TextView) convertView
					.findViewById(com.dorvalin.jindou.R.id.tv_color);
			holder.tv_price = (TextView) convertView
					.findViewById(com.dorvalin.jindou.R.id.tv_privce);
			holder.tv_number = (TextView) convertView
					.findViewById(com.dorvalin.jindou.R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (CartHolder) convertView.getTag();
		}

		// The tag carries the row position so the shared CheckBoxChangedListener knows which item
		// and map key to update.
		holder.cb_cart.setTag(position);
		// The checked state is applied before this row's new listener is attached.
		holder.cb_cart.setChecked(getIsSelected().get(position));
		holder.cb_cart.setOnCheckedChangeListener(new CheckBoxChangedListener());
		imageLoader.displayImage(cartList.get(position).getImageUrl(),
				holder.iv_cart, options);
		holder.tv_title.setText(cartList.get(position).getTitle());
		holder.tv_size.setText(cartList.get(position).getYanse());// 颜色
		holder.tv_color.setText(cartList.get(position).getGuige());// 规格
		holder.tv_price.setText("¥"
				+ cartList.get(position).getPrice());
		// The count is a String, so setText shows it as text rather than reading it as a resource
		// id.
		holder.tv_number.setText(cartList.get(position).getCount());
		final CartHolder finalHolder = holder;
		holder.iv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取到商品所对应的数量，看一下是否建议的时候大于等于1，我们只需要一个商品的话，那么一个商品可能不能再减了
				int ik = Integer.parseInt(cartList.get(position).getCount());
				// Decrementing is allowed only while the count is above 1, so a count of 1 stays
				// at 1 and nothing happens.
				if (Integer.parseInt(cartList.get(position).getCount()) > 1) {
					// 如果大于1，那么我们就--最后把值设定给对应的TextView
					ik--;
					// 等于上面这样做 就只做了界面的修改，数据也应该修改了
					upDatecart(
							Integer.parseInt(cartList.get(position)
									.getCount()) - 1, cartList.get(position)
									.getCartId());
					cartList.get(position).setCount(ik + "");
					finalHolder.tv_number.setText(ik + "");
					
				 
				
					handler.sendMessage(handler.obtainMessage(
							1, ik));
						
				// If the row was checked, unchecking it fires CheckBoxChangedListener, which drops
				// the item from the selection and sends a new total and all-selected flag.
				finalHolder.cb_cart.setChecked(false);
				
				}
			}
		});

		holder.iv_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int ik = Integer.parseInt(cartList.get(position).getCount());
				ik++;
				// Plus has no upper bound: a count of 5 sends new_number 5 + 1 = 6 to the server
				// and shows 6.
				upDatecart(
						Integer.parseInt(cartList.get(position).getCount()) + 1,
						cartList.get(position).getCartId());

				cartList.get(position).setCount(ik + "");
				finalHolder.tv_number.setText(ik + "");
	 
					handler.sendMessage(handler.obtainMessage(
							2, ik));
						
			 
				finalHolder.cb_cart.setChecked(false);
			}
		});
		return convertView;
	}

	/**
	 * Posts the cart line id and its new quantity, along with the uid and sid stored in shared
	 * preferences. The result is only reported by toast and does not roll back the local count.
	 */
	public void upDatecart(int num, String rectid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",
				SharePreferenceUtil.getSharedStringData(context, "uid"));
		 
		params.addBodyParameter("sid",
				SharePreferenceUtil.getSharedStringData(context, "sid"));
		params.addBodyParameter("rec_id", rectid);
		params.addBodyParameter("new_number", num + "");
		HttpUtils http = new HttpUtils();
		// Reuses the shared cookie store when one exists, so the request carries the session
		// cookies from earlier calls.
		if (UrlUtil.cookieStore != null) {
			http.configCookieStore(UrlUtil.cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.4/ecmobile/?url=/cart/update", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						Toast.makeText(context, "无法连接到服务器",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							Log.e("", arg0.result);
							BaseBean bean = new Gson().fromJson(arg0.result,
									BaseBean.class);
							// The reply's error field holding "ok" means success; any other value
							// shows the server's message instead.
							if ("ok".equals(bean.getError())) {
								Toast.makeText(context, "更新成功",
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(context, bean.getMessage(),
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	class CartHolder {
		CheckBox cb_cart;
		ImageView iv_cart;
		ImageView iv_jian;
		ImageView iv_jia;
		TextView tv_title;
		TextView tv_size;
		TextView tv_color;
		TextView tv_price;
		TextView tv_number;

	}

	// 监听checkbox并根据原来的状态来设置新的状态
	private final class CheckBoxChangedListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 改变CheckBox的状态
			int position = (Integer) buttonView.getTag();
			getIsSelected().put(position, isChecked);
			CartItem bean = cartList.get(position);
			// Mirrors the map into the item, since getTotalPrice reads choosed, not the map.
			bean.setChoosed(isChecked);
			mHandler.sendMessage(mHandler.obtainMessage(10,
					getTotalPrice()));
			mHandler.sendMessage(mHandler.obtainMessage(11,
					isAllSelected()));
		}
	}

	/**
	 * 计算总数
	 */
	private float getTotalPrice() {
		float totalPrice = 0;
		for (int i = 0; i < cartList.size(); i++) {
			CartItem bean = cartList.get(i);
			if (bean.isChoosed()) {
				totalPrice += Integer.parseInt(bean.getCount())
						* Float.parseFloat(bean.getPrice());

			}
		}
		return totalPrice;
	}

	/**
	 * 判断是否所有的都选中
	 */
	private boolean isAllSelected() {
		boolean flag = true;
		for (int i = 0; i < cartList.size(); i++) {
			if (!getIsSelected().get(i)) {
				flag = false;
				break;
			}
		}
		return flag;
	}
}
