/*
 * Runs the camera and album activities with results supplied by the test and checks the image
 * files they hand back as "formid|path". The camera asks for a capture into a FileProvider URI
 * under its external files, the test writes the shot itself, and then RESULT_OK is delivered. The
 * activity must resize the shot, by pixel width or by a named scale, and turn it according to its
 * EXIF orientation. The album must copy the picked file into a tmp folder and return the copy's
 * path.
 */
package com.dalvevan.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Camera returns the shot it asked for, resized; Album returns a copy of the picked image. */
@RunWith(RobolectricTestRunner.class)
public class CameraAlbumTest {

    /** FileProvider keeps its roots across tests, and each Robolectric test has its own data folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field name must match the library's private field; if it were renamed,
        // getDeclaredField would throw and every test here would fail in setup.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static void writeJpeg(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The bitmap is left blank, since callers only care about the JPEG's size.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Writes a w x h JPEG, red on its left half and blue on its right, tagged upside down. */
    private static void writeUpsideDownJpeg(File f, int w, int h) throws Exception {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x from 0 to w/2. After a 180-degree turn the red half moves to the right, so
        // a pixel near the left edge reads blue.
        new Canvas(picture).drawRect(0, 0, w / 2, h, red);
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is written after the JPEG exists, because ExifInterface edits the
        // saved file in place.
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
    }

    @Test
    public void cameraShotIsResizedAndReturned() throws Exception {
        // "400|shot.jpg" asks for a result 400 pixels wide, saved as shot.jpg.
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkCamera.class)
                .putExtra("formid", "F4").putExtra("params", "400|shot.jpg");
        CMinkCamera cam = Robolectric.buildActivity(CMinkCamera.class, in).create().get();
        ShadowActivity.IntentForResult asked = shadowOf(cam).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        File shot = new File(cam.getExternalFilesDir(null), "LorsaNix/shot.jpg");
        // A first path segment of "external_files" shows the output URI came from the
        // FileProvider's external files root and is not a file: URI.
        assertEquals("external_files", ((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPathSegments().get(0));
        // The test writes the 1000x800 file the camera app would have saved, then delivers the
        // result.
        writeJpeg(shot, 1000, 800);

        shadowOf(cam).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());

        assertEquals("F4|" + shot.getPath(), shadowOf(cam).getResultIntent().getStringExtra("result"));
        // The 1000-pixel-wide shot is cut to the requested 400.
        assertEquals(400, BitmapFactory.decodeFile(shot.getPath()).getWidth());
    }

    /** A named scale (high 800, medium 600, low 400) halves the shot while both halves stay above it; an upside-down shot is turned. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraShotIsHalvedAndTurnedForANamedScale() throws Exception {
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkCamera.class)
                .putExtra("formid", "F6").putExtra("params", "low|named.jpg");
        CMinkCamera cam = Robolectric.buildActivity(CMinkCamera.class, in).create().get();
        ShadowActivity.IntentForResult asked = shadowOf(cam).getNextStartedActivityForResult();
        File shot = new File(cam.getExternalFilesDir(null), "LorsaNix/named.jpg");
        writeUpsideDownJpeg(shot, 2000, 1600);

        shadowOf(cam).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());

        assertEquals("F6|" + shot.getPath(), shadowOf(cam).getResultIntent().getStringExtra("result"));
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        // 2000x1600 halves to 1000x800, since both halves stay above 400. Halving again would give
        // 500x400, and 400 is not above 400, so the width stays at 1000.
        assertEquals(1000, saved.getWidth());
        // Pixel (10, 400) is near the left edge, where red was drawn, so reading blue proves the
        // 180-degree turn was applied.
        assertTrue(Color.blue(saved.getPixel(10, 400)) > 200);
    }

    /** ImageUtils.resizeImage turns an upside-down photo as it shrinks it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resizedPhotoIsTurnedForAnUpsideDownTag() throws Exception {
        File photo = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "upside.jpg");
        writeUpsideDownJpeg(photo, 400, 200);
        String target = photo.getPath() + ".small.jpg";

        // resizeImage returns the target path. The 400x200 photo is shrunk to width 200, and pixel
        // (10, 50) lies in the left half, which was red before the turn.
        assertEquals(target, com.dalvevan.comm.ImageUtils.resizeImage(photo.getPath(), target, 200));
        Bitmap saved = BitmapFactory.decodeFile(target);
        assertEquals(200, saved.getWidth());
        assertTrue(Color.blue(saved.getPixel(10, 50)) > 200);
    }

    @Test
    public void albumReturnsACopyOfThePickedImage() throws Exception {
        // The picked file sits in the app's private files folder and reaches the album as a file:
        // URI.
        File picked = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "picked.jpg");
        writeJpeg(picked, 50, 40);
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkGallery.class).putExtra("formid", "F5");
        CMinkGallery album = Robolectric.buildActivity(CMinkGallery.class, in).create().get();
        ShadowActivity.IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());

        shadowOf(album).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        String[] result = shadowOf(album).getResultIntent().getStringExtra("result").split("\\|");
        assertEquals("F5", result[0]);
        // The result is a copy under /mink/tmp/, not the picked file, and it still decodes 50
        // pixels wide.
        assertTrue(result[1].contains("/mink/tmp/"));
        assertEquals(50, BitmapFactory.decodeFile(result[1]).getWidth());
    }
}
