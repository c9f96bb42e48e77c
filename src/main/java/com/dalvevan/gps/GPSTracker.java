/*
 * Tracks the device position through the platform LocationManager and reports each outcome to one
 * registered GPSListener as a state string with coordinates. The constructor samples which
 * providers are enabled. startGPS clears the stored values, picks a provider, caches its last
 * known fix and registers mLocationListener, which then feeds each new fix to
 * updateWithNewLocation. The listener has to be set before startGPS for its "fail" reports to
 * reach it, and removeGpsListener stops the updates. Non-mock fixes are kept as strings for the
 * getters, while mock fixes only raise the mock flag.
 */
package com.dalvevan.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.log.LogDispatcher;

public class GPSTracker
{
	private static final long MIN_TIME_BW_UPDATES = 1000;
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 5;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    LocationManager locationManager = null;
    Location location = null;
    double latitude;
    double longitude;
    String mGPSLat;
    String mGPSLng;

    /**
     * Counts accepted non-mock fixes since construction; startGPS does not reset it.
     */
    int   mGPS_COUNT = 0;
    /**
     * Set by a mock fix and cleared only by startGPS, so it stays true after later real fixes.
     */
    private boolean   isMockLocation = false;

    private final Context mContext;

    /**
     * Receives every outcome; for all states except "success" the coordinates are 0.0, so callers
     * must check the state before using them.
     */
    public interface GPSListener
    {
    	//state (fail, enable, disable, mock, success)
    	void callGPSCurrentPosition( String state, Double lat, Double lng );
    }
    private GPSListener mGPSListener;

    public GPSTracker(Context context)
    {
        this.mContext = context;
        locationManager = null;
        location = null;
        locationManager = (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );

        // Sampled once here; canGetLocation reports these values, and they are not refreshed when
        // a provider is switched on or off later.
        isGPSEnabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        isNetworkEnabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
    }

	/**
	 * Registered by startGPS for whichever provider it chose; enable and disable events are
	 * forwarded with zero coordinates, while status changes are only logged.
	 */
	LocationListener mLocationListener = new LocationListener()
	{
		@Override
		public void onLocationChanged( Location location )
		{
			LogDispatcher.writeTrace( "##GPS 정보가 변경 되었습니다." );
			updateWithNewLocation( location );
		}

		@Override
		public void onProviderDisabled( String provider )
		{
			LogDispatcher.writeTrace( "GPS 사용이 Disabled 되었습니다 " );

			if( mGPSListener != null )
				mGPSListener.callGPSCurrentPosition( "disable", 0.0D, 0.0D );
		}

		@Override
		public void onProviderEnabled( String provider )
		{
			LogDispatcher.writeTrace( "GPS 사용이 Enabled 되었습니다 " );

			if( mGPSListener != null )
				mGPSListener.callGPSCurrentPosition( "enable", 0.0D, 0.0D );
		}

		@Override
		public void onStatusChanged( String provider, int status, Bundle extras )
		{
			switch( status )
			{
				case LocationProvider.AVAILABLE :
					LogDispatcher.writeTrace( "LocationListener status.....................AVAILABLE : " + provider  );
					break;

				case LocationProvider.OUT_OF_SERVICE :
					LogDispatcher.writeTrace( "LocationListener status.....................OUT_OF_SERVICE : " + provider  );
					break;

				case LocationProvider.TEMPORARILY_UNAVAILABLE :
					LogDispatcher.writeTrace( "LocationListener status.....................TEMPORARILY_UNAVAILABLE : " + provider  );
					break;
			}
		}
	};

    /**
     * Only start, stop and first-fix events are logged; satellite status and unknown events return
     * before logging.
     */
    class GPSStatusListener implements GpsStatus.Listener
    {
        @Override
        public void onGpsStatusChanged( int event )
        {
            String s = "";
            LogDispatcher.writeTrace( "GPSStatusListener evnet.........." + event );
            switch (event)
            {
                case GpsStatus.GPS_EVENT_STARTED :
                    s = "GPS_EVENT_STARTED";
                    break;
                case GpsStatus.GPS_EVENT_STOPPED :
                    s = "GPS_EVENT_STOPPED";
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX :
                    s = "GPS_EVENT_FIRST_FIX";
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS :
                    return;
                default :
                    return;
            }
            Log.d("GPS", s);
        }
    }


    /**
     * Fed by onLocationChanged; it stores the fix only as the mGPSLat and mGPSLng strings and does
     * not replace the cached location field that getLatitude and getLongitude read.
     */
    private void updateWithNewLocation(Location location)
    {
    	LogDispatcher.writeTrace(location.toString());

		// mock locations are reported as "mock" and not stored
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 )
		{
			// isFromMockProvider exists from API 18; any exception from the check is swallowed,
			// and the fix is then treated as real.
			try
			{
				if( location.isFromMockProvider() )
				{
					LogDispatcher.writeTrace( "모의좌표다" );
					isMockLocation = true;
					if( mGPSListener != null )
						mGPSListener.callGPSCurrentPosition( "mock", 0.0D, 0.0D );
					return;
				}
			}
			catch( Exception e )
			{
			}
		}

        Double lat = location.getLatitude();
        Double lon = location.getLongitude();

        // Example: a fix at 37.5, 127.0 stores "37.5" and "127.0", which getStrLatitude and
        // getStrLongitude then return ahead of the cached fix.
        mGPSLat = ""+lat;
        mGPSLng = ""+lon;
        mGPS_COUNT++;

