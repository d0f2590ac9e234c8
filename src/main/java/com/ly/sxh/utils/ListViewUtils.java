/*
 * Inflates a caller-supplied layout as a ListView's empty-state view. It sets a fixed icon and the
 * given text, then registers the view through setEmptyView.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.sxh.R;

public class ListViewUtils {
    /**
     * 设当ListView为空时候，显示View
     * @param listView
     * @param id_empty_view
     * @param text
     * @param c
     */
    public static void showEmptyListView(ListView listView, int id_empty_view, String text, Context c) {
        LayoutInflater inflater = LayoutInflater.from(c);
        // The layout must contain empty_image and empty_text. Without either, findViewById returns
        // null and the following call throws.
        View view = inflater.inflate(id_empty_view, null, false);
        ((ImageView)view.findViewById(R.id.empty_image)).setImageResource(R.drawable.icon_order_nomal);
        TextView emptyTextView = ((TextView) view.findViewById(R.id.empty_text));
        emptyTextView.setText(text);

        listView.setEmptyView(view);
    }
}
