// Stand-in for SmartRefreshLayout 1.x (not served): decides whether the content is at its top
// (a pull may refresh) or at its end (a pull may load more).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {

    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
