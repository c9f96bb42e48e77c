/*
 * Robolectric test of the camera activity: it builds MCamera with an intent extra "size" of 800,
 * reaches the OK button by position in the view tree and clicks it. It then checks that the
 * activity finishes with RESULT_OK and that its "lorsanix_return" extra is a .jpg path inside the
 * LorsaNix folder of the app's external files dir, which also holds a .nomedia file.
 */
package kr.co.lorsanix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The custom camera opens on its preview and its OK hands back the picture's path. */
@RunWith(RobolectricTestRunner.class)
public class MCameraTest {

    @Test
    public void opensAndOkReturnsThePicturePath() {
        Application app = ApplicationProvider.getApplicationContext();
        // setup() runs create, start and resume, so the content views exist before the lookup
        // below.
        MCamera camera = Robolectric.buildActivity(MCamera.class, new Intent(app, MCamera.class).putExtra("size", 800)).setup().get();

        FrameLayout frame = (FrameLayout) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        // The lookup is by index only: four children, and the last is a ViewGroup whose first
        // child is the OK button, so any reordering of that layout breaks this test.
        assertEquals(4, frame.getChildCount());
        ((Button) ((ViewGroup) frame.getChildAt(3)).getChildAt(0)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra("lorsanix_return");
        File folder = new File(app.getExternalFilesDir(null), "LorsaNix");
        // Only the parent folders are compared, so the file name is free apart from its .jpg
        // ending.
        assertEquals(folder.getAbsolutePath(), new File(path).getParentFile().getAbsolutePath());
        assertTrue(path.endsWith(".jpg"));
        assertTrue(new File(folder, ".nomedia").exists());
        // A true isFinishing shows that finish() followed setResult.
        assertTrue(camera.isFinishing());
    }
}
