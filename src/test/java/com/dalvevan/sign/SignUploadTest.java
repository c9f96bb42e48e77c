/*
 * Covers two activities. SignActivity gets its layout and text from signResources, takes a drawn
 * stroke and saves it as a PNG in the sign folder, returning the form id and path. CMinkUploadFile
 * sends two local files to UploadServer and returns the names under which the server stored them.
 * Both tests read the activity's result intent through the shadow; the upload test first polls
 * until the activity is finishing.
 */
package com.dalvevan.sign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.dalvevan.action.CMinkUploadFile;
import com.dalvevan.uploader.CFileManagerDefine;
import com.zalmera.onehrdev.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.UploadServer;

/** The sign pad saves a PNG in the sign folder; FileUpload sends files that the upload stand-in stores. */
@RunWith(RobolectricTestRunner.class)
public class SignUploadTest {

    /**
     * Bundles the view ids from the app's R and the text for buttons, titles and alerts that
     * SignActivity reads from the "sign_resources" extra.
     */
    private static CSignResourceData signResources() {
        CSignResourceData r = new CSignResourceData();
        r.setLayout(R.layout.sign_layout);
        r.setmSignatureView(R.id.signatureView);
        r.setBtnCancel(R.id.signCancelButton);
        r.setBtnReset(R.id.signResetButton);
        r.setBtnSave(R.id.signSaveButton);
        r.setTxtMainTitle(R.id.signMainTitle);
        r.setTxtSubTitle(R.id.signSubTitle);
        r.setFileFolder("sign");
        r.setStrBtnCancel("Cancel");
        r.setStrBtnSave("Save");
        r.setStrBtnReset("Reset");
        r.setStrMainTitle("Sign");
        r.setStrSubTitle("Please sign");
        r.setStrAlertSignLongMsg("too long");
        r.setStrAlertSignShortMsg("too short");
        return r;
    }

    @Test
    public void signatureIsSavedAsPngInTheSignFolder() {
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), SignActivity.class);
        in.putExtra("sign_resources", signResources());
        in.putExtra("params", "F1|s1.png|200");
        SignActivity a = Robolectric.buildActivity(SignActivity.class, in).setup().get();
        View pad = a.findViewById(R.id.signatureView);
        // Gives the pad a 300x300 area so that every touch point below falls inside it.
        pad.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 29 moves: x steps by 9 from 19 to 271, and y cycles through 10 to 190 in steps of 30,
        // producing a zigzag stroke.
        for (int i = 1; i < 30; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10 + i * 9, 10 + (i % 7) * 30, 0));
        }
        a.findViewById(R.id.signSaveButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File png = new File(a.getFilesDir(), "sign/s1.png");
        // The result is the form id and the PNG's absolute path, separated by "|".
        assertEquals("F1|" + png.getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("result"));
        // Decoding the saved file proves it is a real image, 200 pixels high.
        assertEquals(200, BitmapFactory.decodeFile(png.getPath()).getHeight());
    }

    @Test
    public void twoFilesReachTheUploadServer() throws Exception {
        int port = UploadServer.start();
        File dir = ApplicationProvider.getApplicationContext().getCacheDir();
        File a = new File(dir, "a.txt"), b = new File(dir, "b.bin");
        Files.write(a.toPath(), "first file".getBytes());
        Files.write(b.toPath(), new byte[] {1, 2, 3, 0, 4});
        // Platform string ids fill the dialog text slots; the test checks only the result.
        CFileManagerDefine.FileUploadDialog res = new CFileManagerDefine.FileUploadDialog();
        res.setLocal_ok(android.R.string.ok);
        res.setLocal_file_upload(android.R.string.untitled);
        res.setLocal_file_upload_complete(android.R.string.ok);
        res.setLocal_file_not_exist(android.R.string.untitled);
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkUploadFile.class);
        in.putExtra("formid", "F2");
        in.putExtra("serverurl", "http://127.0.0.1:" + port + "/upload");
        // The two paths are joined by "^" and followed by ":1", as passed to the activity.
        in.putExtra("filepath", a.getPath() + "^" + b.getPath() + ":1");
        in.putExtra("dialog_resources", res);
        CMinkUploadFile up = Robolectric.buildActivity(CMinkUploadFile.class, in).create().get();
        // Polls up to 200 rounds of 25 ms, idling the main looper, until the activity finishes
        // with its result.
        for (int i = 0; i < 200 && !up.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // The result has the form "F2|name^name", one stored name for each uploaded file, in
        // order.
        String[] result = shadowOf(up).getResultIntent().getStringExtra("result").split("\\|");
        assertEquals("F2", result[0]);
        String[] stored = result[1].split("\\^");
        assertEquals(2, stored.length);
        // The server's stored name ends in "_" plus the original file name.
        assertTrue(stored[0].endsWith("_a.txt"));
        assertArrayEquals("first file".getBytes(), Files.readAllBytes(new File(UploadServer.dir(), stored[0]).toPath()));
        // The second file contains a zero byte, so the comparison also checks that binary content
        // arrives intact.
        assertArrayEquals(new byte[] {1, 2, 3, 0, 4}, Files.readAllBytes(new File(UploadServer.dir(), stored[1]).toPath()));
    }
}
