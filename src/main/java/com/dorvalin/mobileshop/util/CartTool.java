/*
 * Holds a single onCheckedChanged listener, which each setOnCheckedChanged call replaces.
 */
package com.dorvalin.mobileshop.util;

public class CartTool {
	private onCheckedChanged listener;

	public interface onCheckedChanged{
	 public void getChoiceData(int i, boolean bl);
	}
	public void setOnCheckedChanged(onCheckedChanged listener) {
	 this.listener = listener;
	}
}
