package com.neusoft.shared.newwork.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Carousel pager that moves to the next page on a timer while looping is on, and waits while the
 * user holds it.
 */
public class OneViewPager extends ViewPager {

    private static final long LOOP_DELAY = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean looping;
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Without an adapter (or pages) the timer keeps waiting for one.
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, LOOP_DELAY);
        }
    };

    public OneViewPager(Context context) {
        this(context, null);
    }

    public OneViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts (or restarts) the timer; repeated calls keep a single timer. */
    public void startLoopView() {
        looping = true;
        handler.removeCallbacks(loopRunnable);
        handler.postDelayed(loopRunnable, LOOP_DELAY);
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(loopRunnable);
        } else if (looping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, LOOP_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }
}
