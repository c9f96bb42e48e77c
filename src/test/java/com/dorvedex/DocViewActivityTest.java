/*
 * Tests the document viewer in two ways. The first starts CDorveDex with an ordered array of
 * layout, view, drawable, styleable and string ids and a params string that points at DocServer,
 * then polls until the gallery's adapter holds two pages. The second decodes a large PNG through
 * DocumentView with a bitmap scale set on its DocumentProfile and checks the reduced width.
 */
package com.dorvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dalvevan.action.CDorveDex;
import com.zalmera.onehrdev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.DocServer;

/** The Docview screen shows the document's pages from the document server. */
@RunWith(RobolectricTestRunner.class)
public class DocViewActivityTest {

    @Test
    public void showsThePagesOfTheDocument() throws Exception {
        int port = DocServer.start();
        // One platform string id fills each text slot in the array below.
        int s = android.R.string.untitled;
        // The ids go in a fixed order: layout, views, drawables, the gallery styleable entry, then
        // string ids ending with android's ok string.
        int[] res = {R.layout.doc_view_layout, R.id.doc_view_page, R.id.doc_view_gallery, R.id.doc_view_progress_text,
                R.id.doc_view_progress, R.id.doc_view_page_bar, R.id.doc_view_page_info, R.id.doc_view_prev, R.id.doc_view_next,
                R.id.doc_view_fit, R.drawable.doc_view_prev_on, R.drawable.doc_view_prev_off, R.drawable.doc_view_next_on,
                R.drawable.doc_view_next_off, R.drawable.doc_view_fit_wh, R.drawable.doc_view_fit_width,
                R.drawable.doc_view_fit_height, R.drawable.doc_view_empty_thumb, R.styleable.DocViewGallery_android_galleryItemBackground,
                s, s, s, s, s, s, s, s, s, s, s, s, s, android.R.string.ok};
        // The params string holds the server URL, the document name and its type, separated by
        // "|".
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CDorveDex.class)
                .putExtra("params", "http://127.0.0.1:" + port + "/minkSvc|sample.txt|txt")
                .putExtra("resources", res).putExtra("resourcesmore", R.styleable.DocViewGallery);
        CDorveDex viewer = Robolectric.buildActivity(CDorveDex.class, in).setup().get();
        Gallery gallery = viewer.findViewById(R.id.doc_view_gallery);
        // Polls up to 300 rounds of 20 ms, idling the main looper, until the adapter exists and
        // holds at least two pages.
        for (int i = 0; i < 300 && (gallery.getAdapter() == null || gallery.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, gallery.getAdapter().getCount());
        String info = ((TextView) viewer.findViewById(R.id.doc_view_page_info)).getText().toString();
        // The page info text must mention page 1.
        assertTrue(info, info.contains("1"));
    }

    /** A 2000x1500 page file is decoded at half size for a profile scale of 400, not at full size. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargePageFileIsDecodedAtTheProfileScale() throws Exception {
        // The NATIVE graphics mode makes Robolectric encode and decode real pixels, so the decoded
        // size is a real result.
        File f = File.createTempFile("page", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DocumentProfile profile = new DocumentProfile(f.getParent(), "http://127.0.0.1", null);
        // A scale of 400 against a 2000-pixel-wide page is expected to halve the width.
        profile.setBitmapScale(400);
        DocumentView view = new DocumentView(ApplicationProvider.getApplicationContext());
        view.Initialize(profile, 0);
        // 2000 halved is 1000; a full-size decode would report 2000.
        assertEquals(1000, view.decodeFile(f).getWidth());
    }
}
