/*
 * Turns a push payload array into a posted Android notification, following the user settings read
 * through CMinkConfig for enabling, sound, vibration, TTS, badge and wake-up. Each public overload
 * ends in the four-argument NotifyCall. NotifyCall unpacks msgData by position and works out a
 * badge count, either from a local SQLite table of unread rows or from the payload. It then picks
 * inbox, big-picture or big-text style and builds a PendingIntent aimed at callNotifyActivity,
 * with the push fields as extras. The context given to NotifyCall is kept in m_context, which
 * setNoificationFlag and the download callbacks read, so NotifyCall must run first.
 */
package com.dalvevan.gcm;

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
import com.dalvevan.gcm.callNotifyActivity.AsyncReceivePush;
import com.dalvevan.request.CMinkConnection;
import com.dalvevan.request.CMinkParams;
import com.dalvevan.request.down.ImageDownload;

import app.log.LogDispatcher;

import java.io.File;
import java.util.ArrayList;

public class GCMManager {

    /**
     * The launch package and activity names are forwarded as intent extras so callNotifyActivity
     * can start the app. mPushTitle becomes the notification title when it is non-empty.
     */
    private String mPackage, mActivity, mPushTitle;
    private Context m_context;
    /**
     * Kept between calls so a later NotifyCall on the same instance can cancel the app's
     * notifications before posting a new one.
     */
    private NotificationManager mNotificationManager;

