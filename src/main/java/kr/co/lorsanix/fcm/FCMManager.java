/*
 * Turns one received push payload into a system notification. NotifyCall reads push preferences
 * from CMinkConfig, unpacks the pairs array by position, sets the launcher badge, starts an
 * AsyncReceivePush report, and builds a PendingIntent to callNotifyActivity. It then creates two
 * channels on Android O and later and picks an inbox, big-picture or big-text style before
 * posting. m_context and mNotificationManager persist between calls, so a later NotifyCall first
 * cancels the app's shown notifications. mTTS is created once and reused, and mHandle speaks the
 * body on the main thread.
 */
package kr.co.lorsanix.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import androidx.core.app.NotificationCompat;

import com.dalvevan.AuthDefine;
import com.dalvevan.CMinkConfig;
import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.comm.WakeupLock;
import com.dalvevan.exception.CMinkException;
import com.dalvevan.gcm.AsyncReceivePush;
import com.dalvevan.gcm.GCMManager;
import com.dalvevan.request.CMinkConnection;
import com.dalvevan.request.CMinkParams;
import com.dalvevan.request.down.ImageDownload;

import app.log.LogDispatcher;

import java.io.File;
import java.util.ArrayList;

public class FCMManager {
	
	/*
	 * 구분자 "|"
	 */
	private static final String PUSHDELIMITER = "|" ;
	private final String MSG_TYPE_TEXT = "Text";
	private final String MSG_TYPE_BTEXT = "BText";
	private final String MSG_TYPE_INBOX = "Inbox";	
	private Context m_context;
	private NotificationManager mNotificationManager;
	private String mPackage;
	private String mActivity;
	
	// TTS
	private TextToSpeech mTTS = null; 
    /**
     * Bound to the main looper. Only messages with what 651 are spoken, and QUEUE_FLUSH drops any
     * speech still queued from an earlier push.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(651 == msg.what ) {
                mTTS.speak(msg.obj.toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    };
    /**
     * Used as the content title. When null or empty, NotifyCall logs it and falls back to an empty
     * title.
     */
    private String mPushTitle;

	/**
	 * Package and activity names are only passed on as intent extras to callNotifyActivity. No
	 * Android state is touched until NotifyCall.
	 */
	public FCMManager(String pPackage, String pActivity, String pPushTitle) {
		super();
		
		mPackage = pPackage;
		mActivity = pActivity;
		mPushTitle = pPushTitle;		
	}
	
	/*
	 * LorsaNix 서버에 푸시 수신을 알린다.
	 * */
	private String requestReceivePush( String type, String registerid, String urlLorsaNix) {
		CMinkConnection connector = null;
		String response = "";
		
		// The class ID is switched to lorsanixService for this request only. The finally block
		// restores minkService even when sendData throws. The result is an empty string unless a
		// CMinkException occurs.
		try {

            // 서버 구분자 설정
            GlobalCommonData.instance().setClassID("lorsanixService");
			
			/*
			 * Request connection information setting.
			 * */
			GlobalCommonData.instance().setMinkConnectorUrl(urlLorsaNix);
			CMinkParams param = GlobalCommonData.instance().getConnectParam(m_context, -1);
			
			String typePair = "&type=" + type;
			String regidPair = "&pushId=" + registerid;
			
			// The request is built as query-style pairs. For type "device" and pushId "p1", the
			// string ends with "&type=device&pushId=p1".
			String lorsanixParam = "lorsanix=yes&classname=com.lanratra.mink.connector.login.Device&methodname=receivePush"
								+ typePair + regidPair; 
			param.setMidasParams(lorsanixParam);
			param.setReturnXml(false);				
			
			connector = new CMinkConnection(m_context);			
			connector.setMinkParamsData(param);
			// The reply from sendData is not read, so a call that does not throw returns an empty
			// string.
			connector.sendData();			
						
		} catch (CMinkException e) {
			response = "requestReceivePush result Server Connect Fail :: " + e.getMessage();
			LogDispatcher.writeTrace("requestReceivePush result Server Connect Fail :: " + e.getMessage());
		} finally {
            // 서버 구분자 복원
            GlobalCommonData.instance().setClassID("minkService");
		}
		
		return response;
	}
	
