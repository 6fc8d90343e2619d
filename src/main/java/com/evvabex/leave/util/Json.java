package com.evvabex.leave.util;

import com.google.gson.Gson;

public class Json 
{
	/**
	 * Parses json into an instance of clazz with a fresh Gson.
	 */
	public static <T> T fromJson(String json, Class<T> clazz)
	{
		Gson gson = new Gson();
		L.v(">>--start0-2");
		return gson.fromJson(json, clazz);
	}
	
}
