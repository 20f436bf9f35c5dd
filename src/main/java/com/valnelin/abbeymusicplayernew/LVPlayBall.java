package com.valnelin.abbeymusicplayernew;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Loading indicator: a white ball bouncing over a short line. startAnim() starts the endless
 * bounce; hiding the view or removing it from the window stops it.
 */
public class LVPlayBall extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /** Height of the ball above the line, 0 (on the line) to 1 (top of the view). */
    private float mHeight;

    public LVPlayBall(Context context) {
        this(context, null);
    }

    public LVPlayBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Starts the bounce from the line, replacing any bounce already running.
     */
    public void startAnim() {
        try {
            if (mAnimator != null) mAnimator.cancel();
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(500);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mHeight = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility != VISIBLE && mAnimator != null) mAnimator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Line across the middle half of the bottom, ball of a sixth of the smaller side above it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 6f;
        float lineY = h - mPaint.getStrokeWidth();
        canvas.drawLine(w / 4, lineY, w * 3 / 4, lineY, mPaint);
        float bottomY = lineY - mPaint.getStrokeWidth() - radius;
        canvas.drawCircle(w / 2, bottomY - mHeight * (bottomY - radius), radius, mPaint);
    }
}
