/*
 * Shared handler message codes and string keys, available to any class that implements this
 * interface, as BirdAsyncTask does.
 */
package com.neusoft.shared.newwork.view.birdvideoview;

public interface BirdLayoutState {

     int GONE_LAYOTU=500;
     int PLAY_PROGRESS=501;
     int SET_TITLE=502;
     int FULL_GONE_LAYOUT=600;
     int BTN_CHANGE=633;

     String GET_URI="bird_uri";
     String GET_TITLE="bird_title";
     String GET_POSITION="bird_position";

}
