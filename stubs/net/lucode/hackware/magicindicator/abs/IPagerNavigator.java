// Stand-in for MagicIndicator (hackware1993, not served): what a MagicIndicator hosts; receives
// the pager's scroll and selection events.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
