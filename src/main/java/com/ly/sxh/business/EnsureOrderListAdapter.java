/*
 * Backs an order-confirmation list whose rows come from a JSONArray. getView fills each row from
 * field names chosen by proTag (1, 2 or 3) and attaches one EventClick to the row's add and delete
 * views. On a click, EventClick reads that row's quantity from counts (default 1), changes it,
 * writes it back, and reports quantity and quantity times price to the hosting
 * EnsureOrderActivity. counts is keyed by list position, so quantities survive view recycling but
 * stay tied to positions rather than to entries. The shared count field only carries the value of
 * the click being handled.
 */
package com.ly.sxh.business;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.ly.sxh.R;
import com.ly.sxh.utils.ZipTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnsureOrderListAdapter extends BaseAdapter {
    private static EnsureOrderListAdapter instance;
    private JSONArray jary;
    private static String TAG = "EnsureOrderListAdapter";
    private Context context;
    private LayoutInflater mInflater;
    private View.OnClickListener listener;
    private BitmapUtils mapUtils;
    /**
     * Chooses which JSON field names fill a row. A value other than 1, 2 or 3 leaves a recycled
     * row's text as it was and gives EventClick a price of 0.
     */
    private int proTag;
    private TextView tvAmount;
    // quantity of the row being changed
    private int count = 1;
    // quantity of each row, by position
    private SparseIntArray counts = new SparseIntArray();


    public EnsureOrderListAdapter(Context context, JSONArray jary, View.OnClickListener listener, int proTag,TextView tvAmount) {
        this.context = context;
        this.jary = jary;
        this.listener = listener;
        this.proTag = proTag;
        this.tvAmount = tvAmount;
        mInflater = LayoutInflater.from(context);
        mapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return jary.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and only logs the error, when the position is outside jary or the entry is
        // not a JSON object.
        JSONObject json = null;
        try {
            json = jary.getJSONObject(position);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return json;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder pHolder;
        // Inflates and caches the child views only for a new row, and hides the bottom layout at
        // that point. Nothing here makes it visible again, so recycled rows keep it hidden.
        if (convertView == null) {
            pHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_ensure, null);
            pHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_cart);
            pHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_product_title);//名称
            pHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            pHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            pHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            pHolder.tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
            pHolder.tvDel = (TextView) convertView.findViewById(R.id.tvDel);
            pHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_order_bottom);
            pHolder.layout.setVisibility(View.GONE);
            convertView.setTag(pHolder);
        } else {
            pHolder = (ViewHolder) convertView.getTag();
        }
        try {
            DbUtils db = DbUtils.create(context, ZipTool.getPath(context, "DB") + "/", "LYSS.db");
            db.configAllowTransaction(true);
            db.configDebug(true);
            JSONObject cJson = this.jary.getJSONObject(position);
            // The thumbnail address is a fixed prefix plus album_thumb. A missing album_thumb
            // throws JSONException, so the row keeps its recycled text and gets no new click
            // listener.
            mapUtils.display(pHolder.ivIcon, "http://upload.tourapp.example/" + cJson.getString("album_thumb"));
            double price = 0;
            // Each case shows the stored quantity for this position. In case 1 the amount price is
            // the constant 1 while t_price is only displayed, so a quantity of 3 reports an amount
            // of 3.0.
            switch (proTag) {
                case 1:

                    // ticket_name wins when present; otherwise t_name must exist or binding stops
                    // at the catch.
                    if (cJson.has("ticket_name")) {
                        pHolder.tvTitle.setText(cJson.getString("ticket_name"));
                    } else {
                        pHolder.tvTitle.setText(cJson.getString("t_name"));
                    }

                    pHolder.tvContent.setText(cJson.getString("t_departure_date"));
                    pHolder.tvPrice.setText("￥" + cJson.getString("t_price"));

                    // Reads the quantity from counts rather than from the recycled view, so a
                    // reused row shows its own position's number.
                    pHolder.tvCount.setText(String.valueOf(counts.get(position, 1)));
                    price = 1;
                    break;
                case 2:
                    pHolder.tvTitle.setText(cJson.getString("title"));
                    pHolder.tvContent.setText(cJson.getString("content"));
                    pHolder.tvPrice.setText("￥" + cJson.getString("price"));

                    // A price string that is not numeric throws NumberFormatException, which the
                    // JSONException catch below does not handle.
                    price = Double.valueOf(cJson.getString("price"));
                    pHolder.tvCount.setText(String.valueOf(counts.get(position, 1)));
                    break;
                case 3:
                    pHolder.tvTitle.setText(cJson.getString("product_title"));
                    pHolder.tvContent.setText(cJson.getString("description"));
                    pHolder.tvPrice.setText("￥" + cJson.getString("sale_price"));

                    price = Double.valueOf(cJson.getString("sale_price"));
                    pHolder.tvCount.setText(String.valueOf(counts.get(position, 1)));
                    break;
            }

            // A fresh listener per bind captures this row's price and count view. position is set
            // after construction because the constructor does not take it.
            EventClick click = new EventClick(context, price, pHolder.tvCount,tvAmount);
            click.position = position;
            pHolder.tvAdd.setOnClickListener(click);
            pHolder.tvDel.setOnClickListener(click);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle, tvContent, tvPrice, tvCount, tvAdd, tvDel;
        private ImageView ivIcon;
        private LinearLayout layout;
    }


    /**
     * Updates the row's quantity and reports count and count*price to the host activity, which
     * must be an EnsureOrderActivity or the cast fails.
     */
    public class EventClick implements View.OnClickListener{
        Context context;
        TextView textCount,tvAmount;//数量
        double price;
        /**
         * Has to be set before the first click, otherwise it stays 0 and the clicks update row 0's
         * quantity.
         */
        int position;
        public EventClick(Context context,double price,TextView tvCount,TextView tvAmount) {
            this.context = context;
            this.textCount = tvCount;
            this.price = price;
            this.tvAmount = tvAmount;
        }

        @Override
        public void onClick(View view) {
            // Loads the stored quantity for this row, 1 if none has been stored yet, into the
            // adapter-wide count field.
            count = counts.get(position, 1);
            switch (view.getId()){
                case R.id.tvAdd:
                    // For example, a stored 2 at price 15.5 becomes 3 and reports setAmount(3,
                    // 46.5).
                    count++;
                    textCount.setText(count+"");
                    ((EnsureOrderActivity)context).setAmount(count,count*price);
                    break;

                case R.id.tvDel:
                    // Quantity never goes below 1. At 1, delete leaves it at 1 but still reports
                    // setAmount(1, price).
                    if(count>1){
                        count--;
                        textCount.setText(count+"");

                        ((EnsureOrderActivity)context).setAmount(count,count*price);
                    }else{

                        ((EnsureOrderActivity)context).setAmount(count,count*price);
                        Log.e("eeee",count+"======不能小于1");
                    }

                    break;
            }
            // Stores the result for every click, whatever the view id, so the next bind and the
            // next click see the same quantity.
            counts.put(position, count);
        }
    }
}
