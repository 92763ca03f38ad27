/*
 * Lazily creates one shared instance that holds a single OneViewPager reference, so code without
 * direct access to the pager can reach it. addViewPager replaces any earlier pager, and
 * getViewPager returns null until the first addViewPager call.
 */
package com.neusoft.shared.newwork.manager;

import com.neusoft.shared.newwork.view.OneViewPager;

/**
 * Helper:$viewPager的管理类
 */

public class OneViewPagerManager {

    private  OneViewPager viewPager;
    private static OneViewPagerManager manager;
    public static OneViewPagerManager getManager(){
        if(manager==null){
            synchronized (OneViewPagerManager.class){
                if(manager==null){
                    manager = new OneViewPagerManager();
                    return manager;
                }
            }
        }
        return manager;
    }



    public void addViewPager(OneViewPager viewPager){
        this.viewPager = viewPager;
    }

    public OneViewPager getViewPager(){
        return viewPager;
    }
}
