/*
 * Requests periodic location updates from the Android location service and reports each outcome to
 * one optional callback as a state string with latitude and longitude. The states are "success"
 * with real coordinates, or "fail", "enable" and "disable" with zeros. setCallback should be
 * called before startLocationUpdates, because every report is skipped while the callback is null.
 * The same listener instance is registered in startLocationUpdates and removed in
 * stopLocationUpdates.
 */
package com.calralix.core.jcore.mink;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationProvider;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.log.LogDispatcher;
import com.calralix.core.jcore.ui.PageWebView;

	/**
	 * DESCRIPTION GPS 위치정보 요청 및 처리
	 */
	public class GpsLocator {
		/**
		 * Set by startLocationUpdates; stopLocationUpdates looks the service up again instead of
		 * reading this field.
		 */
		LocationManager locationManager = null;
		Context context;
		PageWebView webView = null;
		private GpsCallback callback;

		/**
		 * DESCRIPTION GPS가 있을 경우 자신의 위치를 갱신하는 리스너입니다.
		 */
		LocationListener locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Live fixes go through the same path as cached fixes, so the callback sees
				// "success" for both.
				handleLocation(location);

			}

			@Override
			public void onProviderDisabled(String provider) {
				LogDispatcher.writeTrace("GPS 사용이 Disabled 되었습니다 ");
				if(callback != null) {
					callback.callGPSCurrentPosition("disable", Double.valueOf(0.0), Double.valueOf(0.0));
				}
			}

			@Override
			public void onProviderEnabled(String provider) {
				LogDispatcher.writeTrace("GPS 사용이 Enabled 되었습니다 ");
				if(callback != null) {
					callback.callGPSCurrentPosition("enable", Double.valueOf(0.0), Double.valueOf(0.0));
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				String statusText;
				// Only these three codes are logged; any other status returns without logging.
				switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					statusText = "LocationListener LocationProvider.....................OUT_OF_SERVICE : ";
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					statusText = "LocationListener LocationProvider.....................TEMPORARILY_UNAVAILABLE : ";
					break;
				case LocationProvider.AVAILABLE:
					statusText = "LocationListener LocationProvider.....................AVAILABLE : ";
					break;
				default:
					return;
				}
				LogDispatcher.writeTrace(statusText + provider);

			}
		};

		public GpsLocator(Context context) {
			this.context = context;
		}

		/**
		 * DESCRIPTION GPS, 네트워크 위치정보가 갱신되었을 경우 데이터를 읽어서 콜백에 전달합니다.
		 * @param location : 위치 정보를 담고 있습니다.
		 */
		private void handleLocation(Location location) {
			// Latitude is passed to the callback before longitude, although the trace labels them
			// x and y.
			Double longitude = location.getLongitude();
			Double latitude = location.getLatitude();
			LogDispatcher.writeTrace("GPS 정보 업데이트 ::  x :: " + latitude + "  y::" + longitude);
			if(callback != null) {
				callback.callGPSCurrentPosition("success", latitude, longitude);
			}
		}

		/**
		 * DESCRIPTION GPS나 네트워크를 이용하여 주기적으로 자신의 위치를 가져오도록 요청합니다.
		 * <pre>
		 * locationManager를 이용하여 위치를 가져옵니다.
		 * provider가 enable된 경우와 아닌 경우로 나눕니다.
		 * 위치정보 업데이트 요청을 합니다.
		 * </pre>
		 */
		public void startLocationUpdates() {
			// requestLocationUpdates with a listener needs a Looper on the calling thread, so call
			// this method from the main thread or another Looper thread.
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				return;
			}
			String bestProvider = "";
			// The first choice is a fine-accuracy, low-power provider that may cost money and
			// needs neither altitude nor bearing; passing true to getBestProvider limits the
			// choice to enabled providers.
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);

			bestProvider = locationManager.getBestProvider(criteria, true);
			// With no enabled provider, the callback gets "fail" and no updates are registered.
			if (bestProvider == null) {
				LogDispatcher.writeTrace("GPS 를 사용불가 ");
				if(callback != null) {
					callback.callGPSCurrentPosition("fail", Double.valueOf(0.0), Double.valueOf(0.0));
				}
				return;
			}
			Location location = locationManager.getLastKnownLocation(bestProvider);
			// This branch needs the chosen provider to be reported disabled while it still holds a
			// cached fix. It reports "fail" when GPS is off, then still delivers that cached fix
			// and registers for updates every 1000 ms or 10 m.
			if (!locationManager.isProviderEnabled(bestProvider) && locationManager.getLastKnownLocation(bestProvider) != null) {
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					LogDispatcher.writeTrace("GPS 를 사용불가 ");
					if(callback != null) {
						callback.callGPSCurrentPosition("fail", Double.valueOf(0.0), Double.valueOf(0.0));
					}
				}

				LogDispatcher.writeTrace("GPS 를 사용 가능 ");
				handleLocation(location);
				locationManager.requestLocationUpdates(bestProvider, 1000, 10, locationListener);
			} else {
				if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					LogDispatcher.writeTrace("네트워크  사용불가 ");
				}
				// Otherwise the choice is repeated with coarse accuracy, and updates are requested
				// every 1000 ms or 1 m.
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				bestProvider = locationManager.getBestProvider(criteria, true);
				Location location2 = locationManager.getLastKnownLocation(bestProvider);
				if (location2 != null) {
					handleLocation(location2);
					locationManager.requestLocationUpdates(bestProvider, 1000, 1, locationListener);
				} else {
					locationManager.requestLocationUpdates(bestProvider, 1000, 1, locationListener);
					location2 = locationManager.getLastKnownLocation(bestProvider);
					if (location2 != null)
						handleLocation(location2);
				}
				LogDispatcher.writeTrace("네트워크 를 사용한다 ");
			}

		}

		/**
		 * DESCRIPTION context로부터 locationService를 꺼내서 위치 업데이트 요청을 해제합니다.
		 */
		public void stopLocationUpdates() {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Removes the same listener that was registered, so updates stop whichever provider
			// was chosen.
			locationManager.removeUpdates(locationListener);
		}

		public void setCallback(GpsCallback cb) {
			this.callback = cb;
		}

		public interface GpsCallback {
			public void callGPSCurrentPosition(String state, Double latitude, Double longitude);
		}
	}
