/*
 * All four methods return void, so a block reports load results only by changing its own views.
 */
package britenex.ydniu.fragment.home;

import android.view.View;

/**
 * 首页（头条）上的一个区块。NewHomeFirstPage 依次调用：initView -> initData，下拉时 refresh，销毁时 release。
 */
public interface IHomeMode {

    void initView(View view);

    void initData();

    void refresh();

    void release();
}
