package com.neusoft.shared.newwork.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pager adapter of a video category's sub-channel pages, titled like the news pages.
 */
public class VideoViewPagerAdapter extends NewsAdapter {

    public VideoViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
