/*
 * Models the store-list reply: result holds Shangjia entries, each with an address, tel and
 * imgUrl. An entry is Serializable, so MapActivity can receive it whole as an intent extra.
 */
package com.dorvalin.mobileshop.shangjia;

import com.dorvalin.mobileshop.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 实体店列表（result 为数组；imgUrl 以分号分隔）
 */
public class ShangjiaBean extends BaseBean {
	private List<Shangjia> result;

	public List<Shangjia> getResult() {
		return result;
	}

	public static class Shangjia implements Serializable {
		/**
		 * A fixed version number lets a serialized entry read back after recompiling, as long as
		 * the fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;

		private String address;
		private String tel;
		private String imgUrl;

		public String getAddress() {
			return address;
		}

		public String getTel() {
			return tel;
		}

		public String getImgUrl() {
			return imgUrl;
		}
	}
}
