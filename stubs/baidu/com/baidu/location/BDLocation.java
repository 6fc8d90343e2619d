/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry here serves: only the
 * members that SignActivity calls, made from an Android Location. Addresses and points of interest
 * need Baidu's servers and stay empty.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One location fix.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
	}

	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation
				: TypeNetWorkLocation;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}

	public String getAddrStr() {
		return null;
	}

	public String getLocationDescribe() {
		return null;
	}

	public List<Poi> getPoiList() {
		return null;
	}
}
