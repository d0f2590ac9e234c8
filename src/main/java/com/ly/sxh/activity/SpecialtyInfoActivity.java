/*
 * Shows one shop product's detail screen: it looks up the product by the "id" intent extra and
 * fills in the name, prices, shipping, sales and origin fields, the image and the store phone.
 * Three tab rows, one in the page and a floating copy in the header, each load a page into one
 * WebView. The raw query response is kept and passed on to the order screen, via login first when
 * the user is not signed in. The floating header fades in and swaps tab rows as the scroll passes
 * a height measured once the window has focus. The query reply arrives on a Handler, which then
 * fills the views and loads the first tab.
 */
package com.ly.sxh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.business.EnsureOrderActivity;
import com.ly.sxh.page.basic.BasicFragmentActivity;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ShareUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialtyInfoActivity extends BasicFragmentActivity implements View.OnClickListener ,MyScrollView.OnScrollListener{
    /**
     * View fields are bound in init() and initSpecialEffects(); the query reply handler and click
     * handling read them afterwards.
     */
    private TextView tvName,tvKd,tvOldPri,tvXl,tvCd;
    private ImageView ivIcon,ivShare,ivBack;
    private TextView tvRouteContent,tvPriceContent,tvYuContent;
    private LinearLayout vRouteContent,vPriceContent,vYuContent;
    private Button btnBuy;
    private LinearLayout layoutBottom;
    LinearLayout layout_btn;

    /**
     * Value of the product's "can_sale" field for which the buy button is made visible.
     */
    private static final int CAN_SALE_TAG = 1;

    /**
     * price is read from the product JSON; width is derived from the screen width in initWith().
     */
    private double price,width;
    private String mProductClassType;
    private String id;

    private Button btnAddCart;

    /**
     * Page addresses for the three tabs in tab order: introduction, attributes, comments. It stays
     * null until a product reply is parsed.
     */
    private String[] toId;

    //分享
    private Map<String,Object> shareMap = new HashMap<String,Object>();
    /**
     * Image address, and the disk-cache file for the first album image, used when sharing.
     */
    private String imageUrl;
    private BitmapUtils mapUtils;
    private File imageFile;

    /**
     * Store phone taken from the reply's "store_phone"; it stays empty when the reply has no such
     * field.
     */
    private String toPhone = "";

    /**
     * Sets the layout and builds the image loader before anything else, since initView() uses
     * mapUtils to display and cache the product image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialty_info_new);
        mapUtils = new BitmapUtils(this);
    }

    /**
     * Binds views and listeners, then starts the product query. initSpecialEffects() fills
     * titleLayouts2/titleTexts2 and the lines below fill titleLayouts/titleTexts; changBackgroud()
     * indexes all four arrays in parallel, so both must be set before a reply or a tab click
     * arrives.
     */
    @Override
    protected void init() {
        initWith();

        //滑动浮动效果
        initSpecialEffects();

        ivIcon = (ImageView)findViewById(R.id.iv_icon);

        ivShare = (ImageView)findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);

        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvName = (TextView)findViewById(R.id.tv_name);
        tvPrice = (TextView)findViewById(R.id.tv_price);
        tvOldPri = (TextView)findViewById(R.id.tv_old_price);
        tvOldPri.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvKd = (TextView)findViewById(R.id.tv_kd);
        tvXl = (TextView)findViewById(R.id.tv_xl);
        tvCd = (TextView)findViewById(R.id.tv_chandi);

        tvRouteContent = (TextView)findViewById(R.id.tv_route_content);
        tvPriceContent = (TextView)findViewById(R.id.tv_price_content);
        tvYuContent  = (TextView)findViewById(R.id.tv_yuding_content);

        vRouteContent = (LinearLayout)findViewById(R.id.layout_jj);
        vPriceContent = (LinearLayout)findViewById(R.id.layout_fy);
        vYuContent = (LinearLayout)findViewById(R.id.layout_xz);
        vRouteContent .setOnClickListener(this);
        vPriceContent.setOnClickListener(this);
        vYuContent.setOnClickListener(this);
        layoutBottom = (LinearLayout)findViewById(R.id.layout_bottom_btn);

        btnBuy = (Button)findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);

        btnAddCart = (Button)findViewById(R.id.btn_add_cart);
        btnAddCart.setOnClickListener(this);

        titleLayouts = new  LinearLayout[]{vRouteContent,vPriceContent,vYuContent};
        titleTexts = new TextView[]{tvRouteContent,tvPriceContent,tvYuContent};
        initData();
    }

    /**
     * Shows the store number in the buy colour and makes it clickable, so a tap goes through
     * onClick() to toPhone().
     */
    private void setPhoneNo(String phoneNo) {
        TextView tv = (TextView)findViewById(R.id.tvPhoneNo);
        tv.setText(phoneNo);
        tv.setTextColor(getResources().getColor(R.color.buyRed));
        tv.setOnClickListener(this);
    }

    private void initWith(){
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double density = dm.density;
        int width1 = dm.widthPixels;
        // Width minus density, times 0.325; for example 1080 pixels at density 3 gives (1080 - 3)
        // * 0.325 = 350.025.
        width = (double)(width1 -density)*0.325;

    }

    /**
     * Highlights tab i in green in both the in-page and the floating tab rows, resets the others
     * to white and grey, then loads that tab's page. i must be 0 to 2, matching the three-element
     * arrays.
     */
    private void changBackgroud(int i){
        for (int k = 0; k < titleLayouts2.length; k++) {
            if (i == k){
                titleLayouts2[k].setBackgroundColor(getResources().getColor(R.color.green));
                titleTexts2[k].setTextColor(getResources().getColor(R.color.green));
                titleLayouts[k].setBackgroundColor(getResources().getColor(R.color.green));
                titleTexts[k].setTextColor(getResources().getColor(R.color.green));
            }else {
                titleLayouts2[k].setBackgroundColor(getResources().getColor(R.color.white));
                titleTexts2[k].setTextColor(getResources().getColor(R.color.black6));
                titleLayouts[k].setBackgroundColor(getResources().getColor(R.color.white));
                titleTexts[k].setTextColor(getResources().getColor(R.color.black6));
            }

        }

        initFramLayout(i);
    }

    @SuppressLint("JavascriptInterface")
    private void initFramLayout(int i){
        // The WebView is looked up and set up again on every tab change, before any page loads.
        webView = null;
        webView = (WebView)findViewById(R.id.webview);

        this.initWebView();
        // 加载URL  获取后台传回来的URL
        String url;
        // Before the product reply has been parsed no addresses exist, so only the WebView setup
        // happens.
        if (toId == null) {
            return;
        }
        // Tab 2, the comments, already holds a full address; tabs 0 and 1 hold paths that get the
        // upload host put in front.
        if (i==2 ) {
            url = toId[i];
        }else {
            //在拼接一个外网图片地址
            url = "http://upload.shop.example/"+toId[i];
        }
        webView.loadUrl(url);
    }


    /**
     * Without an "id" extra no request is sent and the screen keeps its layout defaults. The reply
     * is delivered to getHandler.
     */
    private void initData(){
        if (getIntent().hasExtra("id")){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("id", getIntent().getStringExtra("id"));
            PostUtils.invoker(getHandler, "shop/product/queryById", map, this);
        }
    }

    /**
     * Each action has two or three view ids because the in-page tab row and the floating header
     * both carry back, share and tab controls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
            case R.id.iv_back2:
                onBackPressed();
                break;
            case R.id.iv_share:
            case R.id.headerRight:
            case R.id.iv_share2:
                share();
                break;
            case R.id.btn_buy:
                buy();
                break;
            case R.id.tvPhoneNo:
            // The add-to-cart button places a call to the store rather than adding to a cart.
            case R.id.btn_add_cart:
                toPhone();
                break;

            case R.id.layout_jj:
            case R.id.layout_jj2:
                changBackgroud(0);
                break;
            case R.id.layout_fy:
            case R.id.layout_fy2:
                changBackgroud(1);
                break;
            case R.id.layout_xz:
            case R.id.layout_xz2:
                changBackgroud(2);
                break;

            default:
                break;
        }
    }

    /**
     * 立即购买
     */
    private void buy(){
        // productInfo carries val, the whole raw query response string, not only the product
        // object. Request code 1010 waits for login and 2030 waits for the order screen;
        // onActivityResult handles both.
        Intent intent = new Intent();

        if (app.isLogin) {
            intent.putExtra("proTag", 2);
            intent.putExtra("productInfo",val);

            intent.setClass(SpecialtyInfoActivity.this,EnsureOrderActivity.class);

            startActivityForResult(intent,2030);
        }else{
            intent.setClass(SpecialtyInfoActivity.this,UserLoginActivity.class);
            startActivityForResult(intent,1010);
        }
    }

    /**
     * 分享
     */
    private void share(){
        // When the image file is not yet known, the tap only shows a wait message and looks the
        // file up in the disk cache again, so a later tap can share once the file is found.
        if(imageFile == null || imageFile.getPath().equals("")){
            app.shortToast("请稍后操作");
            imageFile = mapUtils.getBitmapFileFromDiskCache(imageUrl);
        }else{
            shareMap.put("filePath", imageFile.getPath());
            ShareUtil.share(getApplicationContext(),shareMap);
        }

    }

    /**
     * 拨打电话
     */
    private void toPhone(){
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+toPhone));
        // ACTION_CALL dials the number straight away instead of only opening the dialer.
        startActivity(intent);
    }

    /**
     * 填充数据
     * @param json
     */
    private void initView(JSONObject json){
        // album is a comma-separated list and only its first entry is used. Any missing field
        // throws into the catch below, which skips all later steps, so the tabs load only if every
        // field up to the three tab addresses is present, and toId must be set before
        // changBackgroud(0) or nothing loads.
        try {
            String[] images = json.getString("album").split(",");
            imageUrl = "http://upload.shop.example/"+images[0];
            mapUtils.display(ivIcon, "http://upload.shop.example/"+images[0]);
            // Returns a file only if the image is already in the disk cache; otherwise imageFile
            // stays null and share() fetches it again later.
            imageFile = mapUtils.getBitmapFileFromDiskCache("http://upload.shop.example/"+images[0]);

            tvName.setText(json.getString("title"));
            shareMap.put("title", json.getString("title"));
            shareMap.put("content", "￥ "+json.getDouble("price"));

            id = json.getString("id");
            price = json.getDouble("price");
            tvPrice.setText(json.getString("price"));
            tvKd.setText("快递:"+json.getString("ship_cost"));
            tvOldPri.setText(json.getString("old_price"));

            tvXl.setText("月销量"+json.getString("sale_count")+"件");
            tvCd.setText(json.getString("city_name"));

            //结果
            toId = new String[]{
                    json.getString("product_introduce"),
                    json.getString("product_attr"),
                    json.getString("comment_url")};
            //初始化显示
            changBackgroud(0);
            mProductClassType = json.getString("product_class_id");
            // Only a value of exactly 1 shows the buy button; any other value leaves it as the
            // layout sets it.
            int isCansale = json.getInt("can_sale");
            if (isCansale == CAN_SALE_TAG) {
                btnBuy.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Web页面
     */
    private void initWebView() {
        //设置WebView属性
        this.WebViewSetting();
        //这个主要的目的是，当你点击WebView中打开的新连接时，仍旧在这个Webview打开
        webView.setWebViewClient(new WebViewClient() {
            // Links tapped inside a loaded page open in the same WebView instead of an outside
            // browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    // WebView属性设置
    private void WebViewSetting() {
        // Called from initWebView() on every tab switch, so these settings are applied again
        // before each load.
        webSettings = webView.getSettings();

        webSettings.setAppCacheEnabled(false); // 关闭缓存

        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式



        webSettings.setJavaScriptEnabled(true); // 如果访问的页面中有Javascript，则webview必须设置支持Javascript

        webSettings.setUseWideViewPort(false); // 是否使用广角

        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具

        // LOAD_CACHE_ELSE_NETWORK uses a cached copy of a page when one exists, even if it has
        // expired, and goes to the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login that returns 1011 continues straight on to the order screen, exactly as buy()
        // does for a signed-in user.
        if (requestCode == 1010 && resultCode == 1011){
            Intent intent = new Intent();
            intent.putExtra("proTag", 2);
            intent.putExtra("productInfo", val);

            intent.setClass(SpecialtyInfoActivity.this, EnsureOrderActivity.class);

            startActivityForResult(intent, 2030);
        }

        // A finished order, 2031, is passed back to whoever opened this screen, and this screen
        // closes.
        if (requestCode == 2030 && resultCode == 2031) {
            setResult(2031, data);
            this.finish();
        }
    }


    /**
     * Raw response text from the last successful query; it stays null until the reply arrives, and
     * buy() sends it on as is.
     */
    private String val;

    /**
     * Runs on the main thread, so it can touch views directly. A reply code of 0 means success and
     * any other code goes to the app's error toast.
     */
    Handler getHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int code = data.getInt("code");
            if (code == 0) {

                val = data.getString("value");
                try {
                    JSONObject json = new JSONObject(val).getJSONObject("row");
                    // The phone row is filled only when the row object has "store_phone".
                    if (json.has("store_phone")) {
                        toPhone = json.getString("store_phone");
                        setPhoneNo(toPhone);
                    }
                    // Only the first product in product_list is shown; an empty list throws a
                    // JSONException that is caught below, leaving the views unfilled.
                    JSONArray jarray = json.getJSONArray("product_list");
                    initView(jarray.getJSONObject(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else
                app.toastError(code, SpecialtyInfoActivity.this);
        }
    };


    /**
     * 滑动浮动标题相关效果
     */
    RelativeLayout rlayout;
    RelativeLayout titleLayout;
    /**
     * Parallel arrays indexed by tab: the unsuffixed ones are the in-page row and the "2" ones the
     * floating header row.
     */
    private LinearLayout titleLayouts[],titleLayouts2[];
    private TextView titleTexts[],titleTexts2[];
    WebSettings webSettings;
    private WebView webView;
    private TextView tvPrice;

    //模块1
    private LinearLayout vRouteContent2,vPriceContent2,vYuContent2;
    LinearLayout tab1,tab2;
    private TextView tvRouteContent2,tvPriceContent2,tvYuContent2;
    private MyScrollView myScrollView;
    //滚动到顶部模块1和温浮动标题头离上层的高度
    private int layoutTop;


    /**
     * Binds the floating header and the second tab row and registers this activity for scroll
     * events; it runs first in init(), so later tab code can use the arrays.
     */
    void initSpecialEffects() {
        //模块1
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener((MyScrollView.OnScrollListener) this);
        //模块1
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
        tab1 = (LinearLayout) findViewById(R.id.titleTitle);
        tab2 = (LinearLayout) findViewById(R.id.titleTitle2);
        tvRouteContent2 = (TextView) findViewById(R.id.tv_route_content2);
        tvPriceContent2 = (TextView) findViewById(R.id.tv_price_content2);
        tvYuContent2 = (TextView) findViewById(R.id.tv_yuding_content2);

        vRouteContent2 = (LinearLayout) findViewById(R.id.layout_jj2);
        vPriceContent2 = (LinearLayout) findViewById(R.id.layout_fy2);
        vYuContent2 = (LinearLayout) findViewById(R.id.layout_xz2);

        vRouteContent2.setOnClickListener(this);
        vPriceContent2.setOnClickListener(this);
        vYuContent2.setOnClickListener(this);


        //浮动模块
        titleLayout = (RelativeLayout) findViewById(R.id.titleHeader);
        ImageView back = (ImageView) findViewById(R.id.iv_back2);
        back.setOnClickListener(this);
        ImageView iv_share = (ImageView) findViewById(R.id.iv_share2);
        iv_share.setOnClickListener(this);



        //放到数组中
        titleLayouts2 = new LinearLayout[]{vRouteContent2, vPriceContent2, vYuContent2};
        titleTexts2 = new TextView[]{tvRouteContent2, tvPriceContent2, tvYuContent2};

    }

    @Override
    public void onScroll(int scrollY) {



        //透明度变化
        float infoPercent = layoutTop - scrollY;
        // Alpha works out to scrollY / layoutTop; with layoutTop 500, scrollY 250 gives
        // infoPercent 250, alphaPercent 0.5, alpha 0.5, and scrollY 0 makes the header fully
        // transparent.
        float alphaPercent = (float) infoPercent / layoutTop;
        // Past layoutTop the second tab row shows and the first hides, and above it the reverse;
        // at exactly layoutTop neither row changes.
        if (scrollY > layoutTop) {
            tab2.setVisibility(View.VISIBLE);
            tab1.setVisibility(View.GONE);
        } else if (scrollY < layoutTop) {
            tab1.setVisibility(View.VISIBLE);
            tab2.setVisibility(View.GONE);
        }
        titleLayout.setAlpha(1.0f - alphaPercent);
    }

    /**
     * The threshold is measured only on gaining focus because the views have their positions by
     * then.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayMetrics dm = new DisplayMetrics();
            float density = dm.density;
            // Threshold is 100 pixels above the bottom of rlayout; for example a bottom of 600
            // gives 500.
            layoutTop =  rlayout.getBottom()-100;
        }
    }
}
