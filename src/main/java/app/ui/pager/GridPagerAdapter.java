/*
 * Feeds a fragment pager with count GridPageFragment pages, each built from its position and the
 * shared PagerController. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged
 * rebuilds every page, so a caller can change the public count and then refresh.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.nativeview.PagerController;

public class GridPagerAdapter extends FragmentPagerAdapter {

    private PagerController owner;
    public int count;

    public GridPagerAdapter(FragmentManager fm, PagerController owner, int size) {
        super(fm);
        this.owner = owner;
        this.count = size;
    }

    @Override
    public int getCount() {
        return count;
    }


    @Override
    public Fragment getItem(int i) {
        Fragment fragment = GridPageFragment.newInstance(i, owner);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: always recreate pages
        return -2;
    }
}
