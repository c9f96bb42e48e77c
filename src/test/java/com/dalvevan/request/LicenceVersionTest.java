/*
 * Sends a version-check request through CMinkConnection.sendData to MinkServer, parses the XML
 * reply with SAXHelper, and passes the offered version to CMinkUtils.isUpDateDo. setUp clears
 * GlobalCommonData, points it at the server and sets the class id. send takes the connection type
 * for getConnectParam, so the same helper could send other request types.
 */
package com.dalvevan.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.xml.SAXHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MinkServer;

/** The version check reads the offered version. */
@RunWith(RobolectricTestRunner.class)
public class LicenceVersionTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        int port = MinkServer.start();
        // Clearing comes before setting the URL and class id, so both land on a fresh instance.
        GlobalCommonData.instanceDelete();
        GlobalCommonData.instance().setMinkConnectorUrl("http://127.0.0.1:" + port + "/mink");
        GlobalCommonData.instance().setClassID("minkService");
    }

    private String send(int type, String midas) throws Exception {
        CMinkParams p = GlobalCommonData.instance().getConnectParam(context, type);
        p.setMidasParams(midas);
        CMinkConnection c = new CMinkConnection(context);
        c.setMinkParamsData(p);
        // Returns the reply body as a string, still unparsed.
        return c.sendData();
    }

    @Test
    public void versionCheckOffersTheServersVersion() throws Exception {
        String reply = send(GlobalCommonData.CONNCET_TYPE_VERSION_CHECK,
                "lorsanix=yes&platform_cd=2000012&platform_ver=15&sw_name=com.zalmera.onehrdev&is_special=n");
        SAXHelper helper = new SAXHelper();
        // parseContent fills helper.hashMap, which the checks below read by element name.
        helper.parseContent(reply);
        assertEquals("1.0.0", helper.hashMap.get("app_version"));
        assertEquals("N", helper.hashMap.get("force_update_yn"));
        // The installed versionName is changed through the shadow package manager: 0.9 is below
        // the offered 1.0.0, so an update is reported; an equal version reports none.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
        assertTrue(CMinkUtils.isUpDateDo(context, helper.hashMap.get("app_version")));
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0.0";
        assertFalse(CMinkUtils.isUpDateDo(context, helper.hashMap.get("app_version")));
    }
}
