// Stand-in for SwipeToLoadLayout (Aspsine, not served): called when loading more starts.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {

    void onLoadMore();
}
