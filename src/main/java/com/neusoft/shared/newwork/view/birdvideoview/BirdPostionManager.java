/*
 * Holds one process-wide playback position in a lazily created instance guarded by double-checked
 * locking. addPostion overwrites the value and clearPostion resets it to 0.
 */
package com.neusoft.shared.newwork.view.birdvideoview;

public class BirdPostionManager {

    private static BirdPostionManager manager;

    /**
     * Public, so callers can also read or write it directly.
     */
    public int position = 0;

    public static BirdPostionManager getManager(){
        if(manager == null){
            synchronized (BirdPostionManager.class){
                if(manager == null){
                    manager = new BirdPostionManager();
                }
            }
        }
        return manager;
    }

    public void addPostion(int position){
        this.position = position;
    }

    public void clearPostion(){
        position = 0;
    }
}
