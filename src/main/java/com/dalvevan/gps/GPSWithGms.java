/*
 * Delivers periodic positions from the Google Play services LocationClient to an Android Handler.
 * The constructor builds the client with the connection callbacks, and startGps connects it.
 * onConnected then registers a high-accuracy request at mInterval milliseconds, and each fix is
 * posted to the handler as a message with what 1 and a "lat;lng" string. stopGps disconnects the
 * client.
 */
package com.dalvevan.gps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.log.LogDispatcher;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class GPSWithGms
{
    LocationClient locationClient;

    Context mContext;
    
    Handler m_handler;
    
    /**
     * Update interval in milliseconds passed to setInterval; both constructors overwrite it
     * through init, the two-argument one with 5000.
     */
    int   mInterval = 5000;
    
    public GPSWithGms( Context context, Handler handler )
    {
        init( context, handler, 5000 );
    }

    public GPSWithGms( Context context, Handler handler, int interval )
    {
        init( context, handler, interval );
    }
    
    private void init( Context context, Handler handler, int interval )
    {
        mContext = context;
        m_handler = handler;
        mInterval = interval;

        // The client is created here but not connected; nothing is requested until startGps.
        locationClient = new LocationClient( mContext, connectionCallbacks, onConnectionFailedListener );
    }

    public void getLocation()
    {

    }

    final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new GooglePlayServicesClient.ConnectionCallbacks()
    {
        @Override
        public void onConnected(Bundle bundle)
        {
            Log.i("GEOFENCE", "onConnected");
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval( mInterval );
            // A new anonymous listener is registered on each successful connection.
            locationClient.requestLocationUpdates( locationRequest, new LocationListener()
            {
                @Override
                public void onLocationChanged(Location location)
                {

                    // Example: a fix at 37.5, 127.0 becomes "37.5;127.0", so the handler must
                    // split on the semicolon and parse both parts.
                    String str = location.getLatitude() + ";" + location.getLongitude();
                    Message message =new Message();
                    message.what = 1;
                    message.obj = str;
                
                    // With a null handler the fix is dropped.
                    if( m_handler != null )
                        m_handler.sendMessage( message );
                }
            });
        }

        @Override
        public void onDisconnected()
        {
            Log.i("GEOFENCE", "onDisconnected");
        }
    };

    GooglePlayServicesClient.OnConnectionFailedListener onConnectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult)
        {
            // Failure is only logged and no message reaches the handler, so the caller receives no
            // positions.
            Log.i("GEOFENCE", "onConnectionFailed");
        }
    };

    public void startGps()
    {
    	LogDispatcher.writeTrace( "GPSWithGms startGPS....................................." );
        // Skipping connect while already connected or connecting means repeated calls do not start
        // a second connection.
        if (!locationClient.isConnected() && !locationClient.isConnecting())
            locationClient.connect();
    }

    public void stopGps()
    {
        if( locationClient.isConnected() || locationClient.isConnecting() )
        	locationClient.disconnect();
    }
}
