/*
 * Subclass of BasicListViewAdapter that passes its fragment, its list of JSON objects and its
 * click listener to the base constructor, and overrides getView.
 */
package com.ly.sxh.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ly.sxh.page.basic.BasicFragment;

import java.util.List;

import org.json.JSONObject;

public class NativeProAdapter extends BasicListViewAdapter {

    public NativeProAdapter(BasicFragment basicFragment, List<JSONObject> jary, View.OnClickListener listener) {
        super(basicFragment,jary,listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
