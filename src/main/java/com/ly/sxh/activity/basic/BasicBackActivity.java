/*
 * Abstract base for screens whose layout has a back control. Setting the layout by resource id
 * registers the activity with ActivityCollector and makes a tap on the view with id back finish
 * the activity.
 */
package com.ly.sxh.activity.basic;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.utils.ActivityCollector;

public abstract class BasicBackActivity extends BasicActivity {

View.OnClickListener listener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		 Log.e("BasicBackActivity", "BasicBackActivity");
		 finish();
	}
};
	
@Override
public void setContentView(int layoutResID) {
	super.setContentView(layoutResID);
	ActivityCollector.addActivity(this);
	// The layout must contain a TextView with id back, because it is cast and given the listener
	// at once.
	TextView backBtn = (TextView)findViewById(R.id.back);
	backBtn.setOnClickListener(listener);
}

protected void onDestroy() {
	super.onDestroy();
	ActivityCollector.removeActivity(this);
}
}
