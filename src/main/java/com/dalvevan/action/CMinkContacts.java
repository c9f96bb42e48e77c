/*
 * Reads the "formid" extra, opens the system contact picker and, when a contact comes back, turns
 * its URI into a string through ContactsManager. It replies "formid|contact" with RESULT_OK, or an
 * empty result with RESULT_CANCELED, and then finishes. The static saveContact overloads work
 * apart from this flow and hand a contact string to ContactsManager to save, with or without field
 * lengths.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.dalvevan.contacts.external.ContactsManager;

/**
 * Picks a contact and returns it to the caller; also saves contacts.
 */
public class CMinkContacts extends Activity
{
	/**
	 * Prefixed to the returned contact string; it stays "" when the extras bundle is missing,
	 * because getIntentParams swallows the exception.
	 */
	private String m_sFormId	= "";

	private void openContact()
	{
		try
		{
			Intent intent = new Intent( Intent.ACTION_PICK );

			intent.setData( ContactsContract.Contacts.CONTENT_URI );

			startActivityForResult( intent, 2002 );
		}
		catch ( Exception e )
		{
			Log.e( "MinkError", "openContact Error : " + e.getMessage() );
			// If the picker cannot be started, onActivityResult will never run for 2002, so the
			// cancel result is set and the activity finished here.
			Intent	intent	= getIntent();
			intent.putExtra( "result", "" );
			setResult( RESULT_CANCELED, intent );
			finish();
		}

	}

	public static void saveContact( Context context, String sContacts )
	{
		ContactsManager	manager	= new ContactsManager( context );
		manager.saveContact( sContacts );
	}

	public static void saveContact( Context context, String sContacts, int[] arrFieldLength )
	{
		ContactsManager	manager	= new ContactsManager( context, arrFieldLength );
		manager.saveContact( sContacts );
	}

	public void getIntentParams()
	{
		try
		{
			Intent	intent	= getIntent();
			Bundle	b		= intent.getExtras();

			// form_id
			m_sFormId	= b.getString( "formid" );
		}
		catch ( Exception e )
		{
		}

	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		Log.d( "MinkTrace", "requestCode : " + requestCode );
		Log.d( "MinkTrace", "resultCode : " + resultCode );
		boolean bResult	= false;
		// Any request code other than 2002 returns without setting a result or finishing.
		switch ( requestCode )
		{
			// pick a contact
			case 2002:
				if ( resultCode == RESULT_OK )
				{
					try
					{
						ContactsManager	manager		= new ContactsManager( this );
						String			sContacts	= manager.getContact( data.getData() );

						Intent	intent	= getIntent();
						intent.putExtra( "result", m_sFormId + "|" + sContacts );
						setResult( RESULT_OK, intent );
						bResult	= true;
					}
					catch ( Exception e )
					{
						Log.e( "MinkError", "CMinkContact Exception : " + e.getMessage() );
					}
				}
				break;
			default:
				return;
		}

		// Reached both when the pick is cancelled and when ContactsManager throws.
		if ( !bResult )
		{
			Intent	intent	= getIntent();
			intent.putExtra( "result", "" );
			setResult( RESULT_CANCELED, intent );
		}

		finish();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Reset before reading the extras, so a missing bundle leaves it empty.
		m_sFormId	= "";
		getIntentParams();
		openContact();
	}


}
