// Stand-in for SmartRefreshHeader 1.1.x BezierCircleHeader: a coloured header with a ball that grows as it is pulled and spins while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * This stub draws only a coloured band, a filled ball that grows with the pull and a spinning arc,
 * where the library's header draws a Bezier wave that launches the ball.
 */
public class BezierCircleHeader extends View implements RefreshHeader {
    public final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private int mOffset;
    private int mHeight;
    private boolean mRefreshing;
    private boolean mFinishedOk;
    private float mRotate;

    public BezierCircleHeader(Context context) {
        this(context, null);
    }

    public BezierCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackPaint.setColor(0xff11bbff);
        mFrontPaint.setColor(0xffffffff);
        mFrontPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            mBackPaint.setColor(colors[0]);
        }
        if (colors.length > 1) {
            mFrontPaint.setColor(colors[1]);
        }
        invalidate();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        mOffset = offset;
        mHeight = height;
        invalidate();
    }

    @Override
    public void onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mRefreshing = false;
        mFinishedOk = success;
        invalidate();
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            mRefreshing = true;
            mFinishedOk = false;
            postInvalidateOnAnimation();
        } else if (newState == RefreshState.PullDownToRefresh) {
            mFinishedOk = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOffset <= 0) {
            return;
        }
        // Only the bottom mOffset pixels are pulled into sight.
        float top = getHeight() - mOffset;
        canvas.drawRect(0, top, getWidth(), getHeight(), mBackPaint);
        float cx = getWidth() / 2f;
        float cy = top + Math.min(mOffset, mHeight) / 2f;
        float radius = Math.min(mOffset, mHeight) * 0.18f;
        if (mRefreshing || mFinishedOk) {
            mArc.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mFrontPaint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(mArc, mRotate, mFinishedOk ? 360 : 270, false, mFrontPaint);
            if (mRefreshing) {
                mRotate = (mRotate + 8) % 360;
                postInvalidateOnAnimation();
            }
        } else {
            mFrontPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, mFrontPaint);
        }
    }
}
