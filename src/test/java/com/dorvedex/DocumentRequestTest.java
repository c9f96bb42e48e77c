/*
 * Exercises DocumentRequest against a locally started DocServer under Robolectric. Each test
 * builds a DocumentProfile from a cache directory, the server's loopback address and a Handler on
 * the main looper. It then calls Initialize with a document address and mode 'p', and asks getPage
 * for a page range. Messages sent to the handler are collected and checked once the main looper
 * has been idled. The tests cover the page count, the page images and thumbnails, the count after
 * the document grows, and the error text for a document the server rejects.
 */
package com.dorvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DocServer;

/** The document viewer's request gets the document's pages from the document server as images. */
@RunWith(RobolectricTestRunner.class)
public class DocumentRequestTest {

    @Test
    public void pagesArriveDecryptedWithTheirThumbnails() throws Exception {
        int port = DocServer.start();
        List<Message> got = new ArrayList<>();
        // The callback returns the result of add, which is true, so each message counts as
        // handled. Message.obtain copies it because the looper recycles the original once the
        // callback returns.
        Handler h = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
        File root = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "doc");
        DocumentProfile profile = new DocumentProfile(root.getPath(), "http://127.0.0.1:" + port, h, "minkSvc");
        profile.Initialize("sample.txt", 'p');

        // Pages 1 to 2 are requested, and getPage must report success.
        assertTrue(new DocumentRequest(profile, null).getPage('p', 1, 2, "sample.txt", "0", ""));
        // Idling the main looper delivers the messages that getPage posted to h, so got is filled
        // before the loop reads it.
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> pages = new ArrayList<>();
        for (Message m : got) {
            // Msg_TotalPage carries the document's page count in arg1.
            if (m.what == DocumentRequest.Msg_TotalPage) {
                assertEquals(2, m.arg1);
            } else if (m.what == DocumentRequest.Msg_RcvPage) {
                pages.add(m.arg1);
                byte[] png = (byte[]) m.obj;
                Bitmap page = BitmapFactory.decodeByteArray(png, 0, png.length);
                assertEquals(600, page.getWidth());
            }
        }
        // Each page must arrive once, in ascending order.
        assertEquals(List.of(1, 2), pages);
        assertEquals(2, profile.getTotalPage());
        assertTrue(profile.isReceivedPage(2));
        // Every thumbnail path the profile lists must name an existing file.
        for (String thumb : profile.getThumNailArrayList()) {
            assertTrue(thumb, new File(thumb).isFile());
        }
    }

    /** Viewed again after it grew from 2 to 3 pages, the document has 3 page entries, not the old 2 plus 3. */
    @Test
    public void aDocumentViewedAgainAfterItGrewHasOneEntryAPage() throws Exception {
        int port = DocServer.start();
        Handler h = new Handler(Looper.getMainLooper(), m -> true);
        File root = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "doc");
        // With this server, 40 lines give 2 pages and 70 lines give 3. The same file is rewritten
        // between the two views.
        File doc = File.createTempFile("grows", ".txt");
        Files.write(doc.toPath(), Collections.nCopies(40, "line"));
        DocumentProfile first = new DocumentProfile(root.getPath(), "http://127.0.0.1:" + port, h, "minkSvc");
        // The profile gets the file's URI, while getPage gets only the file name.
        first.Initialize(doc.toURI().toString(), 'p');
        assertTrue(new DocumentRequest(first, null).getPage('p', 1, 2, doc.getName(), "0", ""));
        assertEquals(2, first.getTotalPage());

        Files.write(doc.toPath(), Collections.nCopies(70, "line"));
        // The second profile shares the first one's root directory and server, so page data left
        // under root by the first view is present. The count must still come out as 3.
        DocumentProfile again = new DocumentProfile(root.getPath(), "http://127.0.0.1:" + port, h, "minkSvc");
        again.Initialize(doc.toURI().toString(), 'p');
        assertTrue(new DocumentRequest(again, null).getPage('p', 1, 3, doc.getName(), "0", ""));
        assertEquals(3, again.getTotalPage());
    }

    /** The server's error for a document whose address ends with its DOCID reaches the handler, with that id. */
    @Test
    public void errorForADocumentAddressEndingWithItsDocIdReachesTheHandler() throws Exception {
        int port = DocServer.start();
        List<Message> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
        File root = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "doc");
        DocumentProfile profile = new DocumentProfile(root.getPath(), "http://127.0.0.1:" + port, h, "minkSvc");
        // The encoded address ends in DOCID=42. getPage receives only the name "view" and must
        // report failure.
        profile.Initialize(URLEncoder.encode("view?DOCID=42", "UTF-8"), 'p');

        assertFalse(new DocumentRequest(profile, null).getPage('p', 1, 1, "view", "0", ""));
        shadowOf(Looper.getMainLooper()).idle();
        String error = null;
        // If several Msg_Error messages arrive, the last one's text in obj is kept.
        for (Message m : got) {
            if (m.what == DocumentRequest.Msg_Error) {
                error = (String) m.obj;
            }
        }
        // String.valueOf puts "null" in the failure message when no error arrived. The text must
        // start with "Document not found" and end with the id in brackets.
        assertTrue(String.valueOf(error), error != null && error.startsWith("Document not found") && error.endsWith("[42]"));
    }
}
