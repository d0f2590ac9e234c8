/*
 * Opens AmbitusInfoActivity for a tapped hotel row, reading the item from the list behind
 * JiudianPage._access$000 and passing it as a JSON string with ambitusTag 2.
 */
package com.ly.sxh.page;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ly.sxh.activity.AmbitusInfoActivity;

import org.json.JSONObject;

class JiudianPageItemClickListener implements AdapterView.OnItemClickListener {

	final JiudianPage page;
	
	JiudianPageItemClickListener (JiudianPage page) {
		this.page = page;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// the list header takes position 0
			final JSONObject json = (JSONObject) JiudianPage._access$000(page).get(position - 1);
			Intent intent = new Intent ();
			intent.putExtra("ambitusTag", 2);
			intent.putExtra("data", json.toString());
			intent.setClass(page.getActivity(),
					AmbitusInfoActivity.class);
			page.startActivity(intent);
		} catch (Exception e) {
			// Any failure in the lookup, the cast or the launch is logged, and the tap opens
			// nothing.
			Log.e("e", e.toString());
		}
	}
}
