/*
 * Pager tab title that switches to the bold typeface when selected and back to the default
 * typeface when deselected, on top of what the superclass does for those events.
 */
package britenex.ydniu.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 页签标题：选中时为选中颜色并加粗，未选中时为普通颜色。
 */
public class TabPageTitleView extends SimplePagerTitleView {

    public TabPageTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
