/*
 * A Serializable shipping address with an id, recipient name, phone and address text. It has only
 * getters, so every value reads null unless it was set outside the shown code.
 */
package com.dorvalin.mobileshop.person;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String address;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
