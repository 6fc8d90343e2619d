/*
 * A lazily created, process-wide singleton that wraps a PausableThreadPoolExecutor fed by an
 * unbounded LinkedBlockingQueue. Because the queue never fills, the executor stays at its 3 core
 * threads and surplus tasks wait in the queue. Pause and resume are forwarded to the executor.
 * destoryThreadPool shuts the executor down and clears the singleton, so the next getInstance call
 * builds a fresh pool.
 */
package com.evvabex.leave.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NetWorkThreadPoolManager {
	/**
	 * Idle keep-alive in seconds for threads above the core size.
	 */
	private static final int TASK_QOS_PERIOD = 120;

	private static final int CORE_POOL_SIZE = 3;

	private static final int MAX_POOL_SIZE = 5;

	private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

	private PausableThreadPoolExecutor threadPool;

	private static NetWorkThreadPoolManager tpm;

	private boolean isPaused;

	private NetWorkThreadPoolManager() 
	{
		taskQueue = new LinkedBlockingQueue<Runnable>();
		threadPool = new PausableThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
				TASK_QOS_PERIOD, TimeUnit.SECONDS, taskQueue);
	}
	
	public static NetWorkThreadPoolManager getInstance()
	{
		if(tpm == null)
		{
			tpm = new NetWorkThreadPoolManager();
		}
		return tpm;
	}
	
	public boolean isPause()
	{
		return isPaused;
	}
	
	public static boolean isInit()
	{
		return tpm != null;
	}
	
	public void addExecuteTask(Runnable task) 
	{
		if (task != null) 
		{
			threadPool.execute(task);
		}
	}

	public void pauseThreadPool()
	{
		if(tpm != null && threadPool != null)
		{
			threadPool.pause();
			isPaused = true;
		}
	}
	
	/**
	 * Drops only tasks that are still waiting; tasks already running continue.
	 */
	public void clearThreadPool()
	{
		if(tpm != null && threadPool != null)
		{
			taskQueue.clear();
		}
	}
	
	public void resumeThreadPool()
	{
		if(tpm != null && threadPool != null)
		{
			threadPool.resume();
			isPaused = false;
		}
	}
	
	public void remove(Runnable task) 
	{
		if (task != null && threadPool != null) 
		{
			threadPool.remove(task);
		}
	}

	/**
	 * Holders of this instance must call getInstance again afterwards, because the executor and
	 * queue fields are null from here on.
	 */
	public void destoryThreadPool() 
	{
		threadPool.shutdown();
		threadPool = null;
		taskQueue = null;
		tpm = null;
	}
}
