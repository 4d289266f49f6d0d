/*
 * Hosts the draw-results screen as three child fragments (national, local and sports lotteries)
 * behind a tab strip bound to a pager. The tab titles and the fragments list are parallel lists in
 * the same order. When the fragment is shown again, it resets the status bar style and asks
 * whichever tab is current to reload, if that tab implements OnRefreshList.
 */
package britenex.ydniu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.R;
import britenex.ydniu.adapter.dataFragmentAdapter;
import britenex.ydniu.common.Common;
import britenex.ydniu.interf.OnRefreshList;
import britenex.ydniu.view.ScrollStateViewPager;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewOpened extends BaseFragment {

    /**
     * Indexed by the pager's current item, so its order must match the titles list built in
     * onCreateView.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    XTabLayout tabLayout;
    ScrollStateViewPager viewPager;

    private dataFragmentAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.new_opened_layout, null);
        TextView titleName = (TextView) view.findViewById(R.id.title_name_tv);
        titleName.setText("开奖");
        tabLayout = (XTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ScrollStateViewPager) view.findViewById(R.id.viewPager);
        List<String> titles = new ArrayList<>();
        titles.add("全国彩");
        titles.add("地方彩");
        titles.add("竞技彩");
        // Cleared first so a recreated view does not append a second set of tabs to the retained
        // list.
        fragments.clear();
        fragments.add(new QuanGuoCaiFragment());
        fragments.add(new DiFanCaiFragment());
        fragments.add(new SportsCaiFragment());
        adapter = new dataFragmentAdapter(getChildFragmentManager(), titles, fragments);
        // The pager's scroll state is set before the adapter and tab strip are attached.
        viewPager.setScrollState(false);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 with three pages keeps every tab alive, so switching tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Common.setLightStatusBar(getActivity(),false);
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            // The refresh is requested with a null argument.
            if (fragment instanceof OnRefreshList){
                ((OnRefreshList) fragment).onListRefresh(null);
            }
        }
    }
}
