/*
 * Row of equal-width text tabs inside a 1 dp rounded border, where the selected tab gets a fill in
 * COLOR and white text. setTabData rebuilds the tab views, and clicks go through onTabClick, which
 * consults the listener and then calls setCurrentTab. Every path ends in updateTabStyles, which
 * restyles all children from currentTab. The listener can block a switch by returning anything but
 * TRUE from onTabInterceptSelect while SoftApplication.isNetworkAvailable() returns false.
 */
package britenex.ydniu.view.TabLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.view.TabLayout.listener.OnTabSelectListener;

/**
 * 分段选择控件：一排等宽的页签放在圆角边框里，选中的页签填充主色、文字为白色。
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int COLOR = Color.parseColor("#FF7339");
    private final float radius;
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // Corner radius of 4 dp in pixels, reused by updateTabStyles so the selected fill's outer
        // corners match the frame.
        radius = 4 * density;
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(radius);
        frame.setStroke((int) density, COLOR);
        setBackground(frame);
        // Padding equal to the 1 dp stroke keeps tab backgrounds inside the border instead of
        // painting over it.
        int padding = (int) density;
        setPadding(padding, padding, padding, padding);
    }

    public void setTabData(List<String> titles) {
        removeAllViews();
        int vertical = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setPadding(0, vertical, 0, vertical);
            tab.setOnClickListener(v -> onTabClick(position));
            // Zero width with weight 1 splits the row width equally between the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Keeps the selection valid when the new list is shorter; an empty list leaves currentTab
        // at 0 with no tabs.
        if (currentTab >= titles.size()) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    public void setCurrentTab(int position) {
        // No range check and no listener call; a position with no tab leaves every tab styled as
        // unselected.
        currentTab = position;
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        if (listener != null) {
            // A null result counts as not cached, the same as false. Without a listener the
            // network check is skipped and the switch goes ahead.
            Boolean cached = listener.onTabInterceptSelect(position);
            if (!Boolean.TRUE.equals(cached) && !SoftApplication.isNetworkAvailable()) {
                ToastUtils.show(getContext(), "网络不可用,请先检查网络!");
                return;
            }
        }
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    private void updateTabStyles() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? Color.WHITE : COLOR);
            if (selected) {
                float left = i == 0 ? radius : 0;
                float right = i == count - 1 ? radius : 0;
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(COLOR);
                // Radii go in x/y pairs clockwise from top-left, so the first tab rounds its left
                // corners, the last its right ones, and a lone tab all four.
                fill.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
