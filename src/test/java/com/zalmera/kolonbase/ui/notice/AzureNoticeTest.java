/*
 * Checks the notice dialog that KolonApiWrapper.checkAzureNotice shows, using the server from the
 * LoginTestAccess.Server rule. The call takes a success callback and an error callback, which the
 * tests record in one-element arrays, and dialogOf finds the dialog. One test checks that the web
 * view loads a page under the server's base URL and that the action button fires the success
 * callback. The other recreates the activity while the dialog is open and closes the restored
 * copy.
 */
package com.zalmera.kolonbase.ui.notice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.R;
import com.zalmera.kolonbase.api.response.KLApiException;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;
/** The notice server's notice is shown in the notice dialog, and its action button closes it. */
@RunWith(RobolectricTestRunner.class)
public class AzureNoticeTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();

    /**
     * Returns the first AzureNoticeWebViewDialogFragment among the activity's fragments, or null
     * if there is none.
     */
    private static AzureNoticeWebViewDialogFragment dialogOf(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AzureNoticeWebViewDialogFragment) return (AzureNoticeWebViewDialogFragment) f;
        }
        return null;
    }

    @Test
    public void noticeIsShownAndTheActionEndsTheCheck() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One-element arrays let the lambdas record results, because locals captured by a lambda
        // must be effectively final.
        boolean[] done = new boolean[1];
        KLApiException[] error = new KLApiException[1];
        new KolonApiWrapper().checkAzureNotice("kim", "C100", "D11", "134", "", activity,
                activity.getSupportFragmentManager(),
                () -> { done[0] = true; return Unit.INSTANCE; },
                e -> { error[0] = e; return Unit.INSTANCE; });
        // The condition accepts either outcome, so an error ends the wait instead of leaving it on
        // a dialog that never appears.
        LoginTestAccess.waitFor(() -> dialogOf(activity) != null || error[0] != null);

        AzureNoticeWebViewDialogFragment dialog = dialogOf(activity);
        assertNull(error[0]);
        assertNotNull(dialog);
        WebView web = dialog.requireView().findViewById(R.id.webview_azure);
        // getLastLoadedUrl gives the URL Robolectric recorded for the web view, and it must start
        // with the server's base URL.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(stand.server.baseUrl()));

        dialog.requireView().findViewById(R.id.tv_action).performClick();
        LoginTestAccess.waitFor(() -> done[0]);
        assertTrue(done[0]);
    }

    /** The activity is re-created (rotation, process restore) while the notice is shown. */
    @Test
    public void noticeShownWhenTheActivityIsRecreatedCanBeClosed() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new KolonApiWrapper().checkAzureNotice("kim", "C100", "D11", "134", "", controller.get(),
                controller.get().getSupportFragmentManager(), () -> Unit.INSTANCE, e -> Unit.INSTANCE);
        LoginTestAccess.waitFor(() -> dialogOf(controller.get()) != null);
        assertNotNull(dialogOf(controller.get()));
        // 500 ms of clock time passes before recreation, and the rebuilt activity is then expected
        // to hold a restored copy of the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        AppCompatActivity again = controller.recreate().get();
        AzureNoticeWebViewDialogFragment restored = dialogOf(again);
        assertNotNull(restored);
        restored.requireView().findViewById(R.id.tv_action).performClick();
        // Clicking the restored dialog's action must detach it from the new activity, although the
        // callbacks were handed over with the activity before recreation.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogOf(again));
    }
}
