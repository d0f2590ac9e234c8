/*
 * Binds each ticket row in the list data to a card showing the first product of its
 * "product_list": title, sale price, struck-through old price, description and thumbnail. Tapping
 * the subscribe image opens the order confirmation flow, or the login screen for a result when the
 * application reports no login. The login state comes from the LoaderApp application object and is
 * read at tap time.
 */
package com.ly.sxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.business.EnsureOrderActivity;
import com.ly.sxh.data.LoaderApp;

import java.util.List;

import org.json.JSONObject;

public class TicketListAdapter extends BasicListViewAdapter {
    private BitmapUtils bitmapUtils;
    private static String TAG = "TicketListAdapter";
    /**
     * Application object cast from the context's application context; its isLogin flag is read
     * when the subscribe image is tapped, not when the row is bound.
     */
    private LoaderApp app;

    public TicketListAdapter(Context context, List<JSONObject> jary, View.OnClickListener listener) {
        super(context, jary, listener);
        bitmapUtils = new BitmapUtils(context);
        app = (LoaderApp) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_ticket_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.oldPrice = (TextView) convertView.findViewById(R.id.oldPrice);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.ivSub = (ImageView) convertView.findViewById(R.id.ivSub);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Only the first product of "product_list" is shown. An empty or missing list throws
            // and is logged, leaving the row's earlier contents.
            final JSONObject row = data.get(position);
            JSONObject json = row.getJSONArray("product_list").getJSONObject(0);
            Log.e("json", json.toString());
            holder.title.setText(json.getString("product_title"));
            holder.price.setText(json.getString("sale_price"));
            holder.oldPrice.setText("￥" + json.getString("old_price"));
            // The strike-through marks old_price as the original price shown beside sale_price.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvContent.setText(json.getString("description"));
            bitmapUtils.display(holder.image, "http://upload.sample-host.example/" + json.getString("album_thumb"));
            // The listener is replaced on every bind, so a recycled card always orders the row now
            // at this position.
            holder.ivSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();                           
                        if (app.isLogin) {
                    	 // The whole row, not only the displayed product, is wrapped under the key
                    	 // "row" and passed with the value 3 to EnsureOrderActivity.actionStart.
                    	 JSONObject  object= new JSONObject();
                    	 object.put("row", row);
                            EnsureOrderActivity.actionStart(context, 3, object.toString());
                        } else {
                            // Request code 1010 lets the hosting activity recognise the return
                            // from the login screen; the context must be an Activity for this
                            // cast.
                            intent.setClass(context, UserLoginActivity.class);
                            ((Activity) context).startActivityForResult(intent, 1010);
                        }
                    } catch (Exception e) {
                        Log.e("==j==", e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG + "holder", e.toString());
        }
        return convertView;
    }

    /**
     * Caches one card's child views in the row's tag.
     */
    private class ViewHolder {
        TextView title;
        TextView price;
        TextView oldPrice;
        TextView tvContent;
        ImageView image;
        ImageView ivSub;
    }
}
