package com.alnovo.eosdealer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image scaled to cover the view and slowly panned from side to side, back and forth, between
 * startPanning and stopPanning.
 */
public class PanningView extends ImageView {

    private static final long PAN_DURATION = 10000;

    private ValueAnimator animator;

    public PanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void startPanning() {
        stopPanning();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PAN_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pan((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stopPanning() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Scales the image to cover the view and shifts it by the given share of what sticks out.
     */
    private void pan(float fraction) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(-fraction * (drawable.getIntrinsicWidth() * scale - getWidth()), -(drawable.getIntrinsicHeight() * scale - getHeight()) / 2);
        setImageMatrix(matrix);
    }
}
