/*
 * Binds a JSON array of shared rooms to list rows, each showing the room id as a passcode and the
 * room's creation time. The array is held by reference, so removeData deletes from the same array
 * that getCount and getView read, and the caller must then notify the adapter for the list to
 * redraw. getItemViewType sorts rows into two types by comparing each entry's createId with the
 * app's current user id, but every row inflates the same layout. JSON read failures are logged and
 * not thrown.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.data.LoaderApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalShareRoomAdapter extends BaseAdapter {
    private static String TAG = "LocalShareRoomAdapter";

    Context context;
    JSONArray jray;
    LayoutInflater mInflater;
    View.OnClickListener listener;
    private LoaderApp app;

    public LocalShareRoomAdapter(Context context, JSONArray jray, View.OnClickListener listener) {
        this.context = context;
        this.jray = jray;
        this.listener = listener;
        // The application context is cast to LoaderApp so getItemViewType can read the logged-in
        // userid.
        app = (LoaderApp) context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return jray.length();
    }

    @Override
    public Object getItem(int position) {
        JSONObject object = null;
        try {
            // An index outside the array or a non-object entry is caught below, and null is
            // returned.
            object = jray.getJSONObject(position);
        } catch (Exception e) {
            Log.e(TAG + "-getItem", e.toString());
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 两种itemView
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        try {
            // id相等 为房主
            if (jray.getJSONObject(position).getString("createId").equals(app.userid)) {
                type = 0;
            }
            // 不为房主
            else {
                type = 1;
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout params from XML are not applied.
            convertView = mInflater.inflate(R.layout.item_shared_room, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvCreateAt = (TextView) convertView.findViewById(R.id.tvCreateAt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject json = jray.getJSONObject(position);
            // getInt throws if room_id is missing or not numeric; the catch then skips both
            // setText calls, and a recycled row keeps its old text.
            String name = "房间 (口令：" + json.getInt("room_id") + ")";
            holder.tvName.setText(name);
            String createAt = json.getString("createTime") + " 创建/次日销毁";
            holder.tvCreateAt.setText(createAt);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return convertView;
    }

    public void removeData(int position) {
        // The entry is removed in place, and every later position shifts down by one.
        jray.remove(position);
    }

    private class ViewHolder {
        private TextView tvName;
        private TextView tvCreateAt;
    }
}