	/*
	 * Badge 설정
	 * */
	public static void setBadge(Context context, int count) {		
        // Broadcasts the count with this app's package and launcher class name. Only receivers
        // registered for this action react to it.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", CMinkUtils.getLauncherClassName(context));
        intent.putExtra("badge_count", count);
        context.sendBroadcast(intent);
    }
	
	
	  /**
	   * Adds default sound or vibration to an already built notification. Nothing is added in
	   * silent mode. In vibrate mode only vibration can be added, and sound needs both pushSound
	   * and normal ringer mode.
	   */
	  private void setNoificationFlag(Notification notification, boolean pushSound, boolean pushVibrate) {
			AudioManager am = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
			if(am.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
			{
				if(pushSound && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
					notification.defaults |= Notification.DEFAULT_SOUND;
				
				if(pushVibrate)
					notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
	  }

	/**
	 * FCM Message를 받았을 때 처리하는 함수 
	 * @param context	: context
	 * @param fcmList	: icon[0], smallIcon[1]
	 * @param pairs		: tsk[0], msg[1], rmk[2], app[3], frm[4], pid[5], badge[6], taste[7], imageurl[8]
	 * @param urlLorsaNix	: LorsaNix 서버 URL
	 * */
	public void NotifyCall(Context context,
						   int[] fcmList,
						   String[] pairs,
						   String urlLorsaNix) {

		LogDispatcher.writeTrace("=======================================.");
		LogDispatcher.writeTrace("NotifyCall() 시작");
		
		CMinkConfig cConfig = new CMinkConfig(context);
		
		boolean pushable = cConfig.getIsConfigValue("pushable");
		boolean pushsound = cConfig.getIsConfigValue("pushsound");
		boolean pushvibrate = cConfig.getIsConfigValue("pushvibrate");
		boolean pushtts = cConfig.getIsConfigValue("pushtts");
		String pushttsspeed = cConfig.getConfigValue("pushtts_speed");
		boolean pushbandge = cConfig.getIsConfigValue("pushbadge");
		boolean pushwakeup = cConfig.getIsConfigValue("pushwakeup");
		// Build-wide flags: gcmMulti chooses between many side-by-side notifications and one
		// replaced notification; gcmPremium decides whether the inbox and picture styles may be
		// used.
		boolean gcmMulti = AuthDefine.PROPERTY_GCM_MULTINOTI;
		boolean gcmPremium = AuthDefine.PROPERTY_GCM_PREMIUM;

		if (fcmList == null || pairs == null) {
			return;
		}
		// With pushable off, the message is dropped before the badge, the receive report or any
		// notification.
		if (!pushable)
			return;

		// Must be set before any helper runs, since setNoificationFlag and the image callbacks
		// read m_context.
		m_context = context;

		// Cancels every notification this app is showing before the new one is posted.
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
			mNotificationManager = null;
		}
		
		// With multi on, the id is the current time cast to int, so pushes in different
		// milliseconds stay side by side. Otherwise id 1 makes each push replace the last.
		final int notiId = gcmMulti ? (int) System.currentTimeMillis() : 1;
		String tag = "lorsanix_" + (int) System.currentTimeMillis();

		int icon = fcmList[0];
		Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), icon);
		
		int smallIcon = -1;

		// A separate small icon is used only when exactly two ids are given and the second is not
		// -1. Otherwise the large icon id also serves as the small icon.
		if (fcmList.length == 2 && -1 != fcmList[1]) {
			smallIcon = fcmList[1];
		}

		String pushTitle = "";
		if ( (null == mPushTitle) || (mPushTitle.length() <= 0 )) {
			LogDispatcher.writeTrace("푸시 메시지 이름이 설정 되어 있지 않습니다.");
		} else{
			pushTitle = mPushTitle;
		}
		// pairs must hold at least six entries. Later positions are optional and are each checked
		// against pairs.length before use.
		String tsk = pairs[0];
		String msg = pairs[1];
		String rmk = pairs[2];
		String app = pairs[3];
		String frm = pairs[4];
		String pid = pairs[5];
		String pushBody = "";
		int badgeCount = 0;

		int fcmtaste = 2;
		
		if ((null != msg) && (pairs.length > 0)) {
			
			// The body is the text before the first "|", so "Hello|extra" gives "Hello", and a
			// message without "|" is used whole. A null msg leaves the body empty, which later
			// stops the text and inbox notifications from being posted.
			int index = msg.indexOf(PUSHDELIMITER);
			if (index != -1) {
				pushBody = msg.substring(0, index);
			} else {
				pushBody = msg;
			}
			
		}
		
		// With pushbadge off, the count comes from the payload: pairs[6] "3" sets the badge to 3,
		// while a missing, non-numeric or negative value leaves the badge untouched and badgeCount
		// at 0. With it on, the count is the number of rows whose col5 is 'N'.
		if (pushbandge == false) {

			if (pairs.length >= 7) {
				if (null != pairs[6] && CMinkUtils.isNumber(pairs[6]) && Integer.parseInt(pairs[6]) >= 0) {
					GCMManager.setBadge(m_context, Integer.parseInt(pairs[6]));
					badgeCount = Integer.parseInt(pairs[6]);
				}
			}				
		} else {

			// The file Data/LORSANIX_CM.sqlit sits under the app's external files directory. If
			// the query fails, the empty catch keeps badgeCount at 0 and the finally block still
			// sets the badge to 0.
			String path = m_context.getExternalFilesDir(null).getAbsolutePath();
			
			SQLiteDatabase database = m_context.openOrCreateDatabase(path + File.separator + "Data/LORSANIX_CM.sqlit", Context.MODE_PRIVATE, null);
			try {
				
				if (database != null) {
					Cursor cursor = database.rawQuery("select col2 from LORSANIX_CM where col5='N' order by col4 desc;", null);
					badgeCount = cursor.getCount();
					cursor.close();
				}
				
			} catch (Exception e) {
				
			} finally {
				if (database != null) {
					database.close();
				}

				GCMManager.setBadge(m_context, badgeCount);
			}				
		}

		String fcmtastem = "";
		// fcmtaste picks the style: 0 for inbox, 1 for big picture, 2 for big text. pairs[7]
		// "Inbox" gives 0, and "Text", "BText" or any other value gives 2. A non-empty image
		// address in pairs[8] then overrides either with 1.
		if (pairs.length >= 8 && null != pairs[7]) {
			fcmtaste = ("Text".equalsIgnoreCase(pairs[7]) == true || "BText".equalsIgnoreCase(pairs[7]) == true) ? 2 : 
				(("Inbox".equalsIgnoreCase(pairs[7]) == true) ? 0 : 2);
			fcmtastem = pairs[7];
		}

		if (pairs.length >= 9 && (pairs[8] != null) && (!pairs[8].isEmpty())) {
			fcmtaste = 1;
			// fcmtastem joins style, image and pairs[9] with "|" and is sent as the rmk extra.
			// "Inbox" with image "img" becomes "Inbox|img".
			fcmtastem = fcmtastem + PUSHDELIMITER + pairs[8];
		}

		if (pairs.length >= 10 && (pairs[9] != null)) {

			// Without an image, an extra "|" keeps the image slot empty, so "Text" with pairs[9]
			// "x" becomes "Text||x", while "Inbox|img" becomes "Inbox|img|x".
			if ((fcmtastem != null) && (fcmtastem.indexOf(PUSHDELIMITER) < 0)) {
				fcmtastem = fcmtastem + PUSHDELIMITER;
			}

			fcmtastem = fcmtastem + PUSHDELIMITER + pairs[9];
		}

		if (null != urlLorsaNix) {
			// Reports receipt in the background with the payload's pid. A null server URL skips
			// both the report and the serverurl extra.
			new AsyncReceivePush(m_context).execute("receive_push", "device", pid, urlLorsaNix);
		}

		mNotificationManager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);			
		ComponentName callName = new ComponentName(m_context.getPackageName(), "com.dalvevan.gcm.callNotifyActivity");
		
