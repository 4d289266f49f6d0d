/*
 * Draws a rounded bar from the left edge whose painted width is drawnProgress pixels, clipped to
 * the view's width. setProgress sets the target and the painted width together, so the bar jumps
 * straight to it. animateProgress replays the growth from 0 to the current target over duration,
 * writing drawnProgress and invalidating on each frame. The running animator is cancelled when a
 * new one starts or when the view leaves its window.
 */
package britenex.ydniu.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条：从左边画出 progress 像素宽的圆角色条，animateProgress 让色条在 duration 内从 0 长到 progress。
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    /**
     * Width actually painted; it differs from progress only while an animation runs.
     */
    private float drawnProgress;
    private float radius;
    private long duration = 1000L;
    private ValueAnimator animator;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    /**
     * 色条宽度（像素）。
     */
    public void setProgress(int progress) {
        this.progress = progress;
        drawnProgress = progress;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 圆角半径（dp）。
     */
    public void setRadius(float radius) {
        // Converts dp to pixels with the screen density, e.g. 4 dp at density 2.0 gives an 8 px
        // corner radius.
        this.radius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void animateProgress() {
        // Cancelling the previous animator keeps two update listeners from writing drawnProgress
        // at once.
        if (animator != null) {
            animator.cancel();
        }
        // The end value is the progress at the time of the call; a later setProgress does not
        // change a running animation's end value.
        animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            drawnProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Math.min stops a progress wider than the view from drawing past its right edge, e.g. 500
        // in a 300 px wide view paints 300.
        rect.set(0, 0, Math.min(drawnProgress, getWidth()), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
