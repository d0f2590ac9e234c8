package com.ly.sxh.activity.basic;

import android.view.View;

import com.ly.sxh.R;

/**
 * 带返回键的列表页：布局须有 R.id.listview 和 R.id.back
 */
public abstract class BackListActivity extends BasicListActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
