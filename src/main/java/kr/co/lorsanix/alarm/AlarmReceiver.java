/*
 * Receives alarm broadcasts and boot completion. On boot it calls AlarmMgr.reset to register the
 * alarms again. Any other action loads the alarms for the intent's id; if all loaded rows are
 * enabled, it opens AlarmActivity with details copied from the broadcast and then starts
 * AlarmBackgroundService for sound and vibration. isAlarm and cancelAlarm rebuild the same
 * broadcast PendingIntent, with the index as request code, to test for or cancel a scheduled
 * alarm.
 */
package kr.co.lorsanix.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvevan.comm.WakeupLock;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
 
	
	public static boolean isAlarm(Context context, int index) {
		
		// The action, class and package must equal those of the registered intent, or the lookup
		// finds nothing.
		Intent intent = new Intent(context.getPackageName()+".lorsanix.alarm");
		intent.setClass(context, AlarmReceiver.class);
		intent.setPackage(context.getPackageName());
		// FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
		// means one already exists for this index.
		PendingIntent senderSet = PendingIntent.getBroadcast(context, index, intent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);// 알람이 정해지지 않으면 생성하지 않음
		
		if(senderSet != null) return true;
		else return false;
	}

	public static void cancelAlarm(Context context, int index) {
		
		AlarmManager alarmManager =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
 
		Intent intent = new Intent(context.getPackageName()+".lorsanix.alarm");
		intent.setClass(context, AlarmReceiver.class);
		intent.setPackage(context.getPackageName());
		// cancel() only matches a PendingIntent built the same way: getBroadcast, the same request
		// code, and an intent with this action, class and package, as AlarmActivity.resetAlarm
		// registers it.
		PendingIntent sender = PendingIntent.getBroadcast(context, index, intent,
				PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(sender);

	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
     
    	if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

			AlarmMgr.reset(context);
		}
    	else {

			AlarmDatabaseManager dbMan = new AlarmDatabaseManager(context);
			dbMan.createDatabase();
			
			// A missing or empty id extra selects every enabled alarm.
			ArrayList<String[]> alarmList = dbMan.selectData(intent.getStringExtra("id"));
	        dbMan.close();
	        
	 		if(alarmList == null || alarmList.size() == 0) 
	 		{	// 등록된 alarm 이 없을 경우
	 			return;
	 		}
	 		
	 		for(int i = 0; i < alarmList.size(); i++)
	 		{
		 		String values[] = alarmList.get(i);
				// A single row whose useyn is not y ends the broadcast, so a disabled alarm opens
				// no screen and plays no sound.
				if (!values[8].equalsIgnoreCase("y")) 	// alram 설정이 off 일 경우 
				{
					return;
				}
	 		}
           
            Intent it = new Intent(context, AlarmActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	        
	        // Details come from the broadcast extras, not the database row, and missing int extras
	        // become 0.
	        it.putExtra("id", intent.getStringExtra("id"));		
	        
	        it.putExtra("alarmtitle", intent.getStringExtra("alarmtitle"));
	        it.putExtra("alarmmsg", intent.getStringExtra("alarmmsg"));
	        
	        it.putExtra("year", intent.getIntExtra("year", 0));
	        it.putExtra("month", intent.getIntExtra("month", 0));
	        it.putExtra("day", intent.getIntExtra("day", 0));
	 		
	        it.putExtra("hour", intent.getIntExtra("hour", 0));
	        it.putExtra("minute", intent.getIntExtra("minute", 0));
	        it.putExtra("repeat", intent.getStringExtra("repeat"));
	        it.putExtra("sound", intent.getStringExtra("sound"));
	        it.putExtra("vibrate", intent.getStringExtra("vibrate"));	
	        
            context.startActivity(it);
            
      		WakeupLock.acquireCpuWakeLock(context);
    		
    		WakeupLock.releaseCpuLock();
            
    		
    		// The service looks up the same id again and plays that row's sound and vibration.
    		AlarmBackgroundService.startAlarm(context, intent.getStringExtra("id"));		 // 알람 실행
       }
    }
}
