package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for the old Play services location listener (see LocationClient). */
public interface LocationListener {
	void onLocationChanged(Location location);
}
