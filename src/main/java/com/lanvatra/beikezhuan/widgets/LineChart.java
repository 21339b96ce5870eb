/*
 * Draws a horizontally scrollable line chart of one series of values, optionally laid over a
 * second, previous-period series. setData copies both lists and calls refresh, which requests
 * layout and a redraw. onMeasure then fixes the height, the spacing between points and the full
 * content width, and calcScale maps the value range onto pixels. During onDraw the line methods
 * rebuild the shared points and lastPoints lists, and the label methods then read them. Touch
 * moves scroll the content, and a release starts a Scroller fling. The interrupted flag tells
 * dispatchTouchEvent whether the parent may take the gesture.
 */
package com.lanvatra.beikezhuan.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.ChartBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import com.doujia.myzq.R;

/**
 * The measured width is contentWidth, so with more than seven points the view becomes wider than
 * its parent's width and the visible window moves through scrollX.
 */
public class LineChart extends View {

    /**
     * Runs fling animations started in onTouchEvent; computeScroll reads its position each frame.
     */
    public Scroller scroller;

    public ViewConfiguration viewConfiguration;

    /**
     * Pixel gap between neighbouring points, set in onMeasure as (viewWidth - 2 * marginLeft) / 6
     * so that seven points fill one screen; e.g. viewWidth 1080 and marginLeft 90 give 150.
     */
    public int stepX;

    /**
     * Width needed to show every point, never less than viewWidth; contentWidth - viewWidth is the
     * largest allowed scrollX.
     */
    public int contentWidth;
    public int padding;
    /**
     * Six times padding; it is also the bottom margin above which the chart area sits, and the
     * baseline is drawn at height - marginLeft.
     */
    public int marginLeft;
    /**
     * maxValue and minValue cover both series and are only written by calcScale; scaleY is pixels
     * per value unit.
     */
    public int maxValue;
    public int minValue;
    public float scaleY;
    public float pointRadius;
    public VelocityTracker velocityTracker;
    public float textSize;
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;
    public float touchY = 0.0F;
    public float touchX = 0.0F;
    /**
     * Set on touch down and cleared on a mostly vertical move or on release; while it is set,
     * dispatchTouchEvent asks the parent not to intercept.
     */
    public boolean interrupted;

    public List<ChartBean.SpecificBean> dataList = new ArrayList<>();
    /**
     * Entries at the same index in both lists are drawn at the same x position.
     */
    public List<ChartBean.LastSpecificBean> lastDataList = new ArrayList<>();
    public Paint linePaint;
    public Paint lastLinePaint;
    public Paint textPaint;
    public Paint lastTextPaint;
    public Paint pointPaint;
    public Paint lastPointPaint;

    public int height;

    public int viewWidth;

    /**
     * ARGB colors for the current line, the previous line and the filled area under a lone current
     * line.
     */
    public static int primaryLineColor = 0xb9fab511;
    public static int secondaryLineColor = 0x804461fa;
    public static int areaColor = 0xfffaf7ea;
    public int defaultHeight;
    /**
     * Screen positions filled while the lines are drawn and read by the label methods, so in each
     * frame a line must be drawn before its labels.
     */
    public List<PointF> points = new ArrayList<>();
    public List<PointF> lastPoints = new ArrayList<>();

    /**
     * Also fills the point circles so that each point looks hollow over its line.
     */
    public int backgroundColor;
    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttributes must run first, because setBackgroundColor and initDimensions read the fields
     * it sets.
     */
    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        scroller = new Scroller(context);
        viewConfiguration = ViewConfiguration.get(context);

