/*
 * A loading spinner: onDraw draws a full grey circle and a 100-degree blue arc that starts at
 * startAngle, inside the largest centred square the padding allows. startAnim replaces any running
 * animator with one that sweeps startAngle from 0 to 360 every second, repeating forever and
 * redrawing on each update. stopAnim cancels the animator and resets the angle. Detaching the view
 * from its window calls stopAnim, so the animator does not keep redrawing a view that is gone.
 */
package com.wellevel.ytk.mycontrol;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载中的旋转圆环
 * <p>
 * A light grey ring with a blue arc that turns once a second between startAnim and stopAnim.
 */
public class LVCircularRing extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator valueAnimator;
    private float startAngle = 0f;

    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#1890FF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // With no room left after padding, nothing is drawn, which also keeps the oval from having
        // a negative size.
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the square's side and at least 2 px; a 60 px side gives a 6 px
        // stroke.
        float stroke = Math.max(2f, size / 10f);
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // The square is centred in the free space and then inset by half the stroke, because a
        // stroke is drawn centred on the oval's edge. For a 100×60 view with no padding: size 60,
        // stroke 6, left = 20 + 3 = 23, and the oval spans 23 to 77.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        rect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(rect, 0, 360, false, ringPaint);
        canvas.drawArc(rect, startAngle, 100, false, arcPaint);
    }

    public void startAnim() {
        // Stopping first means a repeated call never leaves two animators writing startAngle.
        stopAnim();
        valueAnimator = ValueAnimator.ofFloat(0f, 360f);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();
    }

    public void stopAnim() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        // Resetting the angle and redrawing makes a stopped ring show its arc from angle 0.
        startAngle = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }
}
