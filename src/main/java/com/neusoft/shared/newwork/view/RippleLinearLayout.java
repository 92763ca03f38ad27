/*
 * Each press on a clickable layout starts a 400 ms animation that grows a circle from the touch
 * point, and dispatchDraw paints that circle over the children on every frame.
 */
package com.neusoft.shared.newwork.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that spreads a translucent circle from the touch point when pressed.
 */
public class RippleLinearLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX, rippleY, radius;
    private ValueAnimator animator;

    public RippleLinearLayout(Context context) {
        this(context, null);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x22000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Layouts that are not clickable get no ripple; the event still goes on to the
        // LinearLayout handling.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isClickable()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        rippleX = x;
        rippleY = y;
        // Cancelling the previous animation leaves only one listener writing radius.
        if (animator != null) {
            animator.cancel();
        }
        // The diagonal is the farthest any corner can be from a point inside, so the last circle
        // covers the whole layout.
        animator = ValueAnimator.ofFloat(0f, (float) Math.hypot(getWidth(), getHeight()));
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The circle is gone once it has covered the whole layout.
                radius = animation.getAnimatedFraction() < 1f ? (Float) animation.getAnimatedValue() : 0f;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the circle tints them too.
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(rippleX, rippleY, radius, paint);
        }
    }
}
