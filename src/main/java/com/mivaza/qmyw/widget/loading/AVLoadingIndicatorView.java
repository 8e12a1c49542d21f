package com.mivaza.qmyw.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: eight dots on a circle whose brightness and size run round once a second
 * ("BallSpinFadeLoaderIndicator"). It animates only while shown.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Ball-spin-fade is the only style drawn, so the name changes nothing.
     */
    public void setIndicator(String indicatorName) {
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float dot = Math.min(w, h) / 10f;
        float radius = Math.min(w, h) / 2f - dot;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float head = (SystemClock.uptimeMillis() % 1000) / 1000f * DOTS;
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            // How far dot i trails the moving head, 0 (at the head) to 1 (furthest behind).
            float lag = ((head - i) % DOTS + DOTS) % DOTS / DOTS;
            double angle = 2 * Math.PI * i / DOTS;
            mPaint.setAlpha((int) (alpha * (1f - 0.7f * lag)));
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                    dot * (1f - 0.4f * lag), mPaint);
        }
        mPaint.setAlpha(alpha);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
