package com.evvabex.leave.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP requests for NetWorkThread. Each returns the body as FileUtils.getContent reads it, the
 * status code as text when it is not 200, or null when the request fails.
 */
public class WrongUtility 
{
	/**
	 * json is ignored for GET, so the url must already carry the whole query.
	 */
	public static String GetConnect(Context context, String json, String url)
	{
		return connect(context, new HttpGet(url));
	}

	/**
	 * Sends json as the request body.
	 */
	public static String PostConnect(Context context, String json, String url)
	{
		return connect(context, withBody(new HttpPost(url), json));
	}

	public static String Post_Null_Parament_Connect(Context context, String url)
	{
		return connect(context, new HttpPost(url));
	}

	public static String PutConnect(Context context, String json, String url)
	{
		return connect(context, withBody(new HttpPut(url), json));
	}

	/**
	 * Returns the app's own package info, or null when the package manager does not know it.
	 */
	public static PackageInfo getPackgeInfo(Context context)
	{
		try 
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} 
		catch (NameNotFoundException e) 
		{
			e.printStackTrace();
			return null;
		}
	}

	private static HttpUriRequest withBody(HttpEntityEnclosingRequestBase request, String json)
	{
		request.setHeader("Content-Type", "application/json; charset=utf-8");
		// A null json is sent as an empty body.
		request.setEntity(new StringEntity(json == null ? "" : json, "UTF-8"));
		return request;
	}

	private static String connect(Context context, HttpUriRequest request)
	{
		DefaultHttpClient client = ApnUtils.createHttpClient(context);
		try 
		{
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Any status other than 200 comes back as its code in text; for example, 404 gives
			// "404". Callers compare with such strings, for example "500".
			if (status != HttpStatus.SC_OK)
			{
				return String.valueOf(status);
			}
			return FileUtils.getContent(response.getEntity().getContent());
		} 
		catch (Exception e) 
		{
			L.v("request failed: " + request.getURI() + " " + e);
			return null;
		} 
		finally 
		{
			// Every request builds its own client, so its connections are shut down here. This
			// also runs after an early return or an exception.
			client.getConnectionManager().shutdown();
		}
	}
}