		Intent gcmintent = new Intent(Intent.ACTION_MAIN);

        gcmintent.putExtra("tsk", tsk);
        gcmintent.putExtra("rmk", fcmtastem);
        gcmintent.putExtra("app", app);
        gcmintent.putExtra("frm", frm);
        gcmintent.putExtra("pid", pid);
        gcmintent.putExtra("msg", msg);
        
        gcmintent.putExtra("package", mPackage);
        gcmintent.putExtra("activity", mActivity);
        
        if (null != urlLorsaNix) {
            gcmintent.putExtra("serverurl", urlLorsaNix);
        }
        
        // A random action makes each intent differ under Intent.filterEquals, so getActivity with
        // request code 0 returns a new PendingIntent per push instead of one carrying an older
        // payload's extras.
        gcmintent.setAction(""+Math.random());
        gcmintent.setComponent(callName);
        gcmintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, while 0 reuses it
        // unchanged. Android 12 and later require the mutability flag.
        PendingIntent contentIntent = gcmMulti
                ? PendingIntent.getActivity(m_context, 0, gcmintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getActivity(m_context, 0, gcmintent, PendingIntent.FLAG_IMMUTABLE);

        NotificationManager channelManager = null;
        // Channel ids include the package name. Channel 1 hides the launcher badge and channel 2
        // shows it; the builder uses channel 2 only when badgeCount is above 0.
        final String CHANNEL_ID1 = "channel_id1_" + mPackage;
        final String CHANNEL_ID2 = "channel_id2_" + mPackage;

        // Creating a channel whose id already exists does not change its vibration, so the
        // pushvibrate value seen on the first call after install decides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelManager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The user-visible name of the channel.
            CharSequence customName1 = "push1";
            int imp1 = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel1 = new NotificationChannel(CHANNEL_ID1, customName1, imp1);
            mChannel1.setDescription("");
            mChannel1.enableLights(true);
            mChannel1.setLightColor(Color.GREEN);
            if (pushvibrate) {
            	mChannel1.enableVibration(true);
            	mChannel1.setVibrationPattern(new long[]{100, 200, 100, 200});
            } else {
            	mChannel1.enableVibration(false);
            }

            mChannel1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            mChannel1.setShowBadge(false);
            channelManager.createNotificationChannel(mChannel1);

            CharSequence customName2 = "push2";
            int imp2 = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel2 = new NotificationChannel(CHANNEL_ID2, customName2, imp2);
            mChannel2.setDescription("");
            mChannel2.enableLights(true);
            mChannel2.setLightColor(Color.GREEN);
            if (pushvibrate) {
            	mChannel2.enableVibration(true);
            	mChannel2.setVibrationPattern(new long[]{100, 200, 100, 200});
            } else {
            	mChannel2.enableVibration(false);
            }

            mChannel2.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            mChannel2.setShowBadge(true);
            channelManager.createNotificationChannel(mChannel2);
        }

