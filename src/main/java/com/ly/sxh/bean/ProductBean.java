/*
 * Represents a product stored in the Product table, linked to a business row through busiId. It
 * lazily finds the orders whose proId points at it. jsonToProduct builds a fresh instance from
 * server JSON, and toJson writes the local fields back out under its own key names.
 */
package com.ly.sxh.bean;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;

import org.json.JSONObject;

/*
 * 景区、商品详情信息
 * json转换成ProductBean类
 */
@Table(name = "Product")
public class ProductBean extends EntityBase {

    @Foreign(column = "busiId", foreign = "_id")
    public BusinessBean business;

    @Column(column = "album_thumb")
    public String album_thumb;// 图片列表

    @Column(column = "album")
    public String album;// 图片列表

    @Column(column = "city_name")
    public String city_name;// 城市

    @Column(column = "star")
    public String star;// 星级

    @Column(column = "sale_count")
    public String sale_count;// 销量

    @Column(column = "content")
    public String content;// 商品详情

    @Column(column = "pid")
    public String pid;// 商品ID

    @Column(column = "name")
    public String name;// 商品名称

    @Column(column = "old_price")
    public String old_price;// 商品原价

    @Column(column = "price")
    public String price;// 现价

    @Column(column = "attr")
    public String product_attr;// 商品属性

    @Column(column = "introduce")
    public String product_introduce;// 商品简介

    @Column(column = "comment_list")
    public String comment_list;// 评价信息

    /**
     * Starts at 1, so a product added to the cart counts as one unit until the count is changed.
     */
    @Column(column = "count")
    public int count = 1;// 加入购物车的数量

    @Column(column = "insert_time")
    public String insert_time = "" + System.currentTimeMillis();// 创建时间

    @Column(column = "update_time")
    public String update_time = "" + System.currentTimeMillis();// 最后一次修改的时间

    @Column(column = "ship_cost")
    public String ship_cost;// 商品运费

    // 引用本商品的订单
    @Finder(targetColumn = "proId", valueColumn = "_id")
    public FinderLazyLoader<Order> order;


    /**
     * json到商品实体转换
     */
    public static ProductBean jsonToProduct(JSONObject productjsonobj) {
        // getString throws when a key is missing, so the first absent key ends the copying. With
        // no "star" key, city_name, album_thumb and album are set, while star and every field
        // after it stay null. The error is only logged, and the bean is still returned, never
        // null.
        ProductBean pb = new ProductBean();
        try {
            pb.city_name = productjsonobj.getString("city_name");
            pb.album_thumb = productjsonobj.getString("album_thumb");
            pb.album = productjsonobj.getString("album");
            pb.star = productjsonobj.getString("star");
            pb.sale_count = productjsonobj.getString("sale_count");
            pb.content = productjsonobj.getString("content");
            // The server's "id" and "title" keys fill pid and name; the local row id is not set by
            // this method.
            pb.pid = productjsonobj.getString("id");
            pb.name = productjsonobj.getString("title");
            pb.old_price = productjsonobj.getString("old_price");
            pb.price = productjsonobj.getString("price");
            pb.comment_list = productjsonobj.getString("comment_list");
            pb.ship_cost = productjsonobj.getString("ship_cost");
            pb.product_attr = productjsonobj.getString("product_attr");
            pb.product_introduce = productjsonobj
                    .getString("product_introduce");

        } catch (Exception e) {
            Log.e("productBean-toPro", e.toString());
        }
        return pb;
    }

    /**
     * 转成json
     */
    public JSONObject toJson() {
        // Its keys differ from those jsonToProduct reads. If this output were passed there,
        // city_name through content would be copied, then the missing "id" key would stop it,
        // leaving pid and every later field null.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            // proId carries the local row id, while pid carries the server's product id.
            obj.put("proId", getId());
            obj.put("proName", name);
            obj.put("content", content);
            obj.put("count", count);
            obj.put("album_thumb", album_thumb);
            obj.put("album", album);
            obj.put("insert_time", insert_time);
            obj.put("update_time", update_time);
            obj.put("product_introduce", product_introduce);
            obj.put("star", star);
            obj.put("bId", business);
            obj.put("sale_count", sale_count);
            obj.put("attr", product_attr);
            obj.put("pid", pid);

            obj.put("price", price);
            obj.put("old_price", old_price);
            obj.put("ship_cost", ship_cost);
            obj.put("city_name", city_name);
        } catch (Exception e) {
        }

        return obj;
    }
}
