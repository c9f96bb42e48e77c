/*
 * Handles incoming SMS broadcasts: decodes each PDU part and joins the bodies of parts sent from
 * the number stored under sms_recv_telno in CMinkConfig. If the joined text is not empty, it is
 * rebroadcast inside this app's own package in the DATA extra. Other actions, and broadcasts
 * without extras, are ignored.
 */
package com.dalvevan.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dalvevan.CMinkConfig;

/** 설정된 번호에서 받은 SMS 본문을 LORSANIX_MESSAGE_RECV_INTENTFILTER 브로드캐스트로 전달하는 BroadcastReceiver */
public class MessageReceiver extends BroadcastReceiver 
{
	public static String LORSANIX_MESSAGE_RECV_INTENTFILTER = "kr.co.lorsanix.message.intent.MESSAGE_RECV"; 	
	public static final String LORSANIX_MESSAGE_EXTRA_DATA = "DATA";
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		CMinkConfig minkConfig = new CMinkConfig(context);
		minkConfig.getConfigValue("app_id");
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))//SMS_RECEIVED 이벤트
		{
			ContextCompat.checkSelfPermission(context, "android.permission.RECEIVE_SMS");

			Bundle bundle = intent.getExtras();		

			if (bundle != null) 
			{
				String number = minkConfig.getConfigValue("sms_recv_telno");

				// Each pdus element is one raw message part, so a long SMS arrives as several
				// parts that are decoded and joined in order.
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] messages = new SmsMessage[pdus.length];		
				for (int i = 0; i < pdus.length; i++) 
				{
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}		    

				String msg = "";
				for (SmsMessage message : messages) 
				{    
					Log.e("LORSANIX_SMS", "DisplayOriginatingAddress : " + message.getDisplayOriginatingAddress());
					Log.e("LORSANIX_SMS", "EmailFrom : " + message.getEmailFrom());
					Log.e("LORSANIX_SMS", "OriginatingAddress : " + message.getOriginatingAddress());

					Log.e("LORSANIX_SMS", "ServiceCenterAddress : " + message.getServiceCenterAddress());
					Log.e("LORSANIX_SMS", "TimestampMillis : " + message.getTimestampMillis());

					// Exact string equality: a number stored as 010-1234-5678 will not match an
					// originating address of 01012345678.
					if (number.equals(message.getOriginatingAddress()))
					{
						msg += message.getMessageBody();
					}
				}

				if (msg.isEmpty() == false)
				{
					Intent smsIntent = new Intent();		                	    
					smsIntent.setAction(LORSANIX_MESSAGE_RECV_INTENTFILTER);
					// Setting the package limits delivery to this app's own receivers for the
					// action.
					smsIntent.setPackage(context.getPackageName());
					smsIntent.putExtra(LORSANIX_MESSAGE_EXTRA_DATA, msg);
					context.sendBroadcast(smsIntent);
				}
			}	            	         
		} 		
	}
}
