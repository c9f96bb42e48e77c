/*
 * Makes a QR code with the barcode creator activity, then gives that image to the scanner activity
 * as a camera preview frame and expects the text back. The creator's result is "formid|png path".
 * The test turns the PNG into a buffer of one grey byte per pixel and sets the camera's preview
 * size to the image's width and height, so the frame comes with matching dimensions. The scanner
 * must then answer "formid|text" with RESULT_OK and finish.
 */
package com.calralix.core.jcore.mink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;

import androidx.test.core.app.ApplicationProvider;

import com.dalvevan.action.CMinkBarcodeCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Codemake writes a QR code PNG, and Codescan (ZBarActivity, through the zbar stand-in) reads it back. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeMakeScanTest {

    /**
     * Both activities read the form id and the pipe-separated params from these two extras, and
     * "F1" comes back as the first field of each result.
     */
    private static Intent intent(Class<?> cls, String params) {
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), cls);
        in.putExtra("formid", "F1");
        in.putExtra("params", params);
        return in;
    }

    @Test
    public void madeQrCodeScansBack() {
        CMinkBarcodeCreator maker = Robolectric.buildActivity(CMinkBarcodeCreator.class,
                intent(CMinkBarcodeCreator.class, "qrcode|HELLO-42|landscape:200:200")).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        String[] made = shadowOf(maker).getResultIntent().getStringExtra("result").split("\\|");
        assertEquals("F1", made[0]);
        assertTrue(made[1].endsWith(".png"));

        Bitmap png = BitmapFactory.decodeFile(made[1]);
        int w = png.getWidth(), h = png.getHeight();
        // One byte per pixel, with rows stored one after another: for a width of 200, pixel (3, 2)
        // lands at byte 2 * 200 + 3 = 403.
        byte[] y800 = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A QR image is black and white, so the red channel alone gives each pixel's grey
                // level.
                y800[y * w + x] = (byte) (Color.red(png.getPixel(x, y)));
            }
        }

        ZBarActivity scan = Robolectric.buildActivity(ZBarActivity.class, intent(ZBarActivity.class, "qr")).create().get();
        Camera camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        // The preview size is set to the image's size, so the frame passed next has dimensions
        // that match the buffer's length.
        p.setPreviewSize(w, h);
        camera.setParameters(p);
        // The frame goes straight to the activity's preview callback, so no real camera preview
        // runs.
        scan.previewCallback.onPreviewFrame(y800, camera);

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("F1|HELLO-42", shadowOf(scan).getResultIntent().getStringExtra("result"));
        assertTrue(scan.isFinishing());
    }
}
