/*
 * Sends CMinkConnection requests end to end to MinkServer on a local port. setUp clears
 * GlobalCommonData and points its connector URL at the server. connection builds params through
 * the shared instance and attaches the midas query string. The tests check the parsed CMinkXmlVO
 * rows, once for each encryption type and once with an ampersand in the password.
 */
package com.dalvevan.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dalvevan.GlobalCommonData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MinkServer;

/** Mink requests, compressed and encrypted, against the Mink stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CMinkConnectionTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        int port = MinkServer.start();
        // Clearing comes first so settings from other tests don't carry over; the URL is then set
        // on the new instance.
        GlobalCommonData.instanceDelete();
        GlobalCommonData.instance().setMinkConnectorUrl("http://127.0.0.1:" + port + "/mink");
    }

    @After
    public void tearDown() {
        GlobalCommonData.instanceDelete();
    }

    private CMinkConnection connection(String midas) throws Exception {
        // The class id is set on the shared instance before getConnectParam builds the params from
        // it.
        GlobalCommonData.instance().setClassID("lorsanixService");
        CMinkParams p = GlobalCommonData.instance().getConnectParam(context, -1);
        p.setMidasParams(midas);
        CMinkConnection c = new CMinkConnection(context);
        c.setMinkParamsData(p);
        return c;
    }

    @Test
    public void screenSelectRoundTripsInEachEncryption() throws Exception {
        // Each pass sets the encryption type on the shared instance and runs the same query; the
        // assertion messages name the type that failed.
        for (String enc : new String[] {"aes128", "lorsanix", "aes256"}) {
            GlobalCommonData.instance().setEncType(enc);
            // The expected row for ID 2 has NAME "Pear" and QTY "5", returned as strings.
            CMinkXmlVO vo = connection("lorsanix=yes&cmd=select&sql=SELECT NAME, QTY FROM ITEMS WHERE ID = 2").sendDataMinkXml();
            assertEquals(enc, 1, vo.getList().size());
            assertEquals(enc, "Pear", vo.getList().get(0).get("NAME"));
            assertEquals(enc, "5", vo.getList().get(0).get("QTY"));
        }
    }

    @Test
    public void aPasswordWithAnAmpersandStillGetsAnAnswer() throws Exception {
        GlobalCommonData.instance().setUserID("kim");
        // The password contains "&", the same character that separates the pairs of the midas
        // string; the test only needs an answer to come back.
        GlobalCommonData.instance().setUserPW("kim&1234");
        CMinkXmlVO vo = connection("lorsanix=yes&cmd=select&sql=SELECT NAME, QTY FROM ITEMS WHERE ID = 2").sendDataMinkXml();
        assertEquals("Pear", vo.getList().get(0).get("NAME"));
    }
}