        initAttributes(context, attrs);
        setBackgroundColor(backgroundColor);
        initDimensions(context);
        initPaints(context);
    }

    /**
     * Reads padding (default 5dp) and the background color from the styled attributes; the
     * TypedArray must be recycled after use.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MiuiWeatherView);

        // index 2: padding
        padding = (int) array.getDimension(R.styleable.MiuiWeatherView_chart_padding, dipToPx(context, 5));

        // index 0: background color
        backgroundColor = array.getColor(R.styleable.MiuiWeatherView_chart_background, 0xfff5f5f5);

        array.recycle();
    }

    /**
     * With the default 5dp padding this gives defaultHeight 180dp and marginLeft 30dp.
     * onSizeChanged calls it again.
     */
    public final void initDimensions(Context context) {
        defaultHeight = padding * 36;
        pointRadius = dipToPx(context, 2.5f);
        textSize = dipToPixels(context, 10);

        marginLeft = padding * 6;
    }

    /**
     * The current and previous series get separate paints; the line paint colors are set at draw
     * time.
     */
    public final void initPaints(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(dipToPixelSize(context, 1));

        lastLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lastLinePaint.setStrokeWidth(dipToPixelSize(context, 1));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);

        lastTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lastTextPaint.setTextSize(textSize);
        lastTextPaint.setColor(Color.BLACK);
        lastTextPaint.setTextAlign(Paint.Align.CENTER);


        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStrokeWidth(dipToPx(context, 1));
        pointPaint.setColor(Color.RED);

        lastPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lastPointPaint.setStrokeWidth(dipToPx(context, 1));
        lastPointPaint.setColor(Color.RED);
    }

    /**
     * Truncates to whole pixels, unlike the two float variants below.
     */
    public static int dipToPixelSize(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static float dipToPixels(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static float dipToPx(Context context, float dip) {
        // This matches dipToPixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }


    /**
     * Draws five horizontal lines upward from the baseline at height - marginLeft, spaced (height
     * - marginLeft - padding) / 5 apart; e.g. height 540, marginLeft 90 and padding 15 give a gap
     * of 87 and lines at 450, 363, 276, 189 and 102. It then writes each x label 15dp below the
     * baseline under its point.
     */
    public final void drawAxis(Canvas canvas) {
        canvas.save();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(dipToPixelSize(getContext(), 1));
        int gap = (height - marginLeft - padding) / 5;
        for (int i = 0; i < 5; i++) {
            float startX = 5 + marginLeft;
            float startY = height - marginLeft - i * gap;
            float endX = contentWidth;
            float endY = startY;
            canvas.drawLine(startX, startY, endX, endY, linePaint);
        }

        textPaint.setColor(Color.BLACK);

        float textMarginTop = height - marginLeft + dipToPx(getContext(), 15);
        for (int i = 0; i < dataList.size(); i++) {
            String xData = dataList.get(i).x_data;
            float xdataLeft = marginLeft + stepX * i;
            float y = textMarginTop;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centers the text vertically on y instead of
            // sitting it on the baseline.
            canvas.drawText(xData, 0, xData.length(), xdataLeft, y- (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
        }
        canvas.restore();
    }

    /**
     * Maps each value to y = height - (marginLeft + padding + (value - minValue) * scaleY),
     * truncated to an int; e.g. height 540, marginLeft 90, padding 15, minValue 10 and scaleY 5
     * put the value 30 at 540 - (105 + 100) = 335. Rebuilds points as it goes.
     */
    public final void drawLine(Canvas canvas) {
        canvas.save();
        linePaint.setColor(primaryLineColor);
        linePaint.setStrokeWidth(dipToPx(getContext(), 1));
        linePaint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        points.clear();

        int baseOffset = marginLeft + padding;
        for (int i = 0; i < dataList.size(); i++) {
            int ydata = dataList.get(i).y_data - minValue;
            float y = (int) (height - (baseOffset + ydata * scaleY));
            float x = marginLeft + stepX * i;
            points.add(new PointF(x, y));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);

        // Each point is drawn twice, first filled in the background color to hide the line
        // underneath, then outlined in the line color.
        for (int i = 0; i < points.size(); i++) {
            float cx = points.get(i).x;
            float cy = points.get(i).y;
            pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            pointPaint.setColor(backgroundColor);
            canvas.drawCircle(cx, cy, pointRadius, pointPaint);
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setColor(primaryLineColor);
            canvas.drawCircle(cx, cy, pointRadius, pointPaint);

        }
        canvas.restore();
    }

    /**
     * Uses the same mapping and the same x positions by index as drawLine, and fills lastPoints.
     */
    public final void drawLastLine(Canvas canvas) {
        canvas.save();
        lastLinePaint.setColor(secondaryLineColor);
        lastLinePaint.setStrokeWidth(dipToPx(getContext(), 1));
        lastLinePaint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        lastPoints.clear();

        int baseOffset = marginLeft + padding;
        for (int i = 0; i < lastDataList.size(); i++) {
            int ydata = lastDataList.get(i).y_data - minValue;
            float y = (int) (height - (baseOffset + ydata * scaleY));
            float x = marginLeft + stepX * i;
            lastPoints.add(new PointF(x, y));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, lastLinePaint);

        for (int i = 0; i < lastPoints.size(); i++) {
            float cx = lastPoints.get(i).x;
            float cy = lastPoints.get(i).y;
            lastPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            lastPointPaint.setColor(backgroundColor);
            canvas.drawCircle(cx, cy, pointRadius, lastPointPaint);
            lastPointPaint.setStyle(Paint.Style.STROKE);
            lastPointPaint.setColor(secondaryLineColor);
            canvas.drawCircle(cx, cy, pointRadius, lastPointPaint);

        }
        canvas.restore();
    }

    /**
     * Puts each current value 8dp below its point when the point is lower on screen than the
     * previous-period point at the same index, and 8dp above it otherwise. drawLastValueLabels
     * uses the mirrored rule, so the two labels land on opposite sides.
     */
    public final void drawValueLabels(Canvas canvas) {
        canvas.save();
        linePaint.setColor(Color.WHITE);

        linePaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(primaryLineColor);
        for (int i = 0; i < points.size(); i++) {
            String text = dataList.get(i).y_data + "";
            float x = points.get(i).x;
            float y = points.get(i).y;

            float currentY;
            float lastY = 0;
            // With no previous-period point at this index, lastY equals y and the label always goes
            // above the point.
            if (i < lastPoints.size()) {
                lastY = lastPoints.get(i).y;
            } else {
                lastY = y;
            }
            // A larger y is lower on screen; when the two y values are equal the current label
            // goes above.
            if (y > lastY) {
                currentY = points.get(i).y + dipToPx(getContext(), 8);

            } else {
                currentY = points.get(i).y - dipToPx(getContext(), 8);

            }
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            canvas.drawText(text, x, currentY- (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
        }
        textPaint.setTextSize(textSize);
        canvas.restore();
    }

    /**
     * A previous-period label goes above its point only when that point is strictly higher than
     * the current point; on a tie it goes below, opposite the current label.
     */
    public final void drawLastValueLabels(Canvas canvas) {
        canvas.save();
        lastLinePaint.setColor(Color.WHITE);

        lastLinePaint.setStyle(Paint.Style.FILL);
        lastTextPaint.setTextSize(textSize);
        lastTextPaint.setColor(secondaryLineColor);
        for (int i = 0; i < lastPoints.size(); i++) {
            String text = lastDataList.get(i).y_data + "";
            float x = lastPoints.get(i).x;
            // With no current point at this index the label goes below its own point.
            float y = i < points.size() ? points.get(i).y : lastPoints.get(i).y;
            float currentY;

            if (lastPoints.get(i).y < y) {
                currentY = lastPoints.get(i).y - dipToPx(getContext(), 8);
            } else {
                currentY = lastPoints.get(i).y + dipToPx(getContext(), 8);

            }
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            canvas.drawText(text, x, currentY - (fontMetrics.ascent + fontMetrics.descent) / 2, lastTextPaint);
        }
        lastTextPaint.setTextSize(textSize);
        canvas.restore();
    }

    /**
     * Draws a vertical line at each current point's x, from the top of the view down to the
     * baseline.
     */
    public final void drawGridColumns(Canvas canvas) {
        canvas.save();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(dipToPx(getContext(), 1));

        float endY = height - marginLeft;

        for (int i = 0; i < dataList.size(); i++) {
            float x = marginLeft + stepX * i;
            float y = 0;
            canvas.drawLine(x, y, x, endY, linePaint);
        }
        canvas.restore();
    }

    /**
     * Draws nothing without current data. With previous data the previous line goes under the
     * current one and all labels come last, on top. Without it the area fill goes first, under
     * everything else.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.d("start onDraw *********************");
        if (dataList.size() == 0) {
            return;
        }
        if (lastDataList.size() > 0) {
            drawAxis(canvas);
            drawGridColumns(canvas);
            drawLastLine(canvas);
            drawLine(canvas);
            drawLastValueLabels(canvas);
            drawValueLabels(canvas);
        } else {
            drawArea(canvas);
            drawAxis(canvas);
            drawGridColumns(canvas);
            drawLine(canvas);
            drawValueLabels(canvas);
        }

    }

    /**
     * Builds a closed shape from (marginLeft, bottom) through every point shifted 2dp down and
     * back down to the bottom at the last x. Here bottom is height - marginLeft - padding + 2dp,
     * which is where a minValue point lies. It also refills points with the shifted positions;
     * drawLine, which runs next, rebuilds them.
     */
    public final void drawArea(Canvas canvas) {
        canvas.save();
        linePaint.setColor(areaColor);
        linePaint.setStrokeWidth(dipToPx(getContext(), 1));
        linePaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        points.clear();
        int baseOffset = marginLeft + padding;
        float startY = height - marginLeft - padding + dipToPx(getContext(), 2);
        path.moveTo(marginLeft, startY);
        for (int i = 0; i < dataList.size(); i++) {
            int ydata = dataList.get(i).y_data - minValue;
            float y = (int) (height - (baseOffset + ydata * scaleY) + dipToPx(getContext(), 2));
            float x = marginLeft + stepX * i;
            points.add(new PointF(x, y));
            path.lineTo(x, y);

            if (i == dataList.size() - 1) {
                path.lineTo(x, height - marginLeft - padding + dipToPx(getContext(), 2));
                path.close();
            }
        }
        canvas.drawPath(path, linePaint);


        canvas.restore();
    }

    /**
     * The height is the exact spec size only when that is at least defaultHeight; in any other
     * mode it is defaultHeight. The measured width is contentWidth, which can exceed the width
     * spec. calcScale runs here because scaleY depends on height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.d("start onMeasure *********************");
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = Math.max(heightSize, defaultHeight);
        } else {
            height = defaultHeight;
        }
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        stepX = (viewWidth - marginLeft * 2) / 6;
        int lineWidth = 0;
        // With a single point lineWidth stays 0, so contentWidth equals viewWidth.
        if (dataList.size() > 1) {
            lineWidth = stepX * (dataList.size() - 1) + marginLeft * 2;
        }
        contentWidth = Math.max(viewWidth, lineWidth);
        setMeasuredDimension(contentWidth, height);

        calcScale();
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initDimensions(getContext());
        calcScale();
    }

    /**
     * Scans both series for the extremes, then fits the range into height - padding - 2 *
     * marginLeft pixels. That puts maxValue at y = marginLeft and minValue at height - marginLeft
     * - padding; e.g. height 540, padding 15, marginLeft 90 and values 10 to 79 give 345 / 69 = 5.
     */
    public final void calcScale() {
        int maxV = -Integer.MAX_VALUE;

        int minV = Integer.MAX_VALUE;

        for (ChartBean.SpecificBean info : dataList) {
            if (info.y_data > maxV) {
                maxV = info.y_data;
                // The fields change only when a new extreme is found, so with both lists empty
                // they keep their previous values.
                maxValue = maxV;
            }
            if (info.y_data < minV) {
                minV = info.y_data;
                minValue = minV;
            }
        }
        if (lastDataList.size() > 0) {
            for (ChartBean.LastSpecificBean info : lastDataList) {
                if (info.y_data > maxV) {
                    maxV = info.y_data;
                    maxValue = maxV;
                }
                if (info.y_data < minV) {
                    minV = info.y_data;
                    minValue = minV;
                }
            }
        }

        float length = (maxValue - minValue) * 1.0f;
        // When all values are equal the length becomes 1 to avoid dividing by zero, and every
        // point sits at the lowest level.
        if (length == 0) {
            length = 1;
        }
        this.scaleY = (height - padding - marginLeft * 2) / length;
    }

    /**
     * Down stops any fling and claims the gesture. A move scrolls by the finger's x change, kept
     * within 0 and contentWidth - viewWidth. Up may start a fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                touchX = lastTouchX = event.getX();
                touchY = lastTouchY = event.getY();
                interrupted = true;
                Logger.d("x = :" + lastTouchX + "y = :" + lastTouchY);

                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                float distanceY = Math.abs(touchY - lastTouchY);
                float distanceX = Math.abs(touchX - lastTouchX);
                // If distanceX is zero and distanceY is positive, this is Infinity and passes the
                // ratio test below.
                float ratio = distanceY / distanceX;
                Logger.d("distanceX = :" + distanceX  + "distanceY = :" + distanceY + "Y-X = :" + ratio);
                // A move of more than 5dp vertically and over 1.7 times the horizontal distance
                // clears interrupted, so the parent may intercept from the next dispatched event.
                if (distanceY > dipToPx(getContext(), 5) && ratio > 1.7f) {
                    interrupted = false;
                }

                // Positive when the finger moves left, which scrolls the content toward its end.
                int deltaX = (int) (lastTouchX - touchX);
                if (getScrollX() + deltaX < 0) {
                    scrollTo(0, 0);
                    // These early returns skip the update of lastTouchX, so the next delta is
                    // still measured from the earlier touch position.
                    return true;
                }
                if (getScrollX() + deltaX > contentWidth - viewWidth) {
                    scrollTo(contentWidth - viewWidth, 0);
                    return true;
                }
                scrollBy(deltaX, 0);
                lastTouchX = touchX;
                break;
            case MotionEvent.ACTION_UP:
                // fling with the release velocity
                interrupted = false;
                touchX = event.getX();
                touchY = event.getY();
                // Velocity is in pixels per second. It is negated for the fling because a
                // rightward finger movement lowers scrollX, and the fling is bounded to the same 0
                // to contentWidth - viewWidth range.
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(xVelocity) > viewConfiguration.getScaledMinimumFlingVelocity()) {
                    scroller.fling(getScrollX(), 0, -xVelocity, 0, 0, contentWidth - viewWidth, 0, 0);
                    invalidate();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets the parent's interception before the event is handled, so a change to interrupted made
     * inside onTouchEvent applies from the following event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.d("dispatchTouchEvent:" + event.getAction() + "*************");
        Logger.d("isinterrupt:" + interrupted);
        if (interrupted) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * While a fling runs, moves to the Scroller's current position and invalidates so that the
     * next frame continues the animation.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Ignores a null bean or a null current list and keeps the old data. Otherwise it resets the
     * scroll to the start, replaces both series and clears the cached positions.
     */
    public void setData(ChartBean chartBean) {
        if (chartBean == null || chartBean.specific == null) {
            return;
        }
        dataList.clear();
        lastDataList.clear();
        scrollTo(0, 0);
        dataList.addAll(chartBean.specific);
        if (chartBean.lastSpecific != null) {
            lastDataList.addAll(chartBean.lastSpecific);
        }

        points.clear();
        lastPoints.clear();

        refresh();
    }

    /**
     * requestLayout makes onMeasure recompute the width and scale for the new point count. Nothing
     * happens when dataList is empty.
     */
    public void refresh() {
        if (dataList.size() == 0) {
            return;
        }
        requestLayout();
        invalidate();
    }
}
