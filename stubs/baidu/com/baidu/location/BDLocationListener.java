/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry here serves: only the
 * members that SignActivity calls. It hands on the phone's own fix from Android's LocationManager.
 */
package com.baidu.location;

/**
 * Told each new location while the LocationClient is started.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
