/*
 * Serves a fixed list of fragments to a pager: page i is the fragment at index i, and the page
 * count is the list's size.
 */
package com.obdazo.eyepp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obdazo.eyepp.fragment.BaseFragment;

import java.util.List;

/**
 * One page per ranking fragment, in list order.
 */
public class RankPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public RankPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return fragments.size();
    }
}
