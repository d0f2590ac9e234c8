/*
 * Shows one travel post with its text, images, author, like and comment counts and liker avatars
 * as list headers, and pages the post's comments beneath them with pull-to-refresh. initHeaderData
 * sends a detail query whose reply in tHandler stores the row in jo and calls fillView; later
 * click handlers read jo again when they run. Comment paging uses page, which reload resets to 1
 * and refresh advances after each request. Commenting, liking, following and deleting each post
 * through PostUtils to their own Handler, and a successful comment or like re-runs the detail
 * query so counts update. Actions that need login resume in onActivityResult when login returns
 * 1011.
 */
package com.ly.sxh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BackListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.CommentAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ShareUtil;
import com.ly.sxh.utils.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：美图详情
 * */
public class TravelDetailActivity extends BackListActivity implements
        OnClickListener, TextWatcher {

    /**
     * Created in onCreate and used for every image load here, and also for the disk-cache lookup
     * that supplies the file to share.
     */
    BitmapUtils bitmapUtils;
    /**
     * Travel id from the "id" extra; it goes into the detail, comment, like, report and delete
     * requests.
     */
    private String tId;
    private TextView tv_title, tv_name, tv_time, tv_cnt, tv_comcnt, tv_zan,
            tv_share, tv_jubao, comCnt2, comCnt3;
    /**
     * Six avatar slots for users who liked the post; fillView shows as many as it has rows for and
     * hides the rest.
     */
    private MyImageView iv_headIcon, icon[] = new MyImageView[6];
    private View headlayout;
    private ImageView iv_addFocus;
    /**
     * Number of the next comment page to request; refresh sends it and then increments it.
     */
    private int page;
    /**
     * Latest detail row from tHandler, null until the first successful reply; fillView, dianzan
     * and the author avatar click all read it.
     */
    JSONObject jo;
    private RelativeLayout layout;
    private LinearLayout linearLayout;
    private EditText et_comment;

    private TextView cancel;
    private TextView clear;

    private LinearLayout invis;
    /**
     * Like flag last sent to the server, starting at 1; dianzan sets it from good_flag before each
     * request.
     */
    private int flag = 1;
    /**
     * Share arguments: fillView stores "content", and the share click adds "title" and "filePath"
     * just before sharing.
     */
    private Map<String, Object> shareMap = new HashMap<String, Object>();

    /**
     * Cached file of the post image, used as the share attachment; it is null until the image is
     * in the disk cache.
     */
    private File imageFile;
    /**
     * Parallel arrays filled by splitDatas, where index i of each describes the same image.
     */
    String[] imgs, widths, heights;
    TextView tv_del;
    /**
     * Author id of the loaded post, compared with the viewer's id to decide whether delete is
     * offered.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_travel_detail);
        bitmapUtils = new BitmapUtils(this);
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.title)).setText("游记");
        // The header's right-hand button becomes the delete action and stays hidden until tHandler
        // finds the viewer is the author.
        tv_del = (TextView) findViewById(R.id.headerRight);
        tv_del.setText("删除");
        tv_del.setVisibility(View.GONE);
        tv_del.setOnClickListener(this);
        invis = (LinearLayout) findViewById(R.id.invis);
        // Headers are added to the list before initContentView calls reload, so the first comment
        // page loads below them.
        initHeader();

        initContentView();
    }

    private void initHeader() {
        addHeaderView();
        initHeaderData();
    }

    private void addHeaderView() {
        // Inflated without a parent because it is handed to the ListView as a header view.
        headlayout = LayoutInflater.from(this).inflate(R.layout.item_find_multi, null);
        // A second header holding a comment-count bar; invis is a matching bar outside the list
        // that appears once this one scrolls away.
        View xuanfu = View.inflate(this, R.layout.stick_action, null);
        headlayout.findViewById(R.id.rooyLayout).setBackgroundColor(Color.WHITE);
        layout = (RelativeLayout) headlayout.findViewById(R.id.iconLayout);
        linearLayout = (LinearLayout) headlayout
                .findViewById(R.id.linearLayout);
        tv_name = (TextView) headlayout.findViewById(R.id.userName);
        tv_time = (TextView) headlayout.findViewById(R.id.time);
        iv_addFocus = (ImageView) headlayout.findViewById(R.id.iv_addFocus);
        tv_title = (TextView) headlayout.findViewById(R.id.title);
        tv_title.setSingleLine(false);
        tv_comcnt = (TextView) headlayout.findViewById(R.id.comCnt);
        // Looked up in the activity layout, not the header, so it is the count label of the invis
        // bar; fillView keeps three count labels in sync.
        comCnt3 = (TextView) findViewById(R.id.comCnt2);
        tv_zan = (TextView) headlayout
                .findViewById(R.id.zan);
        tv_share = (TextView) headlayout
                .findViewById(R.id.tv_share_d);
        tv_jubao = (TextView) headlayout
                .findViewById(R.id.tv_jubao);
        tv_cnt = (TextView) headlayout
                .findViewById(R.id.tv_cnt);
        iv_headIcon = (MyImageView) headlayout.findViewById(R.id.headIcon);
        iv_headIcon.setRect_adius(360.0f);
        icon[0] = (MyImageView) headlayout.findViewById(R.id.icon1);
        icon[1] = (MyImageView) headlayout.findViewById(R.id.icon2);
        icon[2] = (MyImageView) headlayout.findViewById(R.id.icon3);
        icon[3] = (MyImageView) headlayout.findViewById(R.id.icon4);
        icon[4] = (MyImageView) headlayout.findViewById(R.id.icon5);
        icon[5] = (MyImageView) headlayout.findViewById(R.id.icon6);
        for (int i = 0; i < icon.length; i++) {
            icon[i].setRect_adius(360.0f);
        }

        // headlayout is added first and xuanfu second, so the scroll check below depends on this
        // order.
        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.addHeaderView(headlayout);
        comCnt2 = (TextView) xuanfu.findViewById(R.id.comCnt2);
        listView.addHeaderView(xuanfu);
        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Once the first visible position passes 1, the in-list bar is off screen and the
                // outside bar invis is shown instead.
                if (firstVisibleItem > 1) {
                    invis.setVisibility(View.VISIBLE);
                } else {
                    invis.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Restarts paging from the first page, used for pull-down, after a comment is posted and at
     * startup.
     */
    private void reload() {
        page = 1;
        refresh();
    }

    private void refresh() {
        // Post-increment: reload sends page 1 and leaves page at 2, so the next pull-up asks for
        // page 2, ten comments per page.
        new LoadDataTask(mPullToRefreshListView, adapter, page++)
                .execute(new String[]{"user_travel/queryComment?travel_id="
                        + tId + "&limit=10"});
    }

    @Override
    protected BasicListViewAdapter initAdapter() {
        // Comments are shown by CommentAdapter over the base class's data list.
        return new CommentAdapter(this, data, null);
    }

    @Override
    protected OnRefreshListener<ListView> getRefreshListener() {
        return new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With Mode.BOTH, pulling from the top reloads page 1, and pulling from the bottom
                // appends the next page.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                } else {
                    refresh();
                }
            }
        };
    }

    private void initHeaderData() {
        Intent intent = getIntent();
        // Without an "id" extra no detail request is sent and tId stays null.
        if (hasParam("id")) {
            tId = intent.getStringExtra("id");
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("travel_id", tId);
            args.put("userid", app.userid);

            // The reply arrives in tHandler, which parses it and calls fillView.
            PostUtils.invoker(tHandler, "user_travel/queryById", args,
                    TravelDetailActivity.this);
        }
    }

    /**
     * Any missing key throws JSONException, caught at the end, so every view after the failing
     * line stays as it was.
     */
    private void fillView() {
        try {
            tv_cnt.setText(jo.getString("good") + "人点赞");
            tv_name.setText(jo.getString("nickname"));
            Log.e("jo", "" + jo);
            int tag = jo.getInt("followed");
            // followed 0 shows the follow button in place of the time; the time text is still set
            // below either way.
            if (tag == 0) {
                tv_time.setVisibility(View.GONE);
                iv_addFocus.setVisibility(View.VISIBLE);
                // The follow listener gets the author's user id, not the travel id, so the follow
                // request names the author.
                iv_addFocus.setOnClickListener(new MyClickListener(jo.getString("user_id")));
            } else {
                iv_addFocus.setVisibility(View.GONE);
                tv_time.setVisibility(View.VISIBLE);
            }

            tv_time.setText(TimeUtil.timeToLong((jo.getString("insert_time"))));
            String content = jo.getString("content");
            if (content != null && !content.equals("")) {
                tv_title.setText(content);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            // The same comment_count fills the header count, the in-list bar and the invis bar.
            comCnt3.setText(jo.getString("comment_count") + "条评论");
            comCnt2.setText(jo.getString("comment_count") + "条评论");
            tv_comcnt.setText(jo.getString("comment_count"));
            shareMap.put("content", content);
            // good_flag 0 shows the zan icon, and any other value shows zaned; the same flag
            // decides what dianzan sends.
            if (jo.getInt("good_flag") == 0) {
                tv_zan.setText("赞");
                Drawable drawable = getResources().getDrawable(R.drawable.zan);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first or the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                        .getMinimumHeight());
                tv_zan.setCompoundDrawables(drawable, null, null,
                        null);
            } else {
                tv_zan.setText("已赞");
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.zaned);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                        .getMinimumHeight());
                tv_zan.setCompoundDrawables(drawable, null, null,
                        null);
            }
            // Listeners are rebuilt on each fillView, and MyClickListener picks its action by the
            // clicked view's id.
            tv_zan.setOnClickListener(new MyClickListener(tId));
            tv_share.setOnClickListener(new MyClickListener(tId));
            tv_jubao.setOnClickListener(new MyClickListener(tId));
            // Only the like-count label gets a count, which is passed on to the praise list.
            tv_cnt.setOnClickListener(new MyClickListener(tId, jo.getInt("good")));

            bitmapUtils.display(iv_headIcon, "http://upload.photohost.example/"
                    + jo.getString("user_album"));
            // Reads jo when clicked, so it opens the author of the most recently loaded row.
            iv_headIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    try {
                        intent.putExtra("userId", jo.getString("user_id"));
                        intent.setClass(TravelDetailActivity.this, UserActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                    }
                }
            });
            // The loop below relies on the arrays that splitDatas fills from the comma-separated
            // image fields.
            splitDatas(jo);
            // Clears earlier image views so that re-running fillView after a like or comment does
            // not duplicate them.
            linearLayout.removeAllViews();
            for (int i = 0; i < imgs.length; i++) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ScaleType.FIT_XY);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                iv.setLayoutParams(lp);
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                // Each image fills the width, and its height is scaled by exchangeHeight so the
                // stored aspect ratio is kept.
                params.height = exchangeHeight(Double.valueOf(widths[i]),
                        Double.valueOf(heights[i]));
                linearLayout.addView(iv);
                bitmapUtils.display(iv, "http://upload.photohost.example/" + imgs[i]);
                // Copied to a final local so each click handler opens its own image.
                final int finalI = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("imgUrl", "http://upload.photohost.example/" + imgs[finalI]);
                        intent.setClass(TravelDetailActivity.this, PhotoDetailActivity.class);
                        startActivity(intent);
                    }
                });
            }

            // Uses the "images" key, not "images_"; the result is null until that image has been
            // cached, and the share click checks for that.
            imageFile = bitmapUtils.getBitmapFileFromDiskCache("http://upload.photohost.example/" + jo.getString("images"));

            JSONArray jary = jo.getJSONArray("goodRows");
            // The "good" count, not the number of goodRows, decides whether the avatar row shows
            // at all.
            int length = jo.getInt("good");
            if (length == 0) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                // At most six liker avatars fit, because there are only six icon slots, and never
                // more than the returned goodRows holds, whatever the "good" count says, so
                // indexing stays inside the array.
                if (length > 6) {
                    length = Math.min(6, jary.length());
                } else {
                    length = jary.length();
                }
                // Hides the unused slots from the end, e.g. length 2 hides icon[5] down to
                // icon[2].
                for (int j = 5; j >= length; j--) {
                    icon[j].setVisibility(View.GONE);
                }
                for (int i = 0; i < length; i++) {
                    icon[i].setVisibility(View.VISIBLE);
                    // This local jo hides the field and holds one liker's row.
                    JSONObject jo = jary.getJSONObject(i);
                    bitmapUtils.display(icon[i], "http://upload.photohost.example/"
                            + jo.getString("user_album"));
                    // Captured per slot so each avatar opens its own user's page.
                    final String uid = jo.getString("user_id");
                    icon[i].setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(TravelDetailActivity.this, UserActivity.class);
                            intent.putExtra("userId", uid);
                            startActivity(intent);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Splits three comma lists, e.g. "a.jpg,b.jpg" gives two entries. If any key is missing, the
     * exception is swallowed and the arrays keep their previous values, or null the first time.
     */
    private void splitDatas(JSONObject jo) {
        String _image, _width, _height;
        try {
            _image = jo.getString("images_");
            _width = jo.getString("img_width_");
            _height = jo.getString("img_height_");
            imgs = _image.split(",");
            widths = _width.split(",");
            heights = _height.split(",");
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the comment input, where the cancel label turns into send once text is typed, and
     * the clear button, then loads the first comment page.
     */
    private void initContentView() {
        et_comment = (EditText) findViewById(R.id.et_comment);
        et_comment.addTextChangedListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        clear = (TextView) findViewById(R.id.tv_clear);
        clear.setOnClickListener(this);
        // BOTH turns on pull-down reload and pull-up paging, which the refresh listener tells
        // apart by mode.
        setMode(Mode.BOTH);

        reload();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // One button serves as cancel and send: with empty text it only hides the keyboard,
            // and otherwise it posts the comment, or first opens login with request 1112 so
            // onActivityResult can post afterwards.
            case R.id.cancel:
                if (TextUtils.isEmpty(et_comment.getText().toString())) {
                    // peekDecorView returns null when no decor view exists yet, and then there is
                    // no window token for hiding the keyboard.
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } else {
                    if (!app.isLogin) {
                        Intent intent = new Intent();
                        intent.setClass(this, UserLoginActivity.class);
                        startActivityForResult(intent, 1112);
                    } else {
                        postTravels();
                    }
                }
                break;
            case R.id.tv_clear:
                // Emptying the text fires onTextChanged, which hides clear and sets the label back
                // to cancel.
                et_comment.setText("");
                break;
            case R.id.headerRight:
                // Deleting needs login, and nothing happens without it; the reply goes to
                // mDeleteHandler.
                if (app.isLogin) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("travel_id", tId);
                    map.put("user_id", app.userid);
                    PostUtils.invoker(mDeleteHandler, "User_travel/delete", map, this);
                }
                break;
        }
    }

    /**
     * Sends the trimmed input as the comment; the reply goes to mHandler.
     */
    private void postTravels() {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("userid", app.userid);
        args.put("travel_id", tId);
        args.put("content", et_comment.getText().toString().trim());
        PostUtils.invoker(mHandler, "user_travel/saveComment", args,
                TravelDetailActivity.this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input counts as empty here, so clear stays hidden and the label stays
        // cancel.
        if (TextUtils.isEmpty(et_comment.getText().toString().trim())) {
            clear.setVisibility(View.GONE);
            cancel.setText("取消");
        } else {
            clear.setVisibility(View.VISIBLE);
            cancel.setText("发送");
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Code 0 sets result 18881 for the opening screen and closes this one; other codes go to
     * app.toastError.
     */
    private Handler mDeleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.getData().getInt("code");
            if (code == 0) {
                setResult(18881);
                app.shortToast("删除成功");
                finish();
            } else {
                app.toastError(code, TravelDetailActivity.this);
            }
        }
    };

    /**
     * Code 0 clears the input and reloads both comments and the detail so the counts change; code
     * 2 shows a toast, and other codes do nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.getData().getInt("code");
            switch (code) {
                case 0:
                    et_comment.setText("");
                    reload();
                    initHeaderData();
                    break;
                case 2:
                    app.shortToast("用户数据异常");
                    break;
            }
        }
    };

    /**
     * Code 0 parses the "value" JSON, keeps its "row" in jo, shows delete to the author, fills the
     * views and sets result 22222 carrying the row as "json" so the caller receives the latest
     * state. Parse errors are swallowed, and other codes are ignored.
     */
    Handler tHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int code = data.getInt("code");
            String val = "";
            switch (code) {
                case 0:
                    try {
                        val = data.getString("value");
                        JSONObject jval = new JSONObject(val);
                        jo = jval.getJSONObject("row");
                        userId = jo.getString("user_id");
                        if (app.userid.equals(userId)) {
                            tv_del.setVisibility(View.VISIBLE);
                        }
                        fillView();
                        Intent intent = new Intent();
                        intent.putExtra("json", jo.toString());
                        TravelDetailActivity.this.setResult(22222, intent);
                    } catch (JSONException e) {
                    }
                    break;
            }
        }
    };
    /**
     * On success only the views change: the follow button is hidden and the time shown, while jo
     * keeps its old followed value until the next detail load.
     */
    Handler putHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.getData().getInt("code");
            if (code == 0) {
                iv_addFocus.setVisibility(View.GONE);
                tv_time.setVisibility(View.VISIBLE);
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler zanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.getData().getInt("code");
            switch (code) {
                case 0:
                    initHeaderData();
                    break;
            }
        }
    };

    private void dianzan(String id) {
        try {
            // Sends flag 1 when good_flag is 0 and 2 otherwise. If the key cannot be read, flag
            // keeps its last value, which starts at 1.
            flag = jo.getInt("good_flag") == 0 ? 1 : 2;
            Log.e("ZANFLAG", jo.getString("good_flag"));
        } catch (JSONException e) {
        }
        // The reply goes to zanHandler; the request carries the flag chosen from the last loaded
        // row.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("userid", app.userid);
        args.put("travel_id", id);
        args.put("flag", flag);
        PostUtils.invoker(zanHandler, "user_travel/good", args,
                TravelDetailActivity.this);
    }

    /**
     * Shared by several header buttons and dispatching on view id. id is the travel id, except for
     * the follow button, where it is the author's user id; count is 0 unless the two-argument
     * constructor is used.
     */
    class MyClickListener implements OnClickListener {

        private String id;
        private int count;

        public MyClickListener(String id, int count) {
            this.id = id;
            this.count = count;
        }

        public MyClickListener(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_addFocus:
                    // Without login the follow tap only opens login with no request code, so it is
                    // not retried afterwards.
                    if (!app.isLogin) {
                        intent.setClass(TravelDetailActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                    } else {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("attention_id", id);
                        map.put("userid", app.userid);
                        PostUtils.invoker(putHandler, "user/attention", map,
                                TravelDetailActivity.this);
                    }
                    break;
                case R.id.zan:
                    // Logged-out likes go to login with request 1110, and onActivityResult then
                    // calls dianzan.
                    if (!app.isLogin) {
                        // the like is sent from onActivityResult after login
                        intent.setClass(TravelDetailActivity.this,
                                UserLoginActivity.class);
                        startActivityForResult(intent, 1110);
                    } else {
                        dianzan(id);
                    }
                    break;
                case R.id.tv_share_d:
                    // Sharing needs the cached image file from fillView; until then a wait toast
                    // is shown.
                    if (imageFile == null || imageFile.getPath().equals("")) {
                        app.shortToast("请稍后操作");
                        return;
                    }
                    shareMap.put("title", "云途旅行—美图游记");
                    shareMap.put("filePath", imageFile.getPath());
                    ShareUtil.share(TravelDetailActivity.this, shareMap);
                    break;
                case R.id.tv_jubao:
                    intent.setClass(TravelDetailActivity.this, ReportActivity.class);
                    intent.putExtra("travelId", id);
                    startActivity(intent);
                    break;
                // Opens the liker list with the travel id and the "good" count captured when
                // fillView ran.
                case R.id.tv_cnt:
                    intent.setClass(TravelDetailActivity.this, PraiseListActivity.class );
                    intent.putExtra("travelid",id);
                    intent.putExtra("praiseCount",count);
                    startActivity(intent);
                    break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1011 from login resumes the action that needed it: 1110 resends the like and 1112
        // posts the comment.
        if (requestCode == 1110 && resultCode == 1011) {
            dianzan(tId);
        }
        if (requestCode == 1112 && resultCode == 1011) {
            postTravels();
        }
    }

    //转换长度
    int exchangeHeight(double width, double height) {
        // Scales the stored size to the screen width and keeps the ratio.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // height divided by (width / screenWidth), truncated: width 800, height 600 and screen
        // 1080 give 600 / 0.7407, which is 810.
        int realHeight = (int) (height / (width / screenWidth));

        return realHeight;
    }
}
