/*
 * Opens AttachViewerActivity under Robolectric with filePath and fileName extras and watches the
 * result. The LoginTestAccess.Server rule starts the REST API server and initialises the login
 * library before each test, and stops both afterwards. setUp points the static attachment viewer
 * address at that server's VIEWER path. One test waits until the activity's WebView loads the
 * server's viewer page. The other points the address at a closed port and expects a single toast.
 */
package com.zalmera.kolonattachlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.LoginTestAccess;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.RestApiServer;

/** An attachment is converted by the viewer server and its viewer page opens. */
@RunWith(RobolectricTestRunner.class)
public class AttachViewerActivityTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        KolonApi.setATTACH_URL_PRD(stand.server.baseUrl() + RestApiServer.VIEWER);
    }

    @Test
    public void convertedAttachmentOpensInTheViewerPage() throws Exception {
        Intent intent = new Intent(app, AttachViewerActivity.class)
                .putExtra("filePath", "https://files.example/notice/guide.html")
                .putExtra("fileName", "guide.html");
        AttachViewerActivity activity = Robolectric.buildActivity(AttachViewerActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.wb_attach);
        // waitFor pumps the main looper for up to 15 seconds until the WebView has recorded a
        // loaded URL.
        LoginTestAccess.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the viewer page path and the start of the key query are checked. The key's value is
        // not checked.
        assertTrue(url, url.startsWith(stand.server.baseUrl() + RestApiServer.VIEWER + "viewer/doc.html?contextPath=/SynapDocViewServer&key="));
    }

    @Test
    public void unreachableViewerServerShowsAMessage() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening on it,
        // so the viewer request cannot connect.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // This replaces the address setUp gave, for this test only.
        KolonApi.setATTACH_URL_PRD("http://127.0.0.1:" + port + RestApiServer.VIEWER);
        Intent intent = new Intent(app, AttachViewerActivity.class)
                .putExtra("filePath", "https://files.example/notice/guide.html")
                .putExtra("fileName", "guide.html");
        Robolectric.buildActivity(AttachViewerActivity.class, intent).setup();
        LoginTestAccess.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Exactly one toast is expected, not one per retry or failure path.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
