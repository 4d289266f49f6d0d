/*
 * Subclass of PagerSlidingTabStrip that adds no behaviour and only exposes its two constructors.
 */
package britenex.ydniu.view.TabLayout;

import android.content.Context;
import android.util.AttributeSet;

import britenex.ydniu.widget.PagerSlidingTabStrip;

/**
 * 与 ViewPager 绑定的页签条（setViewPager），行为同 PagerSlidingTabStrip。
 */
public class SlidingTabLayout extends PagerSlidingTabStrip {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
