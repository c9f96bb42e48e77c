/*
 * Does all its work in onCreate, with no UI. It reads "formid" and takes the Wi-Fi MAC from
 * WifiManager. On API 23 and later it replaces that value with the hardware address of the "wlan0"
 * interface. It then adds the Bluetooth adapter address, returns the three values joined by "|"
 * with RESULT_OK, and finishes.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Returns the device's Wi-Fi and Bluetooth MAC addresses to the caller.
 */
public class CMinkDeviceInfo extends Activity
{
	private	String	getBluetoothMacAccress()
	{
		BluetoothAdapter bluetoothAdapter	= BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on a device without Bluetooth; an empty string is returned then.
		if ( bluetoothAdapter == null )
		{
			return	"";
		}
		return bluetoothAdapter.getAddress();
	}

	private	static	String getMacAddr()
	{
		try
		{
			List<NetworkInterface> all = Collections.list( NetworkInterface.getNetworkInterfaces() );
			for ( NetworkInterface nif : all )
			{
				// Only wlan0 is read; if it is absent or the enumeration throws, control falls
				// through to the fixed fallback string.
				if ( !nif.getName().equalsIgnoreCase( "wlan0" ) )
				{
					continue;
				}

				byte[] macBytes = nif.getHardwareAddress();
				if ( macBytes == null )
				{
					return	"";
				}

				StringBuilder macAddress = new StringBuilder();
				for ( byte b : macBytes )
				{
					// Each byte becomes two uppercase hex digits and a colon, e.g. 0x0A, 0x1B give
					// "0A:1B:" before the trailing colon is removed.
					macAddress.append( String.format( "%02X:", b ) );
				}

				if ( macAddress.length() > 0 )
				{
					macAddress.deleteCharAt( macAddress.length() - 1 );
				}
				return	macAddress.toString();
			}
		}
		catch ( Exception ex )
		{
		}
		return	"02:00:00:00:00:00";
	}

	private String	getWifiMacAddress()
	{
		// use wifi manager
		WifiManager	wifiManager	= (WifiManager)getApplicationContext().getSystemService( Context.WIFI_SERVICE );
		WifiInfo	info		= wifiManager.getConnectionInfo();
		return	info.getMacAddress();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Intent	intent	= this.getIntent();
		Bundle	b		= intent.getExtras();

		String	sFormId	= b.getString( "formid" );
		String	sWifi	= getWifiMacAddress();

		// The WifiManager value is still fetched first but is overwritten here on Marshmallow and
		// later.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
		{
			sWifi	= getMacAddr();
		}

		String	sBluetooth	= getBluetoothMacAccress();

		// A new Intent is used instead of getIntent, so the caller's extras are not sent back.
		intent	= new Intent();
		intent.putExtra( "result", sFormId + "|" + sWifi + "|" + sBluetooth );
		// The result reads "formid|wifi|bluetooth".
		setResult( RESULT_OK, intent );
		finish();
	}


}
