package com.zalmera.kolonbase.ui.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.R;
import com.zalmera.kolonbase.ui.employee.model.ResultItem;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J7: the employee search dialog lists the employees that the stand-in finds for a keyword. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeSearchTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();

    @Test
    public void keywordSearchListsTheMatchingEmployees() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new KolonApiWrapper().showEmployeeSearch(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        SearchEmployeeDialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchEmployeeDialogFragment) dialog = (SearchEmployeeDialogFragment) f;
        }
        assertNotNull(dialog);
        Fragment navHost = dialog.getChildFragmentManager().findFragmentByTag("navHostFragment");
        SearchEmployeeFragment search = (SearchEmployeeFragment) navHost.getChildFragmentManager().getFragments().get(0);

        ((EditText) search.requireView().findViewById(R.id.edit_keyword)).setText("HR");
        search.requireView().findViewById(R.id.img_go_search).performClick();
        RecyclerView results = search.requireView().findViewById(R.id.rv_search_result);
        LoginTestAccess.waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);

        assertEquals(2, results.getAdapter().getItemCount());
        SearchEmployeeViewModel model = search.getViewModel();
        List<ResultItem> found = model.getSearchResultList();
        assertEquals("HR Team", found.get(0).getDeptName());
    }
}
