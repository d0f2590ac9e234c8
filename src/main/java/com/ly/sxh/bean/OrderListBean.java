/*
 * Holds one order as it arrives in an order list, with every scalar value kept as a String so JSON
 * fields map onto it by name without type conversion. Accessors expose most fields, and callers
 * must parse numbers and flags themselves.
 */
package com.ly.sxh.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单实体来自订单列表
 */
//用于json转换
public class OrderListBean {
	


	private String id;
	
	private String insert_user_id;//下单用户，
	
	private String insert_time;//下单时间，格式：[time1.1]2014-10-09 17:03:28
	
	private String order_num;//关联编号,例：[order_num1.1]20141009170328375
	
	/**
	 * Money values are strings, so parse total_amount and ship_cost before any arithmetic or
	 * comparison.
	 */
	private String total_amount;//订单总金额,例：[4]4,如果有服务费,加上服务费',
	
	private String ship_cost;//运费,例：[0]0,如果有服务费,加上服务费',
	
	/**
	 * Status codes are stored as text, so compare them with equals against values such as "1", not
	 * with numeric operators.
	 */
	private String status;//状态，[1，待付款；2，待接单；3，订单关闭；4，服务期内；5，服务完毕；6，用户申请退款；7，申请退款已被商家接受；8，申请退款已被平台接受；9，退款完成；10，申请退款被用户取消],
	
	private String order_class;//订单类型,例：[order_class2.1]2,1:产品，2：线路，3：景区',
	
	/**
	 * is_refund, is_pay, is_cancel, can_cancel and can_comment hold "0" or "1" as text and have no
	 * default, so a field that was never set is null; compare with "1".equals(field) rather than
	 * field.equals("1").
	 */
	private String is_refund;//能否退款,例：[0]0,[0,否（显示申请退款按钮） ；1，是（不显示申请退款按钮）',
	
	private String is_pay;//是否已经付款,例：[0]0,[0，否；1，是',
	
	private String is_cancel;//是否已经取消/关闭订单,例：[is_cancel1.1]0,0，否（显示取消订单按钮）  ；1，是（不显示取消订单按钮）',
	
	private String store_id;//商家id
	
	private String can_cancel;//能否取消订单,例：[can_cancel0.1]0,0，否（显示取消订单按钮）  ；1，是（不显示取消订单按钮）
	
	private String can_comment;//能否评价订单,例：[can_comment0.1]0,0，否  ；1，是（显示取消订单按钮）
	
	/**
	 * Holds the product list as raw text, not parsed objects, so callers must parse it as JSON
	 * before reading any item.
	 */
	private String product_list;//订单对应商品（主要用于列表显示一些商品图片和信息）,例：[[{全部产品及其对应产品正在使用的规格参数}]],[?],'
	//以下为支付成功返回信息
	
	
	
	private String pay_type;//支付方式,例：[pay_type0.1]0,",0，货到付款  ；1，微信支付   2，银联支付  3，支付宝支付
	/**
	 * The four wechat_ fields have no default and stay null until a payment response sets them.
	 */
	private String wechat_prepayid;//微信支付返回字段
	private String wechat_noncestr;//微信支付返回字段
	private String wechat_sign;//微信支付返回字段
	private String wechat_timestamp;//微信支付返回字段
	//以下两个为支付失败返回信息
	private String store_name;
	private String store_phone;
	
	/**目前用于评论的商品列表
	 * 新建订单之后的返回的列表
	 */
	private List<ProductInfoBean> list  = new ArrayList<ProductInfoBean>();
	
	
	
	
	
	/**
	 * Every accessor is a plain read or write with no parsing or checks, so any string, including
	 * null, passes through unchanged.
	 */
	public String getCan_cancel() {
		return can_cancel;
	}

	public void setCan_cancel(String can_cancel) {
		this.can_cancel = can_cancel;
	}

	public String getWechat_timestamp() {
		return wechat_timestamp;
	}

	public void setWechat_timestamp(String wechat_timestamp) {
		this.wechat_timestamp = wechat_timestamp;
	}

	public String getWechat_sign() {
		return wechat_sign;
	}

	public void setWechat_sign(String wechat_sign) {
		this.wechat_sign = wechat_sign;
	}

	public String getWechat_noncestr() {
		return wechat_noncestr;
	}

	public void setWechat_noncestr(String wechat_noncestr) {
		this.wechat_noncestr = wechat_noncestr;
	}

	public String getWechat_prepayid() {
		return wechat_prepayid;
	}

	public void setWechat_prepayid(String wechat_prepayid) {
		this.wechat_prepayid = wechat_prepayid;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getProduct_list() {
		return product_list;
	}

	public void setProduct_list(String product_list) {
		this.product_list = product_list;
	}


	
	
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInsert_user_id() {
		return insert_user_id;
	}
	public void setInsert_user_id(String insert_user_id) {
		this.insert_user_id = insert_user_id;
	}
	public String getInsert_time() {
		return insert_time;
	}
	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getShip_cost() {
		return ship_cost;
	}
	public void setShip_cost(String ship_cost) {
		this.ship_cost = ship_cost;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrder_class() {
		return order_class;
	}
	public void setOrder_class(String order_class) {
		this.order_class = order_class;
	}
	public String getIs_refund() {
		return is_refund;
	}
	public void setIs_refund(String is_refund) {
		this.is_refund = is_refund;
	}
	public String getIs_pay() {
		return is_pay;
	}
	public void setIs_pay(String is_pay) {
		this.is_pay = is_pay;
	}
	public String getIs_cancel() {
		return is_cancel;
	}
	public void setIs_cancel(String is_cancel) {
		this.is_cancel = is_cancel;
	}
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getCan_comment() {
		return can_comment;
	}
	public void setCan_comment(String can_comment) {
		this.can_comment = can_comment;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_phone() {
		return store_phone;
	}
	public void setStore_phone(String store_phone) {
		this.store_phone = store_phone;
	}
	
	
	
	
}
