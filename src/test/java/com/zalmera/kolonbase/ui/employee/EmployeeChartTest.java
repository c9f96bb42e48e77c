/*
 * Checks that the organization chart fragment lists the logged-in user's department. The test logs
 * in through LoginTestAccess and adds a NavHostFragment for the global employee-search graph. It
 * navigates to the chart and waits until its RecyclerView adapter holds more than one row. It then
 * measures and lays out the list by hand and collects the tv_name texts. Two employees of the
 * user's department must appear, and one from another department must not.
 */
package com.zalmera.kolonbase.ui.employee;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.R;
import com.zalmera.kolonbase.ui.employee.global.employeechart.EmployeeChartFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The organization chart opens at the logged-in user's department and lists its employees. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeChartTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();

    @Test
    public void chartListsTheDepartmentOfTheLoggedInUser() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Auto login is off, and login returns once the library reports the user.
        LoginTestAccess.login(activity, "kim", "kim1234", false);

        NavHostFragment host = NavHostFragment.create(R.xml.nav_search_employee_global);
        // commitNow attaches the host at once, so its NavController exists before navigate is
        // called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        host.getNavController().navigate(R.id.fragment_employee_chart);
        // Idling the main looper lets the navigation's fragment transaction run, so the chart
        // becomes the primary navigation fragment.
        shadowOf(Looper.getMainLooper()).idle();
        EmployeeChartFragment chart = (EmployeeChartFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        RecyclerView list = chart.requireView().findViewById(R.id.rv_list);
        // The header counts as one row, so more than one item means at least one employee has
        // loaded.
        LoginTestAccess.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        // the rows as the chart shows them: a header, then the employees of kim's department (HR Team)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Robolectric does not lay out views by itself. A fixed 1080 by 4000 layout makes the
        // RecyclerView create child views for the rows that fit, and only children that have a
        // tv_name contribute a name.
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        assertTrue(names.toString(), names.contains("Kim Minjun"));
        assertTrue(names.toString(), names.contains("Lee Seoyeon"));
        // An employee outside the user's department must be absent from the list.
        assertFalse(names.toString(), names.contains("Park Jiho"));
    }
}
