// Stand-in for SmartRefreshLayout 1.x (not served): the refresh layout as its listeners and the
// default header/footer creators see it.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.ColorRes;

public interface RefreshLayout {

    /** Theme colours of header/footer given as colour resources (background first, then foreground). */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);

    /** Ends the refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more after the given delay in milliseconds. */
    RefreshLayout finishLoadMore(int delayed);

    /** Ends the load-more and marks that there is no more data (load-more stays off until the next refresh). */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
