/*
 * A coupon record passed between Android components as a Parcelable. Amounts and validity dates
 * are held as strings, so callers must parse them before comparing or doing arithmetic.
 * writeToParcel writes all seven fields and the Parcel constructor reads them back in the same
 * order, so a new field must go at the same position in both.
 */
package com.ly.sxh.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券Bean
 */
public class CouponBean implements Parcelable {
	/**
	 *优惠券id
	 */
	private String id;
	/**
	 * 优惠券名称
	 */
	private String coupon_name;
	/**
	 * 有效期开始
	 */
	private String expire_start;
	/**
	 * 有效期结束
	 */
	private String expire_end;
	/**
	 * 优惠金额
	 */
	private String money;
	/**
	 * 使用说明
	 */
	private String use_remarks;
	/**
	 * 使用门槛金额
	 */
	private String limit_money;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getExpire_start() {
		return expire_start;
	}

	public void setExpire_start(String expire_start) {
		this.expire_start = expire_start;
	}

	public String getExpire_end() {
		return expire_end;
	}

	public void setExpire_end(String expire_end) {
		this.expire_end = expire_end;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUse_remarks() {
		return use_remarks;
	}

	public void setUse_remarks(String use_remarks) {
		this.use_remarks = use_remarks;
	}

	public String getLimit_money() {
		return limit_money;
	}

	public void setLimit_money(String limit_money) {
		this.limit_money = limit_money;
	}
	/**
	 * Zero because nothing special, such as a file descriptor, is written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(coupon_name);
		dest.writeString(expire_start);
		dest.writeString(expire_end);
		dest.writeString(money);
		dest.writeString(use_remarks);
		dest.writeString(limit_money);

	}

	/**
	 * createFromParcel hands the parcel to the matching constructor, and newArray returns an array
	 * of nulls of the requested size.
	 */
	public static final Parcelable.Creator<CouponBean> CREATOR = new Parcelable.Creator<CouponBean>() {
		public CouponBean createFromParcel(Parcel in) {
			
			return new CouponBean(in);
		}

		// Returns an array of the size asked for.
		public CouponBean[] newArray(int size) {

			return new CouponBean[size];
		}
	};

	/**
	 * Lets callers build an empty coupon and fill it with the setters.
	 */
	public CouponBean() {

	}

	/**
	 * The read order here mirrors writeToParcel line for line. Reading in another order would, for
	 * example, put expire_end into expire_start.
	 */
	public CouponBean(Parcel in) {
		id = in.readString();
		coupon_name = in.readString();
		expire_start = in.readString();
		expire_end = in.readString();
		money = in.readString();
		use_remarks = in.readString();
		limit_money = in.readString();

	}

}