    private Looper mServiceLooper;
    /**
     * Separator inside message and remark strings. The text before the first one is what is shown
     * and spoken.
     */
    private static final String PUSHDELIMITER = "|";
    /**
     * Created on first TTS use and reused by later pushes on the same instance.
     */
    private TextToSpeech mTTS = null;
    /**
     * Values of msgData[7] that choose the style. Any other value falls back to big text.
     */
    private final String MSG_TYPE_TEXT = "Text";
    private final String MSG_TYPE_BTEXT = "BText";
    private final String MSG_TYPE_INBOX = "Inbox";
    // 651: TTS 재생 메시지
    private Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(651==msg.what){
                mTTS.speak(msg.obj.toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    };

    public GCMManager(String packageName, String activityName, String pushTitle) {
        mPackage = packageName;
        mActivity = activityName;
        mPushTitle = pushTitle;
    }

    /**
     * 푸시 처리 결과 전송
     */
    private String requestReceivePush(String type, String pushId, String urlConnect) {
        // Switches the shared GlobalCommonData class ID and connector URL for this one request.
        // The finally block restores the class ID even when sending fails. Returns an empty string
        // on success or the error text on CMinkException.
        try {
            GlobalCommonData.instance().setClassID("lorsanixService");
            GlobalCommonData.instance().setMinkConnectorUrl(urlConnect) ;

            CMinkParams params_ = GlobalCommonData.instance().getConnectParam(m_context, -1);

            // Values are appended as name=value pairs. For example, type "device" and pushId "42"
            // give ...&methodname=receivePush&type=device&pushId=42.
            String strType = "&type=" + type ;
            String strPushId = "&pushId=" + pushId ;

            String strMidas = "lorsanix=yes&classname=com.lanratra.mink.connector.login.Device&methodname=receivePush"
                    +strType+strPushId ;

            params_.setMidasParams(strMidas);
            params_.setReturnXml(false);
            CMinkConnection connection_ = new CMinkConnection(m_context);

            connection_.setMinkParamsData(params_);
            connection_.sendData();
        } catch (CMinkException ex) {
            String message_ = "requestReceivePush result Server Connect Fail :: "+ex.getMessage() ;
            LogDispatcher.writeTrace("requestReceivePush result Server Connect Fail :: "+ex.getMessage()) ;
            return message_;
        } finally {
            GlobalCommonData.instance().setClassID("minkService");
        }
        return "";
    }

    /**
     * Broadcasts a badge-count intent naming this app's package and launcher class. Only receivers
     * registered for this action act on it.
     */
    public static void setBadge(Context context, int count) {

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", CMinkUtils.getLauncherClassName(context));
        intent.putExtra("badge_count", count);
        context.sendBroadcast(intent);
    }

    /**
     * Sound is added only when alert is set and the ringer is in normal mode. Vibration is added
     * when requested in normal or vibrate mode. In silent mode neither is added. The flags are
     * ORed, so existing defaults stay.
     */
    private void setNoificationFlag(Notification notification, boolean alert, boolean vibrate)
    {
        AudioManager manager = (AudioManager)(m_context.getSystemService(Context.AUDIO_SERVICE));

        if (manager.getRingerMode() != AudioManager.RINGER_MODE_SILENT )
        {
            if (alert && manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
            {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (vibrate)
            {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
        }
    }

    /**
     * These overloads take the same arguments as NotifyCall and delegate to it unchanged.
     */
    public void NodifyCall(Context context, int[] icon, String[] msgData) {
        NotifyCall(context, icon, msgData, null);
    }

    public void NodifyCall(Context context, int[] icon, String[] msgData, String strServerURL) {
        NotifyCall(context, icon, msgData, strServerURL);
    }

    public void NotifyCall(Context context, int[] icon, String[] msgData) {
        NotifyCall(context, icon, msgData, null);
    }

    /**
     * msgData is read by position: 0 task id, 1 message, 2 remark, 3 app, 4 sender, 5 push id, and
     * optionally 6 badge count, 7 style type, 8 picture URL, 9 URL to open. Indices 0 to 5 are
     * read without checks, so at least six entries are needed. icon[0] is the main icon and
     * icon[1] is an optional small icon.
     */
    public void NotifyCall(Context context, int[] icon, String[] msgData, String strServerURL) {

        LogDispatcher.writeTrace("=======================================.");
        LogDispatcher.writeTrace("NotifyCall() 시작");
        CMinkConfig config = new CMinkConfig(context);

        // pushable false stops all work below. pushtts_speed is parsed as a float later.
        boolean useNoti = config.getIsConfigValue("pushable");
        boolean soundPush = config.getIsConfigValue("pushsound");
        boolean isVibrate = config.getIsConfigValue("pushvibrate");
        boolean useTTS = config.getIsConfigValue("pushtts");
        String ttsSpeed = config.getConfigValue("pushtts_speed");
        boolean badge = config.getIsConfigValue("pushbadge");
        boolean wakeup = config.getIsConfigValue("pushwakeup");

        // With multi-noti, each push stays as its own notification. Without premium, every push is
        // shown as big text.
        boolean useMultiNoti = AuthDefine.PROPERTY_GCM_MULTINOTI;
        boolean usePremium = AuthDefine.PROPERTY_GCM_PREMIUM;

        if( icon==null || msgData==null ){
            return;
        }
        if(!useNoti) {
            return;
        }

        // Stored only after the guards pass, because setNoificationFlag and the download callbacks
        // read m_context.
        m_context = context;

        // From the second call on the same instance, every notification of the app is cleared
        // before the new one is shown.
        if (mNotificationManager != null){
            mNotificationManager.cancelAll();
            mNotificationManager = null;
        }

        String strNotificationTag="";
        // With multi-noti, the id is the current time in ms truncated to int, so ids differ per
        // push. Otherwise the fixed id 1 makes each push replace the previous one.
        int notificationId = useMultiNoti ? (int) System.currentTimeMillis() : 1;

        strNotificationTag = "lorsanix_" + (int) System.currentTimeMillis();
        int iconid=icon[0];
        int iconsubid=-1;
        // icon[1] is used only when it is present and not -1.
        if(icon.length==2 && -1!=icon[1]){
            iconsubid = icon[1];
        }

        String appName = "";
        if( null!=mPushTitle && 0<mPushTitle.length() ){
            appName =  mPushTitle;
        } else {
            LogDispatcher.writeTrace("푸시 메시지 이름이 설정 되어 있지 않습니다.");
        }

        String pushTaskId  = msgData[0];
        String pushMessage = msgData[1];
        String pushRemark  = msgData[2];
        String pushApp     = msgData[3];
        String pushFrom    = msgData[4];
        String pushId      = msgData[5];

        String pushTtsMessage = "";
        // The shown and spoken text stops before the first "|". For example, "Hello|extra" gives
        // "Hello", and without a delimiter the whole message is used.
        if(null!=pushMessage && 0<msgData.length){
            int pos_ = pushMessage.indexOf(PUSHDELIMITER);
            pushTtsMessage = (-1!=pos_?pushMessage.substring(0, pos_):pushMessage);
        }

        // 뱃지 처리
        int badgeCnt = 0;
        // With badge on, the count is the number of rows in LORSANIX_CM whose col5 is 'N', and a
        // query error gives 0. The badge is broadcast in finally, so it is set even after an
        // error.
        if( badge ){
            SQLiteDatabase db = m_context.openOrCreateDatabase(m_context.getExternalFilesDir(null).getAbsolutePath()+ File.separator + "Data/LORSANIX_CM.sqlit", Context.MODE_PRIVATE, null);
            try {

                if (db != null) {
                    Cursor cursor = db.rawQuery("select col2 from LORSANIX_CM where col5='N' order by col4 desc;", null);
                    badgeCnt = cursor.getCount();
                    cursor.close();
                }
            } catch (Exception e) {
                badgeCnt = 0;
            } finally {
                if (db != null) db.close();
                setBadge(m_context, badgeCnt);
            }
        } else if( msgData.length>=7 && null!=msgData[6] && CMinkUtils.isNumber(msgData[6]) && 0<=Integer.parseInt(msgData[6])){
           setBadge(m_context, Integer.parseInt(msgData[6]));
            badgeCnt = Integer.parseInt(msgData[6]);
        }

        // 0: inbox, 1: big picture, 2: big text
        int notificationStyle = 2;
        // "Inbox" gives style 0. Text, BText or any other value gives 2. Both branches overwrite
        // the remark, so the remark passed on never comes from msgData[2]: it is the raw
        // msgData[7] or empty.
        if( msgData.length>=8 && null!=msgData[7] ){
            if(MSG_TYPE_TEXT.equalsIgnoreCase(msgData[7]) ||
                    MSG_TYPE_BTEXT.equalsIgnoreCase(msgData[7]) ){
                notificationStyle = 2;
            } else if(MSG_TYPE_INBOX.equalsIgnoreCase(msgData[7]))
                notificationStyle = 0;
            else
                notificationStyle = 2;
            pushRemark = msgData[7];
        } else {
            pushRemark = "";
        }

        String strPictureUrl = "";

        // A non-empty picture URL forces big-picture style and is appended after "|". For example,
        // remark "Text" becomes "Text|pic".
        if( msgData.length>=9 && null!=msgData[8] && !msgData[8].isEmpty() ){ //picture
            strPictureUrl = msgData[8];
            pushRemark += PUSHDELIMITER + msgData[8];
            notificationStyle = 1;
        }

        // The open-URL always goes in the third slot. If no delimiter exists yet, an empty picture
        // slot is added first, so "Text" becomes "Text||url" and "Text|pic" becomes
        // "Text|pic|url".
        if(msgData.length>=10 && null!=msgData[9] ){ //openurl
            if( 0>pushRemark.indexOf(PUSHDELIMITER) ){
                pushRemark += PUSHDELIMITER;
            }
            pushRemark += PUSHDELIMITER + msgData[9];
        }

        // Receipt is reported only when a server URL is given. It runs in the background and its
        // result is not awaited.
        if(null!=strServerURL){
            new AsyncReceivePush(m_context).execute(AsyncReceivePush.TYPE_RECEIVE_PUSH, "device", pushId, strServerURL);
        }

        mNotificationManager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Targets callNotifyActivity in this app's package, which sends the tap to the running app
        // or launches it.
        ComponentName cn = new ComponentName( m_context.getPackageName(), "com.dalvevan.gcm.callNotifyActivity");

        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.putExtra("tsk", pushTaskId);
        notificationIntent.putExtra("rmk", pushRemark);
        notificationIntent.putExtra("app", pushApp);
        notificationIntent.putExtra("frm", pushFrom);
        notificationIntent.putExtra("pid", pushId);
        notificationIntent.putExtra("msg", pushMessage);
        notificationIntent.putExtra("package", mPackage);
        notificationIntent.putExtra("activity", mActivity);
        if( null!=strServerURL ){
            notificationIntent.putExtra("serverurl", strServerURL);
        }
        // A random action makes each intent differ under Intent.filterEquals, so
        // PendingIntent.getActivity does not return an earlier PendingIntent with stale extras.
        notificationIntent.setAction(""+Math.random());
        notificationIntent.setComponent(cn);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingNotificationIntent = null;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. Flag 0 keeps an
        // existing match as it is.
        if( true==useMultiNoti ){
            pendingNotificationIntent = PendingIntent.getActivity(m_context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingNotificationIntent = PendingIntent.getActivity(m_context, 0, notificationIntent, 0);
        }

        int apiver = Build.VERSION.SDK_INT;

        // Used later as the inbox style's large icon.
        Bitmap bitmapLogo = BitmapFactory.decodeResource(m_context.getResources(), iconid);

        // On API 26+, two channels are registered per package. Channel 1 hides the launcher badge
        // and channel 2 shows it. Both have high importance, a green light and optional vibration.
        if(apiver >= 26){
            NotificationManager mNM = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel1 = new NotificationChannel("channel_id1_"+mPackage,
                    "push1", NotificationManager.IMPORTANCE_HIGH);
            channel1.setDescription("");
            channel1.enableLights(true);
            channel1.setLightColor(Color.GREEN);
            if(isVibrate){
                channel1.enableVibration(true);
                // Off and on durations in ms: wait 100, vibrate 200, wait 100, vibrate 200.
                channel1.setVibrationPattern(new long[]{100, 200, 100, 200});
            } else
                channel1.enableVibration(false);
            channel1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel1.setShowBadge(false);
            mNM.createNotificationChannel(channel1);
            NotificationChannel channel2 = new NotificationChannel("channel_id2_"+mPackage,
                    "push2", NotificationManager.IMPORTANCE_HIGH);
            channel2.setDescription("");
            channel2.enableLights(true);
            channel2.setLightColor(Color.GREEN);
            if(isVibrate){
                channel2.enableVibration(true);
                channel2.setVibrationPattern(new long[]{100, 200, 100, 200});
            } else
                channel2.enableVibration(false);
            channel2.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel2.setShowBadge(true);
            mNM.createNotificationChannel(channel2);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setTicker(pushTtsMessage)
                .setContentTitle(appName)
                .setSmallIcon(iconid)
                .setContentText(pushTtsMessage)
                .setContentIntent(pendingNotificationIntent)
                .setAutoCancel(true); // 풀 뷰에서 클릭시 없어지게 한다.

        // On Lollipop and later, the large icon is icon[0] and the optional icon[1] replaces the
        // small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setCategory("msg")
                    .setPriority(Notification.PRIORITY_MAX)
                    .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), icon[0]) )
                    .setVisibility(Notification.VISIBILITY_PUBLIC);

            if (iconsubid > -1)
                mBuilder.setSmallIcon(iconsubid);
        }
        // A positive count picks the badge channel and sets the number. For example, 3 unread rows
        // route to channel_id2_ with number 3, while zero uses channel 1.
        if(apiver >= 26){
            if(badgeCnt>0){
                mBuilder.setChannelId("channel_id2_"+mPackage);
                mBuilder.setNumber(badgeCnt);
            } else
                mBuilder.setChannelId("channel_id1_"+mPackage);
        }

        // Without premium, both the inbox and picture styles become big text, which also skips the
        // picture download.
        if( !usePremium ){
            notificationStyle = 2;
        }
        if( notificationStyle == 0) {


            // Collects up to five unread messages, ordered by col4 descending. Each is cut at its
            // first "|" unless that sits at index 0. The number shown is the full unread count
            // cnt_.
            ArrayList<String> unreadMessages = new ArrayList<String>();
            int cnt_ = 0;

            SQLiteDatabase db = null;
            db = m_context.openOrCreateDatabase(m_context.getExternalFilesDir(null).getAbsolutePath()+ File.separator + "Data/LORSANIX_CM.sqlit", Context.MODE_PRIVATE, null);
            try {
                if( null!=db ){
                    Cursor cursor   = db.rawQuery("select col2 from LORSANIX_CM where col5='N' order by col4 desc;", null);
                    cnt_ = cursor.getCount();
                    String aw_msg = "";

                    int pos_ = 0;
                    cursor.moveToFirst();
                    for(int i=0;i<cursor.getCount();i++)
                    {
                        aw_msg = cursor.getString(0);
                        pos_ = aw_msg.indexOf("|");

                        if( pos_ > 0 )
                            aw_msg=aw_msg.substring(0,pos_);

                        unreadMessages.add(aw_msg);

                        if (i == 4)
                            break;

                        cursor.moveToNext();
                    }
                    cursor.close();
                }

                // If any step here throws, the error is swallowed and the notification is still
                // posted below without the inbox style.
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

                for (int i = 0; i < unreadMessages.size(); i++)
                    style.addLine(unreadMessages.get(i));

                style.setSummaryText("안읽은 알림 건수");
                mBuilder.setLargeIcon(bitmapLogo);
                mBuilder.setNumber(cnt_);
                mBuilder.setStyle(style);
            } catch(Exception e){
            } finally {
                if(null!=db) db.close();
            }
        } else if( notificationStyle == 1) {
            // The picture style posts from the download callbacks and returns early, so the
            // empty-text check, TTS and wake-up below never run for it.
            final NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            bigPicStyle.setBigContentTitle(appName);
            bigPicStyle.setSummaryText(pushTtsMessage);

            try {

                final boolean isVibrate_ = isVibrate;
                // Both callbacks post with the same id. On success the picture is attached and the
                // collapsed text asks the user to pull down. On failure the plain notification is
                // posted.
                ImageDownload imageDown = new ImageDownload(context, new ImageDownload.DownloadListener() {
                    @Override
                    public void onLoadingComplete(Bitmap loadedImage) {
                        bigPicStyle.bigPicture(loadedImage);
                        mBuilder.setContentText("아래로 당겨주세요.");
                        mBuilder.setStyle(bigPicStyle);
                        Notification notification = mBuilder.build();
                        setNoificationFlag(notification, soundPush, isVibrate_);

                        mNotificationManager.notify(notificationId, notification);
                    }

                    @Override
                    public void onLoadingFailed() {
                        Notification notification = mBuilder.build();
                        setNoificationFlag(notification, soundPush, isVibrate_);

                        mNotificationManager.notify(notificationId, notification);
                    }

                    @Override
                    public void onProgressUpdating(String[] args) {
                    }

                });
                // Passes the source URL, a folder path and a file name. An exception here falls
                // back to posting without the picture.
                imageDown.execute(strPictureUrl, "{ExternalRoot}/LorsaNix", "pushpicture.jpg" );
            } catch(Exception e){
                Notification notification = mBuilder.build();
                setNoificationFlag(notification, soundPush, isVibrate);
                mNotificationManager.notify(notificationId, notification);
            }
            return;
        } else if( notificationStyle == 2) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(pushTtsMessage);
            mBuilder.setStyle(style);
        }

        Notification notification = mBuilder.build();
        setNoificationFlag(notification, soundPush, isVibrate);

        // Nothing is posted when the shown text is empty, as with a null message or one that
        // starts with "|".
        if( !pushTtsMessage.isEmpty() ){
            if( useMultiNoti ) {
                // The time-based tag plus id keeps multi-noti notifications apart.
                mNotificationManager.notify(strNotificationTag, notificationId, notification);
            } else {
                mNotificationManager.notify(notificationId, notification);
            }

            if( true==useTTS ){
                if(null==mTTS)
                    mTTS = new TextToSpeech(m_context.getApplicationContext(), null);
                // A null or unparsable speed keeps the rate at 1.0. For example, "1.5" speaks at
                // one and a half times normal speed.
                float fSpeed=1.0f;
                try{
                    fSpeed = Float.parseFloat(ttsSpeed);
                } catch(Exception e){

                }
                mTTS.setSpeechRate(fSpeed);
                Message msg = mHandle.obtainMessage();
                msg.what = 651;
                msg.obj = pushTtsMessage;
                mHandle.sendMessageDelayed(msg, 1000) ;
            }

            if(true==wakeup){
                // The CPU wake lock is acquired and then released straight away.
                WakeupLock.acquireCpuWakeLock(context);
                WakeupLock.releaseCpuLock();
            }
        }
    }

}
