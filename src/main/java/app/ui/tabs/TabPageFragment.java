/*
 * Fragment for one tab of a PagerLayout. newInstance maps the pager position to the index of the
 * tab's own page, read from the TabRenderer at that position, records the pair in
 * owner.pageIndexMap and marks position 0 as the first tab. onCreateView reuses
 * owner.pagerListener for the first tab, repointed with updateElement, and builds a new
 * TabPageView for the others. It then sets each element's hostView on that page to the view and
 * stores the view in owner.pageViews at the pager position. The page index survives in saved state
 * under "JFragment:Content", while owner lives only in a field.
 */
package app.ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.host.TempFiles;
import app.sheet.Element;
import app.sheet.ElementList;
import app.tree.TabRenderer;
import app.ui.nativeview.PagerLayout;

public final class TabPageFragment extends Fragment {

    private int pageIndex;
    private PagerLayout owner;
    private int position;
    TabPageView tabView;

    private boolean firstTab;

    /**
     * Example: position 2 holding a tab whose index is 5 gives pageIndex 5, position 2, and a map
     * entry 2 to 5.
     */
    public static TabPageFragment newInstance(int index, PagerLayout owner) {
        TabPageFragment fragment = new TabPageFragment();

        TabRenderer tab = (TabRenderer) owner.page.tabs.getItem(index);
        fragment.pageIndex = tab.index;
        fragment.owner = owner;
        fragment.position = index;
        if (index == 0){
            fragment.firstTab = true;
        }
        
        owner.pageIndexMap.put(index, fragment.pageIndex);
        return fragment;
    }

    public TabPageFragment() {
        owner = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            // While the host is not ready the owner restores its selection; any exception,
            // including a null owner after recreation, is swallowed.
            if (!owner.host.ready){
                owner.restoreSelection();
            }
        } catch (Exception e){}
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("JFragment:Content")) {
            pageIndex = Integer.parseInt(savedInstanceState.getString("JFragment:Content"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            if (firstTab && owner.pagerListener!=null) {
                owner.pagerListener.updateElement(pageIndex);
                tabView = owner.pagerListener;
            } else {
                // If construction throws, tabView is left unchanged, which is null on first
                // creation, so the next call throws and the outer catch logs it and returns null.
                try{
                    tabView = new TabPageView(owner.activity, owner.page, pageIndex);
                } catch (Exception e){
                    TempFiles.logException(e);
                }
            }

            tabView.setContentDescription("CCtlTab page JFragment:Content" + pageIndex);
            ElementList elements = owner.page.getEngine().getViewHistory().getView(pageIndex).getElements();
            // Every element on the page gets this view as its host, so each element is tied to the
            // page view that draws it.
            for (Element ele : (Iterable<Element>) elements){
                ele.hostView = tabView;
            }
            // pageViews is indexed by pager position, not by the tab's page index.
            owner.pageViews.setElementAt(tabView, position);
            return tabView;
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("JFragment:Content", "" + pageIndex);
    }
}
