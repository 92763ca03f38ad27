// Plain stand-in for the PLDroid player (a video renderer no registry serves): the player that listeners
// are told about, with the listener types BirdBaseVideoView uses.
package com.pili.pldroid.player;

/**
 * A player's playback controls and its listeners.
 */
public interface PLMediaPlayer {

    void start();

    void pause();

    boolean isPlaying();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }
}
