/*
 * Keeps a vertical stack of five grids of channel names and forwards each name click to one
 * listener. The constructor builds the grids, stacks them full width and routes every grid's click
 * to onItemClick. setItemData clears all grids and refills them in list order through addItem,
 * which puts each name into the first grid holding fewer than four. For example, 18 names give
 * four each to the first four grids and two to the fifth.
 */
package britenex.ydniu.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 可添加的频道：五组，每组一行 4 个，多出来的都放在第五组。点击频道回调监听器。
 */
public class LotteryChannels extends LinearLayout {
    private static final int groupSize = 4;

    public interface onItemTextViewClickListener {
        void onItemClick(TextView item, String name);
    }

    public GradSortGridlayout firstGroup;
    public GradSortGridlayout secondGroup;
    public GradSortGridlayout thirdGroup;
    public GradSortGridlayout fourthGroup;
    public GradSortGridlayout fifthGroup;
    private final GradSortGridlayout[] groups;
    /**
     * Null until setOnItemTextViewClickListener is called; clicks before that are dropped.
     */
    private onItemTextViewClickListener listener;

    public LotteryChannels(Context context) {
        this(context, null);
    }

    public LotteryChannels(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        firstGroup = new GradSortGridlayout(context);
        secondGroup = new GradSortGridlayout(context);
        thirdGroup = new GradSortGridlayout(context);
        fourthGroup = new GradSortGridlayout(context);
        fifthGroup = new GradSortGridlayout(context);
        groups = new GradSortGridlayout[]{firstGroup, secondGroup, thirdGroup, fourthGroup, fifthGroup};
        for (GradSortGridlayout group : groups) {
            group.setOnItemClickListener(this::onItemClick);
            addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onItemClick(TextView item, String name) {
        if (listener != null) {
            listener.onItemClick(item, name);
        }
    }

    public void setOnItemTextViewClickListener(onItemTextViewClickListener listener) {
        this.listener = listener;
    }

    public void setItemData(List<String> names) {
        for (GradSortGridlayout group : groups) {
            group.removeAllViews();
        }
        for (String name : names) {
            addItem(name, false);
        }
    }

    /** 放进第一个还没满的组；atFirst 为 true 时放在该组最前面 */
    public void addItem(String name, boolean atFirst) {
        for (GradSortGridlayout group : groups) {
            // The fifth grid takes every name that reaches it, whatever its count.
            if (group.getChildCount() < groupSize || group == fifthGroup) {
                group.addItem(name, atFirst);
                return;
            }
        }
    }

    /**
     * Calls removeView on each grid; only the grid holding the view changes. Rows are not
     * rebalanced, so the next addItem may fill the gap left in an earlier grid.
     */
    public void removeItem(TextView item) {
        for (GradSortGridlayout group : groups) {
            group.removeView(item);
        }
    }
}
