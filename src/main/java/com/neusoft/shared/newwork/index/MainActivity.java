/*
 * Hosts four bottom tabs whose specs come from MainTab and whose content containers are filled by
 * fragments. onCreate builds the tabs, places the fragments, then attaches the tab listener. Each
 * tab change, and each resume while the headnews tab is current, sends a local broadcast with
 * action looper to start or stop looping. The back key goes through NewsFragment's popup state and
 * a two-press exit check kept in exitTime.
 */
package com.neusoft.shared.newwork.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.fragments.HeadNewsFragment;
import com.neusoft.shared.newwork.fragments.NewsFragment;
import com.neusoft.shared.newwork.fragments.SettingFragment;
import com.neusoft.shared.newwork.fragments.VideoFragment;

public class MainActivity extends AppCompatActivity {
    private long exitTime = 0;
    private TabHost tabHost;
    private NewsFragment newsFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Tabs and fragments must exist before the listener is attached, because the listener
        // calls newsFragment; attaching it last also means adding tabs does not fire it.
        setTabHost();
        setTabHostChangeListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches only if some tab's name string resource reads headnews, since initTabs uses
        // getString of that resource as the tag.
        if (tabHost.getCurrentTabTag().equals("headnews")){
            setBroadcast(true);
        }
    }

    private void setTabHostChangeListener(){
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                newsFragment.onKeyDown();
                if (tabId.equals("headnews")){
                    setBroadcast(true);
                }else{
                    setBroadcast(false);
                }
            }
        });
    }

    private void setBroadcast(boolean is){
        Intent intent = new Intent();
        Log.d("MainActivity", "走了停止轮播");
        // Start and stop differ only by the start_looper extra, which is present with value 11 for
        // start and absent for stop.
        if (is){
            intent.putExtra("start_looper",11);
            Log.d("MainActivity", "开始轮播");
        }
        intent.setAction("looper");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    private void setTabHost() {
        tabHost.setup();
        initTabs();
        useFragmentManager();
    }

    private void initTabs() {
        MainTab[] tabs = MainTab.values();
        final int size = tabs.length;
        // Tabs follow MainTab declaration order, so the second tab (video) shows view3 and the
        // third (news) shows view2, matching where useFragmentManager puts VideoFragment and
        // NewsFragment.
        for (int i = 0; i < size; i++) {
            MainTab mainTab = tabs[i];
            TabHost.TabSpec tab = tabHost.newTabSpec(getString(mainTab.getResName()));

            View indicator = getLayoutInflater().inflate(
                    mainTab.getResIcon(), null);
            tab.setIndicator(indicator);
            tab.setContent(mainTab.getView());
            tabHost.addTab(tab);

            tabHost.getTabWidget().setDividerDrawable(null);
        }
    }

    private void useFragmentManager() {
        // Kept in a field because the tab listener and onKeyDown call it later; the other three
        // fragments are not referenced again.
        newsFragment = new NewsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.view1, new HeadNewsFragment());
        fragmentTransaction.replace(R.id.view2, newsFragment);
        fragmentTransaction.replace(R.id.view3, new VideoFragment());
        fragmentTransaction.replace(R.id.view4, new SettingFragment());
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When NewsFragment's popup is not showing, the press counts toward exiting;
        // NewsFragment's onKeyDown then runs either way, and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!newsFragment.getPopIsShow()){
                exitApp();
            }
            newsFragment.onKeyDown();
        }
        return false;
    }

    /*退出应用程序的方法。*/
    public void exitApp() {
        // Example: with exitTime 0, a press at 10000 ms shows the hint and stores 10000; a press
        // at 11500 (1500 apart) finishes, one at 12500 (2500 apart) shows the hint again, and a
        // gap of exactly 2000 finishes.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            this.finish();

        }
    }
}
