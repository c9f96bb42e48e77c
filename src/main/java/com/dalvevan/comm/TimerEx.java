/*
 * Runs a TimerTaskEx listener on a java.util.Timer. scheduleEx stores the delay, period, expiry,
 * parameter and start flag in fields, then schedules an inner MyTask that reads those fields on
 * every run. MyTask calls onStart before the first run when requested, calls run every time, and
 * calls onStop once the expiry has passed.
 */
package com.dalvevan.comm;

import java.util.Timer;
import java.util.TimerTask;

public class TimerEx extends Timer
{
	private long	mDelay 		= 0L;
	private long	mPeriod		= 0L;	
	private long	mExpire		= 0L;
	private long	mStartTick	= 0L;
	private long	mOldTick	= 0L;
	
	private TimerTaskEx mTask 	= null;
	private String		mParam	= "";
	private boolean		mbStart = false;
	
	
	public TimerEx()
	{
		super();
	}
	
	public long GetDelay()
	{
		return mDelay;
	}
	
	public long GetExpire()
	{
		return mExpire;
	}
	
	public long GetPeriod()
	{
		return mPeriod;
	}
	
	public void SetListener(TimerTaskEx task)	// 이벤트 리스너를 등록한다.
	{
		mTask = task;
	}
	
	@Override
	public void cancel() 
	{
		super.cancel();
	}
	
	/**
     * 콜백 함수 실행 지연 시간 지정.(밀리세컨드 단위)
     * 콜백 함수 실행 주기 지정.(밀리세컨드 단위)
     * 타이머 동작 만료시간(0이면 계속)(밀리세컨드 단위)
     * 콜백함수로 전달될 파라메터
     * 타이머 시작 이벤트를 호출할지 여부
	 */
	public void scheduleEx(long delay, long period, long expire, String param, boolean bStart)
	{
		mDelay		= delay;
		mPeriod		= period;	
		mExpire		= expire;
		mParam		= param;
		mbStart		= bStart;
		mStartTick	= mOldTick = System.currentTimeMillis();
		// Timer needs a period above zero here; the two-argument overload covers a single run.
		super.schedule(new MyTask(), delay, period);
	}
	
	public void scheduleEx(long delay, String param)
	{
		mDelay		= delay;
		mPeriod		= 0;
		mExpire		= 0;
		mParam		= param;
		mStartTick	= mOldTick = System.currentTimeMillis();
		super.schedule(new MyTask(), delay);
	}

	class MyTask extends TimerTask
	{
		@Override
		public void run() 
		{
			if (mStartTick == mOldTick && mbStart && mTask != null)
				mTask.onStart(mParam);
			
			if (mTask != null)
				mTask.run(mParam);
			long curTick = System.currentTimeMillis();
			if (mExpire > 0 && (mStartTick + mExpire) < curTick && mTask != null)
			{
				// This cancel() is MyTask's own TimerTask.cancel, so it ends further runs of this
				// task while the Timer lives on. Expiry is checked after run, so expire 5000 with
				// period 1000 stops on the first run past 5000 ms.
				cancel();
				mTask.onStop(mParam);
			}
			mOldTick = curTick;
		}
	}
}
