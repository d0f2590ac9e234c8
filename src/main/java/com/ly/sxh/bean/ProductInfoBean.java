/*
 * Holds one product line of an order as String properties stored unchecked; an unset field reads
 * back as null.
 */
package com.ly.sxh.bean;

/**
 * 订单中的商品（订单的 product_list）
 */
public class ProductInfoBean {
	private String product_name;
	private String content;
	/**
	 * Price and count are text, so a line total means parsing both; for example "2.50" and "3"
	 * give 7.5.
	 */
	private String price;
	private String count;
	private String album_thumb;

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getAlbum_thumb() {
		return album_thumb;
	}

	public void setAlbum_thumb(String album_thumb) {
		this.album_thumb = album_thumb;
	}
}
