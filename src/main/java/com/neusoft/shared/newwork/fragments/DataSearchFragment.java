/*
 * Hosts the search results in two tabs, news and video, inside one container, using the activity's
 * FragmentManager. The news fragment is created and shown at start-up; the video fragment is only
 * added the first time its tab is clicked, and after that the tabs just hide and show the two. A
 * tab counts as selected when its text has the tab_grag colour, and clicking a selected tab does
 * nothing. getSearchData forwards each key to the news fragment at once and to the video fragment
 * either directly or, before it exists, through its arguments.
 */
package com.neusoft.shared.newwork.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.base.BaseFragment;

public class DataSearchFragment extends BaseFragment implements View.OnClickListener {

    private TextView news_tv;
    private TextView video_tv;
    private FrameLayout layout;
    /**
     * The activity's manager, not the child manager, so both result fragments sit in the
     * activity's back stack state.
     */
    private FragmentManager manager;
    private SearchNewsFragment searchNewsFragment;
    private SearchVideoFragment searchVideoFragment;
    // true until the video fragment has been created on first tab switch
    private boolean isFirst=true;
    /**
     * Last search key; read by setArgMents when the video fragment is first created.
     */
    private String mKey;

    @Override
    public int initLayout() {
        return R.layout.fragment_data;
    }

    @Override
    protected void initView() {
        news_tv = bindView(R.id.search_data_new_tv);
        video_tv = bindView(R.id.search_data_video_tv);
        layout = bindView(R.id.search_layout);
        setAllOnClick();
    }

    private void setAllOnClick() {
        news_tv.setOnClickListener(this);
        video_tv.setOnClickListener(this);
    }

    @Override
    protected void initNoData() {
        // opened offline: the same set-up, so a search works once the network is back
        setFragmentManager();
    }

    @Override
    protected void initData() {
        setFragmentManager();
    }

    /**
     * A replace, not an add, so any fragment already in search_layout is removed before the news
     * fragment goes in.
     */
    private void setFragmentManager() {
        searchNewsFragment = new SearchNewsFragment();
        Log.d("DataSearchFragment","oncreate");
        manager = getActivity().getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.search_layout,searchNewsFragment)
                .show(searchNewsFragment)
                .commit();

    }

    /**
     * Safe to call before start-up, since a null news fragment is skipped.
     */
    public void stopAnim() {
        if (searchNewsFragment != null)
            searchNewsFragment.stopAnim();
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d("DataSearchFragment","onstart");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_data_new_tv:
                getNewsFragment();
                break;
            case R.id.search_data_video_tv:
                getVideoFragment();
                break;
        }
    }

    private void getNewsFragment() {
         // Tab colour doubles as the selection state: the switch only runs when news is not
         // already the highlighted tab.
         if (news_tv.getCurrentTextColor() != getResources().getColor(R.color.tab_grag)){
             setNewsTextColor();
             manager.beginTransaction()
                     .hide(searchVideoFragment)
                     .show(searchNewsFragment)
                     .commit();
         }
    }
    /**
     * searchNewsFragment is created on start, online or not. Until the video tab is first opened,
     * the key is only kept in mKey and passed on through arguments.
     */
    public void getSearchData(String key) {
        searchNewsFragment.getDataFromNet(key);
        // Store the key before the check below so that a later first switch to the video tab still
        // gets the newest key.
        Log.d("DataSearchFragment","(searchVideoFragment == null):"+(searchVideoFragment == null));
        mKey=key;
        if(!isFirst) searchVideoFragment.getDataFromNet(mKey);
    }
    /**
     * On first open the fragment is added and hidden/shown in one transaction; later opens only
     * swap visibility, so the video results are kept.
     */
    private void getVideoFragment() {
        if (video_tv.getCurrentTextColor() != getResources().getColor(R.color.tab_grag)){
            setVideoTextColor();
            if (isFirst){
                searchVideoFragment=new SearchVideoFragment();
                manager.beginTransaction()
                        .add(R.id.search_layout,searchVideoFragment)
                        .hide(searchNewsFragment)
                        .show(searchVideoFragment)
                        .commit();
                // commit only queues the transaction, so the arguments are set before the new
                // fragment is attached and can read video_key; with no search yet the key is null.
                setArgMents();
             // From now on getSearchData calls the video fragment directly instead of relying on
             // arguments.
             isFirst=false;
            }
            else {
                manager.beginTransaction().hide(searchNewsFragment).show(searchVideoFragment).commit();
            }
        }
    }

    private void setArgMents() {
        Log.d("DataSearchFragment",String.valueOf(mKey));
        Bundle bundle=new Bundle();
        bundle.putString("video_key",mKey);
        searchVideoFragment.setArguments(bundle);
    }

    private void setNewsTextColor() {
        news_tv.setTextColor(getResources().getColor(R.color.tab_grag));
        video_tv.setTextColor(getResources().getColor(R.color.text_black));
    }

    private void setVideoTextColor() {
        news_tv.setTextColor(getResources().getColor(R.color.text_black));
        video_tv.setTextColor(getResources().getColor(R.color.tab_grag));
    }
}
