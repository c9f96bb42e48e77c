/*
 * Looks up the system's record of past process exits for this app and finds the first native
 * crash. From the protobuf tombstone attached to that exit it rebuilds a text crash report and
 * saves it in the "mpas" SharedPreferences. The timestamp of the last processed crash is kept in
 * the same preferences, so a crash that was already saved is skipped on later launches.
 * checkLastCrashAsync runs the check on a new thread through start2. Every path of checkLastCrash
 * that returns normally calls isec(true) on the MAXY instance.
 */
package kr.co.lorsanix.mpas.data;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.util.List;

import kr.co.lorsanix.mpas.MAXY;
import kr.co.lanratra.tools.protobuf.d.RegisterInfo;
import kr.co.lanratra.tools.protobuf.d.StackFrame;
import kr.co.lanratra.tools.protobuf.d.ThreadInfo;
import kr.co.lanratra.tools.protobuf.d.Tombstone;

public class CrashHelper {
    public static final String TAG = "MAXY_CrashHelper";

    /**
     * Only forwards to checkLastCrash; the background thread started by checkLastCrashAsync enters
     * here.
     */
    public static void start2(Context context) {
        checkLastCrash(context);
    }

    public static void checkLastCrash(Context context) {
        // Below API 30 the exit-history API does not exist, so the method stops here after making
        // the same isec(true) call that ends the normal path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (MAXY.getInstance().debug()) {
                Log.d(TAG, "ApplicationExitInfo is only available on Android 11 (API 30) and later.");
            }
            MAXY.getInstance().isec(true);
            return;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager there is nothing to query; isec(true) is still called before
        // returning.
        if (null == activityManager) {
            if (MAXY.getInstance().debug()) {
                Log.d(TAG, "ActivityManager is null.");
            }
            MAXY.getInstance().isec(true);
            return;
        }

        // A pid of 0 and a maxNum of 0 ask for every recorded exit of this package, rather than
        // one process or a limited count.
        List<ApplicationExitInfo> pastExitReasons = activityManager.getHistoricalProcessExitReasons(context.getPackageName(), 0, 0);

