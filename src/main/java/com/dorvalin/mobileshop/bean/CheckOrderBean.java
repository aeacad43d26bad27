/*
 * Order-confirmation reply that extends the common error and message reply. Result holds data with
 * one consignee and lists of shipping and payment options, reached through getResult().getData()
 * and then getConsignee(), getShipping_list() or getPayment_list(). Every value is a string.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

/**
 * 确认订单：默认收货地址、配送方式、支付方式
 */
public class CheckOrderBean extends BaseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private Data data;

		public Data getData() {
			return data;
		}
	}

	public static class Data {
		private Consignee consignee;
		private List<Shipping> shipping_list;
		private List<Payment> payment_list;

		public Consignee getConsignee() {
			return consignee;
		}

		public List<Shipping> getShipping_list() {
			return shipping_list;
		}

		public List<Payment> getPayment_list() {
			return payment_list;
		}
	}

	/**
	 * The delivery address is split into country, province, city, district and street parts, next
	 * to the consignee's name, phone, id and a separate value string.
	 */
	public static class Consignee {
		private String value;
		private String id;
		private String consignee;
		private String tel;
		private String country_name;
		private String province_name;
		private String city_name;
		private String district_name;
		private String address;

		public String getValue() {
			return value;
		}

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
	}

	/**
	 * One delivery option with its id, display name and a fee that is already text.
	 */
	public static class Shipping {
		private String shipping_id;
		private String shipping_name;
		private String format_shipping_fee;

		public String getShipping_id() {
			return shipping_id;
		}

		public String getShipping_name() {
			return shipping_name;
		}

		public String getFormat_shipping_fee() {
			return format_shipping_fee;
		}
	}

	/**
	 * One payment option, made of an id and a display name.
	 */
	public static class Payment {
		private String pay_id;
		private String pay_name;

		public String getPay_id() {
			return pay_id;
		}

		public String getPay_name() {
			return pay_name;
		}
	}
}
