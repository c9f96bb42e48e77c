/*
 * Mimics the old Play services location client on the platform LocationManager, with onConnected
 * posted to the main looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old Play services LocationClient, which is no longer served: the same calls,
 * done with the platform LocationManager. connect() reports onConnected on the main thread;
 * requestLocationUpdates hands on each fix of the GPS (and, when on, the network) provider.
 * Without the location permission, onConnectionFailed is reported instead.
 */
public class LocationClient {

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failed;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<android.location.LocationListener> active = new ArrayList<>();
	private boolean connecting;
	private boolean connected;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failed) {
		this.context = context;
		this.callbacks = callbacks;
		this.failed = failed;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void connect() {
		connecting = true;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting)
					return;
				connecting = false;
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (android.location.LocationListener l : active)
			lm.removeUpdates(l);
		active.clear();
		boolean was = connected;
		connecting = false;
		connected = false;
		if (was)
			callbacks.onDisconnected();
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		android.location.LocationListener l = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		try {
			// The request's priority is ignored here, unlike Play services, whose fused provider
			// chose its sources by priority; instead GPS and network are asked when enabled.
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (lm.isProviderEnabled(provider))
					lm.requestLocationUpdates(provider, request.interval, 0f, l, Looper.getMainLooper());
			}
			active.add(l);
		} catch (SecurityException e) {
			failed.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
		}
	}
}
