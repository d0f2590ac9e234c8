// Stand-in for the Baidu location SDK's BDNotifyListener: told when the device nears a point.
package com.baidu.location;

public abstract class BDNotifyListener {

	public abstract void onNotify(BDLocation location, float distance);
}
