/*
 * Takes the decor view's first child, wraps it, and puts itself back into the decor view. A touch
 * that starts near the left edge and moves mostly rightwards is intercepted. From then on the
 * content follows the finger through translationX. On release, the content either slides off to
 * the right and the activity finishes without a transition, or slides back to zero. downX is
 * shared by interception and touch handling, so the drag distance is measured from the first
 * touch.
 */
package com.lanvatra.beikezhuan.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-back container: placed between the window's decor view and the activity content, it lets
 * the user drag the page to the right from the left edge; released past a third of the width the
 * activity finishes, otherwise the page slides back.
 */
public class SlidingLayout extends FrameLayout {

    public Activity activity;
    /**
     * Null until attachToActivity runs. Until then onTouchEvent only defers to FrameLayout.
     */
    public View contentView;
    public int touchSlop;
    public int edgeSize;
    /**
     * The x of the first touch, in this layout's coordinates. The edge test and the drag distance
     * are both measured from it.
     */
    public float downX;
    public float downY;
    public boolean dragging;

    public SlidingLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The edge zone is 24dp. At density 3 that is 72 px, and only touches starting left of
        // that can start a swipe.
        edgeSize = (int) (24 * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the decor view's content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Must run after the activity has set its content, since the decor's first child is moved
        // here. The content is removed before being added here because a view may have only one
        // parent.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        // A content without a background would let the screen behind show through as it moves, so
        // it gets white.
        if (content.getBackground() == null) {
            content.setBackgroundColor(Color.WHITE);
        }
        contentView = content;
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // All three tests must pass. A touch at x 30 with edge 72 and slop 8 that moves 20
                // right and 5 down is taken over, while a mostly vertical move is left to the
                // children.
                if (downX < edgeSize && dx > touchSlop && dx > dy) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // When no child took the touch, the gesture is kept only if it starts inside the
                // edge zone. Otherwise later events go elsewhere.
                return downX < edgeSize;
            case MotionEvent.ACTION_MOVE:
                // Clamped at zero so a drag back left of the start cannot push the page off to the
                // left.
                float dx = Math.max(0, event.getX() - downX);
                contentView.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The threshold is a third of the width. On a 1080 px layout, a release past 360
                // px finishes the activity and anything less springs back.
                if (contentView.getTranslationX() > getWidth() / 3f) {
                    contentView.animate().translationX(getWidth()).setDuration(150).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                            // A zero transition avoids a second close animation after the slide.
                            activity.overridePendingTransition(0, 0);
                        }
                    }).start();
                } else {
                    contentView.animate().translationX(0).setDuration(150).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
