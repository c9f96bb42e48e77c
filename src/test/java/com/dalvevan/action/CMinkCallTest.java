/*
 * Starts the Call activity with different params extras. A non-empty number must open the dialer
 * with a tel: URI, while a missing or empty params must start nothing. In every case the activity
 * finishes itself during create.
 */
package com.dalvevan.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The Call command opens the dialer with the number it is given, or just ends. */
@RunWith(RobolectricTestRunner.class)
public class CMinkCallTest {

    private static CMinkCall start(String params) {
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkCall.class);
        in.putExtra("params", params);
        // Only create runs, so whatever the activity starts or finishes has to happen in onCreate.
        ActivityController<CMinkCall> c = Robolectric.buildActivity(CMinkCall.class, in).create();
        return c.get();
    }

    @Test
    public void dialsTheGivenNumberThenFinishes() {
        CMinkCall a = start("0212345678");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0212345678"), dial.getData());
        assertTrue(a.isFinishing());
    }

    @Test
    public void intentWithoutExtrasOnlyFinishes() {
        // This intent has no params extra at all, unlike the empty string used in
        // emptyNumberOnlyFinishes.
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkCall.class);
        CMinkCall a = Robolectric.buildActivity(CMinkCall.class, in).create().get();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyNumberOnlyFinishes() {
        CMinkCall a = start("");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
