package britenex.ydniu.view.TabLayout.listener;

/**
 * SegmentTabLayout 的页签选择回调。
 */
public interface OnTabSelectListener {

    /**
     * 选中了新的页签。
     */
    void onTabSelect(int position);

    /**
     * 点击了已选中的页签。
     */
    void onTabReselect(int position);

    /**
     * 切换到 position 之前调用；返回 true 表示该页签不需要网络（已有缓存）。
     * 返回 false 且没有网络时不切换，并提示网络不可用。
     */
    Boolean onTabInterceptSelect(int position);
}
