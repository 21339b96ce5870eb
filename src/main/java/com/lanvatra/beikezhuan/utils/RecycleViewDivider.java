/*
 * An item decoration that separates list items with a solid coloured bar. getItemOffsets reserves
 * dividerHeight pixels on one side of every child. onDraw then paints a rectangle of that size
 * into the reserved gap, using the same orientation test as getItemOffsets so space and drawing
 * always match. Every visible child gets a bar, the last one included.
 */
package com.lanvatra.beikezhuan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of the given height (px) and colour between the items of a list. With HORIZONTAL
 * the line runs across the list below each item (rows); with VERTICAL it stands right of each item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Compared only with LinearLayoutManager.HORIZONTAL. Any other value takes the right-hand
     * branch.
     */
    public int orientation;
    public int dividerHeight;
    /**
     * Filled and antialiased, with its colour fixed when the object is built.
     */
    public Paint paint;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // The bar spans the list's inner width, so it stays inside the horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The margin is added so the bar starts after the child's own margin. For example,
                // bottom 300, margin 8 and height 2 paint the band from 308 to 310.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(left, top, right, top + dividerHeight, paint);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The same placement turned sideways: the bar starts past the right margin and
                // spans the padded height.
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, top, left + dividerHeight, bottom, paint);
            }
        }
    }
}
