/*
 * Gets a one-shot position and reports it through a GPSListener callback as a status word with
 * latitude and longitude. The constructor gets the LocationManager and records whether the GPS
 * provider, or failing that the network provider, is enabled. startGPS or startGPS_Async clear the
 * previous result, register mLocationListener and try cached fixes. Cached fixes and listener
 * updates both go through updateWithNewLocation. When a GPSListener is set, it reports "mock" or
 * "success" there and then unregisters, so setGPSListener should be called before starting.
 * Provider on/off changes reach the callback as "enable" or "disable" with zero coordinates.
 */
package com.dalvevan.gps.only;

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

public class GPSTrackerEx
{
	private final Context mContext;
	boolean isGPSEnabled = false; 
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 5;
	private static final long MIN_TIME_BW_UPDATES = 1000;
	LocationManager locationManager = null;
	Location location = null;
	double latitude ;
	double longitude;
	String mGPSLat;
	String mGPSLng;
	int mGPS_COUNT = 0;
	private boolean isMockLocation = false;
	
	private GPSListener mGPSListener;
	
	public interface GPSListener {
		public void callGPSCurrentPosition(String message,Double latitude, Double longitude);
	}
	
	public GPSTrackerEx(Context context)
	{
		this.mContext = context;
		locationManager = null;
        location = null;
        locationManager = (LocationManager)mContext.getSystemService( Context.LOCATION_SERVICE );
      
        isGPSEnabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        
        if(!isGPSEnabled)
        {
        	isGPSEnabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
        }
        
	}
	
