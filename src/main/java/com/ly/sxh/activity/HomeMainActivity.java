/*
 * Hosts the app's four bottom-tab pages as fragments stacked in one container and switches between
 * them by showing one and hiding the rest, with each radio button mapped to an index into the
 * fragment array. On creation it adds the fragments, or picks up the ones the fragment manager
 * kept by tag, then fires three background requests: an update check, a city query when none is
 * cached, and an advertisement list whose handler decides whether to show a dialog. A static flag
 * and a two-second timer turn the back key into a press-twice-to-exit gesture that stops the music
 * service, clears notifications and ends the process.
 */
package com.ly.sxh.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicHomeAppCompatActivity;
import com.ly.sxh.bean.AdvertisementBean;
import com.ly.sxh.page.AdvertisementDialogFragment;
import com.ly.sxh.page.HomeMainPage;
import com.ly.sxh.page.NewFindPage;
import com.ly.sxh.page.SpecialtyFragment;
import com.ly.sxh.page.UserPage;
import com.ly.sxh.service.MusicService;
import com.ly.sxh.utils.ClipboardUtils;
import com.ly.sxh.utils.MD5Util;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class HomeMainActivity extends BasicHomeAppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; the first back press sets it and a timer thread
     * clears it two seconds later.
     */
    private static Boolean isExit = false;
    /**
     * These four instances are used only on a fresh start; when the fragment manager already holds
     * tagged fragments, init replaces them with those.
     */
    public Fragment fragHome = new HomeMainPage();
    public Fragment fragFind = new NewFindPage();
    public Fragment fragSpecialty = new SpecialtyFragment();
    public Fragment fragUser = new UserPage();
    private RadioButton RadioButton0, RadioButton1, RadioButton2, RadioButton3;
    private FragmentManager fragmentManager;
    /**
     * Order is home, specialty, find, user, so tab index 1 is the specialty page and index 2 the
     * find page; radioBtns uses the same indexes.
     */
    private Fragment[] frags;
    private RadioButton[] radioBtns;
    FragmentTransaction transaction;
    UpdateManager updateManager;

    /**
     * Receives the advertisement request's reply; code 0 is success and any other code is passed
     * to the app's error toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int code = bundle.getInt("code");
            if (code == 0) {
                String arrayStr = bundle.getString("value");
                // The data field is hashed as a raw JSON string, so any change to the list, even
                // to a single field, gives a new fingerprint and the dialog appears again.
                String data = JSONObject.parseObject(arrayStr).get("data").toString();
                String md5 = MD5Util.MD5(data);
                List<AdvertisementBean> mAdvertisementBeanList = JSONArray.parseArray(data, AdvertisementBean.class);
                ArrayList<AdvertisementBean> advertisementBeen = new ArrayList<>();
                advertisementBeen.addAll(mAdvertisementBeanList);
                if (mAdvertisementBeanList != null && !mAdvertisementBeanList.isEmpty()) {
                    // The dialog is shown only when the list is non-empty and its hash differs
                    // from the one saved under show_app, which is absent on first use.
                    if (app.getData("show_app") == null ||
                            !TextUtils.equals(app.getData("show_app").toString(), md5)) {
                        AdvertisementDialogFragment advertisementDialogFragment = new AdvertisementDialogFragment();
                        // The message's own bundle is emptied and reused as the dialog's
                        // arguments.
                        bundle.clear();
                        bundle.putParcelableArrayList("advertisement_bean_bundle", advertisementBeen);
                        advertisementDialogFragment.setArguments(bundle);
                        // Committing while allowing state loss keeps a reply that arrives after
                        // the activity has saved its state from throwing.
                        getSupportFragmentManager().beginTransaction()
                                .add(advertisementDialogFragment, "advertisement_dialog")
                                .commitAllowingStateLoss();
                        // Recorded only after the dialog is added, so the same list is not offered
                        // again on the next launch.
                        app.setData("show_app", md5);
                    }
                }
            } else {
                app.toastError(code, HomeMainActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        init();

    }

    /**
     * Runs from onCreate after the layout is set, since every view lookup below depends on it.
     */
    protected void init() {
        app.setData("app_tag", 1);
        RadioButton0 = (RadioButton) findViewById(R.id.RadioButton0);
        RadioButton1 = (RadioButton) findViewById(R.id.RadioButton1);
        RadioButton2 = (RadioButton) findViewById(R.id.RadioButton2);
        RadioButton3 = (RadioButton) findViewById(R.id.RadioButton3);
        radioBtns = new RadioButton[]{
                RadioButton0, RadioButton1, RadioButton2, RadioButton3};
        RadioButton0.setOnClickListener(this);
        RadioButton1.setOnClickListener(this);
        RadioButton2.setOnClickListener(this);
        RadioButton3.setOnClickListener(this);
        if (!RadioButton0.isChecked()) {
            RadioButton0.setChecked(true);
        }
        fragmentManager = getSupportFragmentManager();
        // After a configuration change or a restore, the manager already holds the fragments under
        // these tags; adding new ones would put duplicates in the container, so the existing ones
        // are looked up instead.
        boolean restored = fragmentManager.findFragmentByTag("home") != null;
        if (restored) {
            fragHome = fragmentManager.findFragmentByTag("home");
            fragFind = fragmentManager.findFragmentByTag("find");
            fragUser = fragmentManager.findFragmentByTag("user");
            fragSpecialty = fragmentManager.findFragmentByTag("specialty");
        }
        frags = new Fragment[]{
                fragHome, fragSpecialty, fragFind, fragUser};
        transaction = fragmentManager.beginTransaction();
        if (!restored) {
            transaction.add(R.id.content, fragHome, "home");
            transaction.add(R.id.content, fragFind, "find");
            transaction.add(R.id.content, fragUser, "user");
            transaction.add(R.id.content, fragSpecialty, "specialty");
        }
        // Runs on both paths so that home is the visible page after a restore too, matching the
        // checked first radio button.
        transaction.show(fragHome).hide(fragFind).hide(fragSpecialty)
                .hide(fragUser);
        transaction.commitAllowingStateLoss();
        // 检查版本
        checkUpdate();
        // The city list is fetched only when CITY is not yet cached, and its reply goes to the
        // application's shared handler rather than to this activity.
        if (!app.hasData("CITY")) {
            PostUtils.invoker(app.liftHandler, "utils/queryCity", null, HomeMainActivity.this,
                    null, false);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        PostUtils.invoker(mHandler, "app_activity", map, HomeMainActivity.this);
        // Non-empty clipboard text opens the local share list straight away.
        if (!ClipboardUtils.getClipboard(this).equals("")) {
            LocalShareListActivity.actionStart(this, true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RadioButton0:
                switchFragment(0);
                break;
            case R.id.RadioButton1:
                switchFragment(1);
                break;
            case R.id.RadioButton2:
                switchFragment(2);
                break;
            case R.id.RadioButton3:
                switchFragment(3);
                break;
            // Any other view id falls back to the home tab.
            default:
                switchFragment(0);
                break;

        }

    }


    /**
     * Each call builds a fresh transaction that shows the chosen index and hides the other three;
     * an index outside 0 to 3 hides all four. The radio buttons are not touched here.
     */
    private void switchFragment(int index) {
        transaction = fragmentManager.beginTransaction();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        for (int i = 0; i < frags.length; i++) {
            if (index == i) {
                transaction.show(frags[index]);

            } else {
                transaction.hide(frags[i]);
            }
        }

        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first press sets the flag and shows a toast. A second press before the timer clears it
     * stops the music service, blanks the cached homeData, tells the analytics agent the process
     * is ending, cancels all notifications and calls System.exit. For example, presses at 0 ms and
     * 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast twice.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(HomeMainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            Intent intent = new Intent();
            intent.setClass(HomeMainActivity.this, MusicService.class);
            stopService(intent);
            app.setData("homeData", "");
            MobclickAgent.onKillProcess(this);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancelAll();
            System.gc();
            System.exit(0);
        }
    }


    /**
     * Lets a caller select a tab by index and keeps the radio buttons in step, checking only the
     * one at that index; switchFragment alone leaves them as they were.
     */
    public void resultSwitcchFramgmet(int resultCode) {

        switchFragment(resultCode);
        for (int i = 0; i < frags.length; i++) {
            if (resultCode == i) {
                radioBtns[i].setChecked(true);
            } else {
                radioBtns[i].setChecked(false);
            }
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        // Created before the request so MyHandler can hand the reply to it.
        updateManager = new UpdateManager(this);

        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", 2);
        PostUtils.invoker(new MyHandler(), "about/update", args, HomeMainActivity.this);
    }

    /**
     * Only code 0 is handled: the row object of the reply is passed to the update manager. Other
     * codes are ignored, and malformed JSON is only logged.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int code = data.getInt("code");
            Log.e("data", data + "");
            org.json.JSONObject jo;
            switch (code) {
                case 0:
                    try {
                        String val = data.getString("value");
                        jo = new org.json.JSONObject(val).getJSONObject("row");
                        updateManager.checkUpdate2(jo);
                    } catch (JSONException e) {
                        Log.e("JSONException", e.toString());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the user page; the other pages never see them.
        fragUser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns the newest intent rather than the one that
        // first created this activity.
        setIntent(intent);
    }
}
