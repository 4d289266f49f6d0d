/*
 * Builds the home expert screen: a ViewPager with one H5PageFragment for each option whose
 * is_show_experts is 1, and a sliding tab for each page. The option list is the JSON stored in
 * preferences under app_open_option. If it is absent, InfoConfigAsync loads it, and the callback
 * reads preferences again. A listener registered with UserOptionHelper in onCreateView moves the
 * pager to the newly selected option; onDestroy removes it.
 */
package britenex.ydniu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.adapter.dataFragmentAdapter;
import britenex.ydniu.async.InfoConfigAsync;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.OpenOptionBean;
import britenex.ydniu.helper.UserOptionHelper;
import britenex.ydniu.view.TabLayout.SlidingTabLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class HomeExpertFragment extends BaseFragment {
	public static final String TAG = "HomeExpertFragment";

	SlidingTabLayout tabLayout;
	ViewPager viewPager;
	/**
	 * Filled together with optionBeans in applyOptions. The tab titles come from optionBeans.
	 */
	List<Fragment> pageFragments = new ArrayList<>();
	dataFragmentAdapter pagerAdapter;
	List<OpenOptionBean> optionBeans = new ArrayList<>();
	private List<OpenOptionBean> openOptions;
	private UserOptionHelper.OnOptionChangeListener optionChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_home_expert, null);
		addStatusBarView((ViewGroup) convertView, Color.WHITE);
		tabLayout = convertView.findViewById(R.id.tabLayout);
		viewPager = convertView.findViewById(R.id.viewPager);
		loadOptions();
		optionChangeListener = new UserOptionHelper.OnOptionChangeListener() {
			@Override
			public void onOptionChanged(String optionCode, String optionTitle) {
				// The last bean whose code equals the selected option wins, because the loop does
				// not stop on a match; with no match the pager goes to page 0. Matching uses the
				// bean's own code, so an fc3d option matches as fc3d, not as the sd used in its
				// URL.
				String selectOption = UserOptionHelper.getInstance().getSelectedOption();
				if (optionBeans != null && optionBeans.size() > 0) {
					int defIndex = 0;
					for (int i = 0; i < optionBeans.size(); i++) {
						if (selectOption.equals(optionBeans.get(i).getCode())) {
							defIndex = i;
						}
					}
					viewPager.setCurrentItem(defIndex);
				}

			}

		};
		UserOptionHelper.getInstance().addOptionChangeListener(optionChangeListener);
		return convertView;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	public void loadOptions() {
		String optionsStr = PreferencesUtil.getString(getContext(), "app_open_option");
		if (TextUtils.isEmpty(optionsStr)) {
			InfoConfigAsync.loadInfoConfig(getContext(), this::onOptionsLoaded, TAG + " 62");
		} else {
			applyOptions(optionsStr);
		}

	}

	/**
	 * Ignores datas and applies the options only if app_open_option has been stored by then.
	 */
	private void onOptionsLoaded(Object datas) {
		String dataStr = PreferencesUtil.getString(getContext(), "app_open_option");
		if (!TextUtils.isEmpty(dataStr)) {
			applyOptions(dataStr);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UserOptionHelper.getInstance().removeOptionChangeListener(optionChangeListener);
		LogUtils.logDebug(TAG, "清理ViewPage----MainActivity");
	}

	private void applyOptions(String options) {
		// options is only checked for emptiness; the list actually parsed is the one stored under
		// app_open_option.
		if (!android.text.TextUtils.isEmpty(options)) {
			String optionsKey = PreferencesUtil.getString(getContext(), "app_open_option");
			LogUtils.logDebug(TAG, "app_open_option:" + optionsKey);
			openOptions = JSON.parseArray(optionsKey, OpenOptionBean.class);
			// Clearing both lists lets a repeated call rebuild the pages instead of appending to
			// them.
			pageFragments.clear();
			optionBeans.clear();
			String defaultOption = PreferencesUtil.getString(getContext(), "preferences");
			int defIndex = 0;
			for (int i = 0; i < openOptions.size(); i++) {
				OpenOptionBean optionBean = openOptions.get(i);
				if (optionBean.getIs_show_experts() == 1) {
					String optionCode = optionBean.getCode();
					if (defaultOption.equals(optionCode)) {
						// Read before the bean is added, so it equals this page's index. Example:
						// shown A, hidden B, then shown C matching the stored preference, gives
						// defIndex 1.
						defIndex = optionBeans.size();
					}
					// Only the code used for the URL changes; optionBeans keeps the bean with
					// fc3d.
					if ("fc3d".equals(optionCode)) {
						optionCode = "sd";
					}
					addPageFragment(optionCode);
					optionBeans.add(optionBean);
				}
			}
			List<String> titles = new ArrayList<>();
			for (OpenOptionBean optionBean : optionBeans) {
				String name = optionBean.getName();
				titles.add(name);
			}
			pagerAdapter = new dataFragmentAdapter(getChildFragmentManager(), titles, pageFragments);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(1);
			tabLayout.setViewPager(viewPager);
			viewPager.setCurrentItem(defIndex);
			LogUtils.logDebug(TAG + "ExpertFragment", "119+刷新改区域");
		}
	}


	private void addPageFragment(final String code) {
		LogUtils.logDebug(TAG, "createFragment:" + code);
		if (!android.text.TextUtils.isEmpty(code)) {
			// This is the index the new page will get, because applyOptions adds the bean only
			// after this call.
			int j = optionBeans.size();
			// Looks for a child fragment already registered under the android:switcher tag for
			// this pager id and index, so a rebuild reuses it instead of creating a new one.
			String name = buildSwitcherTag(viewPager.getId(), j);
			Fragment entity = getChildFragmentManager().findFragmentByTag(name);
			if (entity == null) {
				H5PageFragment h5PageFragment = new H5PageFragment();
				Bundle bundle = new Bundle();
				if (code.equals("eshop")) {
					String url = ServerUrl.baseUrl + "eshop/index2";
					bundle.putSerializable(AppStr.KEY_URL, url);
				} else {
					// Example: code sd gives baseUrl + "experts/sd?zqe&app_header=true".
					String url = String.format(ServerUrl.baseUrl + "experts/%s?zqe&app_header=true", code);
					bundle.putSerializable(AppStr.KEY_URL, url);
					LogUtils.logDebug(TAG, "不存在新建" + url);
				}
				h5PageFragment.setArguments(bundle);
				pageFragments.add(h5PageFragment);
			} else {
				pageFragments.add(entity);
				LogUtils.logDebug(TAG, "存在新建dlt");
			}
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			Common.setLightStatusBar(getActivity(), true);
		}
	}

	/**
	 * Example: viewId 7 and id 2 give "android:switcher:7:2".
	 */
	private static String buildSwitcherTag(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}
