/*
 * Turns each JSONObject in the list into a row from R.layout.item_morehuodong, showing its title,
 * description and a thumbnail loaded by xUtils BitmapUtils. The view holder is kept in each row's
 * tag so recycled rows skip the view lookups.
 */
package com.ly.sxh.data;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicListViewAdapter;

import java.util.List;

import org.json.JSONObject;

public class MoreActivityAdapter extends BasicListViewAdapter {

    private LoaderApp app;
    private BitmapUtils utils;

    public MoreActivityAdapter(Context context, List<JSONObject> data,
                         View.OnClickListener listener) {
        super(context, data, listener);
        app = (LoaderApp) context.getApplicationContext();
        utils = new BitmapUtils(context);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Any failure, such as a missing key, is swallowed, leaving the row partly filled.
        try {
            final JSONObject jo = data.get(position);
            Log.e("jo",""+jo);
            // New rows look up their views once; reused rows get the holder from the tag set at
            // the end of an earlier call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_morehuodong, null);
                viewHolder.tv_titel = (TextView) convertView.findViewById(R.id.title1);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.content1);
                viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.pic1);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_titel.setText(jo.getString("title"));
            viewHolder.tv_content.setText(jo.getString("description"));
            // The image location is a fixed prefix plus the item's album_thumb value.
            utils.display(viewHolder.iv_pic, "http://upload.images.example/" + jo.getString("album_thumb") + "");
        } catch (Exception e) {
        }
        // Outside the try, so a newly inflated row keeps its holder even if filling it failed.
        convertView.setTag(viewHolder);
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_titel;//标题
        private TextView tv_content;//内容
        private ImageView iv_pic;//图标
    }
}
