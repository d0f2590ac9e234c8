/*
 * Describes an order row that the xUtils database layer stores in the my_order table. It links to
 * a product, a travel route and a ticket through the proId, routeId and ticketId columns, and
 * toJson serializes the order to a flat JSON object.
 */
package com.ly.sxh.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;

import org.json.JSONObject;

/*
 * 下单用户需要填写的信息
 * */
@Table(name = "my_order")
public class Order extends EntityBase {
	@Column(column = "order_no")
	public String order_no = "";

	@Column(column = "amount")
	public double amount = 0;// 支付戴金额

	@Column(column = "status")
	public int status = 8000;// 订单的状态

	@Column(column = "pay_method")
	public int pay_method = 0;// 支付方式

	/**
	 * Defaults to the current time in milliseconds as a decimal string, read when the object is
	 * constructed; update_time below reads the clock again on its own.
	 */
	@Column(column = "insert_time")
	public String insert_time = "" + System.currentTimeMillis();// 订单生成时间

	@Column(column = "update_time")
	public String update_time = "" + System.currentTimeMillis();// 订单最后一次修改的时间

	@Column(column = "order_id_server")
	public int order_id_server;// 服务器订单的ID
	// 商品信息
	@Foreign(column = "proId", foreign = "_id")
	public ProductBean product;// 商品

	@Foreign(column = "routeId", foreign = "_id")
	public TravelRoute route;// 路线

	@Foreign(column = "ticketId", foreign = "_id")
	public GoodBean ticket;// 门票

	@Column(column = "addressId")
	public String addressId;// 收获地址的ID

	// 如果是跟团游还要填写出发时间
	@Column(column = "departure_date")
	public String departure_date;

	@Column(column = "ship_cost")
	public String ship_cost;

	@Column(column = "proTag")
	public int proTag;// 标注商品种类,根据种类来加载不同的信息；

	@Column(column = "user_id")
	public String user_id;// user_id

	// end--商品信息

	public JSONObject toJson() {
		// If any put throws, the caught exception is dropped and the object is returned holding
		// only the keys added before the failure; org.json's put also leaves out keys whose value
		// is null, such as an unset addressId.
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("order_id", getId());
			obj.put("proTag", proTag);
			obj.put("user_id", user_id);
			obj.put("order_no", order_no);
			obj.put("amount", amount);

			obj.put("ship_cost", ship_cost);
			obj.put("status", status);
			obj.put("pay_method", pay_method);
			obj.put("insert_time", insert_time);
			obj.put("update_time", update_time);
			// Linked rows appear only as their local ids, and each id key is written only when
			// that link is non-null.
			if (product != null) {
				obj.put("proId", product.getId());
			}
			if (route != null) {
				obj.put("routeId", route.getId());
			}
			if (ticket != null) {
				obj.put("ticketId", ticket.getId());
			}

			obj.put("addressId", addressId);
			obj.put("departure_date", departure_date);
			obj.put("order_id_server", order_id_server);
		} catch (Exception e) {
		}

		return obj;
	}

}
