package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for the callbacks of the old Play services LocationClient, which Play services no
 * longer serve (see com.google.android.gms.location.LocationClient).
 */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
