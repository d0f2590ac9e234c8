/*
 * Builds the order-entry screen for a tour departure and submits the order. initView reads the
 * launch extras: the product row, the chosen departure with its per-category prices, the date and
 * five traveller counts. From these it shows the title, the provider, a traveller breakdown and a
 * total. Tapping the traveller row opens TouristListActivity (request 2201). Its 2202 result fills
 * lvManAdapter, whose ids getIds joins into the order once their number equals count. Submitting
 * posts to shop/order_new/createOrder, and saveHandler opens ConfirmOrderActivity on code 0. A
 * 2031 result on request 2030 is passed back to this screen's caller.
 */
package com.ly.sxh.gzl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.WindowUtils;
import com.ly.sxh.view.AboutLinearLayout;
import com.ly.sxh.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单页面
 */
public class SubOrderActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Form rows: name and phone are required on submit, and tvNum holds an optional recommender
     * phone that can be prefilled from salerPhone.
     */
    private AboutLinearLayout tvManName, tvPhone, tvNum, tvNext, tvManInfo;
    private JSONObject json;
    /**
     * Total shown to the user, computed once in initView from the four priced categories; babies
     * are counted in count but add nothing here.
     */
    private double amout = 0;
    /**
     * Traveller counts kept as the numeric strings received in the extras; the "0" defaults are
     * overwritten in initView.
     */
    private String manCnt = "0";
    private String childCnt = "0";
    /**
     * Sent as product_class_id only when the product row has no such key.
     */
    private String productClassId = "3";
    private String oldManCnt = "0";
    private String chinldNoSiteCnt = "0";
    private String babyCnt = "0";
    private JSONArray listTourist = null;
    /**
     * Per-person prices parsed from the departure JSON; if parsing fails they stay 0.0 and the
     * total reflects that.
     */
    private double adultPrice, childrenOccupyPrice, childNoSitePrice,
            oldManPrice;

    /**
     * Created on the first traveller-list result and reused afterwards; getIds and notifi read it.
     */
    ManInfoAdapter lvManAdapter;
    ListViewForScrollView lvManInfo;

    //游客数量
    private int count;

    /**
     * 启动提交订单页面
     */
    public static void actionStart(Activity activity, String val, String jsonSelDeparture, String gotoData, String manCnt, String oldmanCnt, String childNoSiteCnt,
                                   String childCnt, String babyCnt) {
        // Both actionStart variants use request code 2030, the same code whose 2031 result
        // onActivityResult forwards upward.
        Intent intent = new Intent(activity, SubOrderActivity.class);
        intent.putExtra("val", val);
        intent.putExtra("gotoDate", gotoData);
        intent.putExtra("jsonSelDeparture", jsonSelDeparture);
        intent.putExtra("manCnt", manCnt);
        intent.putExtra("oldmanCnt", oldmanCnt);
        intent.putExtra("childNoSiteCnt", childNoSiteCnt);
        intent.putExtra("babyCnt", babyCnt);
        intent.putExtra("childCnt", childCnt);
        activity.startActivityForResult(intent, 2030);
    }

    /**
     * Same as the variant above plus salerPhone, the only launch path that can prefill the
     * recommender field.
     */
    public static void actionStart(Activity activity, String val, String jsonSelDeparture, String gotoData, String manCnt, String oldmanCnt, String childNoSiteCnt,
                                   String childCnt, String babyCnt, String salerPhone) {
        Intent intent = new Intent(activity, SubOrderActivity.class);
        intent.putExtra("val", val);
        intent.putExtra("gotoDate", gotoData);
        intent.putExtra("jsonSelDeparture", jsonSelDeparture);
        intent.putExtra("manCnt", manCnt);
        intent.putExtra("oldmanCnt", oldmanCnt);
        intent.putExtra("childNoSiteCnt", childNoSiteCnt);
        intent.putExtra("babyCnt", babyCnt);
        intent.putExtra("childCnt", childCnt);
        intent.putExtra("salerPhone", salerPhone);
        activity.startActivityForResult(intent, 2030);
    }

    /**
     * Sets only an id extra and uses the caller's request code instead of 2030.
     */
    public static void actionStartForResult(Activity activity, String id, int req) {
        Intent intent = new Intent(activity, SubOrderActivity.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_order);
    }


    @Override
    protected void init() {
        initView();
    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("填写订单");
        TextView tvCountdown = (TextView) findViewById(R.id.tvCountdown);
        tvCountdown.setOnClickListener(this);
        String strCom = "";
        try {
            // val must be a JSON object with a row object; json keeps that row for the title,
            // provider and order fields.
            JSONObject j = new JSONObject(getParam("val").toString());
            json = j.getJSONObject("row");
            Log.e("SubOrder_json", json.toString());
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            String gotoDate = getParam("gotoDate").toString();
            // The date is wrapped in angle brackets, so length − date length − 2 is the index of
            // "<"; for a 4-character name and a 10-character date the 16-character title splits at
            // 4.
            String mTitle = json.getString("t_name") + "<" + getParam("gotoDate").toString() + ">";
            tvTitle.setText(WindowUtils.setSpanable(this, mTitle, new int[]{mTitle.length() - gotoDate.length() - 2, mTitle.length()},
                    new int[]{R.style.textColorBlack6, R.style.textGray}), TextView.BufferType.SPANNABLE);
            strCom = json.getString("a_name");

            JSONObject jsonSelDeparture = new JSONObject(getParam("jsonSelDeparture").toString());

            // Prices arrive as strings and are parsed with Double.valueOf; a missing key or
            // non-numeric text jumps to the catch.
            adultPrice = Double.valueOf(jsonSelDeparture.getString("adult_sale_price"));
            childrenOccupyPrice = Double.valueOf(jsonSelDeparture.getString("child_b_sale_price"));
            oldManPrice = Double.valueOf(jsonSelDeparture.getString("aged_sale_price"));
            childNoSitePrice = Double.valueOf(jsonSelDeparture.getString("child_a_sale_price"));
        } catch (Exception e) {
            Log.e("e", e.toString());
        }
        // Offset 2 ends "由 " and length − 5 starts " 提供服务", so the provider name is the middle
        // segment with its own style.
        String comText = "由 " + strCom + " 提供服务";
        TextView tvCom = (TextView) findViewById(R.id.tvCom);
        tvCom.setText(WindowUtils.setSpanable(this, comText, new int[]{2, comText.length() - 5, comText.length()},
                new int[]{R.style.textColorBlack6, R.style.textColorBlack, R.style.textColorBlack6}), TextView.BufferType.SPANNABLE);

        tvManName = (AboutLinearLayout) findViewById(R.id.tvManName);
        tvPhone = (AboutLinearLayout) findViewById(R.id.tvPhone);
        tvNum = (AboutLinearLayout) findViewById(R.id.tvNum);

        tvManInfo = (AboutLinearLayout) findViewById(R.id.tvManInfo);
        tvManInfo.setOnClickListener(this);
        lvManInfo = (ListViewForScrollView) findViewById(R.id.lvManInfo);
        // Prefill only when the extra exists and is non-empty.
        if (hasParam("salerPhone"))
            if (!("".equals(getParam("salerPhone").toString()))) {
                tvNum.setEditText(getParam("salerPhone").toString());
            }
        manCnt = getParam("manCnt").toString();
        childCnt = getParam("childCnt").toString();
        oldManCnt = getParam("oldmanCnt").toString();
        babyCnt = getParam("babyCnt").toString();
        chinldNoSiteCnt = getParam("childNoSiteCnt").toString();
        // Each count extra must be a decimal integer string; Integer.valueOf is not guarded here.
        // For 2 adults, 1 aged, 0 no-bed children, 1 bed child and 0 babies, count is 4.
        count = Integer.valueOf(manCnt) + Integer.valueOf(oldManCnt) + Integer.valueOf(chinldNoSiteCnt) + Integer.valueOf(childCnt)
                + Integer.valueOf(babyCnt);
        String manInfo = "游客信息 " + manCnt + "/" + count + "成人 " + oldManCnt + "/" + count + "老人 "
                + chinldNoSiteCnt + "/" + count + "儿童（不占床位） " + childCnt + "/" + count + "儿童（占床位） " + babyCnt + "/" + count + "婴儿 ";

        String[] ss = {"游客信息 ", manCnt, "/", "" + count, "成人 ", oldManCnt, "/", "" + count, "老人 ", chinldNoSiteCnt,
                "/", "" + count, "儿童（不占床位） ", childCnt, "/", "" + count, "儿童（占床位） ", babyCnt, "/", "" + count, "婴儿 "};
        int[] indexs = new int[]{};
        int[] styleTypes = new int[]{R.style.textColorBlack6, R.style.textColorRed, R.style.textColorBlack6, R.style.textColorRed, R.style.textColorBlack6, R.style.textColorRed, R.style.textColorBlack6, R.style.textColorRed, R.style.textColorBlack6};
        tvManInfo.setLeftText(WindowUtils.setSpanable(this, manInfo, indexs, styleTypes), TextView.BufferType.SPANNABLE);

        // With adult 100, aged 80 and bed-child 50 and the counts above, 100×2 + 50×1 + 80×1 =
        // 330.0, shown as "总额: ￥ 330.0".
        amout = adultPrice * Integer.valueOf(manCnt) + childrenOccupyPrice * Integer.valueOf(childCnt) + oldManPrice * Integer.valueOf(oldManCnt)
                + childNoSitePrice * Integer.valueOf(chinldNoSiteCnt);
        String strAmount = "总额: ￥ " + amout;

        tvNext = (AboutLinearLayout) findViewById(R.id.tvNext);
        // Offset 3 ends the "总额:" label, so the amount that follows gets the red style.
        tvNext.setLeftText(WindowUtils.setSpanable(this, strAmount, new int[]{3, strAmount.length()}, new int[]{R.style.textColorBlack6, R.style.textColorRed}), TextView.BufferType.SPANNABLE);
        tvNext.setOnClickListener(this);
    }

    /**
     * Receives the createOrder reply; code 0 forwards the server value plus the entered name,
     * phone and traveller count to the confirmation screen.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if (data.getInt("code") == 0) {
                String val = data.getString("value");
                ConfirmOrderActivity.actionStart(SubOrderActivity.this, getParam("val").toString(), val, getParam("gotoDate").toString(),
                        tvManName.getEditText().toString(), tvPhone.getEditText().toString(), count);
            } else {
                app.shortToast("订单生成失败");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvNext:
                //跳转到付款
                if (tvManName.getEditText().trim().equals("") || tvPhone.getEditText().equals("")) {
                    app.shortToast("请输入正确内容");
                    break;
                }
                String name = tvManName.getEditText().toString();
                String phoneNum = tvPhone.getEditText().toString();
                String num = tvNum.getEditText().trim();
                //提交订单
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("phone_type", 2);
                map.put("park_id", 0);
                map.put("user_id", app.userid);
                map.put("departure_date", getParam("gotoDate").toString());
                map.put("nickname", name);
                map.put("phone", phoneNum);
                // Counts are sent as the raw string extras, not the parsed ints.
                map.put("adult_num", getParam("manCnt").toString());
                map.put("aged_num", getParam("oldmanCnt").toString());
                map.put("child_b_num", getParam("childCnt").toString());
                map.put("child_a_num", getParam("childNoSiteCnt").toString());
                map.put("baby_num", getParam("babyCnt").toString());
                // Empty means no adapter yet or a selection size different from count, so the
                // order is not sent.
                if (getIds().length() == 0) {
                    app.shortToast("请选择出行人员信息");
                    break;
                } else {
                    map.put("tour_user_ids", getIds());
                }
                try {
                    // Errors here are only logged, so the request can still be posted without the
                    // product or departure fields.
                    map.put("product_class_id", json.has("product_class_id") ? json.getString("product_class_id") : productClassId);
                    map.put("product_id", json.getString("t_id"));
                    map.put("qty", 1);
                    map.put("departure_id", new JSONObject(getParam("jsonSelDeparture").toString()).getString("id"));
                } catch (Exception e) {
                    Log.e("e", e.toString());
                }
                // recommender_phone is added only when the trimmed field is non-empty.
                if (!(num == null || num.equals("")))
                    map.put("recommender_phone", num);
                // The reply arrives asynchronously in saveHandler.
                PostUtils.invoker(saveHandler, "shop/order_new/createOrder", map, this);
                break;
            case R.id.tvCountdown:
                // Tapping the countdown banner only hides it.
                TextView tvCountdown = (TextView) findViewById(R.id.tvCountdown);
                tvCountdown.setVisibility(View.GONE);
                break;
            case R.id.tvManInfo:
                // Passes the counts as ints; the result comes back through onActivityResult with
                // 2201/2202.
                TouristListActivity.actionStart(this, Integer.valueOf(manCnt), Integer.valueOf(oldManCnt),
                        Integer.valueOf(chinldNoSiteCnt), Integer.valueOf(childCnt), Integer.valueOf(babyCnt));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list extra is the JSON array built by TouristListActivity.end; the first result
        // creates and attaches the adapter, later ones replace its data.
        if (requestCode == 2201 && resultCode == 2202) {
            try {
                listTourist = new JSONArray(data.getStringExtra("list"));
                if (lvManAdapter == null) {
                    lvManAdapter = new ManInfoAdapter(this, listTourist);
                    lvManInfo.setAdapter(lvManAdapter);
                } else {
                    lvManAdapter.setData(listTourist);
                    lvManAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                Log.e("dddd", e.toString());
            }
        }
        // Returns the same result and data to this screen's caller and closes, so a completed
        // order unwinds the chain.
        if (requestCode == 2030 && resultCode == 2031) {
            setResult(2031, data);
            finish();
        }
    }

    /**
     * Must only be called after a traveller result has created lvManAdapter.
     */
    public void notifi() {
        lvManAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's ids comma-joined, e.g. ["7","9"] with count 2 gives "7,9"; otherwise
     * returns "".
     */
    public String getIds() {
        String s = "";
        if (lvManAdapter != null && lvManAdapter.getListIds().size() == count) {
            for (int i = 0; i < lvManAdapter.getListIds().size(); i++) {
                String id = lvManAdapter.getListIds().get(i);
                s = s + id + ",";
            }
            // Drops the trailing comma added by the loop.
            s = s.substring(0, s.length() - 1);
            Log.e("s-----", s);
        }
        return s;
    }


}
