/*
 * Binds each travel post, held as a fastjson object in the inherited data list, to a recycled row
 * view. A row shows the author's name and avatar, a photo sized to the screen width, the text, the
 * comment and like counts, and up to six avatars of users who liked the post. Taps on the author
 * avatar, the report text, the like count and the liker avatars open other activities, while like,
 * follow and share act in place. Like and follow go through PostUtils.invoker with a Handler
 * subclass. When the reply bundle carries code 0, that handler edits the same JSONObject rows in
 * data and updates the views, so the next getView draws the new state.
 */
package com.ly.sxh.adapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.PraiseListActivity;
import com.ly.sxh.activity.ReportActivity;
import com.ly.sxh.activity.UserActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.page.basic.BasicFragment;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ShareUtil;
import com.ly.sxh.utils.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindAdapter_New extends BasicListViewAdapter2{
    /**
     * Application object cast in the constructor; its isLogin and userid decide whether like and
     * follow open the login screen or send a request.
     */
    LoaderApp app;
    /**
     * Fragment whose activity supplies the display metrics for exchangeHeight and starts the user,
     * report and login-for-result screens.
     */
    BasicFragment basicFragment;

    public FindAdapter_New(BasicFragment fragment, List<JSONObject> jary,
                           View.OnClickListener listener) {
        super(fragment, jary, listener);
        Log.e("jary",""+jary);
        app = (LoaderApp) context.getApplicationContext();
        basicFragment=fragment;
    }

    /**
     * This initialiser runs after super(...) has returned, so it uses the inherited context. One
     * loader serves every row, and the share button later reads this loader's disk cache.
     */
    BitmapUtils mapUtils = new BitmapUtils(context);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row object is captured by the listeners below, and the like and follow handlers
        // write into it, so its changed values survive view recycling and later redraws.
        final JSONObject jsonObject = data.get(position);
        // A new map is made for each bind; the content chosen below goes in now, and the share
        // listener adds the title and image path when tapped.
        final Map<String, Object> shareMap=new HashMap<String, Object>();
        Log.e("jsonObject", jsonObject+"");
        ViewHolder viewHolder = null;
        try {
            // 加载数据
            if (convertView == null) {
                // A view is only inflated when none is offered for recycling; the holder is
                // attached by setTag after the try block, so a recycled view returns its holder
                // through getTag.
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_find_new, null);
                // 查找控件
                viewHolder.layout=(RelativeLayout) convertView.findViewById(R.id.iconLayout);
                viewHolder.tv_name=(TextView) convertView.findViewById(R.id.userName);
                viewHolder.tv_time=(TextView) convertView.findViewById(R.id.time);
                viewHolder.iv_addFocus=(ImageView) convertView.findViewById(R.id.iv_addFocus);
                viewHolder.tv_title=(TextView) convertView.findViewById(R.id.title);
                viewHolder.tv_comcnt=(TextView) convertView.findViewById(R.id.comCnt);
                viewHolder.tv_zan=(TextView) convertView.findViewById(R.id.zan);
                viewHolder.tv_share=(TextView) convertView.findViewById(R.id.tv_share_d);
                viewHolder.tv_jubao=(TextView) convertView.findViewById(R.id.tv_jubao);
                viewHolder.tv_cnt=(TextView) convertView.findViewById(R.id.tv_cnt);
                viewHolder.iv_bgImg = (ImageView) convertView.findViewById(R.id.iv_photo);
                viewHolder.iv_headIcon = (MyImageView) convertView.findViewById(R.id.headIcon);
                // The radius 360 is set on the author avatar and the six liker avatars only at
                // inflation; recycled views keep it.
                viewHolder.iv_headIcon.setRect_adius(360);
                viewHolder.icon[0]=(MyImageView) convertView.findViewById(R.id.icon1);
                viewHolder.icon[1]=(MyImageView) convertView.findViewById(R.id.icon2);
                viewHolder.icon[2]=(MyImageView) convertView.findViewById(R.id.icon3);
                viewHolder.icon[3]=(MyImageView) convertView.findViewById(R.id.icon4);
                viewHolder.icon[4]=(MyImageView) convertView.findViewById(R.id.icon5);
                viewHolder.icon[5]=(MyImageView) convertView.findViewById(R.id.icon6);
                for (int i = 0; i < viewHolder.icon.length; i++) {
                    viewHolder.icon[i].setRect_adius(360);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Pixel size of the post photo, used to keep its aspect ratio when it is stretched to
            // screen width in exchangeHeight.
            double img_w = jsonObject.getDouble("img_width");
            double img_h = jsonObject.getDouble("img_height");
            // This is the same view the holder keeps as iv_bgImg; its existing layout params
            // object is changed in place with the new height.
            ImageView iv=(ImageView) convertView.findViewById(R.id.iv_photo);
            ViewGroup.LayoutParams lp=iv.getLayoutParams();
            lp.height = exchangeHeight(img_w, img_h);

            // Post id and author id, captured as finals for the listeners created below.
            final String tId = jsonObject.getString("id");
            final String userid=jsonObject.getString("user_id");

            /**点赞跳转到点赞页面 */
            viewHolder.tv_cnt.setText(jsonObject.getString("good")+"人点赞");
            // The count is read from the row at tap time, so a like or unlike made through the
            // handler is already reflected in the extra.
            viewHolder.tv_cnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent=new Intent();
                        intent.putExtra("travelid", tId);
                        intent.putExtra("praiseCount", jsonObject.getInteger("good"));
                        intent.setClass(context, PraiseListActivity.class);
                        context.startActivity(intent);

                    } catch (JSONException e) {
                    }
                }
            });
            viewHolder.tv_name.setText(jsonObject.getString("nickname"));
            // A value of 0 shows the follow button in place of the time; any other value shows the
            // time. The follow handler sets this flag to 1 on every row of that author.
            if (jsonObject.getInteger("followed")==0) {
                viewHolder.iv_addFocus.setVisibility(View.VISIBLE);
                // A listener built with the holder and author id; onClick matches the iv_addFocus
                // id and sends a follow request.
                viewHolder.iv_addFocus.setOnClickListener(new MyClickListener(viewHolder,jsonObject.getString("user_id")));
                viewHolder.tv_time.setVisibility(View.GONE);
            }else {
                viewHolder.iv_addFocus.setVisibility(View.GONE);
                viewHolder.tv_time.setVisibility(View.VISIBLE);
            }
            // The time text is filled in either case; only its visibility depends on the follow
            // state.
            viewHolder.tv_time.setText(TimeUtil.timeToLong(jsonObject.getString("insert_time")));

            // Non-empty content is shown and shared. Otherwise the title view is hidden and a
            // fixed text becomes the share content.
            if (!"".equals(jsonObject.getString("content"))&& jsonObject.getString("content")!= null) {
                viewHolder.tv_title.setVisibility(View.VISIBLE);
                viewHolder.tv_title.setText(jsonObject.getString("content"));//标题
                shareMap.put("content", jsonObject.getString("content"));
            } else {
                viewHolder.tv_title.setVisibility(View.GONE);
                Log.e("POSITION",""+position);
                shareMap.put("content", "云途旅行—美图游记");
            }
            viewHolder.tv_comcnt.setText(jsonObject.getString("comment_count"));//评论数
            //判断是否已赞

            if (jsonObject.getInteger("good_flag")==0) {
                viewHolder.tv_zan.setText("赞");
                Drawable drawable= context.getResources().getDrawable(R.drawable.zan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tv_zan.setCompoundDrawables(drawable, null, null, null);
            }else {
                viewHolder.tv_zan.setText("已赞");
                Drawable drawable= context.getResources().getDrawable(R.drawable.zaned);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tv_zan.setCompoundDrawables(drawable, null, null, null);
            }
            // This listener gets the row object and holder, so the like reply can update this
            // row's data and the holder's like texts.
            viewHolder.tv_zan.setOnClickListener(new MyClickListener(jsonObject, viewHolder));
            // The tid given here is passed to ReportActivity as travelId when the report text is
            // tapped.
            viewHolder.tv_jubao.setOnClickListener(new MyClickListener(tId, false));
            // Avatar and photo URLs are the upload host prefix plus the relative path stored in
            // the row.
            mapUtils.display(viewHolder.iv_headIcon,"http://upload.scenic-app.example/" + jsonObject.getString("user_album"));
            viewHolder.iv_headIcon.setOnClickListener(new MyClickListener(userid));
            mapUtils.display(viewHolder.iv_bgImg,"http://upload.scenic-app.example/" + jsonObject.getString("images"));
            //分享
            viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    File imageFile=null;
                    try {
                        // Only a photo already in BitmapUtils' disk cache is shared; if none is
                        // cached, the text goes alone.
                        imageFile = mapUtils.getBitmapFileFromDiskCache("http://upload.scenic-app.example/" + jsonObject.getString("images"));

                    } catch (JSONException e) {
                        Log.e("e", e.toString());
                    }
                    // The title is fixed. filePath is added only when a cached file with a
                    // non-empty path was found.
                    shareMap.put("title", "云途旅行—美图游记");
                    if (imageFile!=null && !imageFile.getPath().equals("")) {
                        shareMap.put("filePath",imageFile.getPath());
                    }
                    ShareUtil.share(context, shareMap);
                }
            });

            // goodRows holds liker entries with user_id and user_album; good is the total like
            // count and can be larger than this array.
            JSONArray array = jsonObject.getJSONArray("goodRows");
            Log.e("array","length ==="+jsonObject.getString("good"));
            int length = jsonObject.getInteger("good");//长度
            // With zero likes the whole avatar strip is hidden.
            if (length==0) {
                viewHolder.layout.setVisibility(View.GONE);
            } else {
                //赞的个数
                viewHolder.layout.setVisibility(View.VISIBLE);

                // Above six the count is capped at six, and never more than the array holds, so
                // getJSONObject stays within the array.
                if (length>6) {//长度多余六个的话，设置为六个
                    length=Math.min(6, array.size());
                }else {
                    length=array.size();
                }
                // Slots from index 5 down to length are hidden. For example, a length of 2 hides
                // icon[5] through icon[2], and the next loop shows icon[0] and icon[1], so a
                // recycled row never keeps another post's avatars.
                for (int i = 5; i >=length; i--) {
                    viewHolder.icon[i].setVisibility(View.GONE);
                }
                //展示头像的方法
                for (int i = 0; i < length; i++) {
                    viewHolder.icon[i].setVisibility(View.VISIBLE);
                    JSONObject jo = array.getJSONObject(i);
                    mapUtils.display(viewHolder.icon[i], "http://upload.scenic-app.example/" + jo.getString("user_album"));
                    // Copied into a final per iteration so each avatar's listener opens its own
                    // user.
                    final String uid=jo.getString("user_id");
                    viewHolder.icon[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(context, UserActivity.class);
                            intent.putExtra("userId", uid);
                            context.startActivity(intent);
                        }
                    });
                }
            }

        } catch (JSONException e) {
            Log.e("ERROR", e.toString());
        }
        // The tag is set outside the try, so a view is tagged even when a JSON error stopped
        // binding partway.
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Views of one row; the six icon slots match icon1 to icon6 in the layout and hold the liker
     * avatars.
     */
    public class ViewHolder {
        private RelativeLayout layout;
        private TextView tv_share;
        private TextView tv_zan;
        private TextView tv_jubao;
        private TextView tv_cnt;
        private TextView tv_comcnt;
        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_time;
        private ImageView iv_addFocus;
        private ImageView iv_bgImg;
        private MyImageView iv_headIcon;
        private MyImageView icon[]=new MyImageView[6];
    }

    //动态调整ImageView的高度
    int exchangeHeight(double img_w, double img_h) {
        // Returns the height that keeps the image's aspect ratio when its width fills the screen.
        // A 1000×750 image on a 1080-pixel-wide display gives div = 1000/1080 ≈ 0.926 and a height
        // of 750/0.926 = 810. An img_width of 0 makes div 0 and the quotient infinite, which the
        // int cast turns into Integer.MAX_VALUE.
        DisplayMetrics dm = new DisplayMetrics();
        basicFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        double div = img_w / width;
        int realHeight = (int) (img_h / div);
        return realHeight;
    }

    /**
     * One listener class serves four kinds of taps. Each constructor fills only the fields its tap
     * needs, and onClick picks the branch by the clicked view's id, so a listener must be set on a
     * view whose id matches its constructor.
     */
    class MyClickListener implements View.OnClickListener {
        private String uid;
        private String tid;
        ViewHolder vHolder;
        private JSONObject jsonObject;
        private TextView tv_cnt;
        private TextView tv_zan;

        public MyClickListener(String uid) {
            this.uid = uid;
        }

        public MyClickListener(ViewHolder holder, String str) {

            this.uid = str;
            this.vHolder=holder;
        }
        public MyClickListener(String tid, boolean b) {
            this.tid = tid;
        }

        public MyClickListener(JSONObject jo, ViewHolder holder) {
            this.vHolder=holder;
            jsonObject = jo;
            tv_cnt = holder.tv_cnt;
            tv_zan = holder.tv_zan;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            Map<String, Object> loginMap=new HashMap<String, Object>();
            switch (view.getId()) {
                case R.id.headIcon:
                    intent.setClass(context, UserActivity.class);
                    intent.putExtra("userId", uid);
                    basicFragment.getActivity().startActivity(intent);
                    break;
                case R.id.iv_addFocus:
                    //执行一个关注请求，并且将图标转为已关注图标
                    if (!app.isLogin) {
                        intent.setClass(context, UserLoginActivity.class);
                        context.startActivity(intent);
                    }else {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("attention_id", uid);
                        map.put("userid", app.userid);
                        // The reply goes to the outer MyHandler, which hides the follow button and
                        // marks the author's rows as followed.
                        PostUtils.invoker(new FindAdapter_New.MyHandler(vHolder, uid), "user/attention", map, context);
                    }
                    break;

                case R.id.zan:
                    // When logged out, the login screen is started for a result on the fragment's
                    // activity with request code 1010, and no like is sent.
                    if (!app.isLogin) {
                        intent.setClass(context, UserLoginActivity.class);
                        basicFragment.getActivity().startActivityForResult(intent, 1010);
                    }else {
                        // The post id is read as an integer from the row captured when this
                        // listener was built.
                        dianzan(jsonObject.getInteger("id"),vHolder);
                    }
                    break;
                case R.id.tv_jubao:
                    intent.setClass(context, ReportActivity.class);
                    intent.putExtra("travelId", tid);
                    basicFragment.getActivity().startActivity(intent);
                    break;

                default:
                    break;
            }
        }


        /**
         * Sends a like toggle for the post. The flag in the server reply decides whether it became
         * a like or an unlike, and the inner MyHandler applies that to the row.
         */
        private void dianzan(int tid, ViewHolder holder) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userid", app.userid);
            map.put("travel_id", tid);
            PostUtils.invoker(new MyHandler(holder), "user_travel/good", map, context);
        }

        /**
         * Handles like replies. It writes into the enclosing listener's jsonObject, tv_cnt and
         * tv_zan, so it always acts on the row and texts the listener was built for.
         */
        class MyHandler extends Handler{
            RelativeLayout layout;
            ImageView[] ic=new ImageView[6];

            public MyHandler(ViewHolder holder) {
                this.ic = holder.icon;
                this.layout = holder.layout;
            }
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                Bundle data=msg.getData();
                // Only code 0 is handled; any other code leaves the row and views unchanged.
                int code = data.getInt("code");
                switch (code) {
                    case 0:
                        try {
                            String value = data.getString("value");
                            JSONObject ja = JSONObject.parseObject(value);
                            // Flag 1 means the post is now liked: the count rises by one, the
                            // label and icon switch, and the user's avatar is added. Flag 2
                            // reverses each of these. Any other flag changes nothing but still
                            // refreshes the list.
                            int flag = ja.getInteger("flag");
                            if (flag==1) {
                                jsonObject.put("good_flag", 1);
                                jsonObject.put("good", jsonObject.getInteger("good")+1);
                                tv_cnt.setText(jsonObject.getInteger("good")+"人点赞");
                                tv_zan.setText("已赞");
                                Drawable drawable= context.getResources().getDrawable(R.drawable.zaned);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tv_zan.setCompoundDrawables(drawable, null, null, null);
                                int length=jsonObject.getInteger("good");

                                //下边是添加自己头像的步骤

                                JSONObject myJson = new JSONObject();
                                myJson.put("user_id", app.userid);
                                myJson.put("user_album", app.getUserInfo("album"));
                                //获取数组，添加数据
                                JSONArray jsonArray2=jsonObject.getJSONArray("goodRows");

                                // Inserted at index 0, so the user's own avatar is the first of
                                // the six shown after the refresh.
                                jsonArray2.add(0, myJson);

                                //重新赋值
                                jsonObject.put("goodRows", jsonArray2);

                            }else if (flag==2) {
                                jsonObject.put("good_flag", 0);
                                jsonObject.put("good", jsonObject.getInteger("good")-1);
                                tv_cnt.setText(jsonObject.getInteger("good")+"人点赞");
                                tv_zan.setText("赞");
                                Drawable drawable= context.getResources().getDrawable(R.drawable.zan);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tv_zan.setCompoundDrawables(drawable, null, null, null);

                                //获取数组
                                JSONArray jsonArray2=jsonObject.getJSONArray("goodRows");
                                //遍历array,将自己的数据（登录用户的），删除该元素
                                for (int i = 0; i < jsonArray2.size(); i++) {
                                    // Only the first entry with the logged-in user's id is
                                    // removed; break stops after it.
                                    if (jsonArray2.getJSONObject(i).getString("user_id").equals(app.userid)) {
                                        jsonArray2.remove(i);
                                        break;
                                    }
                                }


                            }
                            // The refresh runs getView again for visible rows, which rebuilds the
                            // liker avatars from the edited good and goodRows values.
                            FindAdapter_New.this.notifyDataSetChanged();
                        } catch (JSONException e) {
                            Log.e("JSONException", e.toString());
                        }
                        break;

                    default:
                        break;
                }
            }
        }

    }

    //关注用的类
    class MyHandler extends Handler{
        /**
         * Holder of the tapped row and the followed author's id, both captured when the follow
         * request was sent.
         */
        ViewHolder holder;
        String uid;

        private MyHandler(ViewHolder holder, String uid) {
            this.holder = holder;
            this.uid = uid;
        }
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 0 counts as success; any other reply is ignored.
            if (msg.getData().getInt("code")==0) {
                app.shortToast("关注成功");
                // Only the tapped row's views change now. Other visible rows of the same author
                // keep their follow button until they are bound again, since no refresh is
                // requested here.
                holder.iv_addFocus.setVisibility(View.GONE);
                holder.tv_time.setVisibility(View.VISIBLE);
                // the author's rows stay followed when they are drawn again
                for (JSONObject o : data)
                    if (uid.equals(o.getString("user_id"))) o.put("followed", 1);
            }
        };
    }

}
