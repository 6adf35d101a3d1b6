package vn.lanvetra.hellolingo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import vn.lanvetra.hellolingo.HellolingoApplication;
import vn.lanvetra.hellolingo.R;

/**
 * Pages over the given fragment instances, which the host keeps and calls directly. Each tab shows
 * its icon and a word, the page title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The string ids of the page titles, in page order: here MainActivity's home, friends, profile
     * and about.
     */
    protected int[] getTitleIds() {
        return new int[]{R.string.tab_home, R.string.friends, R.string.title_user_profile, R.string.tab_about};
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return HellolingoApplication.getInstance().getString(getTitleIds()[position]);
    }
}
