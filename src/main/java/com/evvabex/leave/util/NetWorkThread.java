/*
 * Carries one HTTP request. start() queues it on the shared pool, and a pool worker then calls
 * run. Before start, the caller must call setHandler and setHanlderWhat, because run posts its
 * outcome to mHandler with those what codes. A non-blank response goes out as the message object.
 * A null or blank one sends the error code with no object. requsetType picks which WrongUtility
 * call is made. Pause and resume act on the whole shared pool, not only on this task.
 */
package com.evvabex.leave.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.evvabex.leave.manager.AppConstant;

public class NetWorkThread implements Runnable 
{
	/**
	 * Values returned by getNetworkType, where 0 means no active network or mobile with no extra
	 * info.
	 */
	public final static int NETTYPE_WIFI = 0x01;    
	public static final int NETTYPE_CMWAP = 0x02;    
	public static final int NETTYPE_CMNET = 0x03;
	
	private Handler mHandler;
	private Context mContext;
	
	private String url;								//请求的url地址
	private String json;							//请求的参数数据
	private int requsetType;						//请求的方式
	
	private int requsetOk;							//执行成功的字段
	private int requsetError;						//执行失败的字段
	
	private String ret;								//请求得到的数据
	private boolean isPaused;

	private NetWorkThreadPoolManager tm;
	
	public NetWorkThread(Context context, String url, String json, int type)
	{
		this.mContext = context;
		this.url = url;
		this.json = json;
		this.requsetType = type;
		tm = NetWorkThreadPoolManager.getInstance(); 
	}
	
	/**
	 * These become Message.what values in run and stay 0 if this is never called.
	 */
	public void setHanlderWhat(int ok, int error)
	{
		requsetOk = ok;
		requsetError = error;
	}
	
	public void setHandler(Handler handler)
	{
		this.mHandler = handler;
	}
	
	public boolean isPause()
	{
		return isPaused;
	}
	
	public void start() 
	{
		tm.addExecuteTask(this); 
	}
	
	public int getNetworkType()
	{
		int netType = 0;      
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);     
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();     
		if (networkInfo == null) 
		{         
			return netType;     
		}     
		// On mobile, an extra info of "cmnet" in any letter case gives NETTYPE_CMNET, and any
		// other non-empty value gives NETTYPE_CMWAP. Other network types return 0.
		int nType = networkInfo.getType();     
		if (nType == ConnectivityManager.TYPE_MOBILE) 
		{         
			String extraInfo = networkInfo.getExtraInfo();   
			if(extraInfo == null || extraInfo.equals("")) return 0;
			if (extraInfo.toLowerCase().equals("cmnet")) 
			{             
				netType = NETTYPE_CMNET;         
			} 
			else
			{             
				netType = NETTYPE_CMWAP;         
			}     
		} 
		else if (nType == ConnectivityManager.TYPE_WIFI) 
		{         
			netType = NETTYPE_WIFI;     
		}     
		return netType; 
	}
	
	/**
	 * Stalls every task on the shared pool, not just this one. isPaused records only this object's
	 * own call.
	 */
	public void pauseThread()
	{
		if(tm != null)
		{
			tm.pauseThreadPool();
			isPaused = true;
		}
	}
	
	public void resumeThread()
	{
		if(tm != null)
		{
			tm.resumeThreadPool();
			isPaused = false;
		}
	}
	
	public void run() 
	{
		switch (requsetType)
		{
			case AppConstant.REQUSET_GET:
				ret = WrongUtility.GetConnect(mContext, json, url);
				break;
			case AppConstant.REQUSET_POST:
				ret = WrongUtility.PostConnect(mContext, json, url);
				break;
			case AppConstant.REQUSET_POST_NOT_PARAMETERS:
				ret = WrongUtility.Post_Null_Parament_Connect(mContext, url);
				break;
			case AppConstant.REQUSET_PUT:
				ret = WrongUtility.PutConnect(mContext, json, url);
				break;
			
			// An unknown type leaves ret null, so the error code is posted.
			default:
				break;
		}
		// A response of only whitespace counts as failure.
		if (ret != null && ret.trim().length() != 0)
		{
			mHandler.obtainMessage(requsetOk, ret).sendToTarget();
			tm.remove(this);
		} 
		else 
		{
			mHandler.obtainMessage(requsetError).sendToTarget();
		} 
	}
}
