/*
 * Builds the home screen's scrollable tab strip and swipeable pages from a JSON array of tab
 * descriptors, read from SpUtils under TABS_JSON_KEY or, when nothing is stored, from
 * DEFAULT_TABS_JSON. Three lists stay parallel by index: tabTitles holds the descriptors, tabNames
 * the captions and pages the fragments. loadTabs, reloadTabs and the rebuild branch of
 * onTabMenuItemSelected clear and refill all three together, then recreate the navigator and pager
 * adapter. A header-banner request refreshes the stored array and rebuilds the tabs when its size
 * disagrees with the saved order or the current tabs. setCurrentPage turns a tab code into a pager
 * position, preferring the user's comma-separated order saved under "local_sort".
 */
package britenex.ydniu.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.DensityUtil;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.HomeTabTitle;
import britenex.ydniu.helper.UserOptionHelper;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.utils.CollationUtils;
import britenex.ydniu.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class HomeFragment extends BaseFragment {
    /**
     * SpUtils key holding the last non-empty tab array received from the header-banner request;
     * loadTabsFromCache reads it back.
     */
    public static final String TABS_JSON_KEY = "home_tabs_json";
    /**
     * Fallback tab array used when nothing is stored under TABS_JSON_KEY; each entry's code picks
     * the page type in addTabPage, and its order field drives sorting.
     */
    public static final String DEFAULT_TABS_JSON = "[{\"code\":\"top\",\"home_url\":\"\",\"id\":0,\"is_show\":true,\"is_show_start\":true,\"name\":\"头条\",\"order\":1,\"video_module\":101},{\"code\":\"zq\",\"home_url\":\"https://app.tabs.example/sports/\",\"id\":72,\"is_show\":true,\"is_show_start\":true,\"name\":\"足球\",\"order\":2,\"video_module\":3},{\"code\":\"kl8\",\"home_url\":\"https://app.tabs.example/index_kl8/\",\"id\":8,\"is_show\":true,\"is_show_start\":true,\"name\":\"快乐8\",\"order\":3,\"tag\":{\"is_new\":true,\"is_show\":true},\"video_module\":109},{\"code\":\"sd\",\"home_url\":\"https://app.tabs.example/index_sd/\",\"id\":6,\"is_show\":true,\"is_show_start\":true,\"name\":\"福彩3D\",\"order\":4,\"video_module\":9},{\"code\":\"pl3\",\"home_url\":\"https://app.tabs.example/index_pl3/\",\"id\":63,\"is_show\":true,\"is_show_start\":true,\"name\":\"排列3\",\"order\":4,\"video_module\":13},{\"code\":\"ssq\",\"home_url\":\"https://app.tabs.example/index_ssq/\",\"id\":5,\"is_show\":true,\"is_show_start\":true,\"name\":\"双色球\",\"order\":5,\"video_module\":5},{\"code\":\"dlt\",\"home_url\":\"https://app.tabs.example/index_dlt/\",\"id\":39,\"is_show\":true,\"is_show_start\":true,\"name\":\"大乐透\",\"order\":6,\"video_module\":6},{\"code\":\"pl5\",\"home_url\":\"https://app.tabs.example/index_pl5/\",\"id\":64,\"is_show\":true,\"is_show_start\":true,\"name\":\"排列5\",\"order\":7,\"video_module\":13},{\"code\":\"qxc\",\"home_url\":\"https://app.tabs.example/index_qxc/\",\"id\":3,\"is_show\":true,\"is_show_start\":false,\"name\":\"七星彩\",\"order\":7,\"video_module\":13},{\"code\":\"qlc\",\"home_url\":\"https://app.tabs.example/index_qlc/\",\"id\":13,\"is_show\":true,\"is_show_start\":false,\"name\":\"七乐彩\",\"order\":7,\"video_module\":13},{\"code\":\"eshop\",\"home_url\":\"https://app.tabs.example/eshop?noheader=true\",\"id\":14,\"is_show\":true,\"is_show_start\":true,\"name\":\"店主服务\",\"order\":7,\"video_module\":13}]";
    private static final String TAG = "HomeFragment";
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    LinearLayout guideView;
    LinearLayout guideView2;
    ImageView guideViewImg;
    View layoutView1;
    View layoutView2;
    ImageView layoutBottomImg;
    ImageView guideKindImg;
    ImageView tabMore;
    LinearLayout layoutTopBar;
    CommonNavigator navigator;
    /**
     * Code of the tab to select after a rebuild, copied from UserOptionHelper when the view is
     * created and again whenever the option changes.
     */
    String selectedCode;
    TalkFragmentAdapter pagerAdapter;
    NewHomeFirstPage homeFirstPage;

    HomeJcH5Page jcPage;
    /**
     * Fragments in pager order; index i always belongs to tabNames[i] and tabTitles[i], so all
     * three lists must be cleared and refilled together.
     */
    List<Fragment> pages = new ArrayList<>();
    List<String> tabNames = new ArrayList<>();
    /**
     * Code of the tab the pager last selected; the tab popup receives it to mark the current
     * entry.
     */
    private String currentTabCode = "";
    private final String placeholder = "";
    private UserOptionHelper.OnOptionChangeListener optionChangeListener;
    /**
     * Delays a reload of the football page after the fragment is shown again; onDestroyView
     * removes the pending callback.
     */
    private final Handler jcRefreshHandler = new Handler();
    private final Runnable jcRefreshRunnable = this::refreshJcPage;
    /**
     * Set to 0 initially, -1 by onPause, and 1 when onResume follows a pause.
     */
    int resumeState = 0;
    /**
     * Becomes "click" when a title is tapped, is reported once by onPageSelected, then reverts to
     * "scroll", so swipes and programmatic selections are tracked as "scroll".
     */
    private String tabSwitchSource = "scroll";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: bindViews must run before setupPageListener, which uses viewPager and
        // tabMore, and selectedCode must be read before loadTabs because rebuildTabs selects that
        // code.
        View view = View.inflate(getActivity(), R.layout.fragment_new_home, null);
        bindViews(view);
        addStatusBarView((ViewGroup) view, Color.WHITE);
        setupPageListener();
        selectedCode = UserOptionHelper.getInstance().getSelectedCode();
        loadTabs();
        requestHeaderBanner();

        return view;
    }


    /**
     * 绑定控件
     */
    private void bindViews(View view) {
        magicIndicator = view.findViewById(R.id.magic_indicator_home);
        viewPager = view.findViewById(R.id.view_pager_home);
        guideView = view.findViewById(R.id.guide_view);
        guideView2 = view.findViewById(R.id.guide_view_2);
        guideViewImg = view.findViewById(R.id.guide_view_img);
        layoutView1 = view.findViewById(R.id.layout_view_1);
        layoutView2 = view.findViewById(R.id.layout_view_2);
        layoutBottomImg = view.findViewById(R.id.layout_bottom_img);
        guideKindImg = view.findViewById(R.id.guide_kind_img);
        tabMore = view.findViewById(R.id.tab_more);
        layoutTopBar = view.findViewById(R.id.layout_top_bar);

        // Unregistering any earlier listener before creating a new one keeps a single registration
        // if the view is created again for the same fragment instance.
        if (optionChangeListener != null) {
            UserOptionHelper.getInstance().removeOnOptionChangeListener(optionChangeListener);
        }
        optionChangeListener = new UserOptionHelper.OnOptionChangeListener() {
            @Override
            public void onOptionChanged(String oldOptionStr, String newOptionStr) {
                selectedCode = UserOptionHelper.getInstance().getSelectedCode();
                //切换模式后重建tabs
                reloadTabs(loadTabsFromCache());
                refreshCurrentTab();
            }
        };
        UserOptionHelper.getInstance().addOnOptionChangeListener(optionChangeListener);


    }


    /**
     * Tab descriptors in the order the pager shows them; onPageSelected and the tab popup both
     * index into this list by pager position.
     */
    private List<HomeTabTitle> tabTitles = new ArrayList<>();

    public void showTabMenu() {
        final Context ct = getContext();
        // The popup is shown only while the fragment has a Context and at least one tab exists.
        if (ct == null || CollationUtils.isEmpty(tabTitles)) {
            return;
        }
        // The popup reports a position back: a non-negative value selects that tab, and a negative
        // value asks onTabMenuItemSelected to rebuild the pager from the current tabTitles order.
        PopUtils.showTabPopup(ct, magicIndicator, currentTabCode, tabTitles, 0, position -> onTabMenuItemSelected(ct, position));
    }

    private void onTabMenuItemSelected(Context ct, int position) {
        if (position >= 0) {
            try {
                // The pager jumps only if the caption at that position still contains the
                // descriptor's name, meaning the pages match tabTitles; otherwise the user is
                // asked to save first. An out-of-range position throws inside the try and is only
                // printed.
                if (tabNames.get(position).contains(tabTitles.get(position).getName())) {
                    viewPager.setCurrentItem(position);
                } else {
                    ToastUtils.show(ct, "请先保存更改！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Rebuild branch: regenerates captions and pages in the current tabTitles order and
            // collects the codes joined by commas, for example "top,zq,kl8,".
            tabNames.clear();
            pages.clear();
            StringBuilder sort = new StringBuilder();
            for (HomeTabTitle tt : tabTitles) {
                tabNames.add(tt.getName());
                //根据类型创建不同的内容
                addTabPage(tt);
                sort.append(tt.getCode());
                sort.append(",");
            }
            if (!TextUtils.isEmpty(sort)) {
                sort.substring(0,sort.length()-1);
            }
            setupNavigator();
            pagerAdapter = new TalkFragmentAdapter(getChildFragmentManager(), pages);
            pagerAdapter.bindViewPager(viewPager);
            viewPager.setAdapter(pagerAdapter);
            //在本地存储一个排序数据
            saveLocalSort(sort.toString());
        }
    }

    private void setupPageListener() {
        // Keeps two pages on each side of the current one alive instead of the pager's default of
        // one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes tabTitles, so this relies on the pager pages following
                // tabTitles order; the code is stored both locally and in
                // SoftApplication.pendingTitle.
                currentTabCode = tabTitles.get(position).getCode();
                SoftApplication.pendingTitle = tabTitles.get(position).getCode();
                YDNEventUtils.trackHomeTab(viewPager.getContext(), tabSwitchSource, tabTitles.get(position).getName());

                Common.setLightStatusBar(getActivity(), true);
                // Reset after tracking so the next change counts as "scroll" unless a title tap
                // sets "click" again.
                tabSwitchSource = "scroll";
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabMore.setOnClickListener(v -> onTabMoreClick(v));
    }
    private void onTabMoreClick(View v) {
            showTabMenu();
    }

    /**
     * 初始化Tab指示器
     */
    private void setupNavigator() {
        // A new navigator is created on every rebuild; its count and captions read tabNames live,
        // so tabNames must be filled before this runs.
        navigator = new CommonNavigator(getActivity());
        CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title inflates its own layout; selection turns the caption orange and shows
                // the tag view, while deselection restores dark gray and hides the tag. The color
                // changes apply only while the fragment is added.
                CommonPagerTitleView titleView = new CommonPagerTitleView(getActivity());
                titleView.setContentView(R.layout.layout_home_tab_title);
                TextView title = titleView.findViewById(R.id.textView_indicator_title);
                View tag = titleView.findViewById(R.id.textView_indicator_tag);
                title.setText(tabNames.get(index));
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        title.setSelected(true);
                        if(isAdded()){
                            title.setTextColor(Color.parseColor("#F47533"));
                            tag.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setSelected(false);
                        if(isAdded()){
                            title.setTextColor(Color.parseColor("#333333"));
                            tag.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });
                // The click goes through selectTab, so tabSwitchSource is set before
                // setCurrentItem fires onPageSelected.
                titleView.setOnClickListener(v -> selectTab(index, v));
                return titleView;
            }

            private void selectTab(int index, View v) {
                tabSwitchSource = "click";
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Zero line height and width mean no underline is drawn, so only the title colors
                // and the tag show which tab is selected.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(DensityUtil.dip2px(0f));
                indicator.setLineWidth(DensityUtil.dip2px(0f));
                return indicator;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        // After each rebuild, currentTabCode starts as the selected option code until the pager
        // reports a selection.
        currentTabCode = selectedCode;
        // Links the indicator to the pager so swipes and selections move the highlighted title.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    private void requestHeaderBanner() {
        String url = GqlRequest.getHeaderBannerQuery();
        LogUtils.log(TAG, "get_header_banner-request" + url);

        // The request is configured through setUseCache and setCacheOncePerDay, so the result
        // listener may receive a stored response instead of a fresh one.
        new HttpsAsync(this, url)
                .setUseCache(true)
                .setCacheOncePerDay(true)
                .execute(new OnRequestResultListener() {
                    @Override
                    public boolean onResult(boolean isPost, String result) {
                        try {
                            LogUtils.log(TAG, "get_header_banner-" + result);
                            JSONObject jsonObject = JSON.parseObject(result);
                            // Reads data.ydn_header_banner.header_banner; if any level is missing,
                            // the exception is caught below and the current tabs stay unchanged.
                            JSONObject dataObj = jsonObject.getJSONObject("data").getJSONObject("ydn_header_banner");
                            JSONArray jsonArray = dataObj.getJSONArray("header_banner");
                            List<HomeTabTitle> dataList = JSON.parseArray(jsonArray.toString(), HomeTabTitle.class);
                            if (dataList.size() > 0) {
                                LogUtils.log(TAG, String.valueOf(dataList.size()));
                                // Only a non-empty array overwrites the stored tabs, so an empty
                                // response keeps the previous or default list for later loads.
                                SpUtils.putString(TABS_JSON_KEY, jsonArray.toString());
                            }
                            String local_str = PreferencesUtil.getString(getContext(), "local_sort");
                            if (!TextUtils.isEmpty(local_str)) {
                                String[] local_array = local_str.split(",");
                                // With a saved order, the pager is rebuilt only when the saved
                                // code count differs from the response count. For example, saved
                                // "top,zq,kl8" against four tabs triggers reloadTabs, which sorts
                                // by the order field. With no saved order, the current tab count
                                // is compared instead. Equal counts leave the pager untouched even
                                // if the tabs themselves differ.
                                if (local_array.length != dataList.size()) {
                                    reloadTabs(dataList);
                                } else {
                                    LogUtils.log(TAG, "337+采用本地默认存储");
                                }
                            } else {
                                if (tabTitles.size() != dataList.size()) {
                                    reloadTabs(dataList);
                                    LogUtils.log(TAG, "341+本地默认存储为null");
                                } else {
                                    LogUtils.log(TAG, "344本地默认存储加载");
                                }
                            }
                        } catch (Exception exp) {
                            LogUtils.log(TAG, "356" + exp.getMessage());
                        }
                        return false;
                    }
                });
    }

    /**
     * Builds the tabs on view creation: reads stored tabs, orders them by the saved local order or
     * by their order field, creates one page per tab, then builds the navigator and selects
     * selectedCode.
     */
    private void loadTabs() {
        tabNames.clear();
        pages.clear();
        tabTitles.clear();
        try {
            // If parsing fails, tabTitles stays as the empty list cleared above and the eshop
            // filter is skipped.
            tabTitles = loadTabsFromCache();
            removeEshopTab();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        //读取本地保存的排序情况
        String local_str = PreferencesUtil.getString(getContext(), "local_sort");
        if (TextUtils.isEmpty(local_str)) {
            LogUtils.log(TAG, "local_str is null row+417");
            //构造对比器，按照order排序。
            Collections.sort(tabTitles, (arg0, arg1) -> {
                if (arg0.getOrder() < arg1.getOrder()) {
                    return -1;
                } else {
                    return 0;
                }
            });
            for (HomeTabTitle tt : tabTitles) {
                tabNames.add(tt.getName());
                //根据类型创建不同的内容
                addTabPage(tt);
            }
        } else {
            String[] local_array = local_str.split(",");
            // Each code found in the saved order gets order i - 10, so "zq,top" gives zq -10 and
            // top -9; these negative values place saved tabs ahead of tabs whose order is 1 or
            // more.
            for (int i = 0; i < local_array.length; i++) {
                for (HomeTabTitle tt : tabTitles) {
                    if (local_array[i].equals(tt.getCode())) {
                        tt.setOrder(i - 10);
                        break;
                    }
                }
            }
            Collections.sort(tabTitles, (arg0, arg1) -> {
                if (arg0.getOrder() < arg1.getOrder()) {
                    return -1;
                } else {
                    return 0;
                }
            });
            // Captions and pages follow the saved code sequence, so saved codes with no matching
            // tab are skipped, and tabs missing from the saved list get no page.
            for (String code : local_array) {
                for (HomeTabTitle tt : tabTitles) {
                    if (code.equals(tt.getCode())) {
                        tabNames.add(tt.getName());
                        addTabPage(tt);
                        break;
                    }
                }
            }
            // A saved order shorter than the tab list, for example 3 codes against 4 tabs, is
            // cleared so that the next load falls back to sorting by the order field.
            if (local_array.length < tabTitles.size()) {
                LogUtils.log(TAG, "457+本地排序置空");
                PreferencesUtil.putString(getContext(), "local_sort", "");
            }
        }
        rebuildTabs();
    }

    private void removeEshopTab() {
        // The eshop tab is removed only when the selected option code is "eshop"; this edits
        // tabTitles in place and does not touch tabNames or pages.
        if (UserOptionHelper.getInstance().getSelectedCode().equals("eshop")) {
            Iterator<HomeTabTitle> iterator = tabTitles.iterator();
            while (iterator.hasNext()) {
                HomeTabTitle tabTitle = iterator.next();
                if (tabTitle.getCode().equals("eshop")) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Appends exactly one fragment per call: "top" creates NewHomeFirstPage, kept in
     * homeFirstPage; "zq" creates HomeJcH5Page, kept in jcPage for delayed reloads; every other
     * code, including an unknown one, creates HomeP5H5Page with a URL from buildTabUrl.
     */
    private void addTabPage(HomeTabTitle tt) {

        LogUtils.log(TAG, "createFragmentByCode" + tt.getCode() + "-" + tt.getName());
        int pageIdx = -1;
        // Maps the code to a local number; only 0 and 1 get their own page types below, and
        // unmatched codes stay -1 and fall to default.
        switch (tt.getCode()) {
            case "top":
                pageIdx = 0;
                break;
            case "zq":
                pageIdx = 1;
                break;
            case "ssq":
                pageIdx = 2;
                break;
            case "pl5":
                pageIdx = 3;
                break;
            case "kl8":
                pageIdx = 5;
                break;
            case "pl3":
                pageIdx = 6;
                break;
            case "sd":
                pageIdx = 7;
                break;
            case "dlt":
                pageIdx = 8;
                break;
            case "qxc":
                pageIdx = 9;
                break;
            case "qlc":
                pageIdx = 10;
                break;
            case "eshop":
                pageIdx = 11;
                break;
        }
        switch (pageIdx) {
            case 0:
                homeFirstPage = new NewHomeFirstPage();
                Bundle homeFirstBd = new Bundle();
                homeFirstBd.putSerializable(AppStr.datasKey, tt);
                homeFirstPage.setArguments(homeFirstBd);
                pages.add(homeFirstPage);
                break;
            case 1: //足球
                jcPage = new HomeJcH5Page();
                Bundle jc = new Bundle();
                jc.putSerializable(AppStr.datasKey, tt);
                jcPage.setArguments(jc);
                pages.add(jcPage);
                break;


            default:
                HomeP5H5Page p5 = new HomeP5H5Page();
                Bundle bd = new Bundle();
                // Each web page receives the descriptor, an isRenovate flag of false, and the URL
                // chosen by buildTabUrl under AppStr.pathKey.
                bd.putBoolean("isRenovate", false);
                bd.putSerializable(AppStr.datasKey, tt);
                bd.putSerializable(AppStr.pathKey, buildTabUrl(tt));
                p5.setArguments(bd);
                pages.add(p5);
                break;


        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.log(TAG, "onHiddenChanged:" + hidden);
        if (!hidden) {
            // Removing the pending callback before posting means repeated show events within 5000
            // ms produce a single football page reload, counted from the last show.
            jcRefreshHandler.removeCallbacks(jcRefreshRunnable);
            jcRefreshHandler.postDelayed(jcRefreshRunnable, 5000);
            removeEshopTab();
            Common.setLightStatusBar(getActivity(), true);
        }
    }

    private void refreshJcPage() {
        if (jcPage != null) {
            jcPage.reloadPage();
        }
    }

    /**
     * This does nothing before onCreateView has bound viewPager; otherwise it selects the tab for
     * selectedCode.
     */
    public void refreshCurrentTab() {
        if (viewPager != null) {
            setCurrentPage("", selectedCode);
        }
    }
    /**
     * Same as refreshCurrentTab but with a caller-supplied code, which must not be null.
     */
    public void setCurrentTab(String code) {
        if (viewPager != null) {
            setCurrentPage("", code);
        }
    }

    private void rebuildTabs() {
        setupNavigator();
        // The adapter receives the same pages list, so pages must already be filled by the caller,
        // as loadTabs does.
        pagerAdapter = new TalkFragmentAdapter(getChildFragmentManager(), pages);

        viewPager.setAdapter(pagerAdapter);
        setCurrentPage("", selectedCode);
    }

    private void saveLocalSort(String sort) {
        if (getContext() != null) {
            PreferencesUtil.putString(getContext(), "local_sort", sort);
        }
    }

    /**
     * Resolves a code to a pager position: "fc3d" is treated as "sd", the code's index in
     * tabTitles becomes the fallback (0 if absent), and indexOfTabInLocalSort prefers the code's
     * position in the saved order. For example, "dlt" with tabs top,zq,dlt gives fallback 2, and
     * saved "dlt,top,zq" then gives position 0.
     */
    public void setCurrentPage(String source, String code) {
        LogUtils.log(TAG, "setCurrentPage:"+code);
        if ("fc3d".equals(code)) {
            code = "sd";
        }
        int index = 0;
        for (int i = 0; i < tabTitles.size(); i++) {
            if (code.equals(tabTitles.get(i).getCode())) {
                index = i;
                break;
            }
        }
        int pageIdx = -1;
        // A null code would throw NullPointerException, since switching on a null String throws.
        // Codes with no case that calls setCurrentItem with their own code, including "top" and
        // "home", fall to default, which selects the saved position of "top" or else position 0.
        switch (code) {

            case "top":
                pageIdx = 12;
                break;
            case "home":
                pageIdx = 13;
                break;
            case "eshop":
                pageIdx = 0;
                break;
            case "ssq":
                pageIdx = 1;
                break;
            case "dlt":
                pageIdx = 2;
                break;
            case "zq":
                pageIdx = 3;
                break;
            case "fc3d":
                pageIdx = 5;
                break;
            case "sd":
                pageIdx = 4;
                break;
            // "p5" and "pl5" both end up selecting the "pl5" tab below.
            case "p5":
                pageIdx = 9;
                break;
            case "pl5":
                pageIdx = 8;
                break;
            case "pl3":
                pageIdx = 6;
                break;
            case "kl8":
                pageIdx = 7;
                break;
            case "qlc":
                pageIdx = 15;
                break;

            case "qxc":
                pageIdx = 11;
                break;
            case "lq":
                pageIdx = 10;
                break;
        }

        switch (pageIdx) {
            case 0:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "eshop"));
                break;
            case 1:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "ssq"));
                break;
            case 2:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "dlt"));
                break;
            case 3:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "zq"));
                break;
            case 4:
            case 5:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "sd"));
                break;
            case 6:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "pl3"));
                break;
            case 7:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "kl8"));
                break;
            case 9:
            case 8:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "pl5"));
                break;
            case 15:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "qlc"));
                break;
            case 10:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "lq"));
                break;
            case 11:
                viewPager.setCurrentItem(indexOfTabInLocalSort(index, "qxc"));
                break;

            default:
                viewPager.setCurrentItem(indexOfTabInLocalSort(0, "top"));
                break;
        }
    }

    /**
     * 找到本地排序的位置
     */
    private int indexOfTabInLocalSort(int index, String code) {
        // Returns the position of code in the saved comma-separated order, or the passed-in index
        // when nothing is saved or the code is not listed.
        String local_str = PreferencesUtil.getString(getContext(), "local_sort");
        LogUtils.log(TAG, "local_str:" + local_str + "---" + index);
        if (!TextUtils.isEmpty(local_str)) {
            String[] local_array = local_str.split(",");
            if (local_array.length > 0) {
                for (int i = 0; i < local_array.length; i++) {
                    if (local_array[i].equals(code)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Known lottery codes and "zq" use a fixed ServerUrl home address plus URL_SUFFIX, with "p5"
     * sharing the pl5 address; any other code, such as "eshop", uses the descriptor's own
     * home_url.
     */
    private String buildTabUrl(HomeTabTitle tt) {
        String code = tt.getCode();
        return code.equals("p5") || code.equals("pl5") ?
                ServerUrl.PL5_HOME + ServerUrl.URL_SUFFIX :
                code.equals("ssq") ?
                        ServerUrl.SSQ_HOME + ServerUrl.URL_SUFFIX :
                        code.equals("kl8") ?
                                ServerUrl.KL8_HOME + ServerUrl.URL_SUFFIX :
                                code.equals("sd") ?
                                        ServerUrl.SD_HOME + ServerUrl.URL_SUFFIX :
                                        code.equals("pl3") ?
                                                ServerUrl.PL3_HOME + ServerUrl.URL_SUFFIX :
                                                code.equals("dlt") ?
                                                        ServerUrl.DLT_HOME + ServerUrl.URL_SUFFIX :
                                                        code.equals("qxc") ?
                                                                ServerUrl.QXC_HOME + ServerUrl.URL_SUFFIX :
                                                                code.equals("qlc") ?
                                                                        ServerUrl.QLC_HOME + ServerUrl.URL_SUFFIX :

                                                                        code.equals("zq") ? ServerUrl.ZQ_HOME + ServerUrl.URL_SUFFIX : tt.getHome_url();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in bindViews so UserOptionHelper stops calling into a
        // destroyed fragment.
        UserOptionHelper.getInstance().removeOnOptionChangeListener(optionChangeListener);
        LogUtils.log(TAG, "关闭页面MainActivity-HomeFragment");
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending football page reload so it cannot run after the views are gone.
        jcRefreshHandler.removeCallbacks(jcRefreshRunnable);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeState == -1) {
            resumeState = 1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumeState = -1;
    }


    /**
     * 重新构建tab
     */
    public void reloadTabs(List<HomeTabTitle> dataList) {
        // Copies the given descriptors into tabTitles, drops the eshop tab when needed, sorts by
        // the order field while ignoring any saved local order, and rebuilds captions, pages,
        // navigator and adapter. It does not select a tab; callers such as the option listener
        // call refreshCurrentTab afterward.
        tabTitles.clear();
        tabTitles.addAll(dataList);
        removeEshopTab();
        tabNames.clear();
        pages.clear();
        //构造对比器，按照order排序。
        Collections.sort(tabTitles, (arg0, arg1) -> {
            if (arg0.getOrder() < arg1.getOrder()) {
                return -1;
            } else {
                return 0;
            }
        });
        for (HomeTabTitle tt : tabTitles) {
            tabNames.add(tt.getName());
            //根据类型创建不同的内容
            addTabPage(tt);
        }
        setupNavigator();
        pagerAdapter = new TalkFragmentAdapter(getChildFragmentManager(), pages);
        pagerAdapter.bindViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * 加载Tab
     */
    public List<HomeTabTitle> loadTabsFromCache() {
        // Parses the stored array, falling back to DEFAULT_TABS_JSON when the key is absent; an
        // empty stored value yields an empty list instead of the defaults.
        List<HomeTabTitle> dataList = new ArrayList<>();
        String cachedJson = SpUtils.getString(
                TABS_JSON_KEY,
                DEFAULT_TABS_JSON);

        if (!TextUtils.isEmpty(cachedJson)) {
            dataList = JSON.parseArray(cachedJson, HomeTabTitle.class);
        }

        return dataList;
    }

}
