/*
 * Starts the SMS and Share activities with a params extra and inspects the intent each one starts.
 * SMS turns a number into an ACTION_SENDTO with an sms: URI. Share reads "text|base64 body|base64
 * subject" or "image|path" and starts an intent that wraps the ACTION_SEND in EXTRA_INTENT. For an
 * image, the file reaches that intent as a content URI from the app's FileProvider.
 */
package com.dalvevan.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SMS and Share start the intents their parameters describe. */
@RunWith(RobolectricTestRunner.class)
public class SmsShareTest {

    /** FileProvider keeps its roots across tests, and each Robolectric test has its own data folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static <T extends Activity> T start(Class<T> cls, String params) {
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), cls);
        in.putExtra("params", params);
        return Robolectric.buildActivity(cls, in).create().get();
    }

    private static String b64(String s) {
        // NO_WRAP keeps the encoding on one line, so no line break ends up inside a "|" separated
        // field.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void smsOpensTheMessengerForTheNumber() {
        CMinkSms a = start(CMinkSms.class, "01012345678");
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("sms:01012345678"), sms.getData());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareSendsDecodedTextAndTheImageThroughTheFileProvider() throws Exception {
        // The body and subject are sent base64-encoded, and the test expects them decoded back to
        // plain text in the send intent.
        CMinkShare text = start(CMinkShare.class, "text|" + b64("hello there") + "|" + b64("greeting"));
        Intent send = shadowOf(text).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("hello there", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("greeting", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The file lies in the app's files folder, which the provider maps under the "files" path,
        // so the URI ends in /files/pic.png.
        File img = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "pic.png");
        // A single byte is enough, because only the path and the type are checked.
        Files.write(img.toPath(), new byte[] {1});
        CMinkShare image = start(CMinkShare.class, "image|" + img.getPath());
        send = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zalmera.onehrdev.fileprovider/files/pic.png", stream.toString());
    }
}
