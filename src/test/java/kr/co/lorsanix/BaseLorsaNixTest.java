/*
 * Robolectric tests for BaseLorsaNix and the Tombstone message. The first points the "serverurl"
 * config at a local MinkServer, builds an anonymous subclass on a plain activity, and checks that
 * MessageReceiver is enabled, that startPing answers through the given handler, and that docview
 * starts CDorveDexEx. The second writes a Tombstone to bytes, parses it back and compares its text
 * form.
 */
package kr.co.lorsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import com.dalvevan.CMinkConfig;
import com.dalvevan.action.CDorveDexEx;
import com.dalvevan.message.MessageReceiver;
import java.util.ArrayList;
import java.util.List;
import kr.co.lanratra.tools.protobuf.d.StackFrame;
import kr.co.lanratra.tools.protobuf.d.ThreadInfo;
import kr.co.lanratra.tools.protobuf.d.Thread_Detail;
import kr.co.lanratra.tools.protobuf.d.Tombstone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.MinkServer;

/** BaseLorsaNix stays an abstract base; an app's subclass gets the message receiver, the ping and the document viewer. */
@RunWith(RobolectricTestRunner.class)
public class BaseLorsaNixTest {

    @Test
    public void subclassPingsTheServerAndOpensTheDocumentViewer() throws Exception {
        // start returns the port the local server listens on; it goes into "serverurl" before the
        // subclass is built, so the ping is sent there.
        int minkPort = MinkServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CMinkConfig(activity).setConfigValue("serverurl", "http://127.0.0.1:" + minkPort + "/mink");
        BaseLorsaNix lorsanix = new BaseLorsaNix(activity) {
            @Override
            public void setLorsaNix() {
            }

            @Override
            protected int[] getDocViewResources() {
                // These values must come back unchanged in the viewer intent's "resources" extra.
                return new int[] {1, 2};
            }

            @Override
            protected int[] getDocViewGalleryBack() {
                return new int[] {3};
            }
        };

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, MessageReceiver.class)));

        List<Integer> results = new ArrayList<>();
        // The handler runs on the main looper, so its messages are delivered only when the test
        // idles that looper below.
        lorsanix.startPing(new Handler(Looper.getMainLooper(), msg -> results.add(msg.what)));
        // Polls at most 50 times, 100 ms apart, about five seconds in all, idling the main looper
        // each pass; it stops as soon as one result arrives.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one message is expected, and its what must be the ping response code.
        assertEquals(List.of(BaseLorsaNix.MSG_RESULT_RESPONSE_PING), results);

        lorsanix.docview("doc.pdf");
        // Robolectric records the started intent instead of launching it, so its component and
        // extras can be read.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(CDorveDexEx.class.getName(), viewer.getComponent().getClassName());
        assertEquals("doc.pdf", viewer.getStringExtra("params"));
        assertTrue(java.util.Arrays.equals(new int[] {1, 2}, viewer.getIntArrayExtra("resources")));
    }

    /** A crash record read back from its bytes prints every field by name, the thread ids and frame registers too. */
    @Test
    public void tombstoneReadFromItsBytesPrintsEachField() throws Exception {
        Tombstone written = Tombstone.newBuilder().setPid(100).setTid(12).setProcessName("com.zalmera.onehrdev")
                .addThreads(ThreadInfo.newBuilder().setTid(12).setThreadDetail(Thread_Detail.newBuilder().setTid(12)
                        .addStackTrace(StackFrame.newBuilder().setPc(4096).setSp(8192)))).build();
        // Round trip: the parsed bytes must rebuild the same nested thread, detail and stack
        // frame.
        String text = Tombstone.parseFrom(written.toByteArray()).toString();
        // Text form: one field per line, strings quoted, each nested message in braces with two
        // more spaces of indent per level, and only the fields that were set.
        assertEquals("pid: 100\ntid: 12\nprocess_name: \"com.zalmera.onehrdev\"\nthreads {\n  tid: 12\n  thread_detail {\n"
                + "    tid: 12\n    stack_trace {\n      pc: 4096\n      sp: 8192\n    }\n  }\n}\n", text);
    }
}
