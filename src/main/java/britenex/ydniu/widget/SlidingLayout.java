/*
 * Opens or closes the panel by animating its layout height between 0 and the content height,
 * making it VISIBLE before opening and GONE after closing. A toggle call while an animation runs
 * is ignored. When the animation ends, the height the layout params held before it started is
 * written back, so the panel then sizes itself as its layout declares.
 */
package britenex.ydniu.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可展开收起的面板：toggle() 在展开（VISIBLE）和收起（GONE）之间切换，切换时高度平滑变化。
 * 初始状态由布局里的 visibility 决定。
 */
public class SlidingLayout extends FrameLayout {

    private static final long DURATION = 250L;
    private ValueAnimator animator;

    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // A panel that is INVISIBLE or GONE counts as closed, so it opens.
        final boolean opening = getVisibility() != View.VISIBLE;
        final int originalHeight = getLayoutParams().height;
        int fullHeight;
        if (opening) {
            // Measures against the parent's width and an unspecified height to get the full
            // content height while the panel is still hidden; this needs a parent that has already
            // been laid out.
            int widthSpec = MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), MeasureSpec.EXACTLY);
            measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            fullHeight = getMeasuredHeight();
            // Height is set to 0 before the panel becomes visible, so it does not show at full
            // size for a frame.
            getLayoutParams().height = 0;
            setVisibility(View.VISIBLE);
        } else {
            // Closing starts from the height currently on screen.
            fullHeight = getHeight();
        }
        animator = opening ? ValueAnimator.ofInt(0, fullHeight) : ValueAnimator.ofInt(fullHeight, 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            // Each frame writes the height straight into the params and asks for a new layout.
            getLayoutParams().height = (int) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!opening) {
                    setVisibility(View.GONE);
                }
                ViewGroup.LayoutParams params = getLayoutParams();
                // Restoring the original value, for example WRAP_CONTENT, lets later content
                // changes resize the panel again.
                params.height = originalHeight;
                setLayoutParams(params);
            }
        });
        animator.start();
    }
}
