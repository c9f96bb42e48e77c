/*
 * Supplies one page of a grid pager as a fragment. The factory stores the page index and the
 * PagerController, and onCreateView builds a GridPagerView for that index from the controller's
 * activity and host. The index round-trips through the saved-state bundle as a decimal string
 * under "JFragment:Content", but the controller is held only in a field. A fragment the system
 * recreates therefore has owner null and removes itself. If building the view throws, the current
 * form's activity is finished and started again with its own intent, and if that also throws, the
 * host restarts the app.
 */
package app.ui.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import androidx.fragment.app.Fragment;

import app.host.TempFiles;
import app.ui.nativeview.PagerController;
import app.ui.screen.FormView;

public final class GridPageFragment extends Fragment {

    private int pageIndex;
    private PagerController owner;

    /**
     * Fields are set directly rather than through setArguments, so after recreation only pageIndex
     * comes back (from onSaveInstanceState) and owner does not.
     */
    public static GridPageFragment newInstance(int index, PagerController owner) {
        GridPageFragment fragment = new GridPageFragment();


        fragment.pageIndex = index;
        fragment.owner = owner;

        return fragment;
    }

    /**
     * The fragment framework recreates fragments through this no-argument constructor, and the
     * null owner it leaves is what onCreateView checks for.
     */
    public GridPageFragment() {
        owner = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString("JFragment:Content");
            if (saved != null) {
                // The string is the one written by onSaveInstanceState, e.g. "3" parses back to
                // page 3.
                pageIndex = Integer.parseInt(saved);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A page the system recreated (rotation, process death) has no pager: the screen builds
        // its pager and pages anew, so this one is dropped instead of restarting the activity.
        if (owner == null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return null;
        }
        try {
            // owner.host is passed as the sheet to draw, and pageIndex becomes the grid index that
            // picks the band of rows.
            AbsoluteLayout view = new GridPagerView(owner.activity, owner.host, pageIndex);
            view.setContentDescription("CCtlForm page JFragment:Content" + pageIndex);
            return view;
        } catch (Exception e) {
            TempFiles.logException(e);
            try {
                if (FormView.currentForm != null && FormView.currentForm.activity != null) {
                    FormView.currentForm.activity.finish();
                    FormView.currentForm.activity.startActivity(FormView.currentForm.activity.getIntent());
                }
            } catch (Exception e2) {
                if (FormView.currentForm != null && FormView.currentForm.host != null) {
                    FormView.currentForm.host.restartApp();
                }
            }
        }
        // Reached only after a failed build, so the pager gets no view for this page.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Concatenation turns e.g. 3 into "3", the form onCreate parses.
            outState.putString("JFragment:Content", "" + pageIndex);
        }
    }
}
