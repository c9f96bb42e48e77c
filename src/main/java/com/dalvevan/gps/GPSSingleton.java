/*
 * Keeps one shared copy of each location helper: the eagerly built singleton creates each helper
 * on its first request and returns that same object afterwards, so only the first call's Context,
 * handler or interval take effect.
 */
package com.dalvevan.gps;

import android.content.Context;
import android.os.Handler;

import com.dalvevan.gps.only.GPSTrackerEx;

public class GPSSingleton
{
	private static final GPSSingleton instance = new GPSSingleton();

	private GPSSingleton()
	{
	}

	public static GPSSingleton getInstance()
	{
		return instance;
	}

	GPSTracker gps;
	GPSTrackerEx gpsEx;
	GPSWithGms gms;

	public GPSTracker getGPSTracker( Context context )
	{
		if( gps == null )
			gps = new GPSTracker( context );
		return gps;
	}

	public GPSTrackerEx getGPSTrackerEx( Context context )
	{
		if( gpsEx == null )
			gpsEx = new GPSTrackerEx( context );
		return gpsEx;
	}

	/**
	 * Returns null until a newGPSWithGms overload has run, or after setGMSRemove clears it.
	 */
	public GPSWithGms getGPSWithGms()
	{
		return gms;
	}

	public GPSWithGms newGPSWithGms( Context context, Handler handler )
	{
		if( gms == null )
			gms = new GPSWithGms( context, handler );
		return gms;
	}

	public GPSWithGms newGPSWithGms( Context context, Handler handler, int interval )
	{
		if( gms == null )
			gms = new GPSWithGms( context, handler, interval );
		return gms;
	}

	public void setGMSRemove()
	{
		gms = null;
	}

	public void setGPSRemove()
	{
		gps = null;
	}
}
