/*
 * Draws a horizontal progress track with a speech-bubble percentage label that rides above the
 * head of the filled part. onSizeChanged builds the track line and hands it to pathMeasure. Each
 * draw paints the grey track, then the coloured slice up to the progress fraction, then the bubble
 * at that point. setProgress must be called for the label text to change. setProgressWithAnim
 * drives it through ObjectAnimator.
 */
package com.tencent.tmsecure.ad.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BubbleProgressView extends View{
    public int trackColor;
    public int progressColor;
    public int textColor = Color.WHITE;
    public float strokeWidth = 22.0f;
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint textPaint;
    /**
     * Fraction of the track, expected from 0 to 1. It scales both the filled length and the
     * bubble's sideways shift.
     */
    public float progress = 0.0f;
    public Path trackPath;
    public Path progressPath;
    public Path bubblePath;
    public PathMeasure pathMeasure;
    public float arrowHalfWidth = 5.0f; // 箭头宽度的一半
    public float cornerRadius = 5.0f; // 圆角大小
    public String text = "0%";
    public Paint.FontMetricsInt fontMetrics;
    public float textSize = 22.0f;
    /**
     * Added to the text bounds on each axis to size the bubble around the label.
     */
    public float padding = 15.0f;

    public BubbleProgressView(Context context) {
        this(context, null);
    }

    public BubbleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public final void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        // 文本画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(1.0f);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //路径
        trackPath = new Path();
        progressPath = new Path();
        bubblePath = new Path();
        pathMeasure = new PathMeasure();

        //颜色
        trackColor = Color.parseColor("#E5E5E5");
        progressColor = Color.parseColor("#43A5FF");
        // Same colour as the filled track, so the bubble matches the progress slice.
        fillPaint.setColor(Color.parseColor("#43A5FF"));
        // Cached once, after the text size is set. drawBubble uses it to centre the label
        // vertically.
        fontMetrics =  textPaint.getFontMetricsInt();
    }

    public final void drawProgress(Canvas canvas) {
        //画进度
        progressPath.reset();
        // The full track goes first so the coloured slice paints over it.
        strokePaint.setColor(trackColor);
        canvas.drawPath(trackPath, strokePaint);

        // Example: on a 1000px-wide view the track is 940px long, so progress 0.4 fills the first
        // 376px from the left end.
        float progressPosition = progress * pathMeasure.getLength();
        // progressPath was reset above, so it holds only this frame's slice and slices do not pile
        // up across redraws.
        pathMeasure.getSegment(0, progressPosition, progressPath, true);
        strokePaint.setColor(progressColor);
        canvas.drawPath(progressPath, strokePaint);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        // The bubble is drawn last so it sits on top of the track.
        drawBubble(canvas);
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The track is inset 30px from each side and sits two stroke widths above the bottom edge.
        // The old track goes first, so a new size measures and draws only the new one.
        trackPath.reset();
        trackPath.moveTo(30, h - strokeWidth * 2);
        trackPath.lineTo(w - 30, h - strokeWidth * 2);

        pathMeasure.setPath(trackPath,false);
        invalidate();

    }
    public void setProgress(float progress) {
        this.progress = progress;
        // The percentage truncates rather than rounds: 0.456 gives 45.6, cast to 45, so the label
        // reads "45%".
        this.text = (int)(progress * 100) + "%";
        invalidate();
    }
    public void setProgressWithAnim(float progress) {
        // The animator writes the "progress" property through setProgress each frame, so the text
        // and redraw follow. It always starts from 0, not from the current value.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,"progress",0,progress);
        objectAnimator.setDuration(2000);
        objectAnimator.start();
    }
    public final void  drawBubble(Canvas canvas) {
        //画气泡

        Rect textBound = new Rect();
        // Bounds are measured on every draw because the label text changes with progress.
        textPaint.getTextBounds(text,0,text.length(),textBound);

        int textWidth = (int) (textBound.width() + padding);
        int textHeight =(int) (textBound.height() + padding);
        bubblePath.reset();

        float[] position = new float[2];
        float[] tan = new float[2];

        float progressPostion = progress * pathMeasure.getLength();
        // position receives the point at the progress head. Its y is the track's y, two stroke
        // widths above the bottom edge.
        pathMeasure.getPosTan(progressPostion, position, tan);

        // The arrow is a triangle whose tip sits one stroke width above the track centre. Its base
        // is arrowHalfWidth higher and 2 * arrowHalfWidth wide.
        bubblePath.moveTo(position[0], position[1] - strokeWidth);
        bubblePath.lineTo(position[0] + arrowHalfWidth, position[1] - arrowHalfWidth - strokeWidth);
        bubblePath.lineTo(position[0] - arrowHalfWidth, position[1] - arrowHalfWidth - strokeWidth);
        bubblePath.close();

        // The box rests on the arrow's base. Its width is split by progress: at 0 it extends right
        // of the head, and at 1 it extends left, so it stays inside the view at either end.
        // Example: with textWidth 60 and progress 0.5, it spans 37.5px each side of the head (5 +
        // 2.5 + 30).
        RectF bubble = new RectF(
                position[0] - arrowHalfWidth - cornerRadius / 2 - progress * textWidth,
                position[1] - arrowHalfWidth - strokeWidth - textHeight,
                position[0] + arrowHalfWidth + cornerRadius / 2 + (1- progress) * textWidth,
                position[1] - arrowHalfWidth  - strokeWidth
        );

        bubblePath.addRoundRect(bubble,cornerRadius,cornerRadius, Path.Direction.CW);
        canvas.drawPath(bubblePath,fillPaint);
        // Distance from the box's vertical centre down to the text baseline. Example: bottom 6 and
        // ascent -20 give 26 / 2 - 6 = 7, so the baseline sits 7px below centerY.
        int baselineOffset = (fontMetrics.bottom - fontMetrics.ascent) / 2 - fontMetrics.bottom ;
        canvas.drawText(text,bubble.centerX(),bubble.centerY() + baselineOffset,textPaint);

    }


}
