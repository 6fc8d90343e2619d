package com.evvabex.leave.util;

import android.util.Log;

/**
 * Debug log lines under one tag.
 */
public class L 
{
	private static final String TAG = "leave";

	public static void v(String msg)
	{
		// Messages log at verbose level, all under the single tag "leave".
		Log.v(TAG, msg);
	}
}
