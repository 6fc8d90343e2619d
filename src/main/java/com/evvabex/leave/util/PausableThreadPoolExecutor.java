/*
 * Works as a normal ThreadPoolExecutor, except that while paused each worker blocks in
 * beforeExecute before starting its next task. isPaused is read and written only under pauseLock,
 * and resume() wakes every waiting worker through the unpaused condition.
 */
package com.evvabex.leave.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread pool whose pause() holds back every task that has not begun until resume().
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor 
{
	private boolean isPaused;
	private ReentrantLock pauseLock = new ReentrantLock();
	private Condition unpaused = pauseLock.newCondition();

	public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue)
	{
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r)
	{
		super.beforeExecute(t, r);
		pauseLock.lock();
		try 
		{
			// A loop rather than an if, so a spurious wakeup or a new pause() before the worker
			// runs sends it back to waiting.
			while (isPaused)
			{
				unpaused.await();
			}
		} 
		catch (InterruptedException e) 
		{
			// Keeps the interrupt flag set; the task then runs without waiting for resume().
			t.interrupt();
		} 
		finally 
		{
			pauseLock.unlock();
		}
	}

	public void pause()
	{
		pauseLock.lock();
		try 
		{
			isPaused = true;
		} 
		finally 
		{
			pauseLock.unlock();
		}
	}

	public void resume()
	{
		pauseLock.lock();
		try 
		{
			isPaused = false;
			unpaused.signalAll();
		} 
		finally 
		{
			pauseLock.unlock();
		}
	}
}
