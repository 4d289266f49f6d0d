/*
 * Builds a tabbed pager of expert pages, with one tab for each lottery entry found in a JSON
 * config cached in preferences. initData shows the cached config; if there is none, it loads the
 * config and reads the preferences again once the load finishes. showConfig rebuilds the parallel
 * title and fragment lists, reusing any fragment the FragmentManager still holds under the tag the
 * pager would give that position. It then binds a new adapter to the pager and the tab strip.
 * initView must run first, because the tags are built from the pager's view id.
 */
package britenex.ydniu.fragment.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.R;
import britenex.ydniu.adapter.dataFragmentAdapter;
import britenex.ydniu.async.InfoConfigAsync;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.fragment.ExpertFragment;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeExpertMode implements IHomeMode{
    XTabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout linearLayout;
    dataFragmentAdapter adapter;
    //标题
    List<String> titles = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    protected Context context;
    private  FragmentManager fragmentManager;
    public HomeExpertMode(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        linearLayout = view.findViewById(R.id.linear_layout);
        viewPager = view.findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // A cached config is shown at once. Otherwise the config is loaded, and the callback shows
        // it.
        String config = PreferencesUtil.getString(context, "index_lottery_config");
        if (!TextUtils.isEmpty(config))
            showConfig(config);
        else
            InfoConfigAsync.loadInfoConfig(context, o -> onConfigLoaded(o), TAG + " 62");
    }

    /**
     * Ignores the callback value and re-reads the preferences key. The tabs appear only if that
     * load stored a non-empty config; otherwise the pager stays without an adapter.
     */
    private void onConfigLoaded(Object o) {
        String config = PreferencesUtil.getString(context, "index_lottery_config");
        if (!TextUtils.isEmpty(config)) {
            showConfig(config);
        }
    }

    @Override
    public void refresh() {
        // Only redraws pages from the existing lists; it neither re-reads the config nor rebuilds
        // the tabs.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    private void showConfig(String result) {
        if (!android.text.TextUtils.isEmpty(result)) {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
            // Each of the six keys is optional. Tabs follow the fixed order kl8, ssq, dlt, sd,
            // pl3, pl5, and any key that is missing or empty is skipped.
            String kc = object.getString("kl8");
            String ks = object.getString("ssq");
            String dlt = object.getString("dlt");
            String sd = object.getString("sd");
            String pl3 = object.getString("pl3");
            String pl5 = object.getString("pl5");
            // Both lists are rebuilt from scratch each time a config is shown, so no tab carries
            // over from an earlier call.
            fragments.clear();
            titles.clear();

            // Reuse fragments the FragmentManager still holds under the pager's switcher tags
            if (!android.text.TextUtils.isEmpty(kc)) {
                Fragment kcFragment = null;
                // The slot number is the tab index, i.e. the number of fragments added so far.
                // With kl8 absent, ssq sits at tab 0 and is looked up under slot 0.
                String switcherTag = getSwitcherTag(viewPager.getId(), fragments.size());
                kcFragment = fragmentManager.findFragmentByTag(switcherTag);
                if (kcFragment == null) {
                    kcFragment = ExpertFragment.newInstance(kc, "kl8", 8);
                    fragments.add(kcFragment);
                    LogUtils.log(TAG, "不存在新建kl8");
                } else {
                    fragments.add(kcFragment);
                    LogUtils.log(TAG, "存在新建kl8");
                }
                titles.add("快乐8");
            }
            if (!android.text.TextUtils.isEmpty(ks)) {
                Fragment ksFragment = null;
                String switcherTag = getSwitcherTag(viewPager.getId(), fragments.size());
                ksFragment = fragmentManager.findFragmentByTag(switcherTag);
                if (ksFragment == null) {
                    ksFragment = ExpertFragment.newInstance(ks, "ssq", 5);
                    fragments.add(ksFragment);
                    LogUtils.log(TAG, "不存在新建ssq");
                } else {
                    fragments.add(ksFragment);
                    LogUtils.log(TAG, "存在新建ssq");
                }
                titles.add("双色球");
            }
            if (!android.text.TextUtils.isEmpty(dlt)) {
                Fragment dltFragment = null;
                String switcherTag = getSwitcherTag(viewPager.getId(), fragments.size());
                dltFragment = fragmentManager.findFragmentByTag(switcherTag);
                if (dltFragment == null) {
                    dltFragment = ExpertFragment.newInstance(dlt, "dlt", 39);
                    fragments.add(dltFragment);
                } else {
                    fragments.add(dltFragment);
                    LogUtils.log(TAG, "存在新建dlt");
                }
                titles.add("大乐透");
            }
            if (!android.text.TextUtils.isEmpty(sd)) {
                Fragment sdFragment = null;
                String switcherTag = getSwitcherTag(viewPager.getId(), fragments.size());
                sdFragment = fragmentManager.findFragmentByTag(switcherTag);
                if (sdFragment == null) {
                    sdFragment = ExpertFragment.newInstance(sd, "sd", 6);
                    fragments.add(sdFragment);
                    LogUtils.log(TAG, "不存在新建fc3d");
                } else {
                    fragments.add(sdFragment);
                    LogUtils.log(TAG, "存在新建fc3d");
                }
                titles.add("福彩3D");
            }
            if (!android.text.TextUtils.isEmpty(pl3)) {
                Fragment pl3Fragment = null;
                String switcherTag = getSwitcherTag(viewPager.getId(), fragments.size());
                pl3Fragment = fragmentManager.findFragmentByTag(switcherTag);
                if (pl3Fragment == null) {
                    LogUtils.log(TAG, "不存在新建pl3");
                    pl3Fragment = ExpertFragment.newInstance(pl3, "pl3", 63);
                    fragments.add(pl3Fragment);
                } else {
                    LogUtils.log(TAG, "存在pl3");
                    fragments.add(pl3Fragment);
                }
                titles.add("排列3");
            }
            if (!android.text.TextUtils.isEmpty(pl5)) {
                Fragment pl5Fragment = null;
                // With all six keys present, pl5 is the sixth entry, so it is looked up under slot
                // 5, as android:switcher:<pager id>:5.
                String switcherTag = getSwitcherTag(viewPager.getId(), fragments.size());
                pl5Fragment = fragmentManager.findFragmentByTag(switcherTag);
                if (pl5Fragment == null) {
                    LogUtils.log(TAG, "不存在新建pl5");
                    pl5Fragment = ExpertFragment.newInstance(pl5, "pl5", 64);
                    fragments.add(pl5Fragment);
                } else {
                    fragments.add(pl5Fragment);
                    LogUtils.log(TAG, "存在pl5");
                }
                titles.add("排列5");
            }
            // A new adapter is created over the rebuilt lists each time, and then the pager and
            // the tab strip are bound to it again.
            adapter = new dataFragmentAdapter(fragmentManager, titles, fragments);
            viewPager.setAdapter(adapter);

            // Keeps one page on each side of the current page alive as well.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(0);
            // Runs after setAdapter so the tab strip takes its tabs from the adapter now set on
            // the pager.
            tabLayout.setupWithViewPager(viewPager);
            LogUtils.log(TAG + "ExpertFragment", "119+刷新改区域");
        }
    }

    @Override
    public void release() {
        LogUtils.log(TAG,"清理ViewPage----MainActivity");
    }

    /**
     * Builds tags of the form android:switcher:<viewId>:<id>, the form FragmentPagerAdapter gives
     * its fragments by default. Here the id is the page position.
     */
    private static String getSwitcherTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private final static String TAG = "HomeExpertMode";
}
