/*
 * Lays out posts three to a row. Each row entry from the base adapter, after format, is expected
 * to be a JSON array whose objects each give an image name and an id; lengths 1 to 3 are handled.
 * Missing slots are hidden with INVISIBLE so they keep their space. Each shown image opens the
 * detail screen for its id, started for a result from one of two host activities. Row height
 * follows a third of the screen width, measured from whichever host the adapter was built with.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.activity.TravelDetailActivity;
import com.ly.sxh.activity.UserActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAdapter extends BasicListViewAdapter3 {

    BitmapUtils bitmapUtils;

    public UserAdapter(Context context, List<JSONObject> jary, View.OnClickListener listener) {
        super(context, jary, listener);
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            // The entry is cast to JSONArray; a ClassCastException is not caught here, since the
            // catch below handles only JSONException.
            JSONArray ja = (JSONArray) format(this.data).get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_dasai, null);
                holder.iv01 = (ImageView) convertView.findViewById(R.id.iv01);
                holder.iv02 = (ImageView) convertView.findViewById(R.id.iv02);
                holder.iv03 = (ImageView) convertView.findViewById(R.id.iv03);

                ViewGroup.LayoutParams lp = holder.iv01.getLayoutParams();
                // Only the first image's height is set here; the other two are not resized.
                lp.height = getHeight();
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each case sets visibility as well as images, because a recycled row may carry views
            // hidden by an earlier, shorter row. Lengths other than 1 to 3, including 0, leave the
            // row exactly as it was last bound.
            if (ja.length() == 1) {
                bitmapUtils.display(holder.iv01, "http://files.example/" + ja.getJSONObject(0).getString("images"));
                holder.iv01.setOnClickListener(new Mylistener(ja.getJSONObject(0).getString("id")));
                holder.iv02.setVisibility(View.INVISIBLE);
                holder.iv03.setVisibility(View.INVISIBLE);
            } else if (ja.length() == 2) {
                bitmapUtils.display(holder.iv01, "http://files.example/" + ja.getJSONObject(0).getString("images"));
                bitmapUtils.display(holder.iv02, "http://files.example/" + ja.getJSONObject(1).getString("images"));
                holder.iv01.setOnClickListener(new Mylistener(ja.getJSONObject(0).getString("id")));
                holder.iv02.setOnClickListener(new Mylistener(ja.getJSONObject(1).getString("id")));
                holder.iv02.setVisibility(View.VISIBLE);
                holder.iv03.setVisibility(View.INVISIBLE);
            } else if (ja.length() == 3) {
                holder.iv02.setVisibility(View.VISIBLE);
                holder.iv03.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.iv01, "http://files.example/" + ja.getJSONObject(0).getString("images"));
                bitmapUtils.display(holder.iv02, "http://files.example/" + ja.getJSONObject(1).getString("images"));
                bitmapUtils.display(holder.iv03, "http://files.example/" + ja.getJSONObject(2).getString("images"));
                holder.iv01.setOnClickListener(new Mylistener(ja.getJSONObject(0).getString("id")));
                holder.iv02.setOnClickListener(new Mylistener(ja.getJSONObject(1).getString("id")));
                holder.iv03.setOnClickListener(new Mylistener(ja.getJSONObject(2).getString("id")));
            }
        } catch (JSONException e) {
            Log.e("aaaaaaa", e.toString());
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iv01;
        private ImageView iv02;
        private ImageView iv03;
    }

    /**
     * Reads the display from HomeMainActivity when that is the context, and otherwise casts the
     * context to UserActivity. For example, 1080 px at density 3.0 gives (1080 - 90) / 3 = 330.
     */
    private int getHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        if (context instanceof HomeMainActivity) {
            ((HomeMainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            ((UserActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        double density = dm.density;
        int screenWidth = dm.widthPixels;
        int itemWidth = (int) ((screenWidth - (30 * density)) / 3);
        return itemWidth;

    }

    /**
     * Holds one post id per image. A new listener replaces the old one on each bind, so a recycled
     * view opens the current post.
     */
    class Mylistener implements View.OnClickListener {
        String id;

        private Mylistener(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            Log.e("aaaaaaaaaa", "aaaaaaaaaaaaa" + id);
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.setClass(context, TravelDetailActivity.class);
            // The result comes back with request code 18888 to the host activity; any other
            // context starts nothing.
            if (context instanceof HomeMainActivity) {
                ((HomeMainActivity) context).startActivityForResult(intent, 18888);
            } else if (context instanceof UserActivity) {
                ((UserActivity) context).startActivityForResult(intent, 18888);

            }
        }

    }
}
