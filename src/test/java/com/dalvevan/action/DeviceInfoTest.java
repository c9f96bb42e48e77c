/*
 * Runs the device info activity, which must finish with RESULT_OK and a result of "formid|wifi
 * mac|bluetooth mac". With an address set on the default Bluetooth adapter, the third field is
 * that address. Without Bluetooth support, the result ends in an empty field.
 */
package com.dalvevan.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** DeviceInfo answers "formid|wifi mac|bluetooth mac". */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void answersTheMacAddresses() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("AA:BB:CC:DD:EE:FF");
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkDeviceInfo.class).putExtra("formid", "F7");
        CMinkDeviceInfo a = Robolectric.buildActivity(CMinkDeviceInfo.class, in).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String[] r = shadowOf(a).getResultIntent().getStringExtra("result").split("\\|");
        assertEquals("F7", r[0]);
        // The Wi-Fi field is only checked for its form, six uppercase hex pairs joined by colons,
        // because its value comes from the test environment.
        assertTrue(r[1], r[1].matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertEquals("AA:BB:CC:DD:EE:FF", r[2]);
    }

    @Test
    public void aDeviceWithoutBluetoothAnswersAnEmptyBluetoothAddress() {
        // A static switch on the shadow adapter, so the activity sees no Bluetooth support at all.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkDeviceInfo.class).putExtra("formid", "F8");
        CMinkDeviceInfo a = Robolectric.buildActivity(CMinkDeviceInfo.class, in).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String r = shadowOf(a).getResultIntent().getStringExtra("result");
        // startsWith and endsWith are used because split("\\|") drops a trailing empty field, and
        // r[2] would not exist.
        assertTrue(r, r.startsWith("F8|") && r.endsWith("|"));
    }
}
