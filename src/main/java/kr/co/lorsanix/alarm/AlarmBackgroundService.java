/*
 * Plays an alarm's sound and vibration inside a started service, and stops them on request or
 * after two minutes. Callers use the static startAlarm and stopAlarm methods, which send a START
 * or STOP action with an id extra through startService. onStartCommand hands these to run. For
 * START, run loads the alarm row through AlarmDatabaseManager, replaces any current MediaPlayer,
 * prepares the sound asynchronously and schedules the handler to stop everything. The player and
 * vibrator fields are shared by run, the handler and onPrepared. run opens the database with the
 * context saved by the static methods.
 */
package kr.co.lorsanix.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;

import java.io.IOException;
import java.util.ArrayList;

public class AlarmBackgroundService extends Service implements MediaPlayer.OnPreparedListener {

	private static final String TAG = null;

	MediaPlayer player	= null;
	Vibrator vibe		= null; 
	
	public static final int ALARM_POPUP_TYPE	= 1;
	
	/**
	 * Holds the context from the latest startAlarm or stopAlarm call; run opens the database with
	 * it rather than with the service itself.
	 */
	private static Context mContext;

	public static void startAlarm(Context context)
	{
		// An empty id makes selectData return every alarm whose useyn is 'y' instead of a single
		// id.
		startAlarm(context, "");
	}

	public static void startAlarm(Context context, String id)
	{
		mContext = context;
		
		Intent intent = new Intent(mContext, AlarmBackgroundService.class);
     	intent.setAction("START");
     	intent.putExtra("id", id);
     	mContext.startService(intent);
	}

	public static void stopAlarm(Context context)
	{
		mContext = context;
		
		Intent intent = new Intent(mContext, AlarmBackgroundService.class);
     	intent.setAction("STOP");
     	intent.putExtra("id", "");
     	mContext.startService(intent);
	}

	// 알람 자동 종료 (재생 중지 및 진동 해제)
    Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			// Any message stops playback and vibration; run posts message 0 after a START and
			// removes it on STOP or on a new START.
			if(player != null) {
				player.stop();
				player.release();
				player = null;
			}
			
			vibe.cancel();
			
			return false;
		}});
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public IBinder onUnBind(Intent intent) {
 		return null;
	}
	public void onStop() {
 	}
	public void onPause() {
	}
	@Override
	public void onLowMemory() {
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
         
        // Fetched once per service instance and reused by run and the handler.
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Raises the music stream to its maximum each time the service is created, with flag 0 so
        // no volume UI appears; the default-ringtone path plays on STREAM_ALARM instead.
        audioManager.setStreamVolume (AudioManager.STREAM_MUSIC,
                      audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC), 0); 
    }
 
	@Override
	public void onStart(Intent intent, int startid) {
 	}
   
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart of this sticky service delivers a null intent, so nothing is replayed after
		// the process is killed.
		if (intent != null) {
			String action = intent.getAction();
			String id = intent.getStringExtra("id");
			run(action, id);
		}
		
	    return START_STICKY;
	}
 
	/**
	 * Any action other than START is handled as a stop.
	 */
	private synchronized void run(final String action, String id) {
		
		if(action.equals("START")) {	// 알람설정

			// 알람 정보 조회
			AlarmDatabaseManager dbMan = new AlarmDatabaseManager(mContext);
			dbMan.createDatabase();

			
			// Each row follows selectData's column order: index 6 is sound, 7 is vibrate and 8 is
			// useyn.
			ArrayList<String[]> alarmList = dbMan.selectData(id);
			dbMan.close();
			
	 		if(alarmList == null || alarmList.size() == 0) 
	 		{	// 등록된 alarm 이 없을 경우
	 			return;
	 		}
	 		
	 		// With an empty id several enabled alarms can match, and only the first row drives
	 		// sound and vibration.
	 		String values[] = alarmList.get(0);

	 		// The previous player is released before a new one is built, and the caller's thread
	 		// then waits 500 ms before playback is set up again.
	 		if(player != null) 
 			{
 				player.stop();
 				player.release();
 				player = null;
 				
 				try{Thread.sleep(500);}catch(Exception ignore){}
 			}
	 		
	 		
			try{
				String alarmSound = values[6];	// sound
				// An empty sound plays the system default alarm tone; any other value is a path
				// inside the app's assets, opened with openFd.
				if(alarmSound.equals("")) {		// 개별 사운드 미지정이면 기본벨소리 재생
		 			player = new MediaPlayer();
		 			player.setOnPreparedListener(this);
		 			
		 			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);	// 기본 알람 벨소리
		 			
		 	        try {
		 	        	player.setDataSource(this, alert);
		 	        	player.setAudioStreamType(AudioManager.STREAM_ALARM);
			 	        // Returns at once; onPrepared starts playback when preparation finishes.
			 	        player.prepareAsync();
		 	        } catch (IOException e) {
		 	            e.printStackTrace();
		 	        }
	 			} else {	// 개별 사운드가 지정되어 있다면,
	 				try {
		 				AssetFileDescriptor afd = this.getAssets().openFd(alarmSound);

			 			player = new MediaPlayer();
			 			player.setOnPreparedListener(this);
			 			
			 			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			 			afd.close();
			 			// A failure here is swallowed, leaving the alarm silent while vibration
			 			// and the timeout still apply.
			 			player.prepareAsync();
	 				} catch (Exception ignore) {
	 				}
	 			}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
 			// 진동
 			if(!values[7].equalsIgnoreCase("n")) 
 		     {
 				// Waits 200 ms, vibrates 200, pauses 500, vibrates 300; repeat index 0 loops from
 				// the start until cancel. Vibration runs for any value except n or N.
 				long[] pattern = {200, 200, 500, 300};	
 	 	          vibe.vibrate(pattern, 0);
 		     }
			
			// Clearing pending stops gives a re-triggered alarm the full 120 * 1000 = 120000 ms,
			// two minutes.
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(0, 120 * 1000);
			
		} else { 	// 알람 중지
			if(player != null) {
				player.stop();
				player.release();
				player = null;
			}
			
			vibe.cancel();
			
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Loops until the handler or a STOP releases the player.
		player.setLooping(true);
		player.setVolume(100, 100);
		player.start();
	}
	
}
