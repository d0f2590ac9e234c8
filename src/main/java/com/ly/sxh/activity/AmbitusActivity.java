/*
 * Hosts three list pages (hotels, food, entertainment) in one container and switches among them
 * with three text tabs. All three fragments stay added, and tabs only show or hide them. init
 * finds the views, wires the tabs and the back button, then calls initFragment. initFragment
 * creates or recovers the pages and picks the starting tab from the optional "ambFlag" extra.
 * switchFragment shows one page, hides the others and recolors the tabs through changeBackgroud.
 */
package com.ly.sxh.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.page.NewJiudianPage;
import com.ly.sxh.page.NewMeishiPage;
import com.ly.sxh.page.NewYulePage;
import com.ly.sxh.page.basic.BasicFragmentActivity;

public class AmbitusActivity extends BasicFragmentActivity implements
		View.OnClickListener {

	private FrameLayout layoutContent;
	private LinearLayout layoutBtn;
	/**
	 * The pages in tab order; switchFragment and the tab clicks index it directly, so valid
	 * indexes are 0 to 2.
	 */
	private Fragment[] frags;
	private FragmentManager fragmentManager;
	/**
	 * Reassigned for each change, because a transaction can be committed only once.
	 */
	private FragmentTransaction transaction;
	private TextView tv_hotel, tv_food, tv_happy;

	private TextView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus);
	}

	@Override
	protected void init() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);

		layoutContent = (FrameLayout) findViewById(R.id.content);
		layoutBtn = (LinearLayout) findViewById(R.id.layout_btn);
		layoutBtn.setVisibility(View.VISIBLE);
		title.setText("周边");
		tv_food = (TextView) findViewById(R.id.tv_food);
		tv_food.setOnClickListener(this);
		tv_hotel = (TextView) findViewById(R.id.tv_hotel);
		tv_hotel.setOnClickListener(this);
		tv_happy = (TextView) findViewById(R.id.tv_happy);
		tv_happy.setOnClickListener(this);
		initFragment();
	}

	private void initFragment() {
		// Array order sets the tab index used everywhere: 0 hotel, 1 food, 2 entertainment.
		// After a restore the pages the activity kept are used again rather than added twice.
		fragmentManager = getSupportFragmentManager();
		boolean restored = fragmentManager.findFragmentByTag("hotel") != null;
		frags = restored ? new Fragment[] { fragmentManager.findFragmentByTag("hotel"),
				fragmentManager.findFragmentByTag("food"), fragmentManager.findFragmentByTag("happy") }
				: new Fragment[] { new NewJiudianPage(), new NewMeishiPage(), new NewYulePage() };
		transaction = fragmentManager.beginTransaction();
		if (!restored) {
			transaction.add(R.id.content, frags[0], "hotel");
			transaction.add(R.id.content, frags[1], "food");
			transaction.add(R.id.content, frags[2], "happy");
		}
		// The hotel page is visible after setup; the switchFragment call below may choose another
		// page.
		transaction.show(frags[0]).hide(frags[1]).hide(frags[2]);
		// This commit does not throw if the activity's state has already been saved.
		transaction.commitAllowingStateLoss();
		if (getIntent().hasExtra("ambFlag")) {
			// ambFlag is 1-based, so a value of 2 becomes index 1 and shows the food page; without
			// the extra, the first tab is used.
			switchFragment(getIntent().getIntExtra("ambFlag", 0) - 1);
		} else {
			switchFragment(0);
		}
	}

	/**
	 * Shows frags[index] and hides every other page in one fading transaction, then highlights the
	 * matching tab.
	 */
	private void switchFragment(int index) {
		transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		for (int i = 0; i < frags.length; i++) {
			if (index == i) {
				transaction.show(frags[index]);
			} else {
				transaction.hide(frags[i]);
			}
		}
		transaction.commit();
		// changeBackgroud numbers the tabs from 1, hence index + 1.
		changeBackgroud(index + 1);

	}

	/**
	 * 改变文字颜色
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void changeBackgroud(int id) {
		// Ids 1, 2 and 3 turn the hotel, food or entertainment tab green and the other two black6;
		// any other id leaves the colors as they are.
		switch (id) {
		case 1: {
			tv_hotel.setTextColor(getResources().getColor(R.color.green));
			tv_food.setTextColor(getResources().getColor(R.color.black6));
			tv_happy.setTextColor(getResources().getColor(R.color.black6));
			break;
		}
		case 2: {
			tv_hotel.setTextColor(getResources().getColor(R.color.black6));
			tv_food.setTextColor(getResources().getColor(R.color.green));
			tv_happy.setTextColor(getResources().getColor(R.color.black6));
			break;
		}
		case 3: {
			tv_hotel.setTextColor(getResources().getColor(R.color.black6));
			tv_food.setTextColor(getResources().getColor(R.color.black6));
			tv_happy.setTextColor(getResources().getColor(R.color.green));
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hotel:
			switchFragment(0);
			break;
		case R.id.tv_food:
			switchFragment(1);
			break;
		case R.id.tv_happy:
			switchFragment(2);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
