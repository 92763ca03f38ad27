/*
 * Shows a progress dialog and hides it when a local broadcast with the chosen action arrives.
 * setBroadcastReceiver opens the dialog and registers, through LocalBroadcastManager, a receiver
 * that filters on key and dismisses the dialog on that action. disDialog lets the caller dismiss
 * it directly. stopBroadcastReceiver dismisses and unregisters; it needs setBroadcastReceiver to
 * have run first, since only that method assigns manager and receiver.
 */
package com.neusoft.shared.newwork.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.neusoft.shared.newwork.utils.DialogUtils;

/**
 * Helper:$进度条管理
 */

public class LoadingBroadcast {

    private DialogUtils dialogUtils;
    private String key;
    private Context context;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private LocalBroadcastManager manager;

    public LoadingBroadcast(String key,Context context) {
        this.key = key;
        this.context = context;
        dialogUtils = new DialogUtils(context);
    }

    /**
     * 初始化广播接收器
     *
     */
    public void setBroadcastReceiver(){
        dialogUtils.showDialog();
        filter = new IntentFilter();
        filter.addAction(key);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(key)){
                    dialogUtils.disDialog();
                }
            }
        };
        manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiver,filter);

    }

    public void disDialog(){
        dialogUtils.disDialog();
    }


    /**
     * 停止广播接收器
     */
    public void stopBroadcastReceiver(){
        dialogUtils.disDialog();
        manager.unregisterReceiver(receiver);

    }

}
