/*
 * Hosts a single FindPage fragment, placing it in the content container of the blank layout.
 */
package com.ly.sxh.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ly.sxh.R;
import com.ly.sxh.page.FindPage;
import com.ly.sxh.page.basic.BasicFragmentActivity;

public class FindActivity extends BasicFragmentActivity {

	private FragmentManager manager;
	private Fragment[] frags;

	@Override
	protected void init() {
		frags = new Fragment[] {
				new FindPage() };
		manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// replace rather than add, so any fragment already in R.id.content is swapped out for the
		// FindPage.
		ft.replace(R.id.content, frags[0]);
		ft.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank);
	}
}
