/*
 * Serves a caller-owned list of fragments as pager pages, and a separate title list as their tab
 * labels. getCount follows the fragment list only, so setTabTitle must be given at least as many
 * titles as there are fragments before the tabs ask for labels.
 */
package com.neusoft.shared.newwork.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter of category pages; its page titles label the TabLayout.
 */
public class NewsAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public NewsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /** Sets the page titles, one per page. */
    public void setTabTitle(ArrayList<String> titles) {
        this.titles = titles;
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
        // Throws if setTabTitle was never called (titles is null) or if the list is shorter than
        // the pages.
        return titles.get(position);
    }
}
