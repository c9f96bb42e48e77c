package com.dalvevan.gps.only;

import android.location.Location;

/** A GPS fix handed out by GPSRun. */
public class GpsData {

	public Location location;

	public void SetLocation(Location location) {
		this.location = location;
	}
}