        for (ApplicationExitInfo applicationExitInfo : pastExitReasons) {
            // Exits with any other reason are passed over. On API 30, the first native crash still
            // ends the loop without a report, because the trace is parsed only on API 31 and
            // later.
            if (applicationExitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (MAXY.getInstance().debug()) {
                        Log.d(TAG, "Crash Time : " + applicationExitInfo.getTimestamp());
                    }

                    // SharedPreferences 를 읽어온다.
                    SharedPreferences pref = context.getSharedPreferences("mpas", Context.MODE_PRIVATE);
                    // Stays 0 when no timestamp was saved, so a real crash timestamp differs from
                    // it and the crash is processed.
                    long prestime = 0;
                    // Reads and writes of the preferences lock the context object, so this thread
                    // does not interleave with other code that locks the same context.
                    synchronized (context) {
                        if (pref != null) {
                            prestime = pref.getLong("", 0);
                        }
                    }

                    // Equal timestamps mean this crash was stored on an earlier run; the saved
                    // report is left untouched.
                    if (prestime == applicationExitInfo.getTimestamp()) {
                        if (MAXY.getInstance().debug()) {
                            Log.d(TAG, "already processed data.");
                        }
                    } else {
                        String simpleName = "";
                        // try-with-resources closes the trace stream. Any parse or I/O failure
                        // goes to the catch below and nothing is written, so the timestamp is not
                        // saved and the same crash is tried again on the next run.
                        try (InputStream inputStream = applicationExitInfo.getTraceInputStream()) {
                            // Stack Trace.
                            Tombstone tombstone = Tombstone.parseFrom(inputStream);

                            simpleName = tombstone.getProcessName();

                            try {
                                // substring keeps the dot, so "a.b.c" becomes ".c"; a name without
                                // any dot is kept whole.
                                int index = simpleName.lastIndexOf(".");
                                if (index >= 0) {
                                    simpleName = simpleName.substring(index);
                                }
                            } catch (Exception e) {
                            }

                            // The report is built in this order: signal line, fatal-signal
                            // summary, separator, build fingerprint, revision, time, the pid/tid
                            // line and the abort message, then the registers and backtrace of the
                            // matching thread.
                            StringBuffer sbstr = new StringBuffer();

                            // The signal number, name, error code and description all come from
                            // the tombstone's signal info. They are repeated on the next line
                            // together with the thread and process ids.
                            sbstr.append(String.format("signal %d (%s) : code %d (%s)",
                                    tombstone.getSignalInfo().getSignalNumber(),
                                    tombstone.getSignalInfo().getSignalName(),
                                    tombstone.getSignalInfo().getErrorCode(),
                                    tombstone.getSignalInfo().getErrorDescription()));
                            sbstr.append("\n");

                            sbstr.append(String.format("Fatal signal %d (%s), code %d (%s) in tid %d (%s), pid %d (%s)",
                                    tombstone.getSignalInfo().getSignalNumber(),
                                    tombstone.getSignalInfo().getSignalName(),
                                    tombstone.getSignalInfo().getErrorCode(),
                                    tombstone.getSignalInfo().getErrorDescription(),
                                    tombstone.getTid(),
                                    simpleName,
                                    tombstone.getPid(),
                                    simpleName));
                            sbstr.append("\n");

                            sbstr.append("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***");
                            sbstr.append("\n");
                            sbstr.append("Build fingerprint: " + tombstone.getBuildIdentifier());
                            sbstr.append("\n");
                            sbstr.append("Revision: " + tombstone.getRevision());
                            sbstr.append("\n");

                            sbstr.append("Time: " + tombstone.getTime());
                            sbstr.append("\n");

                            sbstr.append(String.format("pid: %d, tid: %d, name: %s >>> %s <<<",
                                    tombstone.getPid(),
                                    tombstone.getTid(),
                                    simpleName,
                                    tombstone.getProcessName()));
                            sbstr.append("\n");

                            sbstr.append("Abort Message: '" + tombstone.getAbortMessage() + "'");
                            sbstr.append("\n");

                            if (tombstone.getThreadsCount() > 0) {
                                boolean bnewline = false;
                                // Threads are matched by tid and every entry is visited, so each
                                // entry whose tid equals the tombstone's own tid is dumped.
                                for (int i = 0; i < tombstone.getThreadsCount(); ++i) {
                                    ThreadInfo threadDetail = tombstone.getThreads(i);
                                    // Only the crashing thread is dumped.
                                    if (threadDetail.getThreadDetail().getTid() == tombstone.getTid()) {
                                        // A newline is written before any register whose name
                                        // matches one of the four names tested, and before every
                                        // fourth register after the first (k = 4, 8, 12).
                                        // Registers therefore print in rows of at most four.
                                        for (int k = 0; k < threadDetail.getThreadDetail().getRegistersCount(); ++k) {
                                            RegisterInfo registerInfo = threadDetail.getThreadDetail().getRegisters(k);
                                            if (registerInfo.getName().equals("")) {
                                                bnewline = true;
                                            } else if (registerInfo.getName().equals("")) {
                                                bnewline = true;
                                            } else if (registerInfo.getName().equals("")) {
                                                bnewline = true;
                                            } else if (registerInfo.getName().equals("")) {
                                                bnewline = true;
                                            } else if (k != 0 && (k % 4) == 0) {
                                                bnewline = true;
                                            }

                                            if (bnewline) {
                                                bnewline = false;
                                                sbstr.append("\n");
                                            }
                                            sbstr.append(String.format("", registerInfo.getName(), registerInfo.getValue()));
                                        }
                                        // Ends the last register row before the backtrace starts.
                                        sbstr.append("\n");

                                        if (threadDetail.getThreadDetail().getStackTraceCount() > 0) {
                                            sbstr.append("backtrace:");
                                            sbstr.append("\n");
                                            // j, the frame's position in the trace starting at 0,
                                            // is passed to the format along with pc, library,
                                            // function and offset.
                                            for (int j = 0; j < threadDetail.getThreadDetail().getStackTraceCount(); ++j) {
                                                StackFrame stackFrame = threadDetail.getThreadDetail().getStackTrace(j);
                                                sbstr.append(String.format("", j, stackFrame.getPc(), stackFrame.getLibraryName(), stackFrame.getFunctionName(), stackFrame.getOffset()));
                                                // hasFileHash tells an absent hash from a present
                                                // one, so the BuildId suffix appears only on frames
                                                // that carry a hash.
                                                if (stackFrame.hasFileHash() == true) {
                                                    sbstr.append(String.format("(BuildId: %s)", stackFrame.getFileHash()));
                                                }
                                                sbstr.append("\n");
                                            }
                                        }
                                    }
                                }
                            }

                            if (MAXY.getInstance().debug()) {
                                Log.d(TAG, "Result : \n" + sbstr);
                            }

                            // A fresh preferences handle is fetched here. The report and the
                            // timestamp go through a single editor, so one commit writes both.
                            SharedPreferences spref = context.getSharedPreferences("mpas", Context.MODE_PRIVATE);
                            synchronized (context) {
                                SharedPreferences.Editor editor = spref.edit();
                                // Commas become ^ and newlines become |, so the stored report text
                                // contains neither: "a,b\nc" is stored as "a^b|c".
                                editor.putString("",
                                        String.format("",
                                                2097152L,
                                                "",
                                                sbstr.toString().replaceAll(",", "^").replaceAll("\n", "|"),
                                                0,
                                                applicationExitInfo.getTimestamp()
                                        ));
                                // Saving the exit timestamp makes the next check skip this crash
                                // through the comparison above.
                                editor.putLong("", applicationExitInfo.getTimestamp());
                                // commit writes synchronously, so both values are stored before
                                // the method goes on to call isec(true).
                                editor.commit();
                            }
                        } catch (Exception e) {
                            // Unlike the other log calls, this one runs whether or not debug is
                            // enabled.
                            Log.d(TAG, "Error reading stack trace", e);
                        }
                    }
                }
                // Only the first native crash in the list is examined.
                break;
            }
        }
        MAXY.getInstance().isec(true);
    }

    /**
     * Returns as soon as the thread has started. The caller gets no result, and exceptions thrown
     * by the check are caught and ignored inside run.
     */
    public static void checkLastCrashAsync(Context context) {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        start2(context);
                    }catch (Exception e){

                    }
                }
            });
            thread.start();
        } catch (Exception e) {
        }
    }
}
