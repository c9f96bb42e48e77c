/*
 * Drives the employee search screens under Robolectric against the server held by the
 * LoginTestAccess.Server rule. The first test opens the search dialog through KolonApiWrapper,
 * finds the SearchEmployeeFragment inside the dialog's nav host, searches a keyword, then checks
 * the adapter's row count and the view model's first result. The second test hosts the global
 * search graph directly and runs two searches in a row. It reads the visible row names through
 * shown, which lays the list out so the RecyclerView has child views to read.
 */
package com.zalmera.kolonbase.ui.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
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

import java.time.Duration;
import java.util.List;

/** The employee search dialog lists the employees that the stand-in finds for a keyword. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeSearchTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();

    @Test
    public void keywordSearchListsTheMatchingEmployees() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new KolonApiWrapper().showEmployeeSearch(activity.getSupportFragmentManager());
        // Running the main looper's queued work lets pending fragment transactions execute before
        // the activity's fragments are scanned.
        shadowOf(Looper.getMainLooper()).idle();

        SearchEmployeeDialogFragment dialog = null;
        // If several fragments matched, the last one would be kept; if none matches, dialog stays
        // null and the assert below fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchEmployeeDialogFragment) dialog = (SearchEmployeeDialogFragment) f;
        }
        assertNotNull(dialog);
        // The dialog keeps its navigation in a child fragment tagged navHostFragment. Its first
        // child is cast to the search screen, so the cast fails if the graph starts anywhere else.
        Fragment navHost = dialog.getChildFragmentManager().findFragmentByTag("navHostFragment");
        SearchEmployeeFragment search = (SearchEmployeeFragment) navHost.getChildFragmentManager().getFragments().get(0);

        ((EditText) search.requireView().findViewById(R.id.edit_keyword)).setText("HR");
        search.requireView().findViewById(R.id.img_go_search).performClick();
        RecyclerView results = search.requireView().findViewById(R.id.rv_search_result);
        // The adapter can still be null when the first checks run, so the condition tests it
        // before asking for the count.
        LoginTestAccess.waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);

        // Exactly two rows are expected for the keyword HR, and the first entry in the view
        // model's list must belong to HR Team.
        assertEquals(2, results.getAdapter().getItemCount());
        SearchEmployeeViewModel model = search.getViewModel();
        List<ResultItem> found = model.getSearchResultList();
        assertEquals("HR Team", found.get(0).getDeptName());
    }

    /** The global search shows only the last search's employees, not those of the searches before. */
    @Test
    public void secondGlobalSearchShowsOnlyItsOwnResults() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavHostFragment host = NavHostFragment.create(R.xml.nav_search_employee_global);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // getPrimaryNavigationFragment returns the destination the host is showing, which here is
        // the global search screen.
        Fragment search = host.getChildFragmentManager().getPrimaryNavigationFragment();
        EditText keyword = search.requireView().findViewById(R.id.edit_keyword);
        RecyclerView results = search.requireView().findViewById(R.id.rv_search_result_all);

        keyword.setText("Kim");
        search.requireView().findViewById(R.id.img_go_search).performClick();
        LoginTestAccess.waitFor(() -> results.getAdapter().getItemCount() > 0);
        // The clock moves on 400 ms so delayed main-looper tasks from the first search run before
        // the keyword changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        keyword.setText("Lee");
        search.requireView().findViewById(R.id.img_go_search).performClick();
        LoginTestAccess.waitFor(() -> shown(results).contains("Lee Seoyeon"));

        // Any row left over from the Kim search would add a second entry to the printed list and
        // break this equality.
        assertEquals("[Lee Seoyeon]", shown(results).toString());
    }

    /**
     * The list is measured and laid out at an exact 1080 by 4000 pixels so the RecyclerView
     * creates child views for its rows. Only rows that fit that area are returned, in child order,
     * each as the text of its tv_name view.
     */
    private static List<String> shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
