package britenex.ydniu.matchLive.pager;

import android.view.View;

/**
 * 比分页里的一页（不是 View 本身：getView 返回放进 ViewPager 的视图）。
 */
public abstract class MatchAbstractView {

    public abstract View getView();

    public abstract int getLotteryId();

    /** 切换彩种后重新加载本页 */
    public abstract void switchLottery(int lotteryId);

    /** 当前期次名，即时页没有期次时为 "" */
    public abstract String getCurrIssueName();

    /** 只显示这些比赛（逗号分隔的比赛 id），空串表示取消筛选 */
    public abstract void refreshMatchIds(String matchIds);

    /** 当前显示的比赛数量 */
    public abstract int getItemCount2();

    public abstract void refresh();

    public abstract void onPause();

    public abstract void onDestroy();

    /** 本页成为 ViewPager 的当前页 */
    public void onSelected() {
    }

    /** 本页不再是当前页 */
    public void onUnselected() {
    }
}
