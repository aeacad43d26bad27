/*
 * The outer class has no fields and serves only as a namespace. The nested PrdDetail holds
 * specification values as plain Strings.
 */
package com.dorvalin.mobileshop.bean;

import java.io.Serializable;

/**
 * 商品参数
 */
public class PrdDetailBean {
	/**
	 * Declares no serialVersionUID, so the runtime derives one from the class structure, and
	 * adding or removing a field changes it for earlier serialized copies.
	 */
	public static class PrdDetail implements Serializable {
		private String network;
		private String screenSize;
		private String cpu;
		private String camera;
		private String system;
		private String ratio;
		private String ram;
		private String cardMode;

		public String getNetwork() {
			return network;
		}

		public String getScreenSize() {
			return screenSize;
		}

		public String getCpu() {
			return cpu;
		}

		public String getCamera() {
			return camera;
		}

		public String getSystem() {
			return system;
		}

		public String getRatio() {
			return ratio;
		}

		public String getRam() {
			return ram;
		}

		public String getCardMode() {
			return cardMode;
		}
	}
}
