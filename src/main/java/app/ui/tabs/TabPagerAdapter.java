/*
 * Supplies TabPageFragments for a PagerLayout, one per tab. The count is read from page.tabs once
 * in the constructor, so tabs added later are not paged until a new adapter is made. POSITION_NONE
 * makes notifyDataSetChanged recreate every page, and destroyItem skips the superclass, so
 * fragments are never detached when they scroll away.
 */
package app.ui.tabs;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.nativeview.PagerLayout;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private PagerLayout owner;
    private int count;

    public TabPagerAdapter(FragmentManager fm, PagerLayout host) {
        super(fm);
        this.owner = host;
        count = host.page.tabs.size();
    }

    @Override
    public int getCount() {
        return count;
    }


    @Override
    public Fragment getItem(int i) {
        Fragment fragment = TabPageFragment.newInstance(i, owner);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: always recreate pages
        return -2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept; nothing is destroyed here
    }
}
