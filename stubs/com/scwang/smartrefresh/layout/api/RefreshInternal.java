// Stand-in for SmartRefreshLayout 1.1.x api.RefreshInternal: what the layout tells its header and footer.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    /**
     * Unlike SmartRefreshLayout, where onFinish returns the milliseconds to wait before closing,
     * onFinish here returns nothing.
     */
    @NonNull
    View getView();

    /**
     * colors[0] is the background, colors[1] the foreground.
     */
    void setPrimaryColors(@ColorInt int... colors);

    /**
     * offset is how far the header (or footer) is pulled out; height its standard height.
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * The refresh or load that this header (or footer) showed has ended.
     */
    void onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
