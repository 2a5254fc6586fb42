package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (the SDK, a device's positioning, can't be had
 * here).
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
