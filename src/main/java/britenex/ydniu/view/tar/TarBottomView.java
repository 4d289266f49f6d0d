/*
 * Builds a horizontal bar of equal-width tabs from TarBean entries and tracks which one is
 * selected. addTab only collects beans; refreshTabs creates one TabViews per bean, kept in
 * tabViews at the same index as in tars, and updateSelection styles every tab from selectedIndex.
 * Taps and selectTab go through onTabClick, which reports to the listener before moving the
 * selection, while setDefault changes it silently. Adding or clearing beans has no visible effect
 * until refreshTabs runs again.
 */
package britenex.ydniu.view.tar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部栏：每个页签为图标加文字，右上角可显示消息数。选中的页签图标和文字为选中状态，
 * 有副标题的页签选中时文字显示副标题（如 首页 → 切换彩种）。
 * 用法：clearTabs → addTab… → setDefault → refreshTabs。
 */
public class TarBottomView extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#FF7339");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    /**
     * Beans in display order; the bean at index i describes the views at index i in tabViews.
     */
    private final List<TarBean> tars = new ArrayList<>();
    private final List<TabViews> tabViews = new ArrayList<>();
    /**
     * May be set before any views exist; it then takes effect when refreshTabs calls
     * updateSelection.
     */
    private int selectedIndex;
    private OnClickTarListener listener;

    public TarBottomView(Context context) {
        this(context, null);
    }

    public TarBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(TarBean tarBean) {
        tars.add(tarBean);
    }

    public void clearTabs() {
        tars.clear();
        tabViews.clear();
        removeAllViews();
        selectedIndex = 0;
    }

    /**
     * Returns the live list, so changes made through it are seen by the next refreshTabs and by
     * updateSelection.
     */
    public List<TarBean> getTars() {
        return tars;
    }

    public void setListener(OnClickTarListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中的页签，不触发点击回调。
     */
    public void setDefault(int index) {
        // Before refreshTabs this only stores the index, because updateSelection finds no tab
        // views yet.
        selectedIndex = index;
        updateSelection();
    }

    /**
     * 按已添加的页签重建底部栏。
     */
    public void refreshTabs() {
        // Views are rebuilt from scratch, so badges shown earlier through setMegCount are hidden
        // again.
        removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tars.size(); i++) {
            tabViews.add(createTab(i));
        }
        updateSelection();
    }

    /**
     * 切换到第 index 个页签，与点击该页签相同；已选中时不做任何事。
     */
    public void selectTab(int index) {
        // Ignores the current tab and out-of-range indexes, whereas a tap on the current tab still
        // reaches the listener.
        if (index != selectedIndex && index >= 0 && index < tabViews.size()) {
            onTabClick(index);
        }
    }

    /**
     * 第 index 个页签右上角的消息数，0 及以下时隐藏。
     */
    public void setMegCount(int index, int count) {
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        TextView badge = tabViews.get(index).badge;
        // Example: 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge
        // although its text is still set.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private TabViews createTab(final int index) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        TarBean tarBean = tars.get(index);
        TabViews views = new TabViews();

        views.root = new FrameLayout(context);
        // The whole frame is the tap target and is the v handed to the listener.
        views.root.setOnClickListener(v -> onTabClick(index));
        addView(views.root, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        views.root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        views.icon = new ImageView(context);
        views.icon.setImageResource(tarBean.getIcon());
        // Fixed 24 dp square icon; the same size later offsets the badge.
        int iconSize = (int) (24 * density);
        content.addView(views.icon, new LayoutParams(iconSize, iconSize));

        views.text = new TextView(context);
        views.text.setTextSize(11);
        views.text.setGravity(Gravity.CENTER);
        // The selected entry comes first because a ColorStateList picks the first matching state
        // set and the empty set matches any state.
        views.text.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{SELECTED_COLOR, NORMAL_COLOR}));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (2 * density);
        content.addView(views.text, textParams);

        views.badge = new TextView(context);
        views.badge.setTextSize(9);
        views.badge.setTextColor(Color.WHITE);
        views.badge.setGravity(Gravity.CENTER);
        int badgeSize = (int) (16 * density);
        views.badge.setMinWidth(badgeSize);
        views.badge.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(Color.RED);
        // Half of the 16 dp height makes the badge a circle at minimum width and a pill when the
        // text is wider.
        badgeBackground.setCornerRadius(badgeSize / 2f);
        views.badge.setBackground(badgeBackground);
        views.badge.setVisibility(View.GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                badgeSize, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Gravity centres the badge at the top, and the left margin then shifts it right by one
        // icon width from that centre.
        badgeParams.leftMargin = iconSize;
        badgeParams.topMargin = (int) (3 * density);
        views.root.addView(views.badge, badgeParams);
        return views;
    }

    /**
     * 先把点击连同页签当前显示的文字交给 listener，再把该页签设为选中。
     */
    private void onTabClick(int index) {
        // The listener runs before updateSelection, so the textView it receives still shows the
        // text from before the tap, such as the subtitle when a selected tab is tapped again.
        TabViews views = tabViews.get(index);
        if (listener != null) {
            listener.onClick(views.root, views.root.getId(), index, tars.get(index), views.text, views.icon);
        }
        selectedIndex = index;
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < tabViews.size(); i++) {
            TabViews views = tabViews.get(i);
            TarBean tarBean = tars.get(i);
            boolean selected = i == selectedIndex;
            // Selected state drives the icon's selector drawable and the text's ColorStateList
            // together.
            views.icon.setSelected(selected);
            views.text.setSelected(selected);
            boolean showSubTitle = selected && tarBean.getSubTitle() != null;
            // Text is reset on every pass, so a tab that loses selection goes back from its
            // subtitle to its title.
            views.text.setText(showSubTitle ? tarBean.getSubTitle() : tarBean.getTitle());
        }
    }

    /**
     * Views of one tab; the badge sits in the same frame as the icon and text, over them.
     */
    private static class TabViews {
        FrameLayout root;
        ImageView icon;
        TextView text;
        TextView badge;
    }

    /**
     * 页签点击回调：v 为页签视图，id 为其视图 id，index 为页签位置，textView/imageView 为页签的文字和图标。
     */
    public interface OnClickTarListener {
        void onClick(View v, int id, int index, TarBean tarBean, TextView textView, ImageView imageView);
    }
}
