/*
 * A store kept in the xUtils "Business" table and converted to and from JSON. The three Finder
 * fields lazily load the TravelRoute, GoodBean and ProductBean rows whose bId or busiId column
 * holds this row's _id. getBusinessForJson builds a bean from server JSON. The two toJson variants
 * write either the server key set or a short key set that includes the local row id.
 */
package com.ly.sxh.bean;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;

import org.json.JSONObject;

@Table(name = "Business")
public class BusinessBean extends EntityBase {
    private static String TAG = "BusinessBean";
    /**
     * 商家id
     */
    @Column(column = "store_id")
    private String store_id;
    /**
     * 商家名称
     */
    @Column(column = "store_name")
    private String store_name;
    /**
     * 商家电话
     */
    @Column(column = "store_phone")
    private String store_phone;
    /**
     * 外键删除
     */
    @Finder(valueColumn = "_id", targetColumn = "bId")
    public FinderLazyLoader<TravelRoute> route;
    /**
     * 外键删除
     */
    @Finder(valueColumn = "_id", targetColumn = "busiId")
    public FinderLazyLoader<GoodBean> good;
    /**
     * 外键删除
     */
    @Finder(valueColumn = "_id", targetColumn = "busiId")
    public FinderLazyLoader<ProductBean> product;

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setStore_phone(String store_phone) {
        this.store_phone = store_phone;
    }

    /**
     * 将json对象转换为商店对象
     */
    public static BusinessBean getBusinessForJson(JSONObject obj) {
        BusinessBean business = new BusinessBean();
        try {
            // store_id and store_name are required. If either is missing, the exception is logged
            // and a bean holding the fields read so far is returned, never null.
            business.store_id = obj.getString("store_id");
            business.store_name = obj.getString("store_name");
            // store_phone is optional and stays null when absent.
            if (obj.has("store_phone")) {
                business.store_phone = obj.getString("store_phone");
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return business;
    }

    /**
     * 转换商店对象为json对象
     */
    public static JSONObject toJson(BusinessBean business) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("store_id", business.store_id);
            obj.put("store_name", business.store_name);
            obj.put("store_phone", business.store_phone);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return obj;
    }

    /**
     * 转换商店对象为json对象
     */
    public JSONObject toJson(BusinessBean business, int flag) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            // Works only on the business argument, not on this. Flag 1 gives the same keys as the
            // static toJson; any other flag gives busi_id (the local _id), b_id and b_name,
            // without the phone.
            if (flag == 1) {
                obj.put("store_id", business.store_id);
                obj.put("store_name", business.store_name);
                obj.put("store_phone", business.store_phone);
            } else {
                obj.put("busi_id", business.getId());
                obj.put("b_id", business.store_id);
                obj.put("b_name", business.store_name);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return obj;
    }


}
