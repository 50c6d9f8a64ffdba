package com.torrovel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the caller's own list of fragments, titled by setTitls. The list may be changed in
 * place and notifyDataSetChanged called: fragments no longer in it are removed and the new ones
 * shown. A page left behind only loses its view (BaseFragment keeps its view and calls init once).
 */
public class SFragmentPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fm;
    protected List<Fragment> fragments;
    private String[] titles = new String[0];

    public SFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    public void setTitls(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.length ? titles[position] : "";
    }

    /**
     * One id per fragment, so a new fragment at an old position is not mistaken for the old one.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int i = fragments.indexOf(object);
        return i < 0 ? POSITION_NONE : i;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments.contains(object)) {
            super.destroyItem(container, position, object);
        } else {
            fm.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        }
    }
}
