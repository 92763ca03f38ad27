/*
 * Moves the layout's content right with a horizontal finger drag and reports the gesture once it
 * is released far enough. onInterceptTouchEvent takes a gesture from the children once
 * checkSliding accepts it, and onTouchEvent then scrolls the content with the finger. On
 * ACTION_UP, onTouchEvent either pushes the content off to the right and calls the listener, or
 * snaps it back. Both paths share the down position and the sliding and trackable flags, which
 * onDown resets at the start of each gesture.
 */
package com.neusoft.shared.newwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Screen root that follows a rightward swipe and reports it once it passes a third of the width,
 * so the screen can finish.
 */
public class SildingFinishLayout extends RelativeLayout {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    private OnSildingFinishListener onSildingFinishListener;
    private View touchView;
    /**
     * Minimum finger travel in pixels before a move counts as a slide; it is also the lowest
     * possible finish distance.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * True once checkSliding has accepted the current gesture; up and cancel clear it.
     */
    private boolean sliding;
    /**
     * Whether the current gesture began inside touchView; while it is false, checkSliding never
     * sets sliding.
     */
    private boolean trackable;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // With touchView set to this, isInTouchView returns true, so a down anywhere on the layout
        // can start a slide.
        touchView = this;
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    /** Only swipes that start inside this view are followed. */
    public void setTouchView(View touchView) {
        // Passing null makes every later gesture untrackable, because isInTouchView returns false
        // for null.
        this.touchView = touchView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkSliding(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, which gets ACTION_CANCEL;
        // later events go to onTouchEvent.
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Returning false for a down outside touchView means this view gets no more events
                // of that gesture.
                return trackable;
            case MotionEvent.ACTION_MOVE:
                // When no child took the down, interception is not consulted, so the slide has to
                // be detected here.
                if (!sliding) {
                    checkSliding(ev);
                }
                // A negative scroll x shifts the content right, and the max with 0 stops it from
                // moving left. For example, downX 100 with x 250 gives scrollTo(-150, 0), and x 60
                // gives scrollTo(0, 0).
                if (sliding) {
                    // Moves the content right along with the finger.
                    scrollTo(-(int) Math.max(0, ev.getX() - downX), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The finish distance is a third of the width, but never less than touchSlop. For
                // a width of 1080, a release 360 px or more right of the down point finishes.
                if (sliding && ev.getX() - downX >= Math.max(getWidth() / 3, touchSlop)) {
                    sliding = false;
                    scrollTo(-getWidth(), 0);
                    if (onSildingFinishListener != null) {
                        onSildingFinishListener.onSildingFinish();
                    }
                    return true;
                }
                sliding = false;
                // Below the threshold, the content snaps back at once, with no animation.
                scrollTo(0, 0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                scrollTo(0, 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        sliding = false;
        trackable = isInTouchView(ev);
    }

    private void checkSliding(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // Needs rightward travel past the slop that is larger than the vertical travel. With slop
        // 16, dx 30 and dy 10 start a slide, while dx 30 and dy 40 do not; leftward moves never
        // start one.
        if (trackable && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            sliding = true;
        }
    }

    /**
     * Converts the event, which is relative to this layout, into touchView's coordinates through
     * both window positions. With this layout at y 100, touchView at y 300 and event y 250, the
     * local y is 50.
     */
    private boolean isInTouchView(MotionEvent ev) {
        if (touchView == null || touchView == this) {
            return touchView == this;
        }
        int[] self = new int[2];
        int[] view = new int[2];
        getLocationInWindow(self);
        touchView.getLocationInWindow(view);
        float x = ev.getX() + self[0] - view[0];
        float y = ev.getY() + self[1] - view[1];
        return x >= 0 && y >= 0 && x < touchView.getWidth() && y < touchView.getHeight();
    }
}
