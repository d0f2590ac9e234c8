/*
 * Endpoint constants for the app's HTTP calls. The URL_ entries are relative paths that a caller
 * joins to the API base. The other upper-case entries are full addresses, built by concatenating a
 * base when the interface is initialised. A second, local-network base serves resource packages
 * when LoadUtil finds the device on the LET_FI wifi.
 */
package com.ly.sxh.utils;

/**
 * the class define the url of http transfer
 */
public interface KeyUrl {
    public static final String URL = "http://api.parkguide.example/";
    /**
     * The local-network base; only GET_LETFI_SRC is built on it.
     */
    public static final String LETFI = "http://192.168.3.1/";


    public static final String URL_GET_VCODE = "utils/verifyCode";
    public static final String URL_LOGIN = "passport/login";
    public static final String URL_USER_PWD = "passport/pwdReg";
    /**
     * Same path as URL_USER_BY_ID, and USER_INFO joins that path to the base as well. Each is a
     * separate literal, so editing one leaves the others unchanged.
     */
    public static final String URL_USER_INFO = "user/queryById";
    public static final String URL_USER_BY_ID = "user/queryById";
    public static final String URL_USER_TRAVEL_FIND = "user_travel/find";
    public static final String URL_USER_TRAVEL_REPORT = "user_travel/report";
    public static final String URL_USER_TRAVEL_DELETE = "User_travel/delete";
    public static final String URL_HOME = "home";
    public static final String URL_HOME_WECHOME = "home/flashImg";
    public static final String URL_APP_ACTIVITY = "app_activity";
    public static final String URL_COUPON = "coupon";
    public static final String URL_ORDER_LIST= "shop/order_new/query";
    public static final String URL_ORDER_DETAIL= "shop/order_new/queryById";
    public static final String URL_REFOUND_ORDER= "shop/order_new/cancelOrder";
    public static final String URL_DELETE_ORDER= "shop/order_new/delOrder";
    public static final String URL_PRODUCT_DETAIL = "shop/product/queryById";
    public static final String URL_QUARY_PARK_BY_CLASS = "park/queryByPClass";
    public static final String URL_QUERY_PARK_BY_ID = "park/queryById";
    public static final String URL_QUERY_RECOMMEND = "user/queryRecommend";
    public static final String URL_VERSION = "parksource/versionMatch";
    public static final String URL_QUARY_BIND="profile/bindThird";
    public static final String URL_QUARY_BOUND="profile/bound";

    /**
     * A separate host for uploaded images; none of the constants here are built from it.
     */
    public static final String IMAGE_URL="http://upload.parkguide.example/";
    public static final String WELCOME = URL+"home/flashImg";
    public static final String USER_INFO = URL+"user/queryById";
    public static final String SRC_VERSION=URL+"parksource/versionMatch";
    public static final String DASAI_INFO=URL+"Photo_contest/contest_info";
    public static final String HOT_PHOTO=URL+"photo_contest";
    public static final String PRAISE_USER=URL+"user_travel/queryGood";
    public static final String PARK_INFO = URL + "park/queryById";
    /**
     * Ticket pages come from a web host distinct from the API base.
     */
    public static final String MENPIAO_URL="http://web.parkguide.example/park/ticket/";
    public static final String GET_PARK_SRC=URL+"park/getSource";
    /**
     * Same path as GET_PARK_SRC; the two differ only in host.
     */
    public static final String GET_LETFI_SRC=LETFI+"park/getSource";
    public static final String DEL_COMMENT=URL+"park/delComment";
    public static final String DEL_TRAVEL_COMMENT=URL+"user_travel/deleteComment";
    public static final String REPORT=URL+"user_travel/report";

}
