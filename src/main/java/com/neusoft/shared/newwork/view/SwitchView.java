/*
 * Draws an on/off switch whose logical state (opened) is kept apart from the drawn knob position
 * (knob). setOpened sets both at once, toggleSwitch sets the state and slides the knob, and
 * performClick either toggles directly or leaves the change to the listener.
 */
package com.neusoft.shared.newwork.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap only asks the listener (toggleToOn when off, toggleToOff when on); the
 * listener commits the new state with toggleSwitch.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Changes at once in toggleSwitch, so the track colour flips while the knob is still sliding.
     */
    private boolean opened;
    // 0 = knob at the left (off), 1 = knob at the right (on).
    private float knob;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps reach performClick.
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the state at once, without animation. */
    public void setOpened(boolean opened) {
        this.opened = opened;
        knob = opened ? 1f : 0f;
        invalidate();
    }

    /** Sets the state with the knob sliding across. */
    public void toggleSwitch(boolean opened) {
        this.opened = opened;
        // The animation starts from the current knob position, so toggling mid-slide continues
        // from there.
        ValueAnimator animator = ValueAnimator.ofFloat(knob, opened ? 1f : 0f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knob = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener == null) {
            // With no listener, a tap commits the change itself.
            toggleSwitch(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 52 × 30 dp, and resolveSize lets the parent's specs override it; at
        // density 2 that is 104 × 60 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // A corner radius of half the height gives the track round ends.
        float r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob centre moves from r to w - r; with w 104, h 60 and knob 0.5 it is at 52. The
        // radius r - 2 leaves a 2 px rim of track around the knob.
        canvas.drawCircle(r + (w - 2 * r) * knob, r, r - 2, paint);
    }
}
