/*
 * Hosts two tabs, each a StoreFragment built from a title and a server URL, inside a ViewPager
 * with a MagicIndicator tab strip above it. onCreateView has to call bindViews before
 * setupViewPager, because the setup uses the pager and indicator fields. The titles array sets the
 * number of tabs and their labels, and the fragments list must follow the same order.
 * ViewPagerHelper keeps the strip and the pager in step in both directions.
 */
package britenex.ydniu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.config.ServerUrl;

import com.bigkoo.convenientbanner.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CdFragment extends BaseFragment {
    private static final String TAG = "CdFragment";
    MagicIndicator indicator;
    ViewPager viewPager;
    List<Fragment> fragments = new ArrayList<>();
    TalkFragmentAdapter pagerAdapter;
    /**
     * Index 0 goes with postersUrl and index 1 with tvListUrl in setupViewPager; adding a title
     * needs a matching fragment.
     */
    private String[] titles = {"今日营销", "彩店走势图"};
    CommonNavigator navigator;
    CommonNavigatorAdapter navigatorAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cd_2_layout, null);
        bindViews(rootView);
        setupViewPager();
        return rootView;
    }

    private void setupViewPager() {
        // onCreateView can run again when the view is recreated, and clearing the list first stops
        // the pages from being added twice.
        fragments.clear();
        fragments.add(StoreFragment.newInstance(titles[0], ServerUrl.postersUrl));
        fragments.add(StoreFragment.newInstance(titles[1], ServerUrl.tvListUrl));
        //indicator
        navigator = new CommonNavigator(getContext());

        // Adapter that gives the navigator the tab count and builds one title view per tab.
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title color shifts between black and the selected color as the pager scrolls
                // toward or away from its page.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index - 0]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_e1a113));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to the page with the same index.
                        viewPager.setCurrentItem(index - 0);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line is given zero height and width, so no bar is drawn; the selected tab
                // shows only through its title color.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtil.dip2px(context, 0));
                indicator.setLineWidth(ScreenUtil.dip2px(context, 0));
                indicator.setRoundRadius(ScreenUtil.dip2px(context, 0));
                indicator.setColors(getResources().getColor(R.color.white));
                return indicator;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);

        // The child fragment manager makes the two pages children of this fragment rather than of
        // the activity.
        pagerAdapter = new TalkFragmentAdapter(getChildFragmentManager(), fragments);
        pagerAdapter.bindViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both alive, so switching tabs never rebuilds the
        // other page.
        viewPager.setOffscreenPageLimit(2);
        // The pager's scroll and page-change events are forwarded to the indicator, so swiping
        // moves the highlight.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    public void bindViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        indicator = (MagicIndicator) rootView.findViewById(R.id.Indicator);
    }
}
