/*
 * Read-only list of travellers backed by a JSONArray. getView fills each row with the name, the
 * document number and a type label picked from the numeric identity code, and hides the row's
 * checkbox and edit icon. Rows reuse their views through a ViewHolder. Errors in an entry are
 * logged and leave that row partly filled.
 */
package com.ly.sxh.business;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.data.LoaderApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourstListDetailAdapter extends BaseAdapter {
    private static String TAG = "TouristListAdapter";
    private LoaderApp app;
    JSONArray jary;
    private LayoutInflater mInflater;

    public TourstListDetailAdapter(Context context, JSONArray jary, View.OnClickListener listener) {
        app = (LoaderApp) context.getApplicationContext();
        this.jary = jary;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return jary.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and only logs the error, when the position is out of range.
        Object o = null;
        try {
            o = jary.get(position);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_tourist, null);

            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Looked up on every bind rather than cached in the holder, and hidden each time.
        CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
        cbSelect.setVisibility(View.GONE);
        try {
            JSONObject json = jary.getJSONObject(position);
            Log.e("json",json.toString());
            // identity is stored as text and parsed. A non-numeric value throws, and the generic
            // catch leaves this row's text as recycled.
            int child = Integer.valueOf(json.getString("identity"));
            // The default label is the same as code 1's, so any code outside 1 to 5 shows it too.
            String strType = "成人";
            if (child == 1) {
                strType = "成人";
            } else if (child == 2) {
                strType = "老人";
            } else if (child == 3) {
                strType = "儿童（不占床）";
            } else if (child == 4) {
                strType = "儿童（占床）";
            } else if (child == 5) {
                strType = "婴儿";
            }
            holder.tvType.setText(strType);
            holder.tvName.setText(json.getString("people_name"));
            // The phone view shows document_num, not a phone field.
            holder.tvPhone.setText(json.getString("document_num"));
            holder.ivEdit.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tvName, tvPhone, tvType;
        private ImageView ivEdit;
    }
}