        // No channel id is passed here. On Android O and later it is set below, since a
        // notification without a channel is not shown there.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(pushBody)
                .setContentTitle(pushTitle)
                .setSmallIcon(icon)
                .setContentText(pushBody)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            if (null != bitmap) {
                builder.setLargeIcon(bitmap);
            }

            if (smallIcon > -1) {
                builder.setSmallIcon(smallIcon);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (badgeCount > 0) {
                builder.setChannelId(CHANNEL_ID2);
                builder.setNumber(badgeCount);
            } else {
                builder.setChannelId(CHANNEL_ID1);
            }
        }

        // Without the premium property, the inbox and picture styles are never used and every push
        // falls back to big text.
        if (!gcmPremium) {
            fcmtaste = 2;
        }

        final boolean isSound = pushsound;
        final boolean isVibrate = pushvibrate;

        // Shows up to five unread rows, newest col4 first, each cut at its first "|" when that
        // comes after position 0. With 8 unread rows the summary reads "+3 more".
        if (0 == fcmtaste) {
            ArrayList<String> arrMessage = new ArrayList<>();


            int inboxCount = 0;
            Cursor cursor = null;

            String path = m_context.getExternalFilesDir(null).getAbsolutePath();
            SQLiteDatabase database = m_context.openOrCreateDatabase(path + File.separator + "Data/LORSANIX_CM.sqlit", Context.MODE_PRIVATE, null);

            try {

                if (database != null) {
                    cursor = database.rawQuery("select col2 from LORSANIX_CM where col5='N' order by col4 desc;", null);
                    inboxCount = cursor.getCount();

                    // On an empty result the loop runs zero times, so no row is read after
                    // moveToFirst fails.
                    cursor.moveToFirst();

                    for (int i = 0; i < cursor.getCount(); i++) {
                        String tmpMessage = cursor.getString(0);

                        int index = tmpMessage.indexOf(PUSHDELIMITER);
                        if (index > 0) {
                        	tmpMessage = tmpMessage.substring(0, index);
                        }

                        arrMessage.add(tmpMessage);

                        if (4 == i) {
                            break;
                        }

                        cursor.moveToNext();
                    }
                }

                final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                for (int i = 0; i < arrMessage.size(); i++) {
                    inboxStyle.addLine(arrMessage.get(i));

                    if (4 == i) {
                        break;
                    }
                }

                if (inboxCount > 5) {
                    inboxStyle.setSummaryText("+" + (inboxCount - 5) + " more");
                }

                builder.setLargeIcon(bitmap);
                // The unread row count replaces any badgeCount number set before for the channel.
                builder.setNumber(inboxCount);
                builder.setStyle(inboxStyle);

            } catch (Exception e) {
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                	database.close();
                }
            }
        } else if (1 == fcmtaste) {
            // This branch posts from the download callbacks and returns, so it skips the
            // empty-body check, the tag, speech and the wake lock below.
            final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(pushTitle);
            bigPictureStyle.setSummaryText(pushBody);

            try {
                // The picture is fetched from pairs[8]. A failed download or a thrown exception
                // still posts the notification, just without the picture.
                new ImageDownload(context, new ImageDownload.DownloadListener() {

                    @Override
                    public void onLoadingFailed() {
                        Notification noti = builder.build();

                        setNoificationFlag(noti, isSound, isVibrate);

                        mNotificationManager.notify(notiId, noti);
                    }

                    @Override
                    public void onLoadingComplete(Bitmap image) {

                        bigPictureStyle.bigPicture(image);
                        // Once the picture is attached, the body text is replaced with a fixed
                        // pull-down hint.
                        builder.setContentText("아래로 당겨주세요.");
                        builder.setStyle(bigPictureStyle);

                        Notification noti = builder.build();

                        setNoificationFlag(noti, isSound, isVibrate);

                        mNotificationManager.notify(notiId, noti);
                    }

                    @Override
                    public void onProgressUpdating(String[] strInfo) {
                    }
                }).execute(pairs[8], "{ExternalRoot}/LorsaNix", "pushpicture.jpg");
            } catch (Exception e) {
                Notification noti = builder.build();

                setNoificationFlag(noti, isSound, isVibrate);

                mNotificationManager.notify(notiId, noti);
            }

            return;
        } else if (2 == fcmtaste) {

            // Big text lets the full body show when the notification is expanded.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(pushBody);
            builder.setStyle(bigTextStyle);
        }

		Notification noti = builder.build();

		setNoificationFlag(noti, isSound, isVibrate);

		// Nothing is posted for an empty body. With multi on, the time-based tag plus id identify
		// the notification; otherwise untagged id 1 replaces the previous one.
		if (!pushBody.isEmpty()) {
			if (gcmMulti) {
				mNotificationManager.notify(tag, notiId, noti);
			} else {
				mNotificationManager.notify(notiId, noti);
			}

			if (pushtts) {

				// Built once from the application context with no init listener, then reused by
				// later pushes.
				if(mTTS == null) {
		            mTTS = new TextToSpeech(m_context.getApplicationContext(), null);
		        }

				// A missing or non-numeric pushtts_speed keeps the rate at 1.0, while "1.5" speaks
				// half again as fast.
				float ttsSpeed = 1;
				try {
					ttsSpeed = Float.parseFloat(pushttsspeed);
				} catch (Exception ignore) {

				}

				mTTS.setSpeechRate(ttsSpeed);
				// Unmutes the alarm, music, ring and system streams before speaking.
				AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				am.setStreamMute(AudioManager.STREAM_ALARM, false);
				am.setStreamMute(AudioManager.STREAM_MUSIC, false);
				am.setStreamMute(AudioManager.STREAM_RING, false);
				am.setStreamMute(AudioManager.STREAM_SYSTEM, false);

				// 1초 후 TTS로 메시지를 읽는다.
				Message ttsMsg = mHandle.obtainMessage();
		        // This code must match the 651 checked in mHandle, or the message is ignored.
		        ttsMsg.what = 651;
				ttsMsg.obj = pushBody;
                mHandle.sendMessageDelayed(ttsMsg, 1000);
            }

        	// The CPU wake lock is released right after it is acquired, so it is held only between
        	// these two calls.
        	if (pushwakeup) {
				WakeupLock.acquireCpuWakeLock(context);
				WakeupLock.releaseCpuLock();
        	}
		}
	}	
}
