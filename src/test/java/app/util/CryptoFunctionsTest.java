/*
 * Checks, for each of three algorithm names, that TextUtils2.decryptWithAlgorithm changes a text
 * of ASCII, Korean and digits, and that decryptText with the same name gives the exact text back.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppSettings;

/** The scripts' RC4, AES-256 and SEED-128 functions round-trip a text. */
@RunWith(RobolectricTestRunner.class)
public class CryptoFunctionsTest {

    @Test
    public void rc4AesAndSeedRoundTrip() {
        // The static key is set before the loop, so all three algorithms run with the same key.
        AppSettings.httpKey = "0123456789abcdef0123456789ABCDEF";
        String text = "Hello, 안녕 2026";
        for (String algo : new String[] {"SEED128", "AES256", "secret"}) {
            String sealed = TextUtils2.decryptWithAlgorithm(text, algo);
            assertNotEquals(algo, text, sealed);
            assertEquals(algo, text, TextUtils2.decryptText(sealed, algo));
        }
    }
}
