/*
 * Tracks the view holders of CollectVideoRecycleAdapter so the round selection marks of all video
 * items can be switched together. An isOpen flag records whether the marks were last opened.
 * openAllHolder sets the flag and shows the marks on every holder; cloesdGreen and cloesdALL clear
 * it and close them. getDelAllPostion then collects the getPostion values of the holders marked
 * green.
 */
package com.neusoft.shared.newwork.manager;

import com.neusoft.shared.newwork.adapter.CollectVideoRecycleAdapter;

import java.util.ArrayList;

/**
 * Helper:$视频模块的管理者
 */

public class CollectVideoManager {
    /**
     * Filled only by addHolder and emptied only by clearnAll; no check stops the same holder from
     * being added more than once.
     */
    private ArrayList<CollectVideoRecycleAdapter.MyViewHolder> myViewHolders = new ArrayList<>();

    private boolean isOpen = false;
    public CollectVideoManager() {
    }
    /**
     * 添加Holder
     */
    public void addHolder(CollectVideoRecycleAdapter.MyViewHolder holder){
            myViewHolders.add(holder);
    }

    public void openAllHolder(){
        isOpen =true;
        for(int i = 0;i<myViewHolders.size();i++){
            myViewHolders.get(i).setVisRoundImg();
        }
    }

    /** 关闭所有bottom_view的小圆点
     *
     */
    public void cloesdGreen(){
        isOpen = false;
        for(int i = 0;i<myViewHolders.size();i++){
            myViewHolders.get(i).closedGreen();
        }
    }

    /** 关闭所有的Holder的小圆点
     */
    public void cloesdALL(){
        isOpen = false;
        for(int i = 0;i<myViewHolders.size();i++){
            myViewHolders.get(i).cloesdHolder();
        }
    }

    public boolean isOpen(){
        return isOpen;
    }

    /**
     * Toggles the tick of the holder showing adapter position pos (holders are kept in creation
     * order, which scrolling and recycling make differ from positions).
     */
    public void setKeyHolder(int pos){
        for (CollectVideoRecycleAdapter.MyViewHolder holder : myViewHolders) {
            if (holder.getAdapterPosition() == pos) holder.setRound_img();
        }
    }

    public ArrayList<String> getDelAllPostion(){
        ArrayList<String> list = new ArrayList<>();

        for(int i = 0;i<myViewHolders.size();i++){
            if(myViewHolders.get(i).isGreenThis()){
                list.add(myViewHolders.get(i).getPostion());
            }
        }
        // When no holder is marked, callers get null rather than an empty list, so the result must
        // be null-checked before use.
        if(list.size()<=0){
            list = null;
        }
        return list;
    }

    /**
     * Empties the holder list only. isOpen keeps its current value.
     */
    public void clearnAll(){
        myViewHolders.clear();
    }
}
