/*
 * Starts or stops a OneViewPager's automatic looping when a local broadcast whose action equals
 * key arrives. setBroadcastReceiver registers the receiver through LocalBroadcastManager, and
 * stopBroadcastReceiver unregisters it and drops its references. The pager is held only through a
 * WeakReference, so this object does not keep it alive, and a broadcast that arrives after the
 * pager is collected changes nothing.
 */
package com.neusoft.shared.newwork.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.neusoft.shared.newwork.view.OneViewPager;

import java.lang.ref.WeakReference;

/**
 * Helper:$用来停止Viewpager轮播
 */

public class StopLooperBroadcast {

    private String key;
    private Context context;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private LocalBroadcastManager manager;
    private WeakReference<OneViewPager> weakReference;

    public StopLooperBroadcast(String key,Context context,OneViewPager oneViewPager) {
        this.key = key;
        this.context = context;
        weakReference = new WeakReference<>(oneViewPager);
    }

    /**
     * 初始化广播接收器
     *
     */
    public void setBroadcastReceiver(){

        filter = new IntentFilter();
        filter.addAction(key);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(key)){
                    // Only an int extra start_looper equal to 11 starts the loop. An absent extra
                    // reads as 0, so every other broadcast with this action stops it; for example,
                    // start_looper 5 calls stopLoop.
                    if(intent.getIntExtra("start_looper",0)==11&&weakReference.get()!=null){
                        //开始
                        Log.d("StopLooperBroadcast","viewpager-开始轮播");
                        weakReference.get().startLoopView();
                    }else {
                        //停止
                        if(weakReference.get()!=null) {
                            Log.d("StopLooperBroadcast", "viewpager_停止轮播");
                            weakReference.get().stopLoop();
                        }
                    }
                }
            }
        };
        manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiver,filter);

    }

    /**
     * 停止广播接收器
     */
    public void stopBroadcastReceiver(){
        // If setBroadcastReceiver never ran, or stop already ran once, manager is null and the
        // resulting exception is caught and printed here.
        try{
            manager.unregisterReceiver(receiver);
            receiver = null;
            manager = null;
            weakReference.clear();
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
