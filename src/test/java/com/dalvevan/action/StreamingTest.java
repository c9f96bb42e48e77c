/*
 * Starts the video player with a params string that holds an iOS and an Android address, and
 * checks that the VideoView is given the address after "android=".
 */
package com.dalvevan.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import androidx.test.core.app.ApplicationProvider;

import com.zalmera.onehrdev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Streaming plays the address given for android ("ios=..|android=.."). */
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

    @Test
    public void playsTheAndroidAddress() {
        // A stock string id fills the three text entries of the resources array, since the test
        // never looks at them.
        int s = android.R.string.untitled;
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkPlayerVideo.class)
                .putExtra("params", "ios=http://127.0.0.1/a.m3u8|android=http://127.0.0.1/a.mp4")
                .putExtra("resources", new int[] {R.layout.player_layout, R.id.player_video, s, s, s});
        CMinkPlayerVideo p = Robolectric.buildActivity(CMinkPlayerVideo.class, in).create().get();
        VideoView v = p.findViewById(R.id.player_video);
        assertEquals("http://127.0.0.1/a.mp4", shadowOf(v).getVideoPath());
    }
}