        LogDispatcher.writeTrace( ""+mGPS_COUNT +"  GPS 정보 업데이트 ::  x :: "+lat+ "  y::"+lon );
        if( mGPSListener != null )
			mGPSListener.callGPSCurrentPosition( "success", lat, lon );
    }

    public boolean canGetLocation()
    {
        return isGPSEnabled || isNetworkEnabled;
    }

    public int   getGPSCount()
    {
    	return mGPS_COUNT;
    }

    /**
     * Reads the last known fix cached by startGPS; a mock fix or a null cache leaves the previous
     * value, which is 0 right after startGPS.
     */
    public double getLatitude()
    {
        if( location != null )
        {
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 )
			{
				try
				{
					if( !location.isFromMockProvider() )
						latitude = location.getLatitude();
				}
				catch( Exception e )
				{
				}
			}
			else
            	latitude = location.getLatitude();
        }
        return latitude;
    }
    public double getLongitude()
    {
        if( location != null )
        {
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 )
			{
				try
				{
					if( !location.isFromMockProvider() )
						longitude = location.getLongitude();
				}
				catch( Exception e )
				{
				}
			}
			else
	            longitude = location.getLongitude();
        }
        return longitude;
    }

    public String getStrLatitude()
    {
    	String temp = "";
    	// Prefers the string from the latest live fix; otherwise it derives the value from the
    	// cached fix and returns "mock" when that fix is mocked.
    	if( mGPSLat != null && mGPSLat.length() > 0 )
    		temp = mGPSLat;
		else
		{
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 )
			{
				try
				{
					if( !location.isFromMockProvider() )
						temp += getLatitude();
					else
						temp = "mock";
				}
				catch( Exception e )
				{
					// Also reached when location is null, because the mock check then throws;
					// getLatitude then yields the stored value, for example "0.0" right after
					// startGPS.
					temp += getLatitude();
				}
			}
			else
				temp += getLatitude();
		}

		return temp;
    }
    /**
     * Follows the same rules as getStrLatitude, for longitude.
     */
    public String getStrLongitude()
    {
    	String temp = "";
    	if( mGPSLng != null && mGPSLng.length() > 0 )
    		temp = mGPSLng;
		else
		{
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 )
			{
				try
				{
					if( !location.isFromMockProvider() )
						temp += getLongitude();
					else
						temp = "mock";
				}
				catch( Exception e )
				{
					temp += getLongitude();
				}
			}
			else
				temp += getLongitude();
		}
    	
    	return temp;
    }

	public boolean isMockLocation()
	{
		return isMockLocation;
	}

    public void removeGpsListener()
    {
    	LogDispatcher.writeTrace( "GPS 리스너를 삭제 한다 " );
    	// Fetches the service again instead of using the field; removing mLocationListener stops
    	// updates for whichever provider startGPS registered.
    	LocationManager lm = (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );
    	lm.removeUpdates( mLocationListener );
    }

    public void setGPSListener( GPSListener listener )
    {
    	mGPSListener = listener;
    }

    public void startGPS()
    {
		// Clears the values from any earlier run so the getters do not return a stale position;
		// the fix count is kept.
		isMockLocation = false;
        String provider;
        mGPSLat = "";
        mGPSLng = "";
        latitude = 0;
        longitude = 0;

        if( locationManager == null )
        	return;

        LogDispatcher.writeTrace( "GPSTracker startGPS..............................................................." );
        // Asks for the best provider that gives fine accuracy at low power while ignoring altitude
        // and bearing; the true flag limits the choice to enabled providers.
        Criteria crit = new Criteria();
        crit.setAccuracy(Criteria.ACCURACY_FINE);
        crit.setAltitudeRequired(false);
        crit.setBearingRequired(false);
        crit.setCostAllowed(true);
        crit.setPowerRequirement(Criteria.POWER_LOW);
        provider = locationManager.getBestProvider(crit, true);

        // No enabled provider at all: report "fail" and register nothing.
        if( provider == null )
        {
        	if( mGPSListener != null )
        		mGPSListener.callGPSCurrentPosition( "fail", 0.0D, 0.0D );
        	return;
        }

        // last known location of the best provider
        location = locationManager.getLastKnownLocation( provider );
        
		// The chosen provider is used when it is enabled and has a cached fix; otherwise the
		// coarse branch runs.
		if (locationManager.isProviderEnabled(provider)
	    				&& locationManager.getLastKnownLocation(provider)!=null) 
	    {
            // Reports "fail" when satellite GPS is off even though updates still start on the
            // chosen provider, so the listener may get "success" after "fail".
            if ( !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) )
            {
            	LogDispatcher.writeTrace("GPS 를 사용불가 ");
				if( mGPSListener != null )
					mGPSListener.callGPSCurrentPosition( "fail", 0.0D, 0.0D );
            }
            	
        	// Zero minimum time and distance ask for every update the provider delivers.
        	locationManager.requestLocationUpdates(provider, 0L, 0.0f, mLocationListener);
        	LogDispatcher.writeTrace("GPS 를 사용 한다 ");
	    }
	    else
	    {
	    	if ( !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
	    		LogDispatcher.writeTrace("네트워크  사용불가 ");
			
	    	// Relaxes the same criteria to coarse accuracy to pick the provider for this branch.
	    	crit.setAccuracy( Criteria.ACCURACY_COARSE );
	    	String netProvider = locationManager.getBestProvider( crit, true );
	    	Location loc = null;
	        if (location == null)
	        	loc = locationManager.getLastKnownLocation( netProvider );	        	

	        // Falls back to the coarse provider's cached fix, which may be null, only when the
	        // first provider has none.
	        loc = locationManager.getLastKnownLocation( netProvider );
	        if( location == null )
	        	location = loc;

	        locationManager.requestLocationUpdates(netProvider, 0L, 0.0f, mLocationListener);

	        LogDispatcher.writeTrace("네트워크 를 사용한다 ");
	    }
    }

}
