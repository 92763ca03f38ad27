/*
 * The three playback controls a video view exposes: play, pause and stop.
 */
package com.neusoft.shared.newwork.view.birdvideoview;

public interface BirdVideoViewUse {
    void playVideo();
    void pauseVideo();
    void stopVideo();
}
