/*
 * Stand-in for the timeline widget library com.alorma.timeline (RoundTimelineView), which cannot
 * be fetched here. Written from the app's callers only: a plain View that draws one row of a
 * vertical timeline, a round dot in the middle and a line through the centre, by type:
 *   0 start  - line below the dot only
 *   1 middle - line above and below the dot
 *   2 line   - line top to bottom, no dot
 *   3 end    - line above the dot only
 * Any other type draws the dot alone.
 */
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundTimelineView extends View {

    private static final int TYPE_START = 0;
    private static final int TYPE_MIDDLE = 1;
    private static final int TYPE_LINE = 2;
    private static final int TYPE_END = 3;

    private static final int LINE_COLOR = Color.parseColor("#BDBDBD");
    private static final int DOT_COLOR = Color.parseColor("#3F51B5");
    private static final int DOT_FILL_COLOR = Color.WHITE;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int timelineType = TYPE_MIDDLE;

    public RoundTimelineView(Context context) {
        super(context);
        init();
    }

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f * density);
        dotStrokePaint.setColor(DOT_COLOR);
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setStrokeWidth(3f * density);
        dotFillPaint.setColor(DOT_FILL_COLOR);
        dotFillPaint.setStyle(Paint.Style.FILL);
    }

    /** Chooses which line parts are drawn around the dot (see the table at the top). */
    public void setTimelineType(int type) {
        if (timelineType != type) {
            timelineType = type;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = Math.round(24f * getResources().getDisplayMetrics().density);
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
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float stroke = dotStrokePaint.getStrokeWidth();
        float radius = Math.max(1f, Math.min(right - left, bottom - top) / 2f - stroke);
        radius = Math.min(radius, 8f * getResources().getDisplayMetrics().density);

        boolean lineAbove = timelineType == TYPE_MIDDLE || timelineType == TYPE_END
                || timelineType == TYPE_LINE;
        boolean lineBelow = timelineType == TYPE_MIDDLE || timelineType == TYPE_START
                || timelineType == TYPE_LINE;
        boolean dot = timelineType != TYPE_LINE;

        if (lineAbove) {
            canvas.drawLine(cx, 0, cx, dot ? cy - radius : cy, linePaint);
        }
        if (lineBelow) {
            canvas.drawLine(cx, dot ? cy + radius : cy, cx, getHeight(), linePaint);
        }
        if (dot) {
            canvas.drawCircle(cx, cy, radius, dotFillPaint);
            canvas.drawCircle(cx, cy, radius, dotStrokePaint);
        }
    }
}
