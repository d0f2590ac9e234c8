/*
 * Runs a city picker that shows the cities cached under "CITY" as a list sorted by first letter,
 * with a header that holds the located city, hot cities and recent choices. Setup runs in init,
 * which reads the cache and calls initViews; initViews builds the header first through initHeader,
 * then the sorted list, the letter side bar and the search box. Hot cities arrive later through
 * hotHandler, which fills the header with initHotKey. Every pick ends the activity with result
 * code 2001 and the extras cityName and cityId. Picks made from the main list are also put first
 * in the history kept under "searchName".
 */
package com.ly.sxh.sortlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.utils.LineBreakLayout;
import com.ly.sxh.utils.PostUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class SortListActivity extends BasicBackActivity {

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full sorted city list built once from the cache; filterData always filters from this list,
     * so it must stay complete.
     */
    private List<SortModel> SourceDateList;
    /**
     * 显示字母的TextView
     */
    private TextView dialog;
    private SortAdapter adapter;
    private SideBar sideBar;

    private ListView sortListView;
    private ClearEditText mClearEditText;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private TextView tv_dingwei;

    private LineBreakLayout mLayout;
    /**
     * Working copy of the pick history; getSearchName replaces it, and saveSearchName and the
     * long-click delete change it before writing it back under "searchName".
     */
    private List<Map<String, Object>> listO;

    // 列表头部视图
    private View headlayout;

    String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Only the layout is set here; views are bound later in initViews, and only when "CITY"
        // data exists.
        setContentView(R.layout.activity_sortlist);
    }

    /**
     * The header must be added before the adapter is set; older Android versions reject
     * addHeaderView after setAdapter.
     */
    private void initViews(JSONArray arry) {
        initHeader();

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no city has that letter, so the jump is
                // skipped. Otherwise the header count is added because ListView positions include
                // the header: a first "B" city at adapter index 5 is list row 6.
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表有头部视图，所以用position - 1获取对应的对象
                String searchName = ((SortModel) adapter.getItem(position - 1)).getName();
                int cityId = ((SortModel) adapter.getItem(position - 1)).getId();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", searchName);
                map.put("id", cityId);
                // The pick is saved to history before the result is returned, so it shows first
                // the next time the picker opens.
                saveSearchName(map);
                Intent intent = new Intent();
                intent.putExtra("cityName", searchName);
                intent.putExtra("cityId", cityId);
                setResult(2001, intent);
                finish();
            }
        });

        // Each city gets its sort letter here, and the list is sorted once by that letter before
        // it is shown.
        SourceDateList = filledData(arry);

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);


        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 为ListView填充数据
     */
    @SuppressLint("DefaultLocale")
    private List<SortModel> filledData(JSONArray array) {
        // For each JSON entry the city id and "cname" become a SortModel. The first letter of the
        // pinyin string, in upper case, becomes the sort letter if it is A to Z; anything else
        // becomes "#", which sorts into its own group.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        String cityName = "";
        for (int i = 0; i < array.length(); i++) {
            SortModel sortModel = new SortModel();
            try {
                JSONObject json = array.getJSONObject(i);
                int cityId = json.getInt("id");
                cityName = json.getString("cname");
                sortModel.setName(cityName);
                sortModel.setId(cityId);
            } catch (JSONException e) {
            }
            //汉字转换成拼音
            String sortString = characterParser.getSelling(cityName).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr 输入框中的值
     */
    private void filterData(String filterStr) {
        // An empty filter shows the full list. Otherwise a city matches if its name contains the
        // text, or if its pinyin string starts with it, case-sensitively. Typing "bei" keeps a
        // city whose pinyin begins with "bei".
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            // This is the same list object as SourceDateList, not a copy, so the sort below works
            // on the source list itself.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    @Override
    protected void init() {
        // The incoming cityName is only stored in the field.
        cityName = getIntent().getStringExtra("cityName");

        // Without cached "CITY" data, or when that data isn't a valid JSON array, initViews never
        // runs and the screen stays empty.
        if (app.hasData("CITY")) {
            try {
                initViews(new JSONArray(app.getData("CITY").toString()));
            } catch (JSONException e) {
            }
        }

    }

    /**
     * 热门城市&定位城市
     */
    private void initHeader() {
        // The header is inflated without a parent; it gets its layout parameters when the ListView
        // adds it.
        headlayout = LayoutInflater.from(this).inflate(R.layout.sort_header, null);
        tv_dingwei = (TextView) headlayout.findViewById(R.id.tv_dingwei);
        // The located-city entry becomes clickable only when "dinweiName" is stored. Its click
        // parses "dinweiId" as an int, so that value must be numeric.
        if (app.getData("dinweiName") != null) {
            tv_dingwei.setText(app.getData("dinweiName").toString());
            tv_dingwei.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("cityName", app.getData("dinweiName").toString());
                    intent.putExtra("cityId", Integer.parseInt(app.getData("dinweiId").toString()));
                    setResult(2001, intent);
                    finish();
                }
            });
        }

        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        // Passing false makes the header unselectable, so clicks on it don't reach the list's item
        // click listener.
        sortListView.addHeaderView(headlayout, null, false);

        // Hot cities load asynchronously; hotHandler receives the reply and fills breakLayout
        // later.
        PostUtils.invoker(hotHandler, "utils/hotCity", null, this);//热门城市

        initHisKey();//初始化搜索记录
    }
    /**
     * Loads the saved history into listO and then draws one chip per entry.
     */
    private void initHisKey() {

        listO = getSearchName();

        initSearchName(listO);
    }

    //初始化历史搜索记录
    private void initSearchName(final List<Map<String, Object>> list) {
        // Each history entry becomes a single-line chip in hisLayout, tagged with its name/id map.
        // A tap parses the tag as JSON and returns name and id like a list pick, but doesn't
        // reorder the history.
        final String[] his = new String[list.size()];
        mLayout = (LineBreakLayout) findViewById(R.id.hisLayout);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < list.size(); i++) {
            his[i] = listO.get(i).get("name").toString();
            final LinearLayout layout = new LinearLayout(this);
            layout.setPadding(0, 0, 10, 10);
            final TextView tv1 = (TextView) inflater.inflate(R.layout.item_textview, null);
            tv1.setText(his[i]);

            tv1.setWidth(getWidth());
            tv1.setSingleLine();
            tv1.setTag(list.get(i));
            tv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        JSONObject json = new JSONObject(v.getTag().toString());
                        Intent intent = new Intent();
                        intent.putExtra("cityName", json.getString("name"));
                        intent.putExtra("cityId", json.getInt("id"));
                        setResult(2001, intent);
                        finish();
                    } catch (JSONException e) {

                    }

                }
            });
            layout.addView(tv1);
            mLayout.addView(layout);

            // A long press hides the chip and removes the first listO entry whose name equals the
            // chip text, then stores listO again. Two entries with the same name but different ids
            // can't both be removed this way.
            tv1.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    layout.setVisibility(View.GONE);

                    for (int i = 0; i < listO.size(); i++) {
                        Log.e("name", listO.get(i).get("name").toString());
                        Log.e("getText", tv1.getText().toString());
                        if (listO.get(i).get("name").equals(tv1.getText().toString())) {
                            listO.remove(i);
                            break;
                        }
                    }
                    app.setData("searchName", listO);

                    return true;
                }
            });
        }
    }

    /**
     * Each hot city becomes a chip tagged with its own JSONObject, so a tap can parse the tag's
     * text back into "cname" and "id".
     */
    private void initHotKey(JSONArray array) {
        try {
            mLayout = (LineBreakLayout) findViewById(R.id.breakLayout);
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < array.length(); i++) {
                LinearLayout layout = new LinearLayout(this);
                layout.setPadding(0, 0, 10, 10);
                TextView tv1 = (TextView) inflater.inflate(R.layout.item_textview, null);
                tv1.setText(array.getJSONObject(i).getString("cname"));
                tv1.setWidth(getWidth());
                tv1.setTag(array.getJSONObject(i));
                tv1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject json = new JSONObject(v.getTag().toString());
                            Intent intent = new Intent();
                            intent.putExtra("cityName", json.getString("cname"));
                            intent.putExtra("cityId", json.getInt("id"));
                            setResult(2001, intent);
                            finish();
                        } catch (JSONException e) {
                            Log.e("JSONException", e.toString());
                        }

                    }
                });
                layout.addView(tv1);
                mLayout.addView(layout);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 热门城市
    @SuppressLint("HandlerLeak")
    public Handler hotHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int code = data.getInt("code");
            if (code == 0) {
                String val = data.getString("value");
                try {
                    JSONArray arry = new JSONObject(val).getJSONArray("rows");// 热门城市列表
                    initHotKey(arry);
                } catch (JSONException e) {
                }
            }
        }

    };


    /**
     * Reloads the stored history, drops an equal entry (same name and id), then puts the new pick
     * first. With history [A, B], picking B gives [B, A].
     */
    public void saveSearchName(Map<String, Object> args) {

        listO = getSearchName();
        if (listO.contains(args)) {
            listO.remove(args);
        }
        listO.add(0, args);
        app.setData("searchName", listO);
    }

    /**
     * Rebuilds listO from the stored value's text read as a JSON array; this reassigns the field
     * as a side effect. If parsing fails partway, the entries read so far are kept.
     */
    private List<Map<String, Object>> getSearchName() {
        listO = new ArrayList<Map<String, Object>>();

        if (app.hasData("searchName")) {
            try {
                JSONArray ja = new JSONArray(app.getData("searchName").toString());	//历史搜索
                Log.e("ja", "ja==" + ja);
                for (int i = 0; i < ja.length(); i++) {
                    String name = ja.getJSONObject(i).getString("name");
                    int id = ja.getJSONObject(i).getInt("id");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", name);
                    map.put("id", id);
                    listO.add(map);
                }
            } catch (JSONException e) {
                Log.e("e222", e.getMessage());
            }

        }
        return listO;
    }

    /**
     * A chip is a quarter of the screen width minus 20 pixels: a 1080-pixel-wide screen gives 250.
     */
    private int getWidth() {
        int itemWidth = 0;
        //获取整个屏幕相关信息，实例化DisplayMetrics
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕的像素密度
        double d = dm.density;
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //用它来获取屏幕显示信息
        int width = dm.widthPixels;//获取屏幕的宽
        itemWidth = width / 4 - 20;
        return itemWidth;
    }
}
