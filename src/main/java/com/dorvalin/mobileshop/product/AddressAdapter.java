/*
 * Turns each address entry into a list row showing the consignee, the phone and the joined region
 * and street text, with a check icon marking the entry whose default_address is "1". The hosting
 * Context must be an Activity that also implements OnClickEdit, because the constructor casts it
 * to both. Each row then reports taps on the row, the edit area and the icon back to the host
 * through that interface. The adapter only reads the list, so changes reach the rows after the
 * host updates the data and the list redraws.
 */
package com.dorvalin.mobileshop.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.jindou.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Activity act;
	private List<AddressListBean.ItemRegionData> addressList;
	private Context context;
	private boolean isNeedResult = false; // 是否需要返回值

	private OnClickEdit editClickBack;

	private String intent_act_type;// 传入的activity类型
	private boolean ischeck = false;

	/**
	 * The host receives editClick with the row position, viewClick with the position and its
	 * entry, and setDefault with the entry's id.
	 */
	public interface OnClickEdit {
		public void editClick(int position);

		public void viewClick(int position, AddressListBean.ItemRegionData itemAddress);

		public void setDefault(String id);
	}

	/**
	 * Throws ClassCastException here if the context is not an Activity that implements
	 * OnClickEdit.
	 */
	public AddressAdapter(Context context, List<AddressListBean.ItemRegionData> addressList) {
		this.addressList = addressList;
		this.context = context;
		this.act = (Activity) this.context;
		this.editClickBack = (OnClickEdit) context;
	}

	/**
	 * 传入的activity类型
	 * 
	 * @param temp
	 *            :標記
	 */
	public void setIntentActType(String temp) {
		this.intent_act_type = temp;
	}

	/**
	 * @param isNdRult
	 *            : 是否需要返回值
	 */
	public void setIsNeedResult(boolean isNdRult) {
		this.isNeedResult = isNdRult;
	}

	public int getCount() {
		return addressList.size();
	}

	public Object getItem(int position) {
		return addressList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each bind gets fresh
		// listeners tied to this position.
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_addresslist, null);
		TextView name = (TextView) itemView.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_line_iv3);
		TextView tel = (TextView) itemView.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_via_ic);
		TextView address = (TextView) itemView.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_close_via_btn);

		final ImageView image = (ImageView) itemView.findViewById(R.id.iv_checkicon);
		LinearLayout editView = (LinearLayout) itemView.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_layout_service_area);

		name.setText(addressList.get(position).getConsignee());
		tel.setText(addressList.get(position).getTel());

		// The five parts are joined with no separator between them: country, province, city,
		// district, then street address.
		address.setText(addressList.get(position).getCountry_name() + addressList.get(position).getProvince_name()
				+ addressList.get(position).getCity_name() + addressList.get(position).getDistrict_name()
				+ addressList.get(position).getAddress());
		// default_address must be non-null because equals is called on it; any value other than
		// "1" shows the unchecked icon.
		ischeck = (addressList.get(position).getDefault_address().equals("1")) ? true : false;
		if (ischeck) {
			image.setBackgroundResource(R.drawable.pic_check);
		} else {
			image.setBackgroundResource(R.drawable.pic_nocheck);
		}

		if (addressList.get(position).getDefault_address().equals("1")) {
			image.setBackgroundResource(R.drawable.pic_check);
			ischeck = true;
		} else {
			image.setBackgroundResource(R.drawable.pic_nocheck);
			ischeck = false;
		}
		itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editClickBack.viewClick(position, addressList.get(position));
			}
		});
		editView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editClickBack.editClick(position);

			}
		});

		// Flips the icon at once based on the entry's current flag, then asks the host to change
		// the default by id; the entry's own flag is left as it was.
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("1".equals(addressList.get(position).getDefault_address())) {

					image.setBackgroundResource(R.drawable.pic_nocheck);
					ischeck = false;
				} else {

					image.setBackgroundResource(R.drawable.pic_check);
					ischeck = true;
				}
				editClickBack.setDefault(addressList.get(position).getId());

			}
		});

		return itemView;
	}

}
