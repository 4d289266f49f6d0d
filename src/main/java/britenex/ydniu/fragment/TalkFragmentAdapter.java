/*
 * Serves a fixed list of fragments to a ViewPager by position, with no page titles, and can switch
 * its item ids from positions to fragment identities.
 */
package britenex.ydniu.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 没有标题的 Fragment 页面适配器。
 */
public class TalkFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private boolean replacesPages;

    public TalkFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 这个适配器的页面取代 ViewPager 之前显示的页面：页面按 Fragment 实例而不是按位置识别，
     * 重建页面列表后不会拿到 FragmentManager 里同一位置的旧 Fragment。
     */
    public void bindViewPager(ViewPager viewPager) {
        replacesPages = true;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (replacesPages) {
            // FragmentPagerAdapter builds a fragment's tag from this id, so an id drawn from the
            // instance makes a replaced list create its own fragments instead of reusing those
            // tagged with the old ids.
            return System.identityHashCode(fragments.get(position));
        }
        // Without bindViewPager the id stays the position, e.g. page 2 has id 2.
        return position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
