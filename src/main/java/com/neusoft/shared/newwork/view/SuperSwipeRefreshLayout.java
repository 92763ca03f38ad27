/*
 * Lays out one target child plus a header and a footer container, positioned from headOffset (how
 * far the header is pulled down) and footOffset (how far the footer is pushed up). A touch gesture
 * runs through onDown, which records the start point. startDragIfNeeded then picks pull or push
 * mode when the drag is vertical and the target is at its top or bottom. onDrag turns finger
 * travel into offsets and reports distances, and onRelease either starts a refresh or load, or
 * retracts. While refreshing or loadingMore is true, touch handling is off until
 * setRefreshing(false) or setLoadMore(false) ends it. Offset changes are animated through one
 * shared animator, which each new animation or down cancels.
 */
package com.neusoft.shared.newwork.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child (the target) with a pull-down header that refreshes and a push-up
 * footer that loads more once the target can not scroll further.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    // The finger moves twice as far as the header.
    private static final float DRAG_RATE = 0.5f;
    /**
     * Fallback trigger distance, used when a container measures 0 high (no view set); at density 3
     * it is 180 px.
     */
    private static final int DEFAULT_TRIGGER_DP = 60;
    private static final int MODE_NONE = 0, MODE_PULL = 1, MODE_PUSH = 2;

    private final FrameLayout headContainer;
    private final FrameLayout footContainer;
    /**
     * The first child that is neither container, found on first use and then cached.
     */
    private View target;
    private final int touchSlop;
    private final int defaultTrigger;

    private OnPullRefreshListener pullListener;
    private OnPushLoadMoreListener pushListener;
    private boolean targetScrollWithLayout = true;
    private boolean refreshing;
    private boolean loadingMore;

    private int headOffset;
    private int footOffset;
    private float downX, downY;
    private int mode = MODE_NONE;
    /**
     * Whether the current drag has reached the trigger distance; toggling it makes the enable
     * callbacks fire only on crossings.
     */
    private boolean triggerReached;
    private ValueAnimator animator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
        headContainer = new FrameLayout(context);
        footContainer = new FrameLayout(context);
        // The containers are added before any inflated children, so getTarget has to skip them by
        // identity.
        addView(headContainer);
        addView(footContainer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header and footer are drawn over the target.
        bringChildToFront(headContainer);
        bringChildToFront(footContainer);
    }

    public void setHeaderView(View view) {
        // A null view leaves the container empty, so its measured height is 0 and headTrigger
        // falls back to defaultTrigger.
        headContainer.removeAllViews();
        if (view != null) {
            headContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFooterView(View view) {
        footContainer.removeAllViews();
        if (view != null) {
            footContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setHeaderViewBackgroundColor(int color) {
        headContainer.setBackgroundColor(color);
    }

    /** True: the target moves down with the header (and up with the footer). */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
        // A layout pass is needed because onLayout reads this flag when it places the target.
        requestLayout();
    }

    public boolean isTargetScrollWithLayout() {
        return targetScrollWithLayout;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushListener = listener;
    }

    /** true holds the header open; false retracts it and ends the refresh. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Only opens or closes the header; setting true does not call onRefresh, which only
        // onRelease does.
        animateOffsets(refreshing ? headTrigger() : 0, footOffset);
    }

    /** true holds the footer open; false retracts it and ends the load. */
    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
        animateOffsets(headOffset, loadMore ? footTrigger() : 0);
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headContainer && child != footContainer) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    private int headTrigger() {
        int h = headContainer.getMeasuredHeight();
        return h > 0 ? h : defaultTrigger;
    }

    private int footTrigger() {
        int h = footContainer.getMeasuredHeight();
        return h > 0 ? h : defaultTrigger;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewGroup's default only sets this view's own size, so the target and both containers
        // are measured below: the target at the exact inner size, and the containers at full width
        // with their natural height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        View t = getTarget();
        if (t != null) {
            t.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headContainer.measure(widthSpec, heightSpec);
        footContainer.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        View target = getTarget();
        if (target != null) {
            // The target shifts down by the header offset and up by the footer offset; with no
            // padding, a headOffset of 120 puts the target's top at 120.
            int y = getPaddingTop() + (targetScrollWithLayout ? headOffset - footOffset : 0);
            target.layout(getPaddingLeft(), y, getPaddingLeft() + target.getMeasuredWidth(), y + target.getMeasuredHeight());
        }
        // At offset 0 the header sits just above the top edge. With height 150 and offset 60 it
        // spans -90 to 60.
        headContainer.layout(0, headOffset - headContainer.getMeasuredHeight(), w, headOffset);
        // At offset 0 the footer starts just below the bottom edge; an offset of 60 shows its top
        // 60 px.
        footContainer.layout(0, h - footOffset, w, h - footOffset + footContainer.getMeasuredHeight());
    }

    private void setOffsets(int head, int foot) {
        headOffset = head;
        footOffset = foot;
        // A layout pass, not a direct layout(): that would clear a pending requestLayout of the target.
        requestLayout();
    }

    private void animateOffsets(final int head, final int foot) {
        if (animator != null) {
            animator.cancel();
        }
        // The start values are captured now, so a replacement animation continues from wherever a
        // cancelled one stopped.
        final int fromHead = headOffset, fromFoot = footOffset;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Linear interpolation truncated to int; going from 0 to 180, f = 0.5 gives 90.
                setOffsets((int) (fromHead + (head - fromHead) * f), (int) (fromFoot + (foot - fromFoot) * f));
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load is under way, the target gets every gesture untouched.
        if (!isEnabled() || refreshing || loadingMore || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Intercepting once a mode is set cancels the target's gesture and routes the rest here.
        return mode != MODE_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loadingMore || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty list).
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE) {
                    startDragIfNeeded(ev);
                }
                // onDrag does nothing until a mode is chosen.
                onDrag(ev);
                return true;
            case MotionEvent.ACTION_UP:
                onRelease();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                animateOffsets(0, 0);
                return true;
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        if (animator != null) {
            animator.cancel();
        }
        downX = ev.getX();
        downY = ev.getY();
        mode = MODE_NONE;
        triggerReached = false;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // The drag needs vertical travel past the slop that is larger than the horizontal travel;
        // with slop 24, dy 40 and dx 10 qualify.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
            return;
        }
        // Pull needs a listener and a target already scrolled to its top, and push needs one at
        // its bottom. Otherwise mode stays NONE and later moves check again.
        if (dy > 0 && pullListener != null && !getTarget().canScrollVertically(-1)) {
            mode = MODE_PULL;
        } else if (dy < 0 && pushListener != null && !getTarget().canScrollVertically(1)) {
            mode = MODE_PUSH;
        }
    }

    private void onDrag(MotionEvent ev) {
        if (mode == MODE_PULL && pullListener != null) {
            int trigger = headTrigger();
            // Half the finger travel, clamped between 0 and 3 × trigger. With trigger 180, a 500
            // px pull gives 250, a 2000 px pull gives 540, and moving back above the start point
            // gives 0.
            int distance = (int) Math.min(Math.max(0, (ev.getY() - downY) * DRAG_RATE), trigger * 3);
            setOffsets(distance, 0);
            pullListener.onPullDistance(distance);
            // Distances of 170, 185 and 175 report true once, then false once.
            if ((distance >= trigger) != triggerReached) {
                triggerReached = !triggerReached;
                pullListener.onPullEnable(triggerReached);
            }
        } else if (mode == MODE_PUSH && pushListener != null) {
            int trigger = footTrigger();
            int distance = (int) Math.min(Math.max(0, (downY - ev.getY()) * DRAG_RATE), trigger * 3);
            setOffsets(0, distance);
            pushListener.onPushDistance(distance);
            if ((distance >= trigger) != triggerReached) {
                triggerReached = !triggerReached;
                pushListener.onPushEnable(triggerReached);
            }
        }
    }

    private void onRelease() {
        // The mode is saved before it is cleared, because the branches below depend on which
        // gesture ended.
        int released = mode;
        mode = MODE_NONE;
        if (!triggerReached) {
            animateOffsets(0, 0);
        } else if (released == MODE_PULL && pullListener != null) {
            // Setting the flag blocks touch handling until the caller ends the refresh.
            refreshing = true;
            animateOffsets(headTrigger(), 0);
            pullListener.onRefresh();
        } else if (released == MODE_PUSH && pushListener != null) {
            loadingMore = true;
            animateOffsets(0, footTrigger());
            pushListener.onLoadMore();
        } else {
            animateOffsets(0, 0);
        }
        // Cleared so the next gesture starts below the trigger.
        triggerReached = false;
    }
}
