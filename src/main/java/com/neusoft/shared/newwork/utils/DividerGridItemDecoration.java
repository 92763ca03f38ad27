/*
 * Reserves a strip of the divider width around each grid cell through item offsets, then paints
 * those strips under the cells in onDraw. The width is a density-scaled pixel count computed once:
 * density 2.75 rounds to 3 px, and anything rounding below 1 is raised to 1.
 */
package com.neusoft.shared.newwork.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Light grey 1 dp lines between the cells of a grid; with includeEdge the grid's outer edges get a line too.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final boolean includeEdge;

    public DividerGridItemDecoration(Context context, boolean includeEdge) {
        this.includeEdge = includeEdge;
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.parseColor("#e0e0e0"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position, such as one being removed, gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // The column assumes each item spans one cell. Example: with 3 spans and no includeEdge,
        // position 4 is column 1 and gets right and bottom strips, while column 2 gets only the
        // bottom one.
        int column = position % spanCount;
        outRect.set(includeEdge && column == 0 ? size : 0,
                includeEdge && position < spanCount ? size : 0,
                includeEdge || column < spanCount - 1 ? size : 0,
                size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Decorated bounds include the offsets, so the space between them and the child's own
            // bounds is exactly the strip to fill.
            int left = manager.getDecoratedLeft(child);
            int top = manager.getDecoratedTop(child);
            int right = manager.getDecoratedRight(child);
            int bottom = manager.getDecoratedBottom(child);
            // the offset strips around the cell
            c.drawRect(left, top, child.getLeft(), bottom, paint);
            c.drawRect(child.getRight(), top, right, bottom, paint);
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
        }
    }
}
