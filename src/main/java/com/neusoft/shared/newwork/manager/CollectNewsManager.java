/*
 * Keeps every OneItemFrameLayout passed to addLayout, in insertion order, and sends list-wide
 * commands to each of them: startToRight and cloesdImg call one method on every stored layout.
 * clearnAll gathers the collect ids of the layouts whose isCanDel is true. Nothing is ever removed
 * from the list, so stored layouts stay referenced for as long as the manager is.
 */
package com.neusoft.shared.newwork.manager;

import android.util.Log;

import com.neusoft.shared.newwork.view.OneItemFrameLayout;

import java.util.ArrayList;

/**
 * Helper:$收藏新闻的管理者
 */

public class CollectNewsManager {

    ArrayList<OneItemFrameLayout> datas = new ArrayList<>();

    public CollectNewsManager() {
    }


    public void addLayout(OneItemFrameLayout layout){
        datas.add(layout);

    }

    /***
     * 全部让items滑动到右侧
     */
    public void startToRight(){
        for(OneItemFrameLayout l:datas){
            Log.d("CollectNewsManager",l.getCollectId());
            l.setScrollThis();
        }

    }

    /**
     * 全部关闭右侧图片
     */
    public void cloesdImg(){
        for(OneItemFrameLayout l:datas){
            l.closedImg();
        }
    }

    /**
     * 清除所有
     * @return
     */
    public ArrayList clearnAll(){
        ArrayList<String> data = new ArrayList<>();
        for(OneItemFrameLayout l:datas){
            if(l.isCanDel()){
                data.add(l.getCollectId());
            }
        }
        return data;
    }

}
