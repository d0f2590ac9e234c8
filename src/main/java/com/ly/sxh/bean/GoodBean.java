/*
 * A purchasable product kept in the xUtils "good" table, built from server JSON by getGoodForJson
 * and written back by toJson. The business field is a foreign key to BusinessBean through the
 * busiId column, matching BusinessBean's good finder. The order finder lazily loads Order rows
 * whose ticketId holds this row's _id. insert_time and update_time default to the object's
 * creation time in milliseconds, stored as text.
 */
package com.ly.sxh.bean;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;

import org.json.JSONObject;

@Table(name = "good")
public class GoodBean extends EntityBase {
    /**
     * 产品id
     */
    @Column(column = "product_id")
    public String product_id;

    /**
     * 产品分类
     */
    @Column(column = "product_class_id")
    public int product_class_id;

    /**
     * 产品标题
     */
    @Column(column = "product_title")
    public String product_title;

    /**
     * 产品原价
     */
    @Column(column = "old_price")
    public double old_price;

    /**
     * 售价
     */
    @Column(column = "sale_price")
    public double sale_price;

    /**
     * 运费
     */
    @Column(column = "ship_cost")
    public String ship_cost;

    /**
     * 大图
     */
    @Column(column = "album")
    public String album;

    /**
     * 缩略图
     */
    @Column(column = "album_thumb")
    public String album_thumb;

    /**
     * 省
     */
    @Column(column = "pro_name")
    public String pro_name;

    /**
     * 市
     */
    @Column(column = "city_name")
    public String city_name;

    /**
     * 描述
     */
    @Column(column = "description")
    public String description;

    /**
     * 星级
     */
    @Column(column = "star")
    public int star;

    /**
     * 详细说明
     */
    @Column(column = "product_introduce")
    public String product_introduce;

    /**
     * 产品属性
     */
    @Column(column = "product_attr")
    public String product_attr;

    /**
     * 产品评论列表
     */
    @Column(column = "comment_list")
    public String comment_list;

    /**
     * 购买数量
     */
    @Column(column = "count")
    public int count = 1;

    /**
     * 添加时间
     */
    @Column(column = "insert_time")
    public String insert_time = System.currentTimeMillis() + "";

    /**
     * 最后更新时间
     */
    @Column(column = "update_time")
    public String update_time = System.currentTimeMillis() + "";


    /**
     * 外键
     */
    @Finder(valueColumn = "_id", targetColumn = "ticketId")
    public FinderLazyLoader<Order> order;

    /**
     * 外键
     */
    @Foreign(column = "busiId", foreign = "_id")
    public BusinessBean business;


    /**
     * 获取产品实体
     */
    public static GoodBean getGoodForJson(JSONObject product) {
        // The new bean already has count 1 and both times set to now, and this method never reads
        // those keys.
        GoodBean good = new GoodBean();
        try {
            // Keys are read in order, and the first missing key or bad number jumps to the catch.
            // That field and every later one stay at their defaults, yet the bean is still
            // returned. For example, a missing "album" leaves album through comment_list null and
            // star 0.
            good.product_id = product.getString("product_id");
            // Numeric fields arrive as strings and are parsed with Integer.valueOf or
            // Double.valueOf, so text like "4.5" for an int field throws NumberFormatException.
            good.product_class_id = Integer.valueOf(product.getString("product_class_id"));
            good.product_title = product.getString("product_title");
            good.old_price = Double.valueOf(product.getString("old_price"));
            good.sale_price = Double.valueOf(product.getString("sale_price"));
            good.ship_cost = product.getString("ship_cost");
            good.album = product.getString("album");
            good.album_thumb = product.getString("album_thumb");
            good.pro_name = product.getString("pro_name");
            good.city_name = product.getString("city_name");
            good.description = product.getString("description");
            good.star = Integer.valueOf(product.getString("star"));
            good.product_introduce = product.getString("product_introduce");
            good.product_attr = product.getString("product_attr");
            good.comment_list = product.getString("comment_list");
            // Quantity is 1 for every parsed product, whether or not parsing failed earlier.
            good.count = 1;
        } catch (Exception e) {
            Log.e("GoodBean",e.toString());
        }
        return good;
    }

    /**
     * Writes every key getGoodForJson reads, plus insert_time, update_time and count, which
     * getGoodForJson ignores. A round trip through both therefore resets count to 1 and the times
     * to the moment of parsing. Numbers are written as numbers, and getString turns them back into
     * text, such as "12.0", for parsing.
     */
    public static JSONObject toJson(GoodBean good){
        JSONObject product = new JSONObject();
        try {
            product.put("album",good.album);
            product.put("album_thumb",good.album_thumb);
            product.put("product_class_id",good.product_class_id);
            product.put("product_id",good.product_id);
            product.put("product_title",good.product_title);
            product.put("old_price",good.old_price);
            product.put("sale_price",good.sale_price);
            product.put("ship_cost",good.ship_cost);
            product.put("pro_name",good.pro_name);
            product.put("city_name",good.city_name);
            product.put("description",good.description);
            product.put("star",good.star);
            product.put("product_introduce",good.product_introduce);
            product.put("product_attr",good.product_attr);
            product.put("comment_list",good.comment_list);
            product.put("insert_time",good.insert_time);
            product.put("update_time",good.update_time);
            product.put("count",good.count);
        } catch (Exception e) {
            // A put that throws, such as one given a NaN price, is logged, and the keys written so
            // far are returned.
            Log.e("toJson",e.toString());
        }
        return product;
    }
}
