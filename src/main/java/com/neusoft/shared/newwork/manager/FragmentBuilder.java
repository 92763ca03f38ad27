/*
 * Builds fragments that carry their settings in arguments, in two ways. The one-argument
 * constructor creates a BaseNewsFragment, stores the url under "base_fragment" and attaches that
 * bundle at once, so build just returns it. The two-argument constructor creates a
 * BaseVideoFragment and keeps the url under "video_fragment" in the field bundle. addType and
 * isNotViewPager extend that bundle before videoBuild attaches it.
 */
package com.neusoft.shared.newwork.manager;

import android.os.Bundle;
import android.util.Log;

import com.neusoft.shared.newwork.base.BaseNewsFragment;
import com.neusoft.shared.newwork.base.BaseVideoFragment;

public class FragmentBuilder {

    private BaseNewsFragment fragment ;
    private Bundle bundle;
    private BaseVideoFragment fragmentVideo;

    public FragmentBuilder(String url){
        fragment = new BaseNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("base_fragment",url);
        fragment.setArguments(bundle);
    }

    public FragmentBuilder(String url,boolean video){
        Log.d("FragmentBuilder",url);
        fragmentVideo = new BaseVideoFragment();
        bundle = new Bundle();
        bundle.putString("video_fragment",url);
    }

    public FragmentBuilder addType(String type){
        if(type ==null||type.equals("")) {
            type = "0";
        }
        bundle.putString("type_fragment",type);
        return this;
    }

    public FragmentBuilder isNotViewPager(boolean isViewPager){
        bundle.putBoolean("isViewPager",isViewPager);
        return this;
    }

    public BaseNewsFragment build(){
        return fragment;
    }

    public BaseVideoFragment videoBuild(){
        // The bundle is attached only here, after the chained calls, so values added by addType or
        // isNotViewPager are included.
        fragmentVideo.setArguments(bundle);
        return fragmentVideo;
    }

}
