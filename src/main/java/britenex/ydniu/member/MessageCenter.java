/*
 * Hosts the message centre as a ViewPager with a MagicIndicator tab strip that currently holds a
 * single "消息" tab backed by TalkMessageFragment. setupPager fills the parallel titles and
 * fragments lists, then setupNavigator builds tab titles and the underline from titles.
 * ViewPagerHelper keeps the strip and the pager in step. On creation it broadcasts a zero talk
 * count under MainActivity's action, and after each pause it re-applies the light status bar on
 * resume.
 */
package britenex.ydniu.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.BaseFragmentActivity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.DensityUtil;
import britenex.ydniu.fragment.TalkFragmentAdapter;
import britenex.ydniu.member.fragment.TalkMessageFragment;
import britenex.ydniu.widget.TabPageTitleView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Description:消息中心<br>
 */

public class MessageCenter extends BaseFragmentActivity {

    @BindView(R.id.message_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.message_view_pager)
    ViewPager mViewPager;

    CommonNavigator navigator;
    /**
     * Parallel to titles: the fragment at index i belongs to the tab labelled titles.get(i).
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        Common.setLightStatusBar(this,true);
        ButterKnife.bind(this);
        // Set up the pager before clearing the badge; the broadcast below sends 0 under
        // MainActivity.ACTION_TALK_COUNT so listeners can clear the unread count.
        setupPager();

        //角标清零
        Intent intent = new Intent();
        intent.setAction(MainActivity.ACTION_TALK_COUNT);
        intent.putExtra(MainActivity.EXTRA_TALK_COUNT,0);
        sendBroadcast(intent);
    }

    private void setupPager() {
        // Clearing first keeps titles and fragments from collecting duplicate tabs if this runs
        // again.
        titles.clear();
        fragments.clear();
        titles.add("消息");
        TalkMessageFragment msgFragment = new TalkMessageFragment();
        fragments.add(msgFragment);
        setupNavigator();

        TalkFragmentAdapter adapter = new TalkFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
    }

    private void setupNavigator() {
        navigator = new CommonNavigator(this);

        CommonNavigatorAdapter mIndicatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so a new page needs a title and a fragment
                // added together.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabPageTitleView clipPager = new TabPageTitleView(context);
                clipPager.setNormalColor(getResources().getColor(R.color.color_33));
                clipPager.setSelectedColor(getResources().getColor(R.color.color_eb6));
                clipPager.setText(titles.get(index));
                clipPager.setPaddingRelative(DensityUtil.dp2px(17.0F), 6, DensityUtil.dp2px(12.0F), 6);
                // Clicking a title switches the pager to that tab's index; swipes are mirrored
                // back to the strip by ViewPagerHelper.bind below.
                clipPager.setOnClickListener(view -> {
                    selectPage(index, view);
                });
                return clipPager;
            }

            private void selectPage(int index, View view) {
                mViewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed-size underline, 21 dp wide and 3 dp high, instead of
                // stretching it to the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.color_eb6));
                indicator.setLineHeight(DensityUtil.dp2px(3.0F));
                indicator.setLineWidth(DensityUtil.dp2px(21.0F));
                indicator.setX(DensityUtil.dp2px(3.0F));
                indicator.setRoundRadius(100);
                return indicator;
            }
        };
        navigator.setAdapter(mIndicatorAdapter);
        magicIndicator.setNavigator(navigator);
        // Keeps up to 3 pages on each side of the current one alive, which covers every page while
        // there is only one tab.
        mViewPager.setOffscreenPageLimit(3);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @OnClick(R.id.layout_message_return)
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.layout_message_return:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Starts at 0 so the first resume after onCreate skips re-applying the status bar, since
     * onCreate already set it; onPause sets -1 so the next resume applies it again.
     */
    int resumeState=0;
    @Override
    protected void onPause() {
        super.onPause();
        resumeState=-1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(resumeState==-1) {
            Common.setLightStatusBar(this,true);
            resumeState=1;
        }
    }
}
