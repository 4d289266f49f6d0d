/*
 * Horizontally scrollable row of text tabs bound to a ViewPager, with an indicator bar drawn along
 * the bottom edge. setViewPager adds a page listener and builds tabs from the adapter. A tab tap
 * calls setCurrentItem, the pager's onPageSelected then calls setSelectedPosition, which restyles
 * tabs and scrolls the chosen one toward the centre. onPageScrolled only records position and
 * offset, which onDraw uses when the indicator follows the swipe, and onMeasure decides on each
 * pass whether tabs share the width equally.
 */
package britenex.ydniu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的页签条：标题取自适配器的 getPageTitle，点击页签切换页面，选中页签下方画指示线。
 * 页签总宽小于控件宽度时平分宽度，否则可横向滚动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#FF7339");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    /**
     * 指示线宽度（像素），0 表示与页签同宽。
     */
    public int indicatorWidth;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager viewPager;
    /**
     * Tab used for styling and the non-following indicator; scrollPosition and scrollOffset hold
     * the left page and progress of the current swipe.
     */
    private int selectedPosition;
    private int scrollPosition;
    private float scrollOffset;
    private boolean indicatorFollower;
    private float textSize;
    private boolean selectedBold;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the container stretch to the strip width, which the equal-width mode in onMeasure
        // relies on.
        setFillViewport(true);
        // As a ViewGroup the scroll view would otherwise skip onDraw, where the indicator is
        // painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        // Default of 15 sp converted to pixels, because updateTabStyles applies the size as
        // COMPLEX_UNIT_PX.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        indicatorPaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the swipe and positionOffset runs from 0 to
                // 1 toward the next page.
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tabs come from the pager's adapter at this moment, so the adapter must already be set,
        // or notifyDataSetChanged must be called again later.
        notifyDataSetChanged();
    }

    /**
     * 按适配器当前的页面重建页签。
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // The tap goes through the pager, whose onPageSelected then moves the selection here.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Keeps the previous selection while it is in range rather than reading the pager's
        // current item, and puts the indicator at rest on it.
        if (selectedPosition >= adapter.getCount()) {
            selectedPosition = 0;
        }
        scrollPosition = selectedPosition;
        scrollOffset = 0;
        updateTabStyles();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        scrollPosition = position;
        scrollOffset = 0;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Posted so the tab has its laid-out position; the target centres the tab, e.g. left
            // 500 and width 100 in a 400 px strip gives 350, and the scroll view limits it to its
            // range.
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
    }

    /**
     * true 时指示线随页面滑动逐渐移动，false 时在页面选中后才跳到新页签。
     */
    public void setIndicatorinFollower(boolean follower) {
        indicatorFollower = follower;
        invalidate();
    }

    /**
     * 页签文字大小（像素），selectedBold 为 true 时选中页签加粗。
     */
    public void setTextSize(float textSizePx, boolean selectedBold) {
        this.textSize = textSizePx;
        this.selectedBold = selectedBold;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            // Applied to every tab each time, so setTextSize reaches all current tabs and tabs
            // rebuilt later.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setTypeface(selected && selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        float tabsWidth = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Widths come from each tab's paint plus padding, so they reflect the size and
            // typeface set in updateTabStyles rather than the last layout.
            tabsWidth += tab.getPaint().measureText(tab.getText().toString()) + tab.getPaddingLeft() + tab.getPaddingRight();
        }
        // Example: 360 px available and three tabs of 60 px text plus 24 + 24 padding sum to 324,
        // so each gets weight 1 and becomes 120 px; above 360 they keep wrap width and the strip
        // scrolls.
        boolean expand = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && tabsWidth <= width;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabsContainer.getChildAt(i).getLayoutParams();
            lp.weight = expand ? 1f : 0f;
            lp.width = expand ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // Params are changed before super measures the container, so they apply in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside follower mode the bar sits under the selected tab and ignores swipe progress.
        int position = indicatorFollower ? scrollPosition : selectedPosition;
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(position + 1);
        if (indicatorFollower && scrollOffset > 0 && next != null) {
            // Linear blend toward the next tab: tabs at 0–120 and 120–240 with offset 0.25 give
            // 30–150.
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        if (indicatorWidth > 0) {
            // A fixed width is centred on the span: 40 px over 30–150 gives 70–110.
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        int bottom = getHeight();
        // Tab coordinates and this canvas share the scrolled content's space, so the bar moves
        // with the tabs when the strip scrolls.
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
