/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry here serves: only the
 * members that SignActivity calls. Of the options, the scan span and the GPS switch take effect.
 */
package com.baidu.location;

/**
 * How a LocationClient locates.
 */
public class LocationClientOption {
	int scanSpan;
	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Addresses are not looked up here. */
	public void setAddrType(String addrType) {
	}

	/** Coordinates are handed on as the phone gives them. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between two fixes; below 1000 locates once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Every fix is read anew from the phone. */
	public void disableCache(boolean disable) {
	}
}
