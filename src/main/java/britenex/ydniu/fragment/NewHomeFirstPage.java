/*
 * Builds a home tab page out of seven section modules, created in onCreate and driven together
 * through the IHomeMode interface. onCreateView reads the tab's HomeTabTitle argument, inflates
 * the layout and wires pull-to-refresh. It then has each module bind its views and start loading.
 * Pulling down refreshes every module in list order, and onDestroy releases them. Each time the
 * page becomes visible to the user, it sets the status bar style and may fetch an HTML popup at
 * most once per day.
 */
package britenex.ydniu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.async.interf.JsonDataListener;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.HomeTabTitle;
import britenex.ydniu.fragment.home.HomeBannerMode;
import britenex.ydniu.fragment.home.HomeExpertMode;
import britenex.ydniu.fragment.home.HomeGridMode;
import britenex.ydniu.fragment.home.HomeLotteryMode;
import britenex.ydniu.fragment.home.HomeNewsMode;
import britenex.ydniu.fragment.home.HomeNoticeMode;
import britenex.ydniu.fragment.home.IHomeMode;
import britenex.ydniu.fragment.home.MainExpertMode;
import britenex.ydniu.http.GqlRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewHomeFirstPage extends BaseFragment {

    private final static String TAG = "NewHomeFirstFragment";
    private SmartRefreshLayout refreshLayout;
    /**
     * Set true once the modules have been bound or refreshed, and false after destroy.
     */
    Boolean pageReady = false;
    /**
     * Copied from the HomeTabTitle argument; stays 0 (and tabName null) when no argument or no
     * object is supplied.
     */
    private int videoModule;
    private String tabName;
    /**
     * The list order is the order in which every lifecycle call reaches the modules, so the banner
     * is always bound first and the news module last.
     */
    private List<IHomeMode> modes;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so the list exists before onCreateView iterates it; two modules get
        // this fragment and one gets the child FragmentManager.
        modes = new ArrayList<>();
        modes.add(new HomeBannerMode(getContext(), this));
        modes.add(new HomeLotteryMode(getContext()));
        modes.add(new HomeNoticeMode(getContext(), this));
        modes.add(new HomeGridMode(getContext()));
        modes.add(new HomeExpertMode(getContext(), getChildFragmentManager()));
        modes.add(new MainExpertMode(getContext()));
        modes.add(new HomeNewsMode(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            HomeTabTitle obj = (HomeTabTitle) getArguments().getSerializable(AppStr.datasKey);
            if (obj != null) {
                videoModule = obj.getVideo_module();
                tabName = obj.getName();
            }
        }
        View v = inflater.inflate(R.layout.home_fragment_reform, container, false);
        // The refresh layout is looked up before the modules bind, because loadExpertDialog later
        // anchors its popup on it.
        initRefresh(v);
        // Each module finds its own views inside the shared root and then starts its own data
        // load.
        for (IHomeMode mode : modes) {
            mode.initView(v);
            mode.initData();
        }
        pageReady = true;
        return v;
    }

    private void initRefresh(View v) {
        refreshLayout = v.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setEnableLoadMore(false);
        // The cast tells the compiler which listener interface the method reference implements.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
    }

    private void onRefresh(RefreshLayout layout) {
        Log.d(TAG, "下拉刷新");
        // Closes the refresh indicator after a fixed 1000 ms delay, independent of when the
        // modules finish reloading.
        layout.finishRefresh(1000);
        refreshModes();
    }

    private void refreshModes() {

        for (IHomeMode mode : modes) {
            mode.refresh();
        }
        pageReady = true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visible transition; the once-a-day check inside loadExpertDialog keeps the
        // popup from repeating.
        if (isVisibleToUser) {
            Common.setLightStatusBar(getActivity(), true);
            loadExpertDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Modules are released before the fragment's own teardown.
        for (IHomeMode mode : modes) {
            mode.release();
        }
        super.onDestroy();
        pageReady = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Compares the stored day-of-year with today's, so a value of 45 saved yesterday against 46
     * today triggers a request. Today's value is written only after the popup is actually shown,
     * so an empty or failed response retries on the next visible transition.
     */
    private void loadExpertDialog() {
        // 判断今天是否提示过，当天只提示一次
        int saveDay = PreferencesUtil.getInt(SoftApplication.getInstance(), "expert_template_dialog_key");
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (saveDay != today) {
            new GqlQueryAsy(SoftApplication.getInstance(), GqlRequest.getPopupExpertTemplateHtml(), new JsonDataListener() {
                @Override
                public void getJsonData(String json) {
                    if (json != null && json.length() > 0) {
                        JSONObject jsonObject = JSON.parseObject(json);
                        // Each level is checked for null, so a missing data or
                        // get_popup_expert_template_html object ends the callback without a popup.
                        JSONObject data = jsonObject == null ? null : jsonObject.getJSONObject("data");
                        JSONObject result = data == null ? null : data.getJSONObject("get_popup_expert_template_html");
                        if (result == null) {
                            return;
                        }
                        String content = result.getString("ejs_body");
                        if (!TextUtils.isEmpty(content)) {
                            // showHtmlPop reports whether the popup was displayed, and only then
                            // is the day recorded.
                            boolean show = PopUtils.showHtmlPop(getContext(), refreshLayout, content);
                            if (show) {
                                PreferencesUtil.putInt(SoftApplication.getInstance(), "expert_template_dialog_key", today);
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


}
