/*
 * Keeps GPS fixes from the platform LocationManager for a caller. onGpsStart must run first: it
 * stores the context, gets the manager and registers LocListenr, which saves each new fix in
 * mLastLocation. Every other method returns false or does nothing while the manager is null.
 * onGpsStop unregisters the listener and sets the manager back to null. GetGpsData reads the
 * system's cached GPS fix and GetLastGpsData reads the listener's saved fix; both copy it into a
 * GpsData through SetLocation.
 */
package com.dalvevan.gps.only;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

public class GPSRun
{
	/**
	 * Minimum time between updates in milliseconds; the distance value of 0 below means updates
	 * are not held back by distance moved.
	 */
	private static int GPS_UPDATETIME_PERIOD    = 1000;
	private static int GPS_UPDATEDISTANCE_PERIOD = 0;
	private LocationManager locMgr= null;
	private Location mLastLocation = null;
	private Context mContext       = null;

	public void ConfigGPS()
	{
		if(locMgr == null) return;
		// When the GPS provider is off, this opens the system location-source settings screen and
		// shows a long toast, but only if a context was stored.
		if(!locMgr.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
		{
			if(mContext == null) return;
			Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
			mContext.startActivity( intent );
			Toast.makeText( mContext, "GPS가 꺼져 있습니다. 'GPS 위성 사용'을 체크해 주십시오.", Toast.LENGTH_LONG ).show();
		}
	}

	public boolean GetGpsData(GpsData GpsInfo)
	{
		if(locMgr == null)
			return false;

		Location location = locMgr.getLastKnownLocation( LocationManager.GPS_PROVIDER );
		if(location == null) return false;

		// A fix is accepted only if it is at most 3000 ms old; a fix stamped 10000 is accepted
		// until the clock reaches 13000.
		long gap_m = 3 * 1000;   //3초 이내면
		if( (location.getTime() + gap_m) >= System.currentTimeMillis()  )
		{
			GpsInfo.SetLocation( location );
			return true;
		}
		return false;
	}

	public boolean GetLastGpsData(GpsData GpsInfo)
	{
		if(locMgr == null) return false;
		if(mLastLocation == null) return false;

		// Unlike GetGpsData, this applies no age check, so the fix may be arbitrarily old.
		GpsInfo.SetLocation( mLastLocation );
		return true;
	}
		
	
	
	public boolean isFakeGps() {

		if(locMgr == null)	return false;
		try 
		{
			// The method returns true if adding and then removing this test provider succeeds, or
			// if it throws SecurityException. It returns false only when IllegalArgumentException
			// is thrown, or when there is no manager.
			locMgr.addTestProvider(
									"KTFakeGPSCheckProvider",
									false,
									true,  
									false,
									true,  
									false,
									true,
									false, 
									Criteria.POWER_LOW,
									Criteria.ACCURACY_COARSE );
			locMgr.removeTestProvider( "KTFakeGPSCheckProvider" );
			return true;		
		} 
		catch (IllegalArgumentException e) 
		{
		} 
		catch (SecurityException e) 
		{
			return true;
		}
		return false;
	}

	public boolean isGPS()
	{
		if(locMgr == null)
			return false;
		return locMgr.isProviderEnabled( LocationManager.GPS_PROVIDER );
	}

	public void onGpsStart(Context context)
	{

		mContext = context;
		locMgr = (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );

		Criteria criteria = new Criteria();
		criteria.setAccuracy( Criteria.ACCURACY_FINE );
		criteria.setAltitudeRequired( false );
		criteria.setBearingRequired( true );
		criteria.setSpeedRequired( true );
		criteria.setCostAllowed( true );
		criteria.setPowerRequirement( Criteria.POWER_HIGH );

		locMgr.requestLocationUpdates( LocationManager.GPS_PROVIDER, GPS_UPDATETIME_PERIOD,GPS_UPDATEDISTANCE_PERIOD,
									   LocListenr );

	}

	private final LocationListener LocListenr= new LocationListener() {

		@Override
		public void onLocationChanged(Location Loc) {
			// Called on each GPS update, at most once per second; this replaces the saved
			// reference.
			mLastLocation= Loc;
		}

		@Override
		public void onProviderDisabled(String Pro) {
		}

		@Override
		public void onProviderEnabled(String Pro) {
		}

		@Override
		public void onStatusChanged(String Pro, int sta, Bundle sts) {
		}
	};

	public void onGpsStop () {
		if( locMgr!= null ) {
			locMgr.removeUpdates( LocListenr );
			// Clearing the manager makes the other methods return false until onGpsStart runs
			// again.
			locMgr=null;
		}
	}

}
