// Stand-in for SmartRefreshLayout 1.x (not served): what a header or footer shows for the layout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    /** The view the layout places above (header) or below (footer) its content. */
    View getView();

    /** Background colour first, then foreground colour. */
    void setPrimaryColors(int... colors);

    /** The refresh / load-more has started; height is the view's shown height. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh / load-more has ended; returns how long (ms) to keep the view shown. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
