/*
 * Lets the user pick a tour departure date from a calendar and set traveller counts in five
 * categories, using a JSON tour record passed in the "val" extra. onCreate calls init, which
 * parses the base prices from the "row" object, builds the calendar with each departure's adult
 * sale price as extra data, draws the count rows and fills the summary on the next button. Tapping
 * a calendar date that matches a departure's dep_time swaps in that departure's sale prices,
 * redraws the rows and remembers the departure object. The next button needs that object and
 * forwards val, the departure, the date and the counts to SubOrderActivity. A 2030/2031 result is
 * passed back to this screen's caller, and the screen closes.
 */
package com.ly.sxh.gzl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.ly.sxh.R;
import com.ly.sxh.utils.WindowUtils;
import com.ly.sxh.view.AboutLinearLayout;
import com.ly.sxh.view.UpdateCountView;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user pick a departure date and the number of travellers.
 */
public class SelectDateMensActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Holds the chosen departure as yyyy-MM-dd, set only when a tapped date matches a departure;
     * it stays empty until then.
     */
    private String gotoDate = "";
    /**
     * Counts are kept as strings because setText copies them from the count views and onClick
     * passes them unchanged to SubOrderActivity.
     */
    private String manCnt = "0";
    private String childNoSiteCnt = "0";
    private String oldmanCnt = "0";
    private String childCnt = "0";
    private String babyCnt = "0";

    /**
     * Price labels placed after each category name; parsed values take the form "\n￥" plus
     * Double.toString, so an adult_price of "1280" shows as "\n￥1280.0" on a second line.
     */
    private String manPrice = "￥0.00";
    private String childNoSitePrice = "￥0.00";
    private String t_price = "";
    private String childPrice = "￥0.00";
    private String oldmanPrice = "￥0.00";
    /**
     * Starts with a line break, like the parsed prices, so the baby row lays out the same way as
     * the others.
     */
    private String babyPrice = "\n￥0.00";
    private UpdateCountView manView, childView, oldmanView, childNoSiteView, babyView;
    private AboutLinearLayout tvNext;
    /**
     * The "row" object parsed by initData.
     */
    private JSONObject json;

    /**
     * val must be a JSON string whose "row" object holds prices and a t_departure_date_list;
     * starting for a result lets onActivityResult relay the order screen's outcome.
     */
    public static void actionStart(Activity context, String val, int RequestCode) {
        Intent intent = new Intent(context, SelectDateMensActivity.class);
        intent.putExtra("val", val);
        context.startActivityForResult(intent, RequestCode);
    }

    /**
     * Adds salerPhone; onClick checks for this extra to choose which SubOrderActivity.actionStart
     * overload to call.
     */
    public static void actionStart(Activity context, String val, String salerPhone, int RequestCode) {
        Intent intent = new Intent(context, SelectDateMensActivity.class);
        intent.putExtra("val", val);
        intent.putExtra("salerPhone", salerPhone);
        context.startActivityForResult(intent, RequestCode);
    }

    /**
     * A new instance is made on every onCreate; after recreation its state comes back from the
     * saved bundle key.
     */
    private CaldroidFragment caldroidFragment;

    /**
     * Turns each t_departure_date_list entry into a map of "price" and "departure_date" and hands
     * the list to Caldroid under "departure_date_list". The map is set only after the loop, so one
     * bad entry (missing key or unparsable dep_time) leaves the calendar with no extra data, and
     * only a log line records it.
     */
    private void setCustomResourceForDates() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        cal.getTime();
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 31);
        cal.getTime();
        if (caldroidFragment != null) {
            try {
                String val = getParam("val").toString();
                Log.e("val===", val);
                JSONObject j = new JSONObject(val);
                JSONObject jsonValue = j.getJSONObject("row");
                JSONArray array_departure = jsonValue.getJSONArray("t_departure_date_list");
                Map<String, Object> extraData = new HashMap<String, Object>();
                List<Map<String, Object>> departure_date_list = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < array_departure.length(); i++) {
                    JSONObject jsonObject = array_departure.getJSONObject(i);
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                    // The parsed Date is discarded; the call only checks that dep_time has the
                    // yyyy-MM-dd form, and a ParseException ends the whole loop.
                    s.parse(jsonObject.getString("dep_time"));
                    Map<String, Object> mapVaule = new HashMap<String, Object>();
                    mapVaule.put("price", "\n￥" + jsonObject.getString("adult_sale_price"));
                    mapVaule.put("departure_date", jsonObject.getString("dep_time"));
                    departure_date_list.add(mapVaule);
                }
                extraData.put("departure_date_list", departure_date_list);
                caldroidFragment.setExtraData(extraData);
            } catch (Exception e) {
                Log.i("slectData", e.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        init(savedInstanceState);
    }

    /**
     * Order matters: initData fills the price strings before initView() builds labels from them,
     * and initView() finds the count views and tvNext that setText reads.
     */
    private void init(Bundle savedInstanceState) {
        initData();
        initView(savedInstanceState);
        initView();
        setText();
    }

    /**
     * The prices are parsed in field order, so a missing or non-numeric key stops the rest. For
     * example, with no oldman_price, the adult and occupied-bed child prices are set, while the
     * old man and no-bed child keep their "￥0.00" defaults.
     */
    private void initData() {
        try {
            String val = getParam("val").toString();
            Log.e("val===", val);
            json = new JSONObject(val).getJSONObject("row");
            t_price = "\n￥ " + Double.valueOf(json.getString("t_price")) + "起";
            manPrice = "\n￥" + Double.valueOf(json.getString("adult_price"));
            childPrice = "\n￥" + Double.valueOf(json.getString("children_occupy_price"));
            oldmanPrice = "\n￥" + Double.valueOf(json.getString("oldman_price"));
            childNoSitePrice = "\n￥" + Double.valueOf(json.getString("children_price"));
        } catch (Exception e) {

        }
    }

    /**
     * Restores the calendar from the saved state, or opens it on the current month; Calendar.MONTH
     * is zero-based, so +1 gives the 1–12 month that Caldroid takes.
     */
    private void initView(Bundle savedInstanceState) {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Setup caldroid fragment
        caldroidFragment = new CaldroidFragment();
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);

            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefault);

            caldroidFragment.setArguments(args);
        }
        // Extra data is set before the fragment is attached, so the first draw already has the
        // departure prices.
        setCustomResourceForDates();

        // Attach to the activity
        FragmentTransaction t = getSupportFragmentManager()
                .beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            // Parses val again on every tap and checks each departure in turn; Date.equals
            // compares exact milliseconds, so the tapped date must equal local midnight of
            // dep_time.
            @Override
            public void onSelectDate(Date date, View view) {
                try {
                    String val=getParam("val").toString();
                    Log.e("val===", val);
                    JSONObject j =new JSONObject(val);
                    JSONObject jsonValue = j.getJSONObject("row");
                    JSONArray   array_departure = jsonValue.getJSONArray("t_departure_date_list");
                    boolean select = false;
                    for (int i = 0; i < array_departure.length(); i++) {
                        JSONObject jsonObject = array_departure.getJSONObject(i);
                        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                        Date d = s.parse(jsonObject.getString("dep_time"));
                        if (date.equals(d)) {
                            // All four prices are parsed before any field changes, so a missing
                            // sale-price key throws here, the catch swallows it, and the previous
                            // prices and selection stay.
                            String selManPrice = "\n￥"+Double.valueOf(jsonObject.getString("adult_sale_price"));
                            String selChildPrice = "\n￥"+Double.valueOf(jsonObject.getString("child_b_sale_price"));
                            String selOldmanPrice = "\n￥"+Double.valueOf(jsonObject.getString("aged_sale_price"));
                            String selChildNoSitePrice ="\n￥"+ Double.valueOf(jsonObject.getString("child_a_sale_price"));
                            gotoDate = formatter.format(date);
                            // setText reads only the count views, so calling it before the prices
                            // are assigned does not affect the price labels.
                            setText();
                            manPrice = selManPrice;
                            childPrice = selChildPrice;
                            oldmanPrice = selOldmanPrice;
                            childNoSitePrice = selChildNoSitePrice;
                            // Redraws the row labels with the new prices and attaches fresh click
                            // listeners to the same views.
                            initView();
                            select = true;
                            // Shows the remaining seats (surplus_num) for the chosen departure.
                            Toast.makeText(getApplicationContext(),"空位数：" + jsonObject.getString("surplus_num"), Toast.LENGTH_SHORT).show();
                            // Remembers the matched departure; the next button refuses to continue
                            // while this is null.
                            jsonSelDeparture = jsonObject;
                            break;
                        }
                    }
                    // No departure matched, so a toast reports an invalid date, and any earlier
                    // selection and prices stay.
                    if (!select) {
                        Toast.makeText(getApplicationContext(),"您选择的是无效团期", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onChangeMonth(int month, int year) {
                String text = "month: " + month + " year: " + year;

            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                if (caldroidFragment.getLeftArrowButton() != null) {
                }
            }

        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);

    }

    /**
     * Null until a tapped date matches a departure; it is sent to SubOrderActivity as a JSON
     * string.
     */
    private JSONObject jsonSelDeparture = null;

    /**
     * Each label passes the category name's length (2, 7, 2, 6 or 2 characters) and the end of the
     * price to WindowUtils.setSpanable with two styles. For example, "成人" + "\n￥1280.0" gives the
     * offsets {2, 10}.
     */
    private void initView() {
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择日期和人数");

        SpannableString span1 = WindowUtils.setSpanable(this, "成人" + manPrice,
                new int[]{2, manPrice.length() + 2},
                new int[]{R.style.textColorBlack614, R.style.textColorRed12});
        SpannableString span2 = WindowUtils.setSpanable(this, "儿童（不占床）" + childNoSitePrice,
                new int[]{7, childNoSitePrice.length() + 7},
                new int[]{R.style.textColorBlack614, R.style.textColorRed12});
        SpannableString span3 = WindowUtils.setSpanable(this, "老人" + oldmanPrice,
                new int[]{2, oldmanPrice.length() + 2},
                new int[]{R.style.textColorBlack614, R.style.textColorRed12});


        SpannableString span4 = WindowUtils.setSpanable(this, "儿童（占床）" + childPrice,
                new int[]{6, childPrice.length() + 6},
                new int[]{R.style.textColorBlack614, R.style.textColorRed12});
        SpannableString span5 = WindowUtils.setSpanable(this, "婴儿" + babyPrice,
                new int[]{2, babyPrice.length() + 2},
                new int[]{R.style.textColorBlack614, R.style.textColorRed12});

        manView = (UpdateCountView) findViewById(R.id.tvMan);
        childView = (UpdateCountView) findViewById(R.id.tvChild);
        manView.setLeftText(span1, BufferType.SPANNABLE);
        childView.setLeftText(span4, BufferType.SPANNABLE);

        oldmanView = (UpdateCountView) findViewById(R.id.tvOldMan);
        childNoSiteView = (UpdateCountView) findViewById(R.id.tvChildNoSite);
        oldmanView.setLeftText(span3, BufferType.SPANNABLE);
        childNoSiteView.setLeftText(span2, BufferType.SPANNABLE);

        babyView = (UpdateCountView) findViewById(R.id.tvBaby);
        babyView.setLeftText(span5, BufferType.SPANNABLE);

        // Inside each UpdateCountView, the add and remove buttons carry the ids 1001 and 1002;
        // each listener keeps its row's id so it can find that row again.
        TextView tvMAdd = (TextView) manView.findViewById(1001);
        TextView tvMDel = (TextView) manView.findViewById(1002);
        TextView tvCAdd = (TextView) childView.findViewById(1001);
        TextView tvCDel = (TextView) childView.findViewById(1002);

        TextView tvOAdd = (TextView) oldmanView.findViewById(1001);
        TextView tvODel = (TextView) oldmanView.findViewById(1002);
        TextView tvCNAdd = (TextView) childNoSiteView.findViewById(1001);
        TextView tvCNDel = (TextView) childNoSiteView.findViewById(1002);

        TextView tvBabyAdd = (TextView) babyView.findViewById(1001);
        TextView tvBabyDel = (TextView) babyView.findViewById(1002);

        tvMAdd.setOnClickListener(new UpdateClick(manView.getId()));
        tvMDel.setOnClickListener(new UpdateClick(manView.getId()));
        tvCAdd.setOnClickListener(new UpdateClick(childView.getId()));
        tvCDel.setOnClickListener(new UpdateClick(childView.getId()));

        tvOAdd.setOnClickListener(new UpdateClick(oldmanView.getId()));
        tvODel.setOnClickListener(new UpdateClick(oldmanView.getId()));
        tvCNAdd.setOnClickListener(new UpdateClick(childNoSiteView.getId()));
        tvCNDel.setOnClickListener(new UpdateClick(childNoSiteView.getId()));

        tvBabyAdd.setOnClickListener(new UpdateClick(babyView.getId()));
        tvBabyDel.setOnClickListener(new UpdateClick(babyView.getId()));

        // "下一步 确认订单" has 8 characters, and offset 3 falls at the space before the second phrase.
        tvNext = (AboutLinearLayout) findViewById(R.id.tvNext);
        SpannableString styledText =
                WindowUtils.setSpanable(this, "下一步 确认订单", new int[]{3, 8},
                        new int[]{R.style.textColorWhite10, R.style.textColorWhite14});
        tvNext.setTitleText(styledText, BufferType.SPANNABLE);
        tvNext.setOnClickListener(this);
    }

    /**
     * Handles the back arrow and the next button; the count rows use UpdateClick instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.tvNext://下一步
                if (jsonSelDeparture == null) {
                    Toast.makeText(getApplicationContext(), "请选择团期", Toast.LENGTH_SHORT).show();
                } else {
                    // The presence of the salerPhone extra, not its value, picks the overload that
                    // also forwards it.
                    if (hasParam("salerPhone")) {
                        SubOrderActivity.actionStart(SelectDateMensActivity.this, getParam("val").toString(), jsonSelDeparture.toString(), gotoDate, manCnt, oldmanCnt, childNoSiteCnt, childCnt, babyCnt, getParam("salerPhone").toString());
                    } else {
                        SubOrderActivity.actionStart(SelectDateMensActivity.this, getParam("val").toString(), jsonSelDeparture.toString(), gotoDate, manCnt, oldmanCnt, childNoSiteCnt, childCnt, babyCnt);
                    }
                }
                break;
        }
    }

    /**
     * Saves under the same key that initView(Bundle) restores from.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    /**
     * Routes button 1001 to addCnt and 1002 to removeCnt on the row whose id it holds, then calls
     * setText so the summary and the count strings match the views.
     */
    private class UpdateClick implements View.OnClickListener {
        private int viewId;

        UpdateClick(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 1001:
                    UpdateCountView myview = (UpdateCountView) findViewById(viewId);
                    myview.addCnt();
                    break;
                case 1002:
                    UpdateCountView myview2 = (UpdateCountView) findViewById(viewId);
                    myview2.delCnt();
                    break;
            }
            setText();
        }
    }

    /**
     * Copies all five counts from the views into the string fields, then builds the summary:
     * adults, old people and children without a bed, a line break, then children with a bed and
     * babies.
     */
    private void setText() {
        manCnt = manView.getCount() + "";
        childCnt = childView.getCount() + "";
        childNoSiteCnt = childNoSiteView.getCount() + "";
        oldmanCnt = oldmanView.getCount() + "";
        babyCnt = babyView.getCount() + "";
        String content = manCnt + "成人 " + oldmanCnt + "老人 " + childNoSiteCnt + "儿童（不占床）\n" + childCnt + "儿童（占床）" + babyCnt + "婴儿 ";
        int[] strLens = new int[]{};
        int[] colors = new int[]{
                R.style.textColorRed,
                R.style.textColorBlack6,
                R.style.textColorRed,
                R.style.textColorBlack6};
        SpannableString styledText =
                WindowUtils.setSpanable(this, content, strLens, colors);
        tvNext.setLeftText(styledText, BufferType.SPANNABLE);
    }

    /**
     * Returns the extra cast to whatever type the caller expects, or null when the key is absent.
     */
    @SuppressWarnings("unchecked")
    private <T> T getParam(String key) {
        Intent intent = getIntent();
        T result = (T) intent.getExtras().get(key);
        return result == null ? null : (T) result;
    }

    private boolean hasParam(String key) {
        Intent intent = getIntent();
        return intent.hasExtra(key);
    }

    /**
     * Only request 2030 with result 2031 is relayed: the same Intent goes back to this screen's
     * caller, and the screen closes; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2030 && resultCode == 2031) {
            setResult(2031, data);
            finish();
        }
    }
}
