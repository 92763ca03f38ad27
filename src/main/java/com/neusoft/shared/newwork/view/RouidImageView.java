package com.neusoft.shared.newwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.neusoft.shared.newwork.intface.RouidImageEndAnim;
import com.neusoft.shared.newwork.intface.RouidImageStartAnim;

/**
 * The "+" button: each tap or doAniming() turns it and toggles open/closed, calling the start
 * callback when it opens and the end callback when it closes.
 */
public class RouidImageView extends ImageView {

    private RouidImageStartAnim startAnim;
    private RouidImageEndAnim endAnim;
    private boolean opened;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RouidImageView(Context context) {
        this(context, null);
    }

    public RouidImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setColor(0xFF555555);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setStartAnim(RouidImageStartAnim startAnim) {
        this.startAnim = startAnim;
    }

    public void setEndAnim(RouidImageEndAnim endAnim) {
        this.endAnim = endAnim;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        doAniming();
        return true;
    }

    /** Toggles: opening turns the "+" into an "x" and calls startAnim, closing turns it back and calls endAnim. */
    public void doAniming() {
        opened = !opened;
        animate().rotation(opened ? 45f : 0f).setDuration(300).start();
        if (opened) {
            if (startAnim != null) {
                startAnim.doSameThing();
            }
        } else if (endAnim != null) {
            endAnim.doSameThing();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without an image source the "+" is drawn here.
        if (getDrawable() == null) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            float half = Math.min(getWidth(), getHeight()) / 4f;
            canvas.drawLine(cx - half, cy, cx + half, cy, paint);
            canvas.drawLine(cx, cy - half, cx, cy + half, paint);
        }
    }
}
