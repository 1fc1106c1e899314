/*
 * Draws a line along the longer side of the view and a dot that travels from the start to the end
 * of it, then starts over. The dot's position comes from the uptime clock, and each draw requests
 * the next frame, so the animation keeps running while the view is drawn.
 */
package com.calmeto.watchpower.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calmeto.watchpower.R;

/**
 * 能量流向线：沿控件较长的一边画一条线，一个圆点从起点（左/上）向终点（右/下）循环移动表示流动
 */
public class FlowView extends View {

    /** 圆点走完一遍的时间（毫秒） */
    private static final long FLOW_DURATION = 1500;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlowView(Context context) {
        this(context, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(ContextCompat.getColor(context, R.color.flow_line_color));
        markPaint.setColor(ContextCompat.getColor(context, R.color.flow_mark_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆点在线上的位置随时间变化：0为起点，1为终点
        float fraction = (SystemClock.uptimeMillis() % FLOW_DURATION) / (float) FLOW_DURATION;
        int width = getWidth();
        int height = getHeight();
        // A square view counts as horizontal.
        boolean horizontal = width >= height;
        // The line is a quarter of the short side but never thinner than 2 px; a view 20 px high
        // gets a 5 px line.
        float thickness = Math.max(2f, Math.min(width, height) / 4f);
        // The dot's diameter equals the short side, and its center runs from radius to length
        // minus radius, so it stays inside the view. For a 200 by 20 view at fraction 0.5, radius
        // is 10 and x is 10 + 180 × 0.5 = 100.
        float radius = Math.min(width, height) / 2f;
        linePaint.setStrokeWidth(thickness);
        if (horizontal) {
            float y = height / 2f;
            canvas.drawLine(0, y, width, y, linePaint);
            canvas.drawCircle(radius + (width - 2 * radius) * fraction, y, radius, markPaint);
        } else {
            float x = width / 2f;
            canvas.drawLine(x, 0, x, height, linePaint);
            canvas.drawCircle(x, radius + (height - 2 * radius) * fraction, radius, markPaint);
        }
        // 下一帧再画，圆点就移动起来
        postInvalidateOnAnimation();
    }
}
