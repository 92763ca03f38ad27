/*
 * A process-wide registry that holds at most one BirdSrcVideoView. Adding a view first finishes
 * and drops any earlier one, so only the newest stays registered. removeVideoView calls
 * finishVideoView on each view it holds before clearing the list.
 */
package com.neusoft.shared.newwork.view.birdvideoview;

import java.util.ArrayList;

public class BirdVideoManager {

    private static BirdVideoManager manager;

    private ArrayList<BirdSrcVideoView> list=new ArrayList<>();

    public static BirdVideoManager getManager() {
        if (manager==null){
            synchronized (BirdVideoManager.class){
                if (manager==null){
                    manager=new BirdVideoManager();
                }
            }
        }
        return manager;
    }

    public BirdSrcVideoView getVideoView(){
        // Throws IndexOutOfBoundsException when no view is held.
        return list.get(0);
    }

    public boolean haveVideoView(){

        // Returns true when the list is empty, so true means no view is held.
        return list.size()<=0;
    }

    public void addVideoView(BirdSrcVideoView videoView){
        if (list.size()>0){
            removeVideoView();
        }
        list.add(videoView);
    }

    public void removeVideoView(){
        if (list.size()>0){
            for (BirdSrcVideoView videoView:list){
                videoView.finishVideoView();
            }
            list.clear();
        }
    }
}
