/*
 * Holds the detail record of one order as plain String properties. Every field, including the
 * count, the total and both dates, is stored exactly as passed to its setter, with no parsing,
 * checks or defaults, so an unset field reads back as null.
 */
package com.ly.sxh.bean;

/**
 * 订单详情（shop/order_new/queryById 的 data）
 */
public class OrderDetailBean {
	private String order_id;
	private String order_num;
	private String status;
	private String product_name;
	private String product_desc;
	/**
	 * Quantity as text; a caller that needs a number must parse it and handle null or non-numeric
	 * values.
	 */
	private String qty;
	/**
	 * Total amount as text, so its format and precision are those of the value that was set;
	 * nothing here rounds it.
	 */
	private String total_amount;
	/**
	 * The order time and the appointment date are also unparsed strings.
	 */
	private String order_time;
	private String appoint_date;
	private String check_num;
	private String memoinfo;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_desc() {
		return product_desc;
	}

	public void setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getAppoint_date() {
		return appoint_date;
	}

	public void setAppoint_date(String appoint_date) {
		this.appoint_date = appoint_date;
	}

	public String getCheck_num() {
		return check_num;
	}

	public void setCheck_num(String check_num) {
		this.check_num = check_num;
	}

	public String getMemoinfo() {
		return memoinfo;
	}

	public void setMemoinfo(String memoinfo) {
		this.memoinfo = memoinfo;
	}
}