	private boolean updateWithNewLocation(Location new_location)
	{
		
		// isFromMockProvider exists only from API 18, so the check runs only above JELLY_BEAN_MR1.
		// Any exception from it is ignored.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) 
		{
			  try 
			  {
				if (new_location.isFromMockProvider()) 
				{
					// Once set, the flag stays true until the next start. Without a callback, the
					// method falls through, fails the freshness test because of the flag, and
					// returns false.
					isMockLocation = true;
					if(mGPSListener != null) 
					{
						mGPSListener.callGPSCurrentPosition("mock", 0.0,0.0);
						removeGpsListener();
						return true;
					}
				}
			  } catch (Exception e) 
			  {
			  }
		}
		
		//10초 이내 측정 좌표이고 모의 위치가 아니면 갱신
		if( (new_location.getTime() + 10*1000 >= System.currentTimeMillis() && !isMockLocation)) 
		{
			// Reached only when the fix is no more than 10000 ms old and not a mock; a fix stamped
			// 50000 passes until the clock reaches 60000. The coordinates are stored even when no
			// callback is set.
			latitude = new_location.getLatitude();
			longitude = new_location.getLongitude();
			if(mGPSListener != null) 
			{
				mGPSListener.callGPSCurrentPosition("success", latitude, longitude);
				// Unregistering right after reporting makes each start deliver at most one
				// success.
				removeGpsListener();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Logs only first-fix, started and stopped events; any other event returns before logging.
	 */
	class GPSStatusListener implements GpsStatus.Listener
	{
        public void onGpsStatusChanged(int event) 
        {
        	String msg = "";
        	LogDispatcher.writeTrace("GPSStatusListener evnet.........."+event);
            switch (event) 
            {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                	msg = "GPS_EVENT_FIRST_FIX";
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                	msg = "GPS_EVENT_STARTED";
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                	msg = "GPS_EVENT_STOPPED";
                    break;
                default:
                	return;
            }
            Log.d("GPS", msg);
        }

    }

	public boolean isMockLocation()
	{
		return isMockLocation;
	}
	
	/**
     * Stop using GPS listener
     * (종료시 호출) 
     */
    public void removeGpsListener()
    {   //종료시 호출하여 Gps 종료 한다.
    	LogDispatcher.writeTrace("GPS 리스너를 삭제 한다 ");
        // Looks the manager up again from the context instead of using the field. It removes every
        // registration of mLocationListener, so the GPS and network requests made by
        // startGPS_Async are both dropped.
        LocationManager locationManager = (LocationManager)mContext.getSystemService( Context.LOCATION_SERVICE );
        locationManager.removeUpdates(mLocationListener);
    }

    public int getGPSCount()
    {
    	return mGPS_COUNT;
    }
    
	/**
     * GPS有効化
     */
	public void startGPS()
	{
		// Resetting the mock flag and coordinates lets a new start report again after an earlier
		// mock or success.
		isMockLocation = false;
		latitude = 0.0;
		longitude = 0.0;
		mGPSLat = "";
		mGPSLng = "";
		
		
		if (locationManager == null)
        {
            return;
        }

		LogDispatcher.writeTrace("GPSTrackerEx startGPS...............................................................");
		
        // 위치지정 기준
        Criteria criteria = new Criteria();
    	// 고정밀인 경우 ACCURACY_FINE優先
        criteria.setAccuracy( Criteria.ACCURACY_FINE);
        // 고도에 대응하고 있을지
        criteria.setAltitudeRequired(false);
        // 方位に対応しているか
        criteria.setBearingRequired(false);
        // 유료된 서비스의 이용을 허가할지
        criteria.setCostAllowed(true);
        // 소비전력량
        criteria.setPowerRequirement(Criteria.POWER_LOW);

		// Zero minimum time and distance ask for every update the provider produces.
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mLocationListener );

		// A fresh cached fix can be reported at once; otherwise the result waits for the listener.
		Location location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
		if(location != null)
		{
			updateWithNewLocation(location);
			return;
		}
	}
	
	/**
     * GPS有効化
     */
	public void startGPS_Async()
	{
		isMockLocation = false;
		latitude = 0.0;
		longitude = 0.0;
		mGPSLat = "";
		mGPSLng = "";
		
		
		if (locationManager == null)
        {
            return;
        }

		LogDispatcher.writeTrace("GPSTrackerEx startGPS_Async...............................................................");
		
        // 위치지정 기준
        Criteria criteria = new Criteria();
    	// 정밀도 요구 없음
        criteria.setAccuracy( Criteria.NO_REQUIREMENT);
        // 고도에 대응하고 있을지
        criteria.setAltitudeRequired(false);
        // 方位に対応しているか
        criteria.setBearingRequired(false);
        // 유료된 서비스의 이용을 허가할지
        criteria.setCostAllowed(true);
        // 소비전력량
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

		// Both providers feed the same listener, so the first fresh fix from either one is
		// reported and ends the session.
		locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener );
		
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mLocationListener );

		Location location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
		if(location != null)
		{
			// GPS 정보 체크 위치 처리 하기 
			if( updateWithNewLocation(location) ) return;
		}
		
		location = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER);
		if(location != null)
		{
			// 네트워크 위치 처리 하기 
			updateWithNewLocation(location);
			return;
		}
	}
    
    private LocationListener mLocationListener = new LocationListener()
    {
    	/**
         * 위치변화시 호출
         * @param location
         */
		public void onLocationChanged(Location location)
		{
			LogDispatcher.writeTrace("##GPS 정보가 변경 되었습니다.");
			updateWithNewLocation(location);
			
		}
		
		/**
         * 프로바이더 Disable 호출
         * @param provider
         */
		public void onProviderDisabled(String provider)
		{
			LogDispatcher.writeTrace("GPS 사용이 Disabled 되었습니다 ");
			// 프로바이더 Disabled 되었다 경우의 처리 Disabledがあった場合の処理
			if(mGPSListener != null) 
			{
				// The listener stays registered, so a later fix can still be reported after
				// "disable".
				mGPSListener.callGPSCurrentPosition("disable", 0.0, 0.0);
			}
		}
		
		/**
         * 프로바이더 Enabled 호출
         * @param provider
         */
		public void onProviderEnabled(String provider)
		{
			LogDispatcher.writeTrace("GPS 사용이 Enabled 되었습니다 ");
			// 프로바이더 Enabled 되었다 경우의 처리
			if(mGPSListener != null) 
			{
				mGPSListener.callGPSCurrentPosition("enable", 0.0, 0.0);
			}
		}
		
		/**
         * Provider의상태변화 호출 
         * @param provider
         * @param status
         * @param extras
         */
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			// Status changes are only logged and never reach the callback.
			switch (status)
			{
			case LocationProvider.AVAILABLE:
				LogDispatcher.writeTrace("LocationListener status.....................AVAILABLE : " + provider);
				break;

			case LocationProvider.OUT_OF_SERVICE:
				LogDispatcher.writeTrace("LocationListener status.....................OUT_OF_SERVICE : " + provider);
				break;

			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				LogDispatcher.writeTrace("LocationListener status.....................TEMPORARILY_UNAVAILABLE : " + provider);
				break;
			}

		}
	};

	/**
     * GPS이 있을지 판별
     * @result boolean
     */
	public boolean canGetLocation()
	{
		// Set once in the constructor, so it does not follow later provider changes.
		return this.isGPSEnabled;
	}

	/**
     * 위도반환 
     * @result double
     */
	public double getLatitude()
	{
		// The location field is set to null in the constructor, and the start methods use a local
		// of the same name. This therefore returns the latitude stored by updateWithNewLocation,
		// or 0.0 after a start.
		if(location != null)
		{
			latitude = location.getLatitude();
		}

		return latitude;
	}

	public double getLongitude()
	{
		if(location != null)
		{
			longitude = location.getLongitude();
		}

		return longitude;
	}

	public String getStrLatitude()
    {
    	// Uses Java's double-to-string form, so 0.0 becomes "0.0" and 37.5 becomes "37.5".
    	return latitude + "";
    }

	public String getStrLongitude()
    {
    	return longitude + "";
    }

	public void setGPSListener(GPSListener listener) 
	{
		this.mGPSListener = listener;
	}

}
