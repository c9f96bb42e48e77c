/*
 * Runs a device rooting check and then an integrity check through MDMLib, reporting the outcome to
 * the caller's Handler. A pass sends message 100 with "OK"; a rooting failure or an unrecognized
 * integrity code shows a blocking dialog whose button sends 101. Some integrity codes instead show
 * a dialog that opens an external app URI, sending 101 only if launching it throws, and one code
 * returns silently. The context serves both the library calls and the dialogs.
 */
package security.mdm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jiransoft.mdm.library.MDMLib;
import com.zalmera.onehrdev.R;

import java.util.HashMap;

/**
 * MDM 연동 체커
 */
public class MdmChecker {

    /**
     * 컨텍스트
     */
    private Context context = null;

    /**
     * 핸들러
     */
    private Handler handler = null;

    /**
     * 생성자
     */
    public MdmChecker(final Context context, final Handler handler) {
        // Used for the library calls, string resources, dialogs and startActivity.
        this.context = context;
        // Receives every result message, since checkIntegrity returns nothing.
        this.handler = handler;
    }

    /**
     * 루팅 및 무결성 체크
     */
    public void checkIntegrity(String UUID) {
        // Every path that reaches the switch reassigns this, so the initial 0 is never used there.
        int message_code = 0;

        // 1. 루팅 체크
        HashMap resHm = MDMLib.isRooted(context.getApplicationContext());
        // Each key and value of the rooting result is logged.
        for (Object key : resHm.keySet()) {
            Log.d("Jiran_MDM_Root", "key : " + key + ", value : " + resHm.get(key));
        }
        // The result map is read for "Code" and "Message"; the message is shown in the dialog if
        // the check fails.
        String rooting_result = (String) resHm.get("Code");
        String message = (String) resHm.get("Message");

        // 1-1. 정상일 경우 무결성 체크, 아닐 경우 메세지 표시 후 종료
        if (rooting_result.equals("0x00000000")) {

            // 2. 무결성 체크
            HashMap ITGRes = MDMLib.integrityCheck(context.getApplicationContext(), context.getString(R.string.mdm_server), "YOUR_SITE_ID", UUID, null, null);
            for(Object key : ITGRes.keySet())
            {
                Log.d("Jiran_MDM", "key : " + key +", value : " + ITGRes.get(key));
            }
            // The integrity message replaces the rooting message, so the later dialogs show the
            // integrity text.
            String ITG_result = (String)ITGRes.get("Code");
            message = (String)ITGRes.get("Message");

            // 2-1. 무결성 체크 성공시 성공 처리
            if (ITG_result.equals("0x00000000")
                    || ITG_result.equals("0x50000000")
                    || ITG_result.equals("0x55100000"))
            {
                // 단계2 성공처리.
                Message msg = Message.obtain();
                // Message 100 with obj "OK" is the only success signal; three codes count as
                // success.
                msg.what = 100;
                msg.obj = "OK";
                handler.sendMessage(msg);
                // Returning here skips the dialog switch below.
                return;
            }

            // 3. 사용불가 분기
            if(ITG_result.equals("0xD4210013"))
            {
                // 알림 없이 종료
                return;
            }
            else if(ITG_result.equals("0xD4210014"))
            {
                // The silent code just above sends nothing, leaving the caller without any
                // message; 0xD4210014 maps to code 0, whose dialog opens the external app's root
                // URI.
                message_code = 0;
            }
            else if(ITG_result.equals("0xD4210015")||ITG_result.equals("0xD4210016"))
            {
                // Two codes map to code 1, whose dialog opens the app's delete page.
                message_code = 1;
            }
            else if(ITG_result.equals("0xD4210017")||ITG_result.equals("0xD4210018")||ITG_result.equals("0xD4210019")||ITG_result.equals("0xDB310021")||ITG_result.equals("0xDB310022")||ITG_result.equals("0xDB310023"))
            {
                // Six codes map to code 2, whose dialog opens the app's app-list page.
                message_code = 2;
            }
            else
            {
                // Any other code falls back to a dialog that only reports failure with 101.
                message_code = 99;
            }

        } else {

            // 단계1 실패처리
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(message)
                    .setNeutralButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Message msg = Message.obtain();
                            msg.what = 101;
                            handler.sendMessage(msg);
                        }
                    })
                    .create().show();

            // A failed rooting check ends here, and the integrity check never runs.
            return;
        }

        // Each case builds a non-cancelable dialog, so the user can leave it only through its one
        // button.
        switch (message_code) {

            case 0:
                new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setMessage(message)
                        .setNeutralButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // If no app handles the URI, startActivity throws and the catch
                                // sends 101; after a successful launch no message is sent.
                                try {
                                    Intent i = new Intent();
                                    i.setAction(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("mobilekeeper://"));
                                    context.startActivity(i);
                                } catch(Exception e) {
                                    Message msg = Message.obtain();
                                    msg.what = 101;
                                    handler.sendMessage(msg);
                                }
                            }
                        })
                        .create().show();
                break;
            case 1:
                new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setMessage(message)
                        .setNeutralButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Same pattern as code 0, but targeting the delete page.
                                try {
                                    Intent i = new Intent();
                                    i.setAction(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("mobilekeeper://redirect?page=delete"));
                                    context.startActivity(i);
                                } catch(Exception e) {
                                    Message msg = Message.obtain();
                                    msg.what = 101;
                                    handler.sendMessage(msg);
                                }
                            }
                        })
                        .create().show();
                break;
            case 2:
                new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setMessage(message)
                        .setNeutralButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Same pattern again, targeting the app-list page.
                                try {
                                    Intent i = new Intent();
                                    i.setAction(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("mobilekeeper://redirect?page=applist"));
                                    context.startActivity(i);
                                } catch(Exception e) {
                                    Message msg = Message.obtain();
                                    msg.what = 101;
                                    handler.sendMessage(msg);
                                }
                            }
                        })
                        .create().show();
                break;
            case 99:
                new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setMessage(message)
                        .setNeutralButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike cases 0 to 2, this dismissal always reports 101, since no
                                // app is opened.
                                dialog.dismiss();
                                Message msg = Message.obtain();
                                msg.what = 101;
                                handler.sendMessage(msg);
                            }
                        })
                        .create().show();
                break;
            // The default branch is unreachable because message_code is always 0, 1, 2 or 99 here.
            default:
                break;
        }

        return;

    }
}
