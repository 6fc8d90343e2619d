package com.evvabex.leave.util;

import com.google.gson.Gson;

public class Json 
{
	/**
	 * Parses json into an instance of clazz with a fresh Gson; callers must cast the result.
	 */
	public static Object fromJson(String json, Class<?> clazz)
	{
		Gson gson = new Gson();
		L.v(">>--start0-2");
		return gson.fromJson(json, clazz);
	}
	
}
