/*
 * Puts a self-drawn clear mark in the right compound-drawable slot whenever the field has text,
 * driven by a text watcher, and treats a finger lifted over that mark as a request to empty the
 * field. Showing and hiding swap only the right slot, so the left, top and bottom compound
 * drawables set elsewhere are kept.
 */
package com.neusoft.shared.newwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear mark at its right end while it holds text; tapping the mark empties it.
 */
public class CleanEditText extends EditText {

    private final Drawable clearDrawable;

    public CleanEditText(Context context) {
        this(context, null);
    }

    public CleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        clearDrawable = new ClearDrawable();
        // setCompoundDrawables uses the drawable's own bounds and ClearDrawable has no intrinsic
        // size, so the 20 dp square must be set here.
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear(s.length() > 0);
            }
        });
        // Text from the layout attributes is set by the super constructor before the watcher
        // exists, so the first state is set by hand.
        showClear(length() > 0);
    }

    private void showClear(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the mark's left edge to the view's right edge, since the drawable
        // sits just inside the right padding.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // Emptying the text fires the watcher, which hides the mark; the up event is consumed
            // here and does not reach the superclass.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** A grey disc with a white cross. */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            float cx = getBounds().exactCenterX(), cy = getBounds().exactCenterY();
            // At 20 dp on a density-2 screen r is 20 px, the stroke 5 px, and each cross arm
            // reaches 8 px from the centre.
            float r = getBounds().width() / 2f;
            paint.setColor(0xFFAAAAAA);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(r / 4);
            float d = r / 2.5f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
