/*
 * Gates both ViewPager touch paths on one flag, so with the flag off the pager neither takes
 * touches from its pages nor swipes itself.
 */
package britenex.ydniu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以关闭手势滑动的 ViewPager，关闭后只能通过 setCurrentItem 切换页面。
 */
public class ScrollStateViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public ScrollStateViewPager(Context context) {
        super(context);
    }

    public ScrollStateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true 允许手势滑动切换页面，false 禁止。
     */
    public void setScrollState(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled this returns false before super runs, so views inside the pages still
        // receive their touches.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so it goes back up to the parent view.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
