/*
 * Callback contract for asking that one cart order be removed by its shop id.
 */
package com.dorvalin.mobileshop.intface;

public interface CartCallBack {
	
	////////删除一个订单///////// 

	public void delOrder(String shopId);
}
