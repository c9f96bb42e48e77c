package app.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.r;

import app.ui.nativeview.PagerController;

/**
 * count is fixed at construction and public.
 */
public class GridPagerAdapter extends r {

    private PagerController owner;
    public int count;

    public GridPagerAdapter(m fm, PagerController owner, int size) {
        super(fm);
        this.owner = owner;
        this.count = size;
    }

    @Override
    public int c() {
        return count;
    }


    @Override
    public Fragment n(int i) {
        // A new fragment on every request; together with POSITION_NONE every data change rebuilds
        // all pages.
        Fragment fragment = GridPageFragment.newInstance(i, owner);
        return fragment;
    }

    @Override
    public int d(Object object) {
        // POSITION_NONE: always recreate pages
        return -2;
    }
}
