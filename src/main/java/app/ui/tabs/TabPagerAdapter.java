package app.ui.tabs;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.r;

import app.ui.nativeview.PagerLayout;

/**
 * One page per entry of page.tabs, in tab order.
 */
public class TabPagerAdapter extends r {
    private PagerLayout owner;
    private int count;

    public TabPagerAdapter(m fm, PagerLayout host) {
        super(fm);
        this.owner = host;
        // Size is read once; tabs added later need a new adapter.
        count = host.page.tabs.size();
    }

    @Override
    public int c() {
        return count;
    }


    @Override
    public Fragment n(int i) {
        Fragment fragment = TabPageFragment.newInstance(i, owner);
        return fragment;
    }

    @Override
    public int d(Object object) {
        // POSITION_NONE: always recreate pages
        return -2;
    }

    /**
     * Super is not called, so the fragment stays with the fragment manager.
     */
    @Override
    public void a(ViewGroup container, int position, Object object) {
        // Pages are kept; nothing is destroyed here
    }
}
