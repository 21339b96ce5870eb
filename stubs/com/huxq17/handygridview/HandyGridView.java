// Stand-in for HandyGridView 1.x: a GridView whose items can be dragged to new places (after a long press, or at once in TOUCH mode).
package com.huxq17.handygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huxq17.handygridview.listener.OnItemCapturedListener;
import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;

public class HandyGridView extends GridView {
    public enum MODE {
        LONG_PRESS, TOUCH, NONE
    }

    public MODE mode = MODE.LONG_PRESS;
    public boolean autoOptimize = true;
    /**
     * Pixels per second the grid scrolls while an item is held near its top or bottom edge.
     */
    public int scrollSpeed = 750;
    public OnItemCapturedListener capturedListener;

    private int draggedPosition = INVALID_POSITION;
    private View draggedView;
    private float downX, downY, lastX, lastY, grabDx, grabDy;
    private Runnable longPressCapture;
    private final int touchSlop;

    public HandyGridView(Context context) {
        this(context, null);
    }

    public HandyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public boolean isTouchMode() {
        return mode == MODE.TOUCH;
    }

    public boolean isNoneMode() {
        return mode == MODE.NONE;
    }

    /**
     * On: columns keep their width and the free space is spread between them; off: columns stretch to fill.
     */
    public void setAutoOptimize(boolean autoOptimize) {
        this.autoOptimize = autoOptimize;
        setStretchMode(autoOptimize ? STRETCH_SPACING_UNIFORM : STRETCH_COLUMN_WIDTH);
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setOnItemCapturedListener(OnItemCapturedListener listener) {
        this.capturedListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = ev.getX();
        lastY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                downY = lastY;
                final int position = positionAt(lastX, lastY);
                if (mode == MODE.TOUCH) {
                    capture(position);
                } else if (mode == MODE.LONG_PRESS && position != INVALID_POSITION) {
                    longPressCapture = new Runnable() {
                        @Override
                        public void run() {
                            longPressCapture = null;
                            capture(position);
                        }
                    };
                    postDelayed(longPressCapture, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressCapture != null && Math.hypot(lastX - downX, lastY - downY) > touchSlop) {
                    removeLongPressCapture();
                }
                if (draggedPosition != INVALID_POSITION) {
                    drag();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeLongPressCapture();
                if (draggedPosition != INVALID_POSITION) {
                    release();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void removeLongPressCapture() {
        if (longPressCapture != null) {
            removeCallbacks(longPressCapture);
            longPressCapture = null;
        }
    }

    /**
     * The item under (x, y) by its laid-out cell, ignoring where a dragged item is drawn.
     */
    private int positionAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return INVALID_POSITION;
    }

    private boolean isFixed(int position) {
        ListAdapter adapter = getAdapter();
        return adapter instanceof OnItemMovedListener && ((OnItemMovedListener) adapter).isFixed(position);
    }

    private void capture(int position) {
        if (position == INVALID_POSITION || isFixed(position)) {
            return;
        }
        draggedPosition = position;
        draggedView = getChildAt(position - getFirstVisiblePosition());
        grabDx = downX - (draggedView.getLeft() + draggedView.getWidth() / 2f);
        grabDy = downY - (draggedView.getTop() + draggedView.getHeight() / 2f);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (capturedListener != null) {
            capturedListener.onItemCaptured(draggedView, position);
        }
        followFinger();
    }

    /**
     * Moves the held item's data onto the cell under the finger, unless that cell is fixed; scrolls near the edges.
     */
    private void drag() {
        int target = positionAt(lastX, lastY);
        ListAdapter adapter = getAdapter();
        if (target != INVALID_POSITION && target != draggedPosition && !isFixed(target) && adapter instanceof OnItemMovedListener) {
            ((OnItemMovedListener) adapter).onItemMoved(draggedPosition, target);
            draggedPosition = target;
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
        int edge = getHeight() / 6;
        int step = Math.max(1, scrollSpeed / 60);
        if (lastY < edge && canScrollVertically(-1)) {
            scrollListBy(-step);
        } else if (lastY > getHeight() - edge && canScrollVertically(1)) {
            scrollListBy(step);
        }
        followFinger();
    }

    private void followFinger() {
        if (draggedView != null) {
            draggedView.setTranslationX(lastX - grabDx - (draggedView.getLeft() + draggedView.getWidth() / 2f));
            draggedView.setTranslationY(lastY - grabDy - (draggedView.getTop() + draggedView.getHeight() / 2f));
        }
    }

    private void release() {
        if (draggedView != null) {
            draggedView.setTranslationX(0);
            draggedView.setTranslationY(0);
        }
        int position = draggedPosition;
        View view = draggedView;
        draggedPosition = INVALID_POSITION;
        draggedView = null;
        if (capturedListener != null && view != null) {
            capturedListener.onItemReleased(view, position);
        }
    }

    /**
     * After the data moved, the held item is drawn by another child view: hand its look over to that view.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (draggedPosition == INVALID_POSITION) {
            return;
        }
        View now = getChildAt(draggedPosition - getFirstVisiblePosition());
        if (now != draggedView && draggedView != null && now != null) {
            now.setScaleX(draggedView.getScaleX());
            now.setScaleY(draggedView.getScaleY());
            draggedView.setScaleX(1f);
            draggedView.setScaleY(1f);
            draggedView.setTranslationX(0);
            draggedView.setTranslationY(0);
        }
        draggedView = now;
        followFinger();
    }
}
