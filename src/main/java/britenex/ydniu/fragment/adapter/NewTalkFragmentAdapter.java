/*
 * Pairs each fragment with the title at the same index for a tabbed ViewPager; the page count
 * comes from the fragment list alone.
 */
package britenex.ydniu.fragment.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 社区各分区页面的适配器，标题与页面按下标一一对应。
 */
public class NewTalkFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public NewTalkFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments, or asking for a later page's title throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
