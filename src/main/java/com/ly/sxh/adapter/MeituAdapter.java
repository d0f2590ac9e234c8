/*
 * Shows a grid of album items from a JSON array, each with a title and a thumbnail loaded
 * asynchronously by BitmapUtils from a fixed upload prefix. getItemId returns each item's own id
 * field rather than its position. Tapping a thumbnail starts UserActivity through the hosting page
 * fragment, passing the item's park_id and park_user_id. The image height is computed from the
 * screen width and density when a row is first inflated.
 */
package com.ly.sxh.adapter;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.UserActivity;
import com.ly.sxh.page.NewFindPage;

/**
 * 每一个适配器都需要一个数据源
 */
public class MeituAdapter extends BaseAdapter {

    private JSONArray jval;

    private LayoutInflater inflater;

    private NewFindPage newFindPage;

    BitmapUtils bitmapUtils;


    public MeituAdapter(NewFindPage newFindPage, JSONArray jval) {

        this.jval = jval;
        this.newFindPage = newFindPage;
        inflater = LayoutInflater.from(newFindPage.getActivity());
        bitmapUtils = new BitmapUtils(newFindPage.getActivity());
    }

    @Override
    public int getCount() {
        return jval.size();
    }

    @Override
    public Object getItem(int position) {

        return jval.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the item's id field, so an id stays with its item when the item's position changes.
        return jval.getJSONObject(position).getLong("id");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Logged at error level on every bind, including each time a row scrolls back into view.
        final JSONObject json = (JSONObject) getItem(position);
        Log.e("jsonmeitu", "" + json);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_meitu, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.gridview_text);

            holder.iv = (ImageView) convertView.findViewById(R.id.gridview_img);
            ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
            // The height is written into the existing params object only on first inflation;
            // recycled rows keep that height.
            lp.height = getHeight();
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_title.setText(json.getString("title"));
        // The URL is the fixed prefix joined to album_thumb, and the image loads asynchronously
        // into the recycled ImageView.
        bitmapUtils.display(holder.iv, "http://upload.example/" + json.getString("album_thumb"));
        // A new listener is set on every bind, so the captured json always belongs to the current
        // position and not to the row's first use.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("parkId", json.getString("park_id"));
                intent.putExtra("park_user_id", json.getString("park_user_id"));
                intent.setClass(newFindPage.getActivity(), UserActivity.class);
                newFindPage.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {

        private TextView tv_title;
        private ImageView iv;
    }

    private int getHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        newFindPage.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        double density = dm.density;
        int width = dm.widthPixels;
        // For example, a screen 1080 px wide at density 3.0 gives (1080 - 90) / 3.5 = 282.86,
        // truncated to 282 px.
        int height = (int) ((width - 30.0 * density) / 3.5);
        return height;
    }

}
