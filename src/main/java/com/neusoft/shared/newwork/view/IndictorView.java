/*
 * Draws a centred row of dots sized from the pager's real page count and redraws whenever the
 * pager selects a page. The count used by the last measure is remembered, so a page change that
 * finds a different count also asks for a new measure.
 */
package com.neusoft.shared.newwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.shared.newwork.adapter.PicLoopAdapter;

/**
 * Page dots for the carousel: one dot per real page, the current one highlighted.
 */
public class IndictorView extends View {

    private static final int COLOR_SELECTED = 0xFFE53935;
    private static final int COLOR_NORMAL = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    /**
     * -1 stands for not yet measured and never equals a real count.
     */
    private int measuredCount = -1;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (getCount() != measuredCount) {
                requestLayout();
            }
            invalidate();
        }
    };

    public IndictorView(Context context) {
        this(context, null);
    }

    public IndictorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 12 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager leaves one listener per view, so the old pager no longer
        // triggers redraws here.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        requestLayout();
        invalidate();
    }

    /** The real page count: PicLoopAdapter reports a huge count and keeps the real one apart. */
    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof PicLoopAdapter ? ((PicLoopAdapter) adapter).getMyCount() : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredCount = getCount();
        // Each dot gets a slot gap wide: 5 pages at density 2 give 5 × 24 = 120 px plus padding,
        // with a height of 12 px.
        int w = (int) (measuredCount * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count <= 0) {
            return;
        }
        // The modulo maps the looping adapter's large position to a real page: with 4 pages, item
        // 1002 lights dot 2.
        int current = viewPager.getCurrentItem() % count;
        // The row of slots is centred, and each dot is drawn at the middle of its slot.
        float startX = (getWidth() - count * gap) / 2 + gap / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(startX + i * gap, cy, radius, paint);
        }
    }
}
