package com.torrovel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The news pages, one per tag; setFragments shows a new set of pages.
 */
public class NewsFragmentPagerAdapter extends SFragmentPagerAdapter {
    public NewsFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
