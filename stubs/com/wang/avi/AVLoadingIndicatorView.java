/*
 * Stand-in for the loading-indicator library com.wang.avi (AVLoadingIndicatorView), which cannot
 * be fetched here. Written from the app's callers only, which just inflate it and toggle its
 * visibility (setVisibility, inherited from View). It draws a faint circle with a three-quarter
 * arc over it; it is static (no endless animation, so a test's main-looper idling always ends).
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's view, which animates an indicator chosen through XML attributes, this draws
 * one still indigo three-quarter arc over a faint circle. It reads no custom attributes and, when
 * unconstrained, measures 48dp plus padding.
 */
public class AVLoadingIndicatorView extends View {

    private static final int ARC_COLOR = Color.parseColor("#3F51B5");
    private static final int TRACK_COLOR = Color.parseColor("#333F51B5");

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float stroke = 4f * getResources().getDisplayMetrics().density;
        arcPaint.setColor(ARC_COLOR);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(stroke);
        trackPaint.setColor(TRACK_COLOR);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = Math.round(48f * getResources().getDisplayMetrics().density);
        int width = resolveSize(fallback + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(fallback + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float half = arcPaint.getStrokeWidth() / 2f;
        float size = Math.min(right - left, bottom - top);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = size / 2f - half;
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, trackPaint);
        canvas.drawArc(oval, -90f, 270f, false, arcPaint);
    }
}
