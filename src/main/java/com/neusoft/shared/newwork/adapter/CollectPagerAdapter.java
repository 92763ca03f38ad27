package com.neusoft.shared.newwork.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pager adapter of the collect screen: page 0 the collected news, page 1 the collected videos.
 */
public class CollectPagerAdapter extends NewsAdapter {

    public CollectPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
        setTabTitle(new ArrayList<>(Arrays.asList("新闻", "视频")));
    }
}
