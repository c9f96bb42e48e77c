/*
 * Robolectric test that runs the whole call sequence on the MAXY singleton, first with no key and
 * then with an unaccepted one. It drains the main looper, waits a second and drains it again, then
 * checks that logging stays off and that the server's count has not moved.
 */
package kr.co.lorsanix.mpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.MaxyServer;

/** Without a valid licence MAXY stays off and its server hears nothing. */
@RunWith(RobolectricTestRunner.class)
public class MaxyTest {

    @Test
    public void withoutValidLicenceNothingIsSent() throws Exception {
        MaxyServer.start();
        // Comparing against the count taken here, not zero, keeps the check true whatever the
        // server received before this test.
        int before = MaxyServer.received();
        Context context = ApplicationProvider.getApplicationContext();
        MAXY maxy = MAXY.getInstance();

        // The two init forms are expected to give different codes.
        assertEquals("103", maxy.init(context));
        assertEquals("101", maxy.init(context, "", "", "0", "bm90IGEgbGljZW5jZSBrZXk="));
        maxy.targetAppChk(context);
        maxy.login(context, "user1");
        maxy.setMaxyInfo(context);
        maxy.event(0x100005, "Foreground", "", 0);
        maxy.flushPendingMessage();
        // Idling both before and after the sleep lets work posted back within that second run
        // before the asserts.
        ShadowLooper.idleMainLooper();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();

        assertFalse(maxy.getIsLogging());
        assertEquals(before, MaxyServer.received());
    }
}
