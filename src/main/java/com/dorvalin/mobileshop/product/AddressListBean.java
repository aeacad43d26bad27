/*
 * Holds the user's shipping addresses as result.data. Each entry has the consignee, phone,
 * country, province, city and district names, the street address and a default marker. Only the
 * entry type is Serializable, so a single address can be passed between screens while the list
 * wrapper cannot.
 */
package com.dorvalin.mobileshop.product;

import com.dorvalin.mobileshop.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表（default_address："1" 为默认地址）
 */
public class AddressListBean extends BaseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private List<ItemRegionData> data;

		public List<ItemRegionData> getData() {
			return data;
		}
	}

	public static class ItemRegionData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String consignee;
		private String tel;
		private String country_name;
		private String province_name;
		private String city_name;
		private String district_name;
		private String address;
		/**
		 * The marker is a String, so finding the default needs a text comparison such as
		 * "1".equals(getDefault_address()); a null marker fails that check without throwing.
		 */
		private String default_address;

		public String getId() {
			return id;
		}

		public String getConsignee() {
			return consignee;
		}

		public String getTel() {
			return tel;
		}

		public String getCountry_name() {
			return country_name;
		}

		public String getProvince_name() {
			return province_name;
		}

		public String getCity_name() {
			return city_name;
		}

		public String getDistrict_name() {
			return district_name;
		}

		public String getAddress() {
			return address;
		}

		public String getDefault_address() {
			return default_address;
		}
	}
}
