/*
 * List adapter over JSON objects. The constructor only hands its context, list and click listener
 * up to BasicListViewAdapter, and getView builds no row view of its own.
 */
package com.ly.sxh.business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ly.sxh.adapter.BasicListViewAdapter;

import java.util.List;

import org.json.JSONObject;

public class CartAdapter extends BasicListViewAdapter {

	public CartAdapter(Context context, List<JSONObject> jary, View.OnClickListener listener) {
		super(context, jary, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	private class ViewHolder {
	}

}
