/*
 * Opens the file explorer activity on the external storage root and checks what it returns. The
 * activity gets its layouts, view ids and icons as one int array in the "resources" extra. The
 * first test writes two text files and a folder, checks each .txt row, presses OK and expects
 * "formid|path^path". The second removes the root, so the folder cannot be listed, and expects an
 * empty list.
 */
package com.dalvevan.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.zalmera.onehrdev.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The file explorer returns the files the user checked. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    /**
     * Both tests share this array, so they pass the same layouts, view ids and drawables in the
     * same order.
     */
    static final int[] RESOURCES = {R.layout.explorer_layout, R.layout.explorer_item_layout,
            R.id.explorer_list, R.id.explorer_path, R.id.explorer_ok, R.id.explorer_sort_name, R.id.explorer_sort_date,
            R.id.explorer_item_text, R.id.explorer_item_check, R.id.explorer_item_icon,
            R.drawable.explorer_icon_file, R.drawable.explorer_icon_folder, R.drawable.explorer_check_on, R.drawable.explorer_check_off};

    @Test
    public void checkedFilesAreReturned() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // A fresh test's storage folder may not exist yet, hence mkdirs before any files are
        // written.
        root.mkdirs();
        File a = new File(root, "a.txt"), b = new File(root, "b.txt");
        Files.write(a.toPath(), "a".getBytes());
        Files.write(b.toPath(), "b".getBytes());
        // The sub folder adds a row that is not a .txt file and so must not be checked.
        new File(root, "sub").mkdir();
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkExplorer.class)
                .putExtra("formid", "F6").putExtra("resources", RESOURCES);
        CMinkExplorer ex = Robolectric.buildActivity(CMinkExplorer.class, in).setup().get();
        ListView list = ex.findViewById(R.id.explorer_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are picked by display name rather than by position, because the order of rows
            // depends on how the activity sorts them.
            String name = ((CMinkExplorer.FileInfo) list.getAdapter().getItem(i)).getDisplayName();
            if (name.endsWith(".txt")) {
                // performItemClick with a null view and id 0 still goes through the list's click
                // listener, which checks the row.
                list.performItemClick(null, i, 0);
            }
        }
        ex.findViewById(R.id.explorer_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(ex).getResultCode());
        // The checked files are joined with "^", a before b.
        assertEquals("F6|" + a.getPath() + "^" + b.getPath(), shadowOf(ex).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aFolderWhoseListingCannotBeReadShowsNoFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        root.delete(); // a folder that cannot be listed: listFiles gives null
        assertFalse(root.exists());
        Intent in = new Intent(ApplicationProvider.getApplicationContext(), CMinkExplorer.class)
                .putExtra("formid", "F9").putExtra("resources", RESOURCES);
        CMinkExplorer ex = Robolectric.buildActivity(CMinkExplorer.class, in).setup().get();
        ListView list = ex.findViewById(R.id.explorer_list);
        assertEquals(0, list.getAdapter().getCount());
    }
}
