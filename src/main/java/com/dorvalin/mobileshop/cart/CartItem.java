/*
 * One goods entry in the cart, holding its cart id, goods id, title, image, price, count, and
 * chosen size and color, both as ids and as display labels. Unlike the response beans, every field
 * has a setter, so screens build and edit these objects directly. The choosed flag marks entries
 * included when checking out.
 */
package com.dorvalin.mobileshop.cart;

import java.io.Serializable;

/**
 * 购物车中的一件商品（也用于立即购买）
 */
public class CartItem implements Serializable {
	/**
	 * A fixed version of 1L lets saved or passed CartItem objects keep deserializing after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String cartId;
	private String goodsId;
	private String title;
	private String imageUrl;
	private String price;
	/**
	 * price and count are both text, so a line total needs parsing, e.g.
	 * Double.parseDouble("99.50") * Integer.parseInt("2") gives 199.0, and a null or empty value
	 * throws.
	 */
	private String count;
	private String sizeId;
	private String colorId;
	private String guige;
	private String yanse;
	/**
	 * A primitive boolean, so a new item starts unchosen (false) until setChoosed(true) is called.
	 */
	private boolean choosed;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSizeId() {
		return sizeId;
	}

	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}

	public String getColorId() {
		return colorId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public String getYanse() {
		return yanse;
	}

	public void setYanse(String yanse) {
		this.yanse = yanse;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
