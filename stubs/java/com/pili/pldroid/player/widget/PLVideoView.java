// Plain stand-in for the PLDroid player's video view (a video renderer no registry serves): it decodes and
// draws nothing. Every video lasts DURATION_MS (60 s); the position follows the clock while playing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.PLMediaPlayer;

/**
 * A video view that keeps the playback state (source, playing, position, duration) and reports
 * prepared, completion and error on the main thread.
 */
public class PLVideoView extends FrameLayout implements PLMediaPlayer {

    /** The length of every video, in ms, since nothing is decoded. */
    public static final long DURATION_MS = 60000;
    /** Reported when the URI names no host and no path: there is nothing to open. */
    private static final int ERROR_NO_SOURCE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean playing;
    /** The position when playback last started, or the current one when not playing. */
    private long position;
    private long playStartedAt;
    private View bufferingIndicator;
    private int displayAspectRatio;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            showBuffering(false);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(PLVideoView.this);
            }
            if (startWhenPrepared) {
                start();
            }
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(PLVideoView.this);
            }
        }
    };

    private final Runnable errorTask = new Runnable() {
        @Override
        public void run() {
            showBuffering(false);
            if (onErrorListener != null) {
                onErrorListener.onError(PLVideoView.this, ERROR_NO_SOURCE);
            }
        }
    };

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the video; it is reported prepared (or failed) on the next pass of the main looper. */
    public void setVideoURI(Uri uri) {
        stopPlayback();
        this.uri = uri;
        showBuffering(true);
        if (TextUtils.isEmpty(uri.getHost()) && TextUtils.isEmpty(uri.getPath())) {
            handler.post(errorTask);
        } else {
            handler.post(prepareTask);
        }
    }

    /** Starts or resumes; before prepared it starts once prepared; after the end it plays again. */
    @Override
    public void start() {
        if (uri == null || playing) {
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (position >= DURATION_MS) {
            position = 0;
        }
        play();
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completionTask);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        long target = Math.max(0, Math.min(msec, DURATION_MS));
        if (playing) {
            handler.removeCallbacks(completionTask);
            position = target;
            play();
        } else {
            position = target;
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - playStartedAt);
    }

    /** 0 until prepared. */
    @Override
    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    /** Nothing is fetched, so a prepared video counts as fully buffered. */
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    /** Closes the video: no source, stopped at 0, and no pending report. */
    public void stopPlayback() {
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(completionTask);
        handler.removeCallbacks(errorTask);
        uri = null;
        prepared = false;
        startWhenPrepared = false;
        playing = false;
        position = 0;
        showBuffering(false);
    }

    /** The view shown while a video is being opened. */
    public void setBufferingIndicator(View bufferingIndicator) {
        this.bufferingIndicator = bufferingIndicator;
    }

    /** Kept for the layout; with nothing drawn it changes nothing on screen. */
    public void setDisplayAspectRatio(int displayAspectRatio) {
        this.displayAspectRatio = displayAspectRatio;
        requestLayout();
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /** Plays from position; completion is due when the remaining time has passed. */
    private void play() {
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completionTask, DURATION_MS - position);
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
